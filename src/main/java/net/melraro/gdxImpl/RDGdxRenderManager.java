/*
 * Render thread that owns the EGL surface and the libGDX application objects and draws every
 * registered GLTFContext. The constructor starts the thread; initialize then queues EGL and
 * application setup, and RDGdxRender tasks add and remove contexts on the same queue. Each
 * requestRender queues one frame, and release tears down contexts and EGL on the queue before
 * calling the base release.
 */
package net.melraro.gdxImpl;

import android.content.Context;

import androidx.annotation.RequiresApi;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidInput;
import com.nativecore.utils.LogDebug;
import com.utils.thread.BaseThreadEx;

import java.util.ArrayList;

public class RDGdxRenderManager extends BaseThreadEx
{
	static {
		// A failed load is only logged, so the class still loads without the native library.
		try {
			System.loadLibrary("RenderEngine");
		} catch (Throwable e) {
			LogDebug.e("error", "loadLibrary RenderEngine failed");
		}
	}

	private static final String TAG = "RDGdxRenderManager";
	
	// 渲染线程的消息ID
	private static final int EVENT_INIT = 0;
	private static final int EVENT_RENDER = 1;
	private static final int EVENT_RELEASE = 2;
	
	private AndroidEGLImpl eglImpl = null;
	private AndroidApplicationImpl appImpl = null;
	
	private ArrayList<GLTFContext> contexts = new ArrayList<GLTFContext>();
	
	private RDGdxNotify.LibGdxManagerListen managerListener = null;
	
	/**
	 * Set by RDGdxRender while a scene loads; only immediate render requests check it.
	 */
	private boolean loading = false;

	/**
	 * All contexts share one makeCurrent and one swapBuffers and are drawn in list order; each
	 * context turns the frame delta into its own time through updateTime before render. Once a
	 * failed initialize or a release nulls eglImpl, nothing is drawn.
	 */
	private void renderFrame()
	{
		// EGL 未释放时才渲染
		if (eglImpl != null)
		{
			eglImpl.makeCurrent();
			
			float deltaTime = Gdx.graphics.getDeltaTime();
			// 运行在渲染线程
			for (GLTFContext context : contexts) {
				float d = context.updateTime(deltaTime);
				context.render(d);
			}
			
			eglImpl.swapBuffers();
		}
	}
	
	public void addContext(GLTFContext context)
	{
		contexts.add(context);
	}
	
	public RDGdxNotify.LibGdxManagerListen getManagerListener()
	{
		return managerListener;
	}

	public int initialize(final Object surface, final Context context, final int width, final int height, final RDGdxNotify.LibGdxManagerListen listener, final AndroidInput input)
	{
		int code = 0;
		
		// Only the size and the Android context are checked here. A return of 0 means only that
		// setup was queued; the outcome reaches the listener through notifyMsg, with EVENT_RENDER
		// as its id.
		if (width <= 0 || height <= 0 || context == null)
			return -1;
		
		AsyncQueueEvent(EVENT_INIT, new Runnable() {
			
			@Override
			@RequiresApi(api = 17)
			public void run() {
				int ret = 0;
				
				// The listener is stored on the queue, so getManagerListener returns null until
				// this task has run.
				managerListener = listener;
				
				eglImpl = new AndroidEGLImpl();
				ret = eglImpl.create(surface, null);
				if (ret >= 0) {
					appImpl = new AndroidApplicationImpl();
					
					ret = appImpl.initialize(context, width, height, input);
				}
				
				// Application setup runs only after EGL creation succeeded; either failure
				// releases and nulls the EGL object, so renderFrame draws nothing.
				if (ret < 0) {
					eglImpl.release();
					eglImpl = null;
					managerListener.notifyMsg(EVENT_RENDER, -1, "gdx manager init error");
				} else {
					managerListener.notifyMsg(EVENT_RENDER, 0, "gdx manager init success");
				}
			}
		});

		return code;
	}

	public boolean isLoading() {
		return loading;
	}

	public void removeContext(GLTFContext context) {
		for (GLTFContext gltfContext : contexts) {
			if (gltfContext.equals(context)) {
				contexts.remove(gltfContext);
				// The break is required: removing from an ArrayList inside its for-each loop would
				// throw ConcurrentModificationException on the next iteration.
				break;
			}
		}
	}
	
	/**
	 * Returns false only for an immediate request while a scene is loading; otherwise the frame is
	 * queued and true is returned, the immediate one through SyncQueueEvent and the other through
	 * AsyncQueueClearEvent.
	 */
	public boolean requestRender(boolean immediate)
	{
		if (immediate) {
			if (isLoading()) {
				Gdx.app.log(TAG, "isLoading not render");
				return false;
			}
			SyncQueueEvent(EVENT_RENDER, new Runnable() {
				
				@Override
				public void run() {
					renderFrame();
				}
			});
		}
		else
		{
			AsyncQueueClearEvent(EVENT_RENDER, new Runnable() {
				
				@Override
				public void run() {
					renderFrame();
				}
			});
		}
		
		return true;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public RDGdxRenderManager()
	{
		super.start();
	}

	
	@Override
	public void release()
	{
		// Contexts are released before EGL, and both before the base release.
		SyncQueueEvent(EVENT_RELEASE, new Runnable() {
			
			@Override
			public void run() {
				for(GLTFContext context:contexts){
					context.release();
				}
				contexts.clear();

                LogDebug.i(TAG, "20210302 surfaceDestroyed m_gltfContext release");
				if (eglImpl != null) {
					eglImpl.release();
					eglImpl = null;
				}
			}
		});
		
		super.release();
	}
}
