/*
 * Runs a Cocos2d-x game renderer on the handler thread inherited from MTThreadHandler: public
 * methods post work through runSyncTask or queueEvent, and the private onHandle methods do the GL
 * work on that thread. initRender builds the EGL context, renderer and periodic executor; runGames
 * and resumeRender wrap caller-supplied surface textures in EGL window surfaces and, unless
 * mIsSync is set, schedule the executor to post MSG_DRAW_FRAME so onHandleMessage draws every
 * surface in turn. pauseRender, stopGames and stopRender stop frame scheduling and tear down
 * surfaces, and stopRender also tears down the context. mRunState follows the render lifecycle and
 * mGameState the game lifecycle. Touch, key and sensor input is remapped and queued to the
 * renderer, and layer info is read from a JSON config file.
 */
package org.cocos2dx.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;

import com.welsatix.face.MTFaceInfo;
import com.welsatix.glesutils.MTGLESManager;
import com.welsatix.glesutils.WindowSurface;
import com.welsatix.thread.MTExecutor;
import com.welsatix.thread.MTThreadHandler;
import com.welsatix.utils.MTArea;
import com.welsatix.utils.MTAreaF;
import com.welsatix.utils.MTFileUtils;
import com.welsatix.utils.MTLog;
import com.welsatix.utils.MTRunState;
import com.welsatix.utils.MTSize;
import com.welsatix.utils.MTStringUtils;
import com.welsatix.utils.MTSystemInfo;
import com.welsatix.utils.MTUtils;
import com.welsatix.view.MTSurfaceTextureEx;
import com.nativecore.utils.LogDebug;
import com.utils.base.SScaleProc;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives its own thread messages: initRender registers this object as the HandleMessageListener,
 * so MSG_DRAW_FRAME reaches onHandleMessage on the render thread.
 */
@SuppressLint("NewApi")
public class MTCocos2dxRender extends MTThreadHandler implements MTThreadHandler.HandleMessageListener {

	private static final String TAG = "MTCocos2dxRender";

	public static final Object G0 = new Object();
	
	/**
	 * Lifecycle values stored in mRunState and mGameState and tested only through the MTRunState
	 * predicates.
	 */
	private static final int STATE_NONE = 0;
	private static final int STATE_INIT = 1;
	private static final int STATE_READY = 2;
	private static final int STATE_RUN_PREPARE = 3;
	private static final int STATE_RESUMED = 4;
	private static final int STATE_PAUSED = 5;
	private static final int STATE_STOPPED = 6;
	private static final int STATE_7 = 7;
	private static final int STATE_8 = 8;
	
	/**
	 * Posted by the executor's periodic task; onHandleMessage answers it with one round of drawing
	 * with timestamp -1.
	 */
	private static final int MSG_DRAW_FRAME = 7;

	/**
	 * Render lifecycle: READY inside onHandleInitRender on success, then INIT once initRender's
	 * task returns, RESUMED from runGames or resumeRender, PAUSED from pauseRender, and STOPPED
	 * from onHandleStopRender.
	 */
	private int mRunState = STATE_NONE;
	/**
	 * Game lifecycle: READY after init, RESUMED after a resume or when the engine reports msgId 3,
	 * PAUSED and STOPPED from the pause and stop handlers; onHandleResumeGames does nothing while
	 * this counts as running.
	 */
	private int mGameState = STATE_NONE;
	private Cocos2dxRenderer mRenderer;
	private MTExecutor mExecutor;
	private Object mLock = new Object();
	
	/**
	 * When true, run and resume tasks go through runSyncTask and no periodic task is scheduled, so
	 * frames appear only through drawFrame; when false they are queued and the executor drives
	 * MSG_DRAW_FRAME.
	 */
	private boolean mIsSync = false;
	private boolean mRenderStarted = false;
	
	private Object mSurfaceTarget;
	/**
	 * One EGL window surface per output texture, in the order passed in, or null when no game
	 * surfaces exist; created and destroyed only inside render-thread tasks.
	 */
	private ArrayList<WindowSurface> mWindowSurfaces;///in run state surface
	/**
	 * Filled by createInputSurface; buildTextureListJson reports these textures to the engine and
	 * onHandleStopRender releases all of them.
	 */
	private ArrayList<MTSurfaceTextureEx> mInputSurfaces = new ArrayList<>();///intput surface texture
	/**
	 * Hand-off slot: the render-thread task stores the new texture here, and createInputSurface
	 * takes it and clears it after its task returns.
	 */
	private MTSurfaceTextureEx mPendingInputSurface;///from onHandleCreateInputSurface

	/**
	 * Incremented once per successful onHandleRunGames and only logged.
	 */
	private int mGamesIndex = 0;///游戏Index
	/**
	 * Advances by one per drawn surface and is reset to 0 whenever a game starts or resumes;
	 * onHandleDrawFrame takes it modulo the surface count.
	 */
	private int mEglSurfaceIndex = 0;///EglSurface Index
	/**
	 * Passed as the mode argument of SScaleProc.s_sceen_img_scale in computeMapXY; setScaleMode
	 * changes it for later calls.
	 */
	private int mScaleMode = 2;
	
	/**
	 * Shared by every instance; 33333333 ns is one thirtieth of a second. It is read only when a
	 * game starts or resumes, so a change takes effect at the next run or resume.
	 */
	private static long sAnimationInterval = 33333333L; // frame period in nanoseconds
	/**
	 * Read from the executor's worker thread as well as the render thread, which is why it is
	 * volatile.
	 */
	private volatile Handler mHandler;
	private MTGLESManager mGlesManager;
	/**
	 * Taken from mArea in initRender; onTouchEvent falls back to it when no primary listener
	 * supplies an app resolution.
	 */
	private MTSize mSize;
	/**
	 * Its width and height size the EGL context, the renderer and each window surface buffer, and
	 * serve as the view extent in computeMapXY; onSurfaceChange updates it.
	 */
	private MTArea mArea;//viewer size
	
	private String mConfigJson;//game config json string
	/**
	 * Set by loadConfigFile and reset to 0 by onHandleStopGames.
	 */
	private int mLayerCount = 0;//layer count
	/**
	 * Rebuilt by loadConfigFile and setConfig, cleared by onHandleStopGames; getLayerInfos hands
	 * out this same list.
	 */
	private ArrayList<MTCocos2dxLayerInfo>mLayerInfos = new ArrayList<MTCocos2dxLayerInfo>();//save layer info

	/**
	 * Handed to the renderer in onHandleInitRender; it answers some requests itself and forwards
	 * the rest to the primary and extra listeners.
	 */
	private MTCocos2dxRenderListenerEx mRenderListenerEx = new MTCocos2dxRenderListenerEx();
	/**
	 * Held weakly so this object does not keep the listener alive; it starts as an empty
	 * reference, so every get() is null-checked.
	 */
	private WeakReference<MTCocos2dxRenderListener> mRenderListenerRef = new WeakReference<MTCocos2dxRenderListener>(null);
	/**
	 * Guarded by synchronizing on the list itself, both when it changes and while notifications
	 * iterate over it.
	 */
	private ArrayList<MTCocos2dxRenderListener> mRenderListeners = new ArrayList<MTCocos2dxRenderListener>();///for extra listener

	private WeakReference<Context> mContextRef;
	/**
	 * Only stores the context weakly; no thread or GL work starts until initRender.
	 */
	public MTCocos2dxRender(Context context) {
		mContextRef =  new WeakReference<Context>(context);
	}

	/**
	 * Static counter shared by all instances: each call returns the current value, starting at 0,
	 * and then increments it; synchronized so concurrent callers never get the same number.
	 */
	public static synchronized  int getLayerIndex(){
		return sLayerIndex++;
	}
	/**
	 * Same scheme as getLayerIndex, with its own independent counter.
	 */
	public static synchronized int nextIndex(){
		return sIndex++;
	}
	private static int sIndex = 0;
	private static int sLayerIndex = 0;
	/**
	 * Runs on the render thread. Returns -21 before init or without a renderer; otherwise creates
	 * a texture, attaches a frame-available listener that only logs, together with mHandler, and
	 * on success records it in both mInputSurfaces and the hand-off slot.
	 */
	private int onHandleCreateInputSurface(){
		if(mRenderer == null || !MTRunState.isInit(mRunState)){
			return -21;
		}
		
		int ret;
		MTSurfaceTextureEx ste = new MTSurfaceTextureEx(1);
		ret = ste.setOnFrameAvailableListener(new MTSurfaceTextureEx.OnFrameAvailableListener() {
			@Override
			public void onFrameAvailable(SurfaceTexture surfaceTexture) {
				MTLog.i(TAG, "Input SurfaceTexture onFrameAvailable");
			}
		}, mHandler);
		if(ret == 0){
			ste.setIsCanMirror(true);
			mInputSurfaces.add(ste);
			mPendingInputSurface = ste;
		}
		
		// A texture whose listener could not be attached is released and never stored, and its
		// error code is returned.
		if(ret != 0){
			ste.release();
			return ret;
		}
		return ret;
	}
	
	
	/**
	 * Render-thread teardown of the current game that keeps the EGL context, renderer and
	 * executor. The game state is marked STOPPED first, then frame scheduling is stopped, then the
	 * surfaces are destroyed and the config state is cleared. It always returns 0.
	 */
	private int onHandleStopGames(){
		MTLog.i(TAG, "onHandleStopGames entry");
		mGameState = STATE_STOPPED;
		if(mExecutor != null){
			mExecutor.unScheduleAllTask();
		}
		// Runs after unscheduling so draw messages already posted are dropped too; a null token
		// removes every pending message and Runnable, including queued touch and key events.
		if(mHandler != null){
			mHandler.removeCallbacksAndMessages(null);
		}
		if(mRenderer != null){
			mRenderer.h();
		}
		if(mWindowSurfaces != null){
			destroyEglSurfaceList(mWindowSurfaces);
			mWindowSurfaces = null;
		}
		//reset 
		mLayerCount = 0;
		// After a stop, getLayerCount returns 0 and getConfigJson returns null until setConfig
		// runs again.
		if(mLayerInfos!=null){
			mLayerInfos.clear();
		}
		mConfigJson = null;
		
		// Listeners registered through addRenderListener do not survive a stop, a restart through
		// onHandleRunGames, or stopRender.
		if(mRenderListeners!= null){
			synchronized (mRenderListeners) {
				mRenderListeners.clear();
			}
		}
		
		MTLog.i(TAG, "onHandleStopGames end");
		return 0;
	}
	
	/**
	 * Returns -21 without surfaces, without a renderer, or when the render state is not running.
	 * Otherwise it makes each non-null surface current, passes it an index and the timestamp, and
	 * swaps it, so every output gets its own frame.
	 */
	private  int onHandleDrawFrame(long timeStamp){
		if(mWindowSurfaces == null || mRenderer == null){
			return -21;
		}
		if(!MTRunState.isRunning(mRunState)){
			return -21;
		}
		MTLog.i(TAG, "onHandleDrawFrame entry, mEglWindowSurfaceIndex:"+mEglSurfaceIndex);
		long startTime = System.currentTimeMillis();
		int size = mWindowSurfaces.size();
		for(int i = 0; i < size; i++) {
			WindowSurface ws = mWindowSurfaces.get(i);
			if(ws != null){
				ws.makeCurrent();
				// With 3 surfaces and the counter reset to 0, the indices passed are 0, 1 and 2
				// and the counter ends at 3; on the next call 3%3, 4%3 and 5%3 give 0, 1 and 2
				// again.
				mRenderer.a(mEglSurfaceIndex%size, timeStamp);
				ws.swapBuffers();
				
				mEglSurfaceIndex++;
			}
		}
		long endTime = System.currentTimeMillis();
		MTLog.i(TAG, "onHandleDrawFrame end: time:"+(endTime-startTime));
		return 0;
	}
	/**
	 * Reports an error to the primary listener only, as msgId 4096 with the error code as msgCode,
	 * and returns that listener's answer, or 0 when there is none.
	 */
	private int onHandleError(int error, String errorStr){
		MTCocos2dxRenderListener listener = null;
		if(mRenderListenerRef  != null ){
			listener = mRenderListenerRef.get();
		}
		if(listener != null){
			return listener.onRunStatusNotify(4096,error, errorStr);
		}		
		return 0;
	}
	/**
	 * Render-thread init. A second call returns -20 because mGlesManager already exists. It
	 * creates the EGL context and the renderer at the area size and attaches mRenderListenerEx
	 * before calling the renderer's f(). Both states become READY only if the executor
	 * initialises.
	 */
	private int onHandleInitRender(){
		int ret = 0;
		if(mGlesManager != null){
			return -20;
		}
		MTLog.i(TAG, "onHandleInitRender entry");
		mGlesManager = new MTGLESManager();
		mGlesManager.createEglContext(null, mArea.getSize());

		mRenderer = new Cocos2dxRenderer();
		mRenderer.a(mArea.getWidth(),mArea.getHeight());

		mRenderer.a(mRenderListenerEx);
		mRenderer.f();
		// The executor later carries the periodic task that posts MSG_DRAW_FRAME when mIsSync is
		// false.
		mExecutor = new MTExecutor(3, 1);
		ret = mExecutor.init();
		if(ret != 0){
			MTLog.e(TAG, "new MTExecutor err:"+ret);
		}else{
			this.mRunState = STATE_READY;
			mGameState = STATE_READY;
		}

		return ret;
	}

	/**
	 * Full render-thread teardown. The game is stopped first so no frame task touches what
	 * follows. The executor, renderer and every input texture are released next. The EGL manager
	 * goes last, because every window surface was built on its EGL core.
	 */
	private int onHandleStopRender(){
		MTLog.i(TAG, "onHandleStopRender entry");
		
		onHandleStopGames();
		
		if(mExecutor != null){
			mExecutor.release();
			mExecutor = null;
		}
		if(mRenderer != null){
			mRenderer.g();
			mRenderer = null;
			mRenderListenerEx = null;
		}
		if(mInputSurfaces != null){
			for(int i = 0 ; i < mInputSurfaces.size(); i++){
				MTSurfaceTextureEx ste = mInputSurfaces.get(i);
				if(ste != null){
					ste.release();
				}
			}
			mInputSurfaces.clear();
			// From here on mInputSurfaces is null.
			mInputSurfaces = null;
		}
		if(mWindowSurfaces != null){
			destroyEglSurfaceList(mWindowSurfaces);
			mWindowSurfaces = null;
		}
		
		if(mGlesManager != null){
			mGlesManager.release();
			mGlesManager = null;
		}
		
		mRunState = STATE_STOPPED;
		MTLog.i(TAG, "onHandleStopRender end");
		return 0;
	}
	
	/**
	 * For callers that drive frames themselves, mainly in sync mode. Drawing runs through
	 * runSyncTask, failures go to the listener through onHandleError, and the method always
	 * returns 0.
	 */
	public int drawFrame(final long timeStamp){
		MTLog.i(TAG, "drawFrame time:"+timeStamp);
		runSyncTask(new Runnable() {
			@Override
			public void run() {
				int ret = onHandleDrawFrame(timeStamp);
				if(ret != 0){
					onHandleError(ret, "drawFrame games failed");
				}
			}
		});
		return 0;
	}

	@Override
	public int onHandleMessage(Message msg) {
		switch (msg.what){
		case MSG_DRAW_FRAME:
			onHandleDrawFrame(-1);
			break;
		default:
			MTLog.i(TAG, "onHandleMessage unkown, msg.what:"+msg.what);
			break;
		}
		return 0;
	}

	/**
	 * Destroys the window surfaces, so resuming needs surfaces again.
	 */
	public int pauseRender(){
		return pauseRender(true);
	}

	@Override
	public void release(){
		super.release();
	}

	public void setScaleMode(int mode){
		this.mScaleMode = mode;
	}

	/**
	 * Returns -21 when the run state already counts as stopped. Otherwise it calls the helper's
	 * c() and h() on the calling thread before the teardown task, and then returns 0.
	 */
	public int stopRender(){
		MTLog.i(TAG, "stopRender entry, m_RunState:"+mRunState);
		if(MTRunState.isStop(mRunState)){
			return -21;
		}
		
		int ret = 0;
		Cocos2dxHelper.c();
		Cocos2dxHelper.h();
		
		runSyncTask(new Runnable() {
			@Override
			public void run() {
				onHandleStopRender();
			}
		});
		
		MTLog.i(TAG, "stopRender end");
		return ret;
	}

	/**
	 * Wraps the texture in a one-element list and asks for fresh EGL surfaces.
	 */
	public  int resumeRender(final MTSurfaceTextureEx surface){
		ArrayList<MTSurfaceTextureEx> surfaces = new ArrayList<>();
		surfaces.add(surface);
		return resumeRender(surfaces, true);
	}

	/**创建InputSurfaceTexture,外部使用
		create surface texture
	 **/
	public  final  MTSurfaceTextureEx createInputSurface(){
		// Returns null before init and also when the render-thread task failed, because the
		// hand-off slot is then left empty. It reads the slot right after runSyncTask, so it
		// depends on that call having finished the task.
		MTLog.i(TAG, "createInputSurface entry");
		if(!MTRunState.isInit(mRunState)){
			return null;
		}
		runSyncTask(new Runnable(){
			@Override
			public void run() {
				int ret = onHandleCreateInputSurface();
				if(ret != 0){
					onHandleError(ret, "onHandleCreateSurfaceTexture failed");
				}
			}
			
		});
		MTSurfaceTextureEx ste = null;
		if(mPendingInputSurface != null){
			ste = mPendingInputSurface;
			mPendingInputSurface = null;
		}
		return ste;
	}
	
	public Cocos2dxRenderer getRenderer(){
		return mRenderer;
	}
	
	public MTArea getArea(){
		return mArea;
	}

	///get cocos2dx layer count
	public int getLayerCount() {
		return mLayerCount;
	}

	/**
	 * Returns the live list, which loadConfigFile and onHandleStopGames clear in place.
	 */
	public ArrayList<MTCocos2dxLayerInfo> getLayerInfos() {
		return mLayerInfos;
	}

	///game config json content
	public String getConfigJson() {
		return mConfigJson;
	}
	
	/**
	 * True only when the game state counts as paused, a renderer exists and its c() returns
	 * non-null.
	 */
	public boolean isPaused(){
		if(MTRunState.isPause(mGameState) 
				&& mRenderer != null
				&& mRenderer.c() != null ){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Both the render and the game lifecycle must count as running.
	 */
	public boolean isRunning(){
		if(MTRunState.isRunning(mRunState) 
				&& MTRunState.isRunning(mGameState)){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Keeps the renderer, EGL context and input textures, so runGames can start a new game
	 * afterwards; it always returns 0.
	 */
	public int stopGames(){
		MTLog.i(TAG, "stopGames entry");
		runSyncTask(new Runnable() {
			@Override
			public void run() {
				int ret = onHandleStopGames();
				if(ret != 0){
					onHandleError(ret, "init stop games failed");
				}
			}
		});
		MTLog.i(TAG, "stopGames end");
		return 0;
	}
	/**
	 * Returns -19 for an invalid script, a missing renderer or a game that is not running;
	 * otherwise returns the renderer's own result.
	 */
	private  int onHandleDoRunScript(final String runScript){
		if(!MTUtils.isValidString(runScript) || mRenderer == null ||  !MTRunState.isRunning(mGameState)){
			return -19;
		}
		
		MTLog.i(TAG, "onHandleDoRunScript entry");
		int ret = mRenderer.c(runScript);
		if(ret != 0){
			MTLog.e(TAG, "onHandleDoRunScript err:"+ret);
		}
		return ret;
	}

	/**
	 * All or nothing: a null list gives null, and the first surface that cannot be created makes
	 * it destroy those already made and return null. An empty list gives an empty, non-null list,
	 * so the later draw loop does nothing.
	 */
	private ArrayList<WindowSurface> createEglSurfaceList(ArrayList<MTSurfaceTextureEx> surfaces){
		if(surfaces == null) return null;
		ArrayList<WindowSurface> windowSurfaces = new ArrayList<WindowSurface>();
		for(int i  = 0; i < surfaces.size(); i++){
			MTSurfaceTextureEx ste = surfaces.get(i);
			WindowSurface ergw = createEglSurface(ste.getSurfaceTexture());
			if(ergw == null){
				MTLog.e(TAG, "creatEglSurfaceList create surface failed");
				destroyEglSurfaceList(windowSurfaces);
				return null;
			}
			windowSurfaces.add(ergw);
		}
		return windowSurfaces;
	}
	
	/**
	 * Releases every non-null surface and empties the list in place; it always returns 0.
	 */
	private int destroyEglSurfaceList(ArrayList<WindowSurface> surfaces){
		if(surfaces != null){
			for(int i = 0; i < surfaces.size(); i++){
				WindowSurface ergw = surfaces.get(i);
				if(ergw != null){
					destroyEglSurface(ergw);
				}			
			}
			surfaces.clear();
		}
		return 0;
	}
	
	/**
	 * Render-thread start of a game: -19 for an invalid script or no renderer, -16 if surface
	 * creation fails, otherwise the renderer's result for the startup script. A running game is
	 * first fully stopped, which also clears the layer info, config JSON and extra listeners.
	 */
	private  int onHandleRunGames(final String startupScript, ArrayList<MTSurfaceTextureEx> surfaces){
		if(!MTUtils.isValidString(startupScript) || mRenderer == null){
			return -19;
		}
		MTLog.i(TAG, "onHandleRunGames entry");
		
		int ret = 0;
		if(mWindowSurfaces != null){
			//destroy exist
			onHandleStopGames();
		}
		
		//step 1.create surface
		mWindowSurfaces =  createEglSurfaceList(surfaces);		
		if(mWindowSurfaces == null){
			ret = -16;
			MTLog.e(TAG, "creatEglSurface err:"+ret);
		}else{
			///step 2.startup game
			ret = mRenderer.b(startupScript);
			if(ret != 0){
				MTLog.e(TAG, "handleRunGames err:"+ret);
			}else{
				if(!mIsSync){
					// The task only posts a message, so drawing stays on the render thread.
					// Removing any pending MSG_DRAW_FRAME first keeps at most one in the queue, so
					// ticks merge instead of piling up when drawing falls behind.
					mExecutor.setTaskPeriod(sAnimationInterval);
					mExecutor.submit(new Runnable() {
						@Override
						public void run() {
							if(mHandler != null){
								mHandler.removeMessages(MSG_DRAW_FRAME);
								mHandler.sendMessage(mHandler.obtainMessage(MSG_DRAW_FRAME));
							}
						}
					});
				}
				// Restarts surface numbering so the first surface gets index 0 on the first frame.
				mEglSurfaceIndex = 0;//clear eglSurface index
				
				mGamesIndex = mGamesIndex + 1;
			}
		}

		MTLog.i(TAG, "onHandleRunGames end, mGamesIndex:"+mGamesIndex);
		return ret;
	}
	
	/**
	 * Returns -21 before init or without a renderer; a null surface is a no-op that returns 0.
	 */
	private int onHandleDestroySurfaceTexture(MTSurfaceTextureEx surface){
		if(mRenderer == null || !MTRunState.isInit(this.mRunState)){
			return -21;
		}
		
		int ret = 0;
		if(surface != null){
			mInputSurfaces.remove(surface);
			surface.release();
		}
		return ret;
	}

	/**
	 * @param target SurfaceTexture or Surface
     */
	public int setRenderTarget(Object target){
		// Null gives -19; any other object is stored in mSurfaceTarget and 0 is returned.
		if(target == null){
			return -19;
		}
		mSurfaceTarget = target;
		if(mSurfaceTarget instanceof SurfaceTexture){
			
		}else if(mSurfaceTarget instanceof Surface){
			
		}
		return 0;
	}
	
	/**
	 * 初始化并创建渲染线程
	 * @param area SDK UI 窗口Size,cocos用
	 * @param isSync 内部线程，同步或者异步
     */
	public int initRender(MTArea area, boolean isSync, int type){
		// Starts the thread through super.begin and returns its error unchanged. It then returns
		// -16 if there is no handler or the context has been collected. Init failures inside the
		// task reach the listener through onHandleError rather than the return value, so a failed
		// init can still return 0.
		int ret = 0;
		final Context context = mContextRef.get();
		MTLog.i(TAG, "initRender entry, isSync:"+isSync+", version:1.0.5.015");
		ret = super.begin();
		if(ret != 0){
			return ret;
		}
		mArea = area;
		mSize = mArea.getSize();
		mIsSync = isSync;
		
		// Fetched after begin, since the handler belongs to the thread that begin starts.
		mHandler = getHandler();		
		if(mHandler == null || context == null){
			return -16;
		}
		
		// Without this registration, MSG_DRAW_FRAME messages would never reach onHandleMessage.
		super.setHandleMessageListener(this);
		long entryTime = System.currentTimeMillis();
		
		Cocos2dxHelper.a(context);
		
		this.mRenderStarted = true;
		
		runSyncTask(new Runnable() {
			@Override
			public void run() {
				//need to run in thread
				int ret = onHandleInitRender();
				if(ret != 0){
					onHandleError(ret, "init cocos render failed");
				}
			}
		});
		// Assigned after the init task, so it overwrites the READY set there and ends as INIT
		// whatever the task's outcome.
		this.mRunState = STATE_INIT;		
		long exitTime = System.currentTimeMillis();
		MTLog.i(TAG, "initRender end, time:"+(exitTime-entryTime));
		return ret;
	}

	/**
	 * Replaces the primary listener; it is held weakly, so the caller must keep its own reference.
	 */
	public void setRenderListener(MTCocos2dxRenderListener listener){
		this.mRenderListenerRef = new WeakReference<MTCocos2dxRenderListener>(listener);
	}

	/**
	 * Returns -19 for an invalid string and otherwise 0, even on bad JSON. It takes
	 * game_list[0].game_path and loads "config" under that path through loadConfigFile, ignoring
	 * that method's result. mConfigJson is stored only when parsing does not throw.
	 */
	public int setConfig(String json){
		if(!MTUtils.isValidString(json)){
			return -19;
		}
		///init layer count
		try {
			JSONObject root = new JSONObject(json);
			JSONArray game_list = root.optJSONArray("game_list");
			if(game_list != null && game_list.length() > 0){
				JSONObject game_config = game_list.optJSONObject(0);
				if(game_config != null){
					String game_path = game_config.optString("game_path");
					loadConfigFile(game_path);

					// Fallback when the file produced no layers: a single layer 0, not mirrored.
					if(mLayerInfos != null && mLayerInfos.size() <= 0){
						MTCocos2dxLayerInfo layerinfo = new MTCocos2dxLayerInfo();
						layerinfo.layerId = 0;
						layerinfo.mirror = false;
						mLayerInfos.add(layerinfo);
					}
				}
			}
			mConfigJson =  json;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	///releases the window surfaces only when destroySurface is set
	private int onHandlePauseGames(boolean destroySurface){
		// Marks the game PAUSED before anything else and stops frame scheduling the same way a
		// stop does. Keeping the surfaces lets resumeRender(surfaces, false) reuse them.
		mGameState = STATE_PAUSED;
		MTLog.i(TAG, "onHandlePauseGames entry");
		if(mExecutor != null){
			mExecutor.unScheduleAllTask();
		}
		if(mHandler != null){
			mHandler.removeCallbacksAndMessages(null);
		}
		if(mRenderer != null){
			mRenderer.e();
		}
		if(destroySurface){
			if(mWindowSurfaces != null){
				destroyEglSurfaceList(mWindowSurfaces);
				mWindowSurfaces = null;
			}
		}
		return 0;
	}
	
	///this is cocos render control
	public int pauseRender(final boolean destroySurface){
		// Sets the run state and calls the helper's D() on the calling thread, then runs the pause
		// task through runSyncTask whatever mIsSync is; it always returns 0.
		MTLog.i(TAG, "pauseRender entry");
		this.mRunState = STATE_PAUSED;
		Cocos2dxHelper.D();		
		runSyncTask(new Runnable() {
			@Override
			public void run() {
				int ret = onHandlePauseGames(destroySurface);
				if(ret != 0){
					onHandleError(ret, "init pause games failed");
				}
			}
		});
		return 0;
	}

	/**
	 * Always asks for new EGL surfaces built from the given textures.
	 */
	public int resumeRender(ArrayList<MTSurfaceTextureEx> surfaces){
		return resumeRender(surfaces, true);
	}
		
	/**
	 * Returns -19 for a null list. After the helper's E() it runs or queues the resume task
	 * according to mIsSync. In async mode the run state becomes RESUMED before the task runs, and
	 * a failure later reaches the listener rather than the return value.
	 */
	public int resumeRender(final ArrayList<MTSurfaceTextureEx> surfaces, final boolean createSurfaces){
		MTLog.i(TAG, "resumeRender entry");
		if(surfaces == null){
			MTLog.e(TAG, "resumeRender invalid surfacetexture");
			return -19;
		}
		Cocos2dxHelper.E();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				int ret = onHandleResumeGames(surfaces, createSurfaces);
				if(ret != 0){
					onHandleError(ret, "init resume games failed");
				}
			}
		};
		if(mIsSync){
			runSyncTask(runnable);
		}else{
			queueEvent(runnable);
		}
		this.mRunState = STATE_RESUMED;
		return 0;
	}
	
	/**
	 * Returns 0 at once when the game already counts as running, so a repeated resume does not
	 * schedule a second frame task. With createSurfaces false the surfaces argument is ignored and
	 * the existing window surfaces are reused.
	 */
	private int onHandleResumeGames(final ArrayList<MTSurfaceTextureEx> surfaces, final boolean createSurfaces){
		if(MTRunState.isRunning(mGameState)){
			return 0;
		}
		MTLog.i(TAG, "onHandleResumeGames entry");
		int ret = 0;
		///step 1.create surface
		if(createSurfaces){
			if(mWindowSurfaces != null){
				destroyEglSurfaceList(mWindowSurfaces);
				mWindowSurfaces = null;
			}
			mWindowSurfaces = createEglSurfaceList(surfaces);
			// Returns -16 with mWindowSurfaces null and the game state unchanged.
			if(mWindowSurfaces == null){
				ret = -16;
				MTLog.e(TAG, "onHandleResumeGames create surface err:");
				return ret;
			}
		}
		if(mRenderer != null){
			mRenderer.f();
		}

		///step 2: post message
		if(!mIsSync){
			mExecutor.setTaskPeriod(sAnimationInterval);
			mExecutor.submit(new Runnable() {
				@Override
				public void run() {
					if(mHandler != null){
						mHandler.removeMessages(MSG_DRAW_FRAME);
						mHandler.sendMessage(mHandler.obtainMessage(MSG_DRAW_FRAME));
					}
				}
			});
		}
		mEglSurfaceIndex = 0;//clear eglSurface index
		mGameState = STATE_RESUMED;
		return ret;
	}

	/**
	 * 启动游戏
	 * @param startupScript 启动Script 脚本
     * @param surface 输入Surfacetexute和Render关联，外部传入
     */
	public int runGames(final String startupScript, final MTSurfaceTextureEx surface){
		// Wraps the texture in a one-element list for the list overload.
		ArrayList<MTSurfaceTextureEx> surfaces = new ArrayList<MTSurfaceTextureEx>();
		surfaces.add(surface);
		return runGames(startupScript, surfaces);
	}

	/**
	 * Returns -19 for an invalid script or a null list. Otherwise it runs or queues
	 * onHandleRunGames according to mIsSync and returns 0; in async mode the run state is set
	 * before the game actually starts.
	 */
	public int runGames(final String startupScript, final ArrayList<MTSurfaceTextureEx> surfaces){
		if(!MTUtils.isValidString(startupScript) || surfaces == null){
			MTLog.e(TAG, "runGames invalid surfacetexture or startupScirpt");
			return -19;
		}
		
		MTLog.i(TAG, "runGames entry, startupScript:"+startupScript);
		Runnable runnable =  new Runnable() {
			@Override
			public void run() {
				int ret = onHandleRunGames(startupScript, surfaces);
				if(ret != 0){
					onHandleError(ret, "init run games failed");
				}
			}
		};
		
		if(mIsSync){
			runSyncTask(runnable);
		}else{
			queueEvent(runnable);
		}
		this.mRunState = STATE_RESUMED;
		return 0;
	}

	/**
	 * Accepts only the eight listed keys, queuing each to the renderer's b(keyCode) on the render
	 * thread, and returns whether the key was taken; the event itself is not read.
	 */
	public boolean handleKeyDown(final int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			case KeyEvent.KEYCODE_MENU:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				ret = true;
				break;
			default:
				break;
		}

		if (ret) {
			this.queueEvent(new Runnable() {
				@Override
				public void run() {
					if(mRenderer != null){
						mRenderer.b(keyCode);
					}
				}
			});
		}

		return ret;
	}

	/**
	 * Mirrors handleKeyDown for the same eight keys, but calls the renderer's a(keyCode).
	 */
	public boolean handleKeyUp(final int keyCode, final KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			case KeyEvent.KEYCODE_MENU:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				ret = true;
				break;
			default:
				break;
		}

		if (ret) {
			this.queueEvent(new Runnable() {
				@Override
				public void run() {
					if(mRenderer!=null){
						mRenderer.a(keyCode);
					}
				}
			});
		}

		return ret;
	}

	/**
	 * @param physicalSize Physical size (input)
	 */
	public  MTSize mapPhysicalSize(MTSize physicalSize){
		// Passes mode 0, the physical size and the view size to SScaleProc.s_sceen_img_size and
		// returns the resulting point as a size.
		int viewW = mArea.getWidth();
		int viewH = mArea.getHeight();
		Point point = SScaleProc.s_sceen_img_size(0, physicalSize.getWidth(), physicalSize.getHeight(), viewW, viewH);
		MTLog.i(TAG, "map physicalsize x "+point.x +" y "+point.y);
		return new MTSize(point.x, point.y);
	}
	
	/**
	 * Maps a view point into source space: diff = (int(scale * viewSize) - srcSize) / 2, out = (in
	 * + diff) / scale. If the scale call returned 0.5 for srcW 720 and viewW 1080, diffX = (540 -
	 * 720) / 2 = -90 and x 540 maps to (540 - 90) / 0.5 = 900. A zero scale gives (0,0) in the
	 * reused PointF, and non-positive sizes give a new (0,0).
	 */
	public PointF computeMapXY(float x, float y, int srcW, int srcH){
		int viewW = mArea.getWidth();
		int viewH = mArea.getHeight();
		
		float outX = 0;
		float outY = 0;
		if(srcW > 0 && srcH > 0 && viewW > 0 && viewH > 0){
			PointF scaleXY = SScaleProc.s_sceen_img_scale(mScaleMode, srcW, srcH, viewW, viewH);

			if(scaleXY.x != 0 && scaleXY.y != 0) {
				int diffX = ((int) ( scaleXY.x * viewW) - srcW)/2;
				int diffY = ((int) ( scaleXY.y * viewH) - srcH)/2;

				outX = (x+diffX)/scaleXY.x;
				outY = (y+diffY)/scaleXY.y;
			}
			scaleXY.set(outX, outY);
			return scaleXY;
		}
				
		MTLog.e(TAG, "computeMapXY param fail");
		return new PointF(0,0);
	}
	
	/**
	 * Polls every millisecond until mRunState equals the given value; returns 0, or -131074 if the
	 * thread is interrupted.
	 */
	private int waitForRunState(int runState) {
		try {
			while(runState != this.mRunState) {
				Thread.sleep(1);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			return -131074;
		}
		return 0;
	}
	
	/**
	 * An ArrayList accepts duplicates, so a listener added twice is notified twice.
	 */
	public void addRenderListener(MTCocos2dxRenderListener ml){
		synchronized (mRenderListeners) {
			this.mRenderListeners.add(ml);
		}	
	}
	
	/**
	 * Removes one occurrence only and always returns 0.
	 */
	public int removeRenderListener(MTCocos2dxRenderListener ml){
		synchronized (mRenderListeners) {
			this.mRenderListeners.remove(ml);
		}
		return 0;
	}

	/**
	 * Always queued, whatever mIsSync is; returns -19 for an invalid script and otherwise 0 right
	 * after queuing.
	 */
	public int doRunScript(final String runScript) {
		int ret = 0;

		if(!MTUtils.isValidString(runScript)){
			MTLog.e(TAG, "doRunScript invalid runScript");
			return -19;
		}

		MTLog.i(TAG, "doRunScript entry, runScript:"+runScript);

		Runnable runnable =  new Runnable() {
			@Override
			public void run() {
				int ret = onHandleDoRunScript(runScript);
				if(ret != 0){
					onHandleError(ret, "init stop games failed" );
				}
			}
		};
		queueEvent(runnable);

		return ret;
	}
	
	////////////////////////////////
	////Game Config start///////////////////////////////////////////
	public  class MTCocos2dxLayerInfo{
		public int layerId = 0;
		public boolean mirror = true;
	}
	
	///read config from file
	public int loadConfigFile(String gamePath){
		// Returns -19 for an invalid path, -23 when the config file is missing, -65537 on a read
		// error, and otherwise 0, even when the JSON is invalid.
		if(!MTUtils.isValidString(gamePath)){
			return -19;
		}
		String configFileName = MTStringUtils.appendUrlString(gamePath, "config");
		if(!MTFileUtils.isFileExists(configFileName)){
			return -23;
		}
		String configContent = "";
		try {
			InputStreamReader isr = new InputStreamReader(new FileInputStream(configFileName));
			BufferedReader br = new BufferedReader(isr);
			String mimeTypeLine = null ;
			while ((mimeTypeLine = br.readLine()) != null) {
				// Lines are joined without separators, so the file must parse as JSON once its
				// line breaks are removed.
				configContent += mimeTypeLine ;
			}
			br.close();
			isr.close();
		} catch (IOException e) {
			
			e.printStackTrace();
			return -65537;
		}
		
		// The list is cleared only when content was read, so a missing or empty file leaves the
		// earlier layers in place.
		if(MTUtils.isValidString(configContent)){
			if(mLayerInfos != null){
				mLayerInfos.clear();
			}
			
			try {
				JSONObject root = new JSONObject(configContent);
				JSONArray game_list = root.optJSONArray("game_list");
				if(game_list != null && game_list.length() > 0){
					JSONObject jgc = game_list.optJSONObject(0);
					if(jgc != null){
						// layer_count is read first, but a layer_list overrides it with its
						// length: layer_count 3 and a two-entry list give mLayerCount 2. Entries
						// that are not objects are skipped yet still counted.
						if(jgc.has("layer_count")){
							mLayerCount = jgc.optInt("layer_count");
						}
						JSONArray jlis = jgc.optJSONArray("layer_list");
						if(jlis != null){
							//create layer list
							for(int i = 0; i < jlis.length(); i++){
								JSONObject jli = jlis.optJSONObject(i);
								MTCocos2dxLayerInfo li = new MTCocos2dxLayerInfo();
								if(jli != null){
									li.layerId = jli.optInt("layer_id");
									li.mirror = jli.optBoolean("layer_mirror");
									mLayerInfos.add(li);
								}
							}
							mLayerCount = jlis.length();
						}
						
						// Fills gaps: a count of 3 with no entries gives layers (0, mirrored), (1,
						// not mirrored), (2, not mirrored); a count of 0 or less gives one
						// unmirrored layer 0 and leaves the count unchanged.
						if(mLayerCount <=0 || mLayerInfos.size() <=0){
							if((mLayerCount > 0 && this.mLayerInfos.size() <=0) ){
								for(int i = 0 ; i < mLayerCount; i++){
									MTCocos2dxLayerInfo li = new MTCocos2dxLayerInfo();
									li.layerId = i;
									li.mirror = i==0?true:false;
									this.mLayerInfos.add(li);
								}
							}else if(mLayerCount <=0){
								MTCocos2dxLayerInfo li = new MTCocos2dxLayerInfo();
								li.layerId = 0;
								li.mirror = false;
								this.mLayerInfos.add(li);
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		return 0;
	}
	////Game Config end///////////////////////////////////
	
	
	////////////////////////////////////////////////////////////////////////////

	/**
	 * 销毁输入的 InputSurface
	 */
	public int destroyInputSurfaceTexture(final MTSurfaceTextureEx surface){
		// Returns -21 before init and otherwise 0; failures inside the render-thread task go to
		// the listener.
		MTLog.i(TAG, "destroyInputSurfaceTexture entry");
		if(!MTRunState.isInit(mRunState)){
			return -21;
		}
		
		runSyncTask(new Runnable() {
			@Override
			public void run() {
				int ret = onHandleDestroySurfaceTexture(surface);
				if(ret != 0){
					onHandleError(ret, "onHandleDestroySurfaceTexture failed");
				}
			}			
		});

		return 0;
	}
	
	/**
	 * Converts seconds to nanoseconds for all instances: 0.05 becomes 50000000. Running games keep
	 * the old period until their next run or resume.
	 */
	public static void  setAnimationInterval(float interval){
		MTCocos2dxRender.sAnimationInterval = (long)(interval * 1000000000);
		MTLog.i(TAG, "setAnimationInterval:"+sAnimationInterval);
	}

	/**
	 * Queued so that Cocos2dxCore receives the sensor values on the render thread.
	 */
	public void queueAccelerometer(final float x, final float y, final float z, final long timestamp) {
		MTLog.i(TAG, "queueAccelerometer entry");
		this.queueEvent(new Runnable() {
			@Override
			public void run() {
				Cocos2dxCore.onSensorChanged(x, y, z, timestamp);
			}
		});
	}

	///Surface发生改变时，调用
	public void onSurfaceChange(final int width, final int height){
		// Updates mArea and the renderer on the render thread only when a renderer exists;
		// existing window surfaces keep the buffer size they were created with.
		runSyncTask(new Runnable() {
			@Override
			public void run() {
				if(mRenderer != null){
					mArea.setSize(width,height);
					mRenderer.b(width, height);
				}
				MTLog.i(TAG, "onHandleSurfaceChange, width:"+width +" height "+height);
			}
		});
	}

	/**
	 * Returns null for a null texture. Otherwise it sizes the texture buffer to the current area
	 * and builds a window surface on the shared EGL core, leaving that surface current on the
	 * render thread.
	 */
	private WindowSurface createEglSurface(SurfaceTexture texture) {
		if (texture == null) {
			MTLog.e(TAG, "creatEglSurface aready surface texture");
			return null;
		}
		MTLog.i(TAG, "creatEglSurface entry");
		texture.setDefaultBufferSize(mArea.getWidth(), mArea.getHeight());
		Surface surface = new Surface(texture);
		WindowSurface ers  = new WindowSurface(mGlesManager.getEglCore(),surface, true);
		ers.makeCurrent();

		return ers;
	}
	
	private int destroyEglSurface(WindowSurface eglSurface) {
		if(eglSurface != null){
			MTLog.i(TAG, "destroyEglSurface entry");
			eglSurface.release();
		}
		return 0;
	}
	
	/**
	 * Always returns true. Coordinates and pointer ids come from motionInfo, not from the event,
	 * and are mapped through computeMapXY against the primary listener's app resolution, or mSize
	 * when there is none. Each action is then queued to the renderer.
	 */
	public boolean onTouchEvent(MotionEvent pMotionEvent, MTMotionInfo motionInfo) {
		// these datas are used in ACTION_MOVE and ACTION_CANCEL
		final int pointerNumber = pMotionEvent.getPointerCount();
		final int[] ids = new int[pointerNumber];
		final float[] xs = new float[pointerNumber];
		final float[] ys = new float[pointerNumber];
		MTCocos2dxRenderListener listener = null;
		if(this.mRenderListenerRef != null){
			listener = mRenderListenerRef.get();
		}
		MTSize size = mSize;
		if(listener != null){
			size = listener.onGetAppResolution();
		}
		
		for (int i = 0; i < pointerNumber; i++) {
			ids[i] = motionInfo.pointerIds[i];
			PointF pointF = computeMapXY(motionInfo.xs[i],motionInfo.ys[i] , size.mWidth,size.mHeight);
			xs[i] = pointF.x;
			ys[i] = pointF.y;
			MTLog.i(TAG, "onTouchEvent points x:" + xs[i] + "y:" + ys[i]);
		}

		MTLog.i(TAG, "onTouchEvent entry, id:"+(pMotionEvent.getAction() & MotionEvent.ACTION_MASK)+", pointerNumber:"+pointerNumber);
		final int action = pMotionEvent.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		// Only pointer 0 is sent for a first touch.
		case MotionEvent.ACTION_DOWN://only get pointer 0
			final int pointerId = pMotionEvent.getPointerId(0);
			final float x = xs[0];
			final float y = ys[0];
			this.queueEvent(new Runnable() {
				@Override
				public void run() {
					if(mRenderer != null){
						mRenderer.a(pointerId, x, y);
					}
				}
			});

			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			// Shifting the action right by 8 gives the pointer index: 0x0105 gives index 1.
			// Without multiTouch, only index 0 gets through.
			final int indexPointerDown = pMotionEvent.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			if(!motionInfo.multiTouch && indexPointerDown != 0){
				break;
			}
			final int idPointerDown = pMotionEvent.getPointerId(indexPointerDown);
			final float xPointerDown = xs[indexPointerDown];
			final float yPointerDown = ys[indexPointerDown];

			this.queueEvent(new Runnable() {
				@Override
				public void run() {
					if(mRenderer != null){
						mRenderer.a(idPointerDown, xPointerDown, yPointerDown);
					}
				}
			});
			break;

		case MotionEvent.ACTION_MOVE:
			// In single-touch mode only the entry whose motionInfo id is 0 is sent, as one-element
			// arrays, and nothing is sent when no such entry exists.
			if(!motionInfo.multiTouch){
				for(int i = 0; i < pointerNumber; i++){
					if(ids[i] == 0){
						final int[] rids ={0};
						final float[] rxs = {xs[i]};
						final float[] rys = {ys[i]};
						if(mHandler != null){
							queueEvent(new Runnable() {
								@Override
								public void run() {
									if(mRenderer != null){
										mRenderer.b(rids, rxs, rys);
									}
								}
							});
						}
						break;
					}
				}
			}else{
				this.queueEvent(new Runnable() {
					@Override
					public void run() {
						if(mRenderer != null){
							mRenderer.b(ids, xs, ys);
						}
					}
			});
			}
			break;

		// Only pointer 0 is sent when the last finger lifts.
		case MotionEvent.ACTION_UP:
			final int idUp = pMotionEvent.getPointerId(0);
			final float xUp = xs[0];
			final float yUp = ys[0];

			this.queueEvent(new Runnable() {
				@Override
				public void run() {
					if(mRenderer != null){
						mRenderer.b(idUp, xUp, yUp);
					}
				}
			});

			break;

		case MotionEvent.ACTION_POINTER_UP:
			// Same index decoding and single-touch filter as ACTION_POINTER_DOWN.
			final int indexPointUp = pMotionEvent.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			if(!motionInfo.multiTouch && indexPointUp != 0){
				break;
			}
			final int idPointerUp = pMotionEvent.getPointerId(indexPointUp);
			final float xPointerUp = xs[indexPointUp];
			final float yPointerUp = ys[indexPointUp];

			this.queueEvent(new Runnable() {
				@Override
				public void run() {
					if(mRenderer != null){
						mRenderer.b(idPointerUp, xPointerUp, yPointerUp);
					}
				}
			});
			break;

		case MotionEvent.ACTION_CANCEL:
			// Same id-0 filtering as ACTION_MOVE, but it calls the renderer's array form of a.
			if(!motionInfo.multiTouch){
				for(int i = 0; i < pointerNumber; i++){
					if(ids[i] == 0){
						final int[] rids ={0};
						final float[] rxs = {xs[i]};
						final float[] rys = {ys[i]};
						queueEvent(new Runnable() {
							@Override
							public void run() {
								if(mRenderer != null){
									mRenderer.a(rids, rxs, rys);
								}
							}
						});
						break;
					}
				}
			}
			else{
				this.queueEvent(new Runnable() {
					@Override
					public void run() {
						if(mRenderer != null){
							mRenderer.a(ids, xs, ys);
						}
					}
				});
			}
			break;
		}
		return true;
	}

	/////////////////////////////////////////////////////////////////////////
	public class MTCocos2dxRenderListenerEx implements MTCocos2dxRenderListener{
		
		/**
		 * Builds {"texList":[{"texId","width","height"},...]} from input textures that have had a
		 * first frame. Entries are put at their list index, so if textures 0 and 2 are ready but 1
		 * is not, the array is [obj, null, obj]. It returns null on a JSON error.
		 */
		private String buildTextureListJson(){
			String texListJson = null;
			try {
				JSONObject json = new JSONObject();
				JSONArray texInfE = new JSONArray();
				for(int i = 0 ; i < mInputSurfaces.size(); i++){
					MTSurfaceTextureEx ste = mInputSurfaces.get(i);
					if(ste != null && ste.isFirstFrameAvailable()){
						JSONObject joT = new JSONObject();
						joT.putOpt("texId", ste.getTextureId());
						joT.putOpt("width", ste.getTextureSize().getWidth());
						joT.putOpt("height", ste.getTextureSize().getHeight());
						texInfE.put(i, joT);
					}
				}
				json.putOpt("texList", texInfE);
				texListJson = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return texListJson;
		}

		/**
		 * Copies the shared MTSystemInfo into a new object, replaces its resolution with the
		 * primary listener's app resolution when one exists, and serialises it; any exception
		 * yields null.
		 */
		private String buildSystemInfoJson(){
			String sysInfo = null;
			try{
				MTSystemInfo info = null;
				info = MTSystemInfo.getInstance(mContextRef.get());
				if(info != null){
					MTSystemInfo mlinfo = new MTSystemInfo();
					mlinfo.set(info);
					////set resolution
					MTCocos2dxRenderListener ml = mRenderListenerRef.get();
					if(ml != null){
						mlinfo.resolution.set(ml.onGetAppResolution());
					}
					sysInfo = (MTSystemInfo.serialInfo(mlinfo));
				}
			}catch(Exception e){
				e.printStackTrace();
			}

			return sysInfo;
		}
		
		/**
		 * msgId 3 marks the game RESUMED. The primary listener's answer is returned, or 0 without
		 * one; extra listeners are notified under the list lock and their results are ignored.
		 */
		@Override
		public int onRunStatusNotify(int msgId, int msgCode, String msgStr) {
			///set render state
			MTCocos2dxRenderListener listener = mRenderListenerRef.get();
			MTLog.i(TAG, "onRunStatusNotify msgId:"+msgId+" , msgValue:"+msgCode +", msgDesc:"+msgStr );
			
			if(msgId == 3){
				mGameState = STATE_RESUMED;
			}
			
			int ret = 0;
			if(listener != null){
				ret = listener.onRunStatusNotify(msgId, msgCode, msgStr);
			}
			synchronized (mRenderListeners) {
				for(int i = 0; i < mRenderListeners.size(); i++) {
					MTCocos2dxRenderListener ml = mRenderListeners.get(i);
					if(ml != null) {
						ml.onRunStatusNotify(msgId, msgCode, msgStr);
					}				
				}
			}
			return ret;
		}

		/**
		 * Forwards to the primary listener and returns null when there is none; onGetFacePoints
		 * works the same way.
		 */
		@Override
		public MTFaceInfo onGetFaceInfo(int faceIndex) {
			MTCocos2dxRenderListener listener = mRenderListenerRef.get();
			LogDebug.i(TAG, "onGetFaceInfo flags:"+faceIndex);
			return listener != null ? listener.onGetFaceInfo(faceIndex):null;
		}

		@Override
		public float[] onGetFacePoints(int faceIndex) {
			MTCocos2dxRenderListener listener = mRenderListenerRef.get();
			LogDebug.i(TAG, "onGetFacePoints flags:"+faceIndex);
			return listener != null ? listener.onGetFacePoints(faceIndex) : null;
		}


		/**
		 * Flags 1, 2 and 8 each select one helper call; any other value returns null.
		 */
		@Override
		public float[] onGetSensorValues(int flags) {
			LogDebug.i(TAG, "onGetSensorValues flags:"+flags);
			float[] values = null;
			switch (flags) {
				case 1:
					values = Cocos2dxHelper.t();
					break;
				case 2:
					values = Cocos2dxHelper.i();
					break;
				case 8:
					values = Cocos2dxHelper.p();
					break;
				default:
					break;
			}
			return values;
		}
		
		@Override
		public MTSize onGetAppResolution() {
			MTCocos2dxRenderListener ml = mRenderListenerRef.get();
			return ml != null ? ml.onGetAppResolution():null;
		}
		
		/**
		 * Forwards to the primary listener and returns 0 when there is none.
		 */
		@Override
		public int onSetProperty(String propStr, int propCode) {
			MTCocos2dxRenderListener ml = mRenderListenerRef.get();
			return ml != null ? ml.onSetProperty(propStr, propCode) : 0;
		}
		
		/**
		 * Codes 48 and 64 are answered here with the texture list and system info JSON; other
		 * codes go to the primary listener, or return null without one.
		 */
		@Override
		public String onCommonNotify(String propStr, int propCode) {
			String strValue = null;
			MTCocos2dxRenderListener listener = mRenderListenerRef.get();
			MTLog.i(TAG, "OnCommonNotify strMsg:"+propStr+" , flags:"+propCode);
			switch (propCode) {
				case 48:
					strValue = buildTextureListJson();
					break;
				case 64:
					strValue = buildSystemInfoJson();
					break;
				default:
					if(listener != null){
						strValue = listener.onCommonNotify(propStr, propCode);
					}
					break;
			}			
			return strValue;
		}
		
		/**
		 * Takes nanoseconds directly, unlike the static version that takes seconds, and writes the
		 * same shared field.
		 */
		public void setAnimationInterval(long animationInterval){
			MTCocos2dxRender.sAnimationInterval = animationInterval;
			MTLog.i(TAG, "listener setAnimationInterval:" + sAnimationInterval);
		}
	}
	////////////////////////////////////////////////////////////////////////////
	
	public static int reportToRenderer(String method, int errcode, String errMsg, String params,int flags){
	
		// Builds {"method","errcode"} plus "errmsg" and "params" only when MTUtils.isValidString
		// accepts them, then passes the string and flags to the static Cocos2dxRenderer.b. It
		// returns -19 for an invalid method, -16 on a JSON error, and otherwise that call's
		// result.
		if(!MTUtils.isValidString(method)){
			return  -19;
		}
		
		String jsStr = null;
		try {
			JSONObject jobj = new JSONObject();
			jobj.put("method", method);
			jobj.put("errcode", errcode);
			if(MTUtils.isValidString(errMsg)){
				jobj.put("errmsg", errMsg);
			}
			if(MTUtils.isValidString(params)){
				jobj.put("params", params);
			}
			jsStr = jobj.toString();	
		}  catch (JSONException e ) {
			e.printStackTrace();
			return -16;
		}
		
		return Cocos2dxRenderer.b(jsStr, flags);
	}
	
	/**
	 * Maps interleaved normalised x,y pairs into an area: x' = areaX + x * width. For area (0.25,
	 * 0.5, 0.5, 0.5), (0.5, 0.5) becomes (0.5, 0.75). A full area returns the input array itself,
	 * and with an odd length the last slot stays 0.
	 */
	public float[] transformFloatArray(float[] points, MTAreaF areaF){
		if(points == null || points.length <= 0){
			return null;
		}
		
		if(areaF.isFullArea()){
			return points;
		}
		
		float[] trans = new float[points.length];
		for(int i = 0; i< (points.length/2) ; i++){
			trans[i*2+0] = areaF.getX() + (points[i*2+0]) * areaF.getWidth();
			trans[i*2+1] = areaF.getY() + (points[i*2+1])*areaF.getHeight();
		}

		return trans;
	}
	
	/**
	 * Flattens the points into an interleaved x,y array using the same mapping, applied even for a
	 * full area.
	 */
	public float[] transformPoints(PointF[] points, MTAreaF areaF){
		if(points == null || points.length <= 0){
			return null;
		}
		
		float[] trans = new float[points.length*2];
		for(int i = 0; i< points.length ; i++){
			trans[i*2+0] = areaF.getX() + (points[i].x) * areaF.getWidth();
			trans[i*2+1] = areaF.getY() + (points[i].y)*areaF.getHeight();
		}

		return trans;
	}
	
	/**
	 * Same mapping for one point, returned as a new PointF.
	 */
	public PointF transformPoint(PointF point, MTAreaF areaF){
		float x  = areaF.getX() + (point.x) * areaF.getWidth();
		float y = areaF.getY() + (point.y)*areaF.getHeight();
		
		return new PointF(x, y);
	}
}
