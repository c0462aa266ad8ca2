/*
 * Runs a camera-preview effect pipeline: it sizes frames from the camera, optionally prepares a
 * FabbyManager segmentation model, and draws a RenderEffectGraph onto an EGL window surface built
 * on the caller's SurfaceTexture. When init gets no TextureInterface it starts a BaseThreadEx, and
 * most operations then wrap their work in a Runnable that is queued to that thread; otherwise the
 * Runnable runs at once on the calling thread. init must come first: it opens the render
 * resources, and only then do draws happen. Frames are driven either by a BaseTimer or by the
 * graph's frame-available callback, and m_bValid gates drawing between a successful open and stop
 * or release. Failures reach the RenderErrCb as a pair of codes rather than as return values.
 */
package com.alberen.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.Fabby.FabbyManager;
import com.hw.gles.EglCore;
import com.hw.gles.WindowSurface;
import com.welsatix.base.MTWeakContext;
import com.nativecore.utils.LogDebug;
import com.alberen.derive.SurfaceTextureRender;
import com.alberen.derive.SurfaceTextureRenderEffect;
import com.alberen.utils.EffectParams;
import com.alberen.utils.FabbyDetectCb;
import com.alberen.utils.FaceDetectCb;
import com.alberen.utils.RenderDetailCb;
import com.alberen.utils.RenderErrCb;
import com.utils.thread.BaseThreadEx;
import com.utils.timer.BaseTimer;
import com.utils.timer.BaseTimerTask;

import java.nio.IntBuffer;

public class RenderManager {
    private static final String TAG = "RenderManager";
    /**
     * Message ids passed as the first argument to the render thread's queue calls. Several
     * operations share one id: reloadLiquifyShader uses MSG_SET_EFFECTPARAMS, setUseGaussianBlur
     * and set_graph_param use MSG_INIT_GRAPH, the composer and rotate setters use
     * MSG_SET_BYTEDPARAMS, and both fill-light setters use MSG_FILL_LIGHT.
     */
    private static final int MSG_SET_EFFECTPARAMS = 0;
    private static final int MSG_OPEN_STYLE = 1;
    private static final int MSG_INIT_GRAPH = 2;
    private static final int MSG_RENDER_FRAME = 3;
    private static final int MSG_OPEN_RENDER= 4;
    private static final int MSG_SETBEAUTYMODEL = 5;
    private static final int MSG_CHANGECAMERA = 6;
    private static final int MSG_STOP_RENDER = 7;
    private static final int MSG_RELEASE_RENDER = 8;
    private static final int MSG_SETBYTEDLICENSE = 9;
    private static final int MSG_SETBYTEDCOMPOSER = 10;
    private static final int MSG_SET_BYTEDPARAMS = 11;
    private static final int MSG_SET_BYTEDFILTERRESPATH = 12;
    private static final int MSG_UPDATEINTENSITY = 13;
    private static final int MSG_SETCAMERAPOS = 14;
    private static final int MSG_CANCEBYTEDEFFECT = 15;
    private static final int MSG_CHANGEFRAMERATE = 16;
    private static final int MSG_FILL_LIGHT = 17;


    /**
     * Created only in syncOpenRender when a render thread exists; in the TextureInterface mode
     * both stay null.
     */
    private EglCore mEglCore = null;
    private WindowSurface m_eglSurface = null;

    /**
     * Passed through setUseGaussianBlur to the graph unchanged.
     */
    public interface GaussianBlurCallback {
        void onBlurStarted();

        void onBlurStoped();
    }

    /**
     * Divisor that turns the camera size into the segmentation input size, so the 1280x720 default
     * gives 320x180.
     */
    private static final int fabby_scale = 4;
    private int fabby_width = 1280 / fabby_scale;
    private int fabby_height = 720 / fabby_scale;

    /**
     * Rotation copied from the camera. face_detect is replaced by init's fabby_detect argument,
     * and both are handed to the graph's set_param.
     */
    private int camera_roate = 0;
    private int face_detect =  4;

    /**
     * Output size: the camera size, with width and height swapped for rotations of 90 or 270.
     */
    private int dst_width = 0;
    private int dst_height = 0;

    private SurfaceTexture m_surfaceTexture = null;

    private RenderErrCb m_err_cb = null;

    private RenderEffectGraph m_graph = null;

    private FabbyManager m_fabbyManager = null;

    /**
     * In timer mode a BaseTimer calls render_frame at m_nFrameRt. Otherwise each onFrameAvaiable
     * callback from the graph triggers one draw.
     */
    private boolean m_isUseTimer = false;
    private int m_nFrameRt = 15;
    private BaseTimer m_gl_timer = null;

    /**
     * Set true only when init got a model path other than null, "" or "NULL" and the manager
     * accepted it. It decides whether open may take a non-zero type and whether change_param
     * reloads the model.
     */
    private boolean m_bIsSupportFabby = false;

    private String m_strFabbyModel = "";

    private int m_BeautyFlags = 0;

    /**
     * Last camera width, height and rotation accepted by init or change_param; change_param
     * compares against them to skip unchanged requests.
     */
    private int m_nRecCameraW = 0;
    private int m_nRecCameraH = 0;
    private int m_nRecCameraR = 0;

    /**
     * Becomes true only at the end of a fully successful open on the render context, and becomes
     * false in stop and release. render_detail and changeFrameRt do nothing while it is false.
     */
    private boolean m_bValid = false;

    /**
     * nFrameRt must be positive when isUseTimer is true, because priProcTimer computes its period
     * as 1000 divided by it.
     */
    public RenderManager(RenderErrCb cb,boolean isUseTimer,int nFrameRt)
    {
        m_err_cb = cb;

        m_isUseTimer = isUseTimer;
        m_nFrameRt = nFrameRt;
    }

    /**
     * Exists only when init was called without a TextureInterface. Every "null != m_render_thread"
     * check picks between queuing on this thread (with EGL surface handling) and running inline on
     * the caller.
     */
    private BaseThreadEx m_render_thread = null;

    /**
     * Static pass-through to SurfaceTextureRenderEffect, so it can be called before any instance
     * exists.
     */
    public static void setUseAcademiaBeforeInit(boolean useAcademiaBeforeInit) {
        SurfaceTextureRenderEffect.setUseAcademiaBeforeInit(useAcademiaBeforeInit);
    }

    /**
     * Called from release only after syncReleaseRender, so the release runnable still has a thread
     * to run on.
     */
    private void closeRenderThread()
    {
        if( null != m_render_thread )
        {
            m_render_thread.release();
            m_render_thread = null;
        }
    }

    /**
     * Replaces any running timer with a new one that starts at once and fires every 1000/frame ms,
     * using integer division: 15 gives 66 ms, about 15.2 fps, and 30 gives 33 ms. Each tick only
     * calls render_frame, which queues the draw when a render thread exists.
     */
    private void priProcTimer( int frame )
    {
        if( null != m_gl_timer )
        {
            m_gl_timer.release();
            m_gl_timer = null;
        }

        if( null == m_gl_timer )
        {
            m_gl_timer = new BaseTimer();
            m_gl_timer.schedule(new BaseTimerTask() {
                @Override
                public void run() {
                    render_frame();
                }
            }, 0L, 1000 / frame );
        }
    }

    /**
     * Logs the main code and forwards the pair; with no callback set, the error is only logged.
     */
    private void pri_err_cb( int i_nErr , int i_nDetail )
    {
        LogDebug.e(TAG, "pri_err_cb: i_nErr:" + i_nErr);
        if( null != m_err_cb )
        {
            m_err_cb.onErr( i_nErr , i_nDetail );
        }
    }

    //gl调用
    private void render_detail()
    {
        // render_detail does the draw. With a render thread it makes the EGL surface current,
        // draws the graph and swaps buffers. Error pairs are -100/-102 when makeCurrent fails,
        // -100/-104 when draw fails and -100/-103 when the swap fails.
        if( false == m_bValid )
        {
            LogDebug.i( TAG , "bValid false not render frame" );
            return ;
        }

        long timeBegin = System.currentTimeMillis();

        if( null != m_render_thread )
        {
            // The surface is null after stop, so frames queued later are dropped silently.
            if( null == m_eglSurface )
            {
                return;
            }

            int ret = m_eglSurface.makeCurrent();
            if (ret < 0) {
                pri_err_cb(-100, -102);
                return;
            }
        }

        long timeMakeCurrent = System.currentTimeMillis();

        // Without a render thread, no EGL surface is made current here, and the draw runs on
        // whichever thread called render_frame.
        if( m_graph.draw() < 0 )
        {
            pri_err_cb(-100, -104);
            return;
        }

        long timeDraw = System.currentTimeMillis();

        // A graph that is not ready yet skips the swap; this is logged and is not treated as an
        // error.
        if( m_graph.IsDrawReady() ) {
            boolean bRet = true;
            if (null != m_render_thread) {
                LogDebug.i(TAG, "20171110 swapbuffer");
                bRet = m_eglSurface.swapBuffers();
                LogDebug.i(TAG, "20171110 swapbuffer out");
            }

            if (!bRet) {
                pri_err_cb(-100, -103);
                return;
            }
        }else
        {
            LogDebug.i( TAG , "20170509 not swapbuffer" );
        }

        long timeSwap = System.currentTimeMillis();

        LogDebug.i( TAG , "20170508 graph draw total " + (timeSwap - timeBegin ) + " makecurrent " + ( timeMakeCurrent - timeBegin ) + " draw " + ( timeDraw - timeMakeCurrent ) + " swap " + ( timeSwap - timeDraw ) );
    }

    @SuppressLint("NewApi")
    private void set_dst_size( int w , int h , int r )
    {
        dst_width = w;
        dst_height = h;

        if( 90 == r || 270 == r )
        {
            dst_width = h;
            dst_height = w;
        }

        if (null != m_surfaceTexture) {
            m_surfaceTexture.setDefaultBufferSize(dst_width, dst_height);
        }
    }

    private int set_fabby_manager( String strFabbyModelPath , int fabby_width , int fabby_height )
    {
        // Callers treat a negative result as failure and return it unchanged.
        int ret = m_fabbyManager.set_param( strFabbyModelPath , fabby_width , fabby_height  );
        return ret;
    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private void set_graph_param( final int old_width , final int old_height , final int new_width , final int new_height )
    {
        Runnable changeFunc = () ->{

            // A failed EGL surface rebuild reports -100/-101 and skips the graph update; a failed
            // graph update reports -1/-3.
            if (setEglChange(old_width, old_height, new_width, new_height) < 0) {
                pri_err_cb(-100, -101);
                return;
            } else {
                LogDebug.i( TAG , "change param, graph set" );
                if (null != m_graph && m_graph.set_param(dst_width, dst_height, camera_roate, face_detect, fabby_width, fabby_height) < 0) {
                    pri_err_cb(-1, -3);
                    return;
                }
            }
        };

        if( null != m_render_thread )
        {
            m_render_thread.AsyncQueueEvent( MSG_INIT_GRAPH , changeFunc );
        }else
        {
            changeFunc.run();
        }
    }

    private int startRenderThread()
    {
        // Always returns 0; the negative check in init never fires with this code.
        m_render_thread = new BaseThreadEx();

        m_render_thread.start();

        return 0;
    }

    /**
     * Read only in syncOpenRender, so setContext must be called before init to reach the graph.
     */
    private MTWeakContext mWeakContext;

    public int getFabbyScale() {
        return fabby_scale;
    }

    /**
     * Callbacks handed to the graph. Segmentation requests go to m_fabbyManager, and frame arrival
     * triggers a draw only outside timer mode, so that frames are not drawn twice.
     * onUpdateTexImage does nothing.
     */
    private RenderDetailCb m_render_cb = new RenderDetailCb()
    {
        @Override
        public FabbyManager.FabbyMask onDetectFabby() {
            FabbyManager.FabbyMask fabbyMask = m_fabbyManager.detect();
            return fabbyMask;
        }

        //摄像机数据到帧
        @Override
        public void onFrameAvaiable() {
            // In timer mode the timer alone drives drawing and arrivals are ignored.
            if( false == m_isUseTimer )
                render_frame();
        }

        @Override
        public void onUpdateTexImage( float[] mtx ) {

        }
    };

    private void syncOpenRender( final SurfaceTexture surfaceTexture , final FaceDetectCb fabbyMaskCb , final SurfaceTextureRender.TextureInterface ti )
    {
        // With a render thread it builds the EglCore, creates the window surface on the
        // SurfaceTexture and makes it current. In both modes it then builds and configures the
        // graph, marks the manager valid and starts the timer if needed. Any failure reports
        // through the error callback and leaves m_bValid false, and init does not see these
        // failures in its return value.
        LogDebug.i( TAG , "20170427 sync open render enter" );
        Runnable runnable = () -> {

            LogDebug.i( TAG , "20170427 sync open run enter" );

            if (null != m_render_thread) {
                // flag 1: recordable surface
                mEglCore = new EglCore(null, 1);

                if( null == mEglCore )
                {
                    pri_err_cb(-100, -101);
                    return;
                }

                // init starts a render thread only when ti is null and rejects a call where both
                // are null, so surfaceTexture is non-null here.
                m_eglSurface = new WindowSurface(mEglCore, surfaceTexture, false);

                int ret = m_eglSurface.makeCurrent();
                if (ret < 0) {
                    pri_err_cb(-100, -102);
                    return;
                }
            }

            m_graph = new RenderEffectGraph();
            m_graph.setTextureInterface( ti );
            m_graph.setRenderCb(RenderManager.this.m_render_cb);
            m_graph.setErrCb(m_err_cb);
            // Beauty flags are read only at this point, which is why setBeautyFlags has to precede
            // init.
            m_graph.setBeautyFlags( RenderManager.this.m_BeautyFlags );

            if (null != mWeakContext) {
                m_graph.setContext(mWeakContext.getContext());
            }

            // Failure here reports -1/-2, and set_param failure below reports -1/-3.
            if (m_graph.create_effect_graph(fabbyMaskCb) < 0) {
                pri_err_cb(-1, -2);
                return;
            }

            LogDebug.i( TAG , "20170427 sync open run end" );

            if( m_graph.set_param( dst_width , dst_height , camera_roate , face_detect , fabby_width , fabby_height ) < 0 )
            {
                pri_err_cb(-1, -3);
                return;
            }

            m_bValid = true;

            // In timer mode the timer starts with the rate from the constructor or the last
            // accepted changeFrameRt.
            if( m_isUseTimer ) {
                priProcTimer(m_nFrameRt);
            }
        };

        if( null != m_render_thread )
        {
            m_render_thread.SyncQueueEvent( MSG_OPEN_RENDER , runnable );
        }else
        {
            runnable.run();
        }
    }

    private void syncReleaseRender()
    {
        LogDebug.i( TAG , "20170427 sync release render enter" );

        // Clears m_bValid first so that draws already queued return early. It then releases in
        // reverse creation order: timer, graph, window surface, EGL core.
        Runnable runnable = () -> {

            m_bValid = false;

            if( null != m_gl_timer ) {
                m_gl_timer.release();
                m_gl_timer = null;
            }

            if( null != m_graph )
            {
                m_graph.release();
                m_graph = null;
            }

            if( null != m_eglSurface )
            {
                m_eglSurface.release();
                m_eglSurface = null;
            }

            if( null != mEglCore )
            {
                mEglCore.release();
                mEglCore = null;
            }

            LogDebug.i( TAG , "20170427 sync release render run end" );
        };

        if( null != m_render_thread )
        {
            m_render_thread.SyncQueueEvent( MSG_RELEASE_RENDER , runnable );
        }else
        {
            runnable.run();
        }
    }

    /**
     * The order matters: GL objects are freed on the render thread before that thread is closed.
     * After that the segmentation manager goes, and the SurfaceTexture reference is dropped.
     */
    public void release()
    {
        LogDebug.i( TAG , "release enter" );

        syncReleaseRender();

        LogDebug.i( TAG , "syncReleaseRender end" );

        closeRenderThread();

        LogDebug.i( TAG , "closeRenderThread end" );

        if( null != m_fabbyManager )
        {
            m_fabbyManager.release();
            m_fabbyManager = null;
        }

        m_surfaceTexture = null;

        LogDebug.i( TAG , "release end" );
    }

    public void stop()
    {
        LogDebug.i( TAG , "stop enter" );

        // Tears down the timer, graph and window surface but keeps the EGL core, the render thread
        // and the FabbyManager. Afterwards draws return early, and getSurfaceTexture returns null
        // because m_graph is null.
        Runnable runnable = () -> {

            m_bValid = false;

            LogDebug.i( TAG , "timer stop enter" );

            if( null != m_gl_timer ) {
                m_gl_timer.release();
                m_gl_timer = null;
            }

            if( null != m_graph )
            {
                m_graph.release();
                m_graph = null;
            }

            if( null != m_eglSurface )
            {
                m_eglSurface.release();
                m_eglSurface = null;
            }

            LogDebug.i( TAG , "timer stop end" );
        };

        if( null != m_render_thread )
        {
            m_render_thread.SyncQueueEvent( MSG_STOP_RENDER , runnable );
        }else
        {
            runnable.run();
        }

        LogDebug.i( TAG , "stop end" );
    }

    private boolean isEglSurfaceChange( int old_width , int old_height , int new_width , int new_height )
    {
        // A non-positive old size means nothing was set up yet, so it does not count as a change.
        // For example, 0x0 to 720x1280 gives false, while 1280x720 to 720x1280 gives true.
        if( old_width <= 0 || old_height <= 0 )
        {
            return false;
        }

        return ( ( old_width != new_width ) || ( old_height != new_height ) );
    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private int setEglChange( int old_width , int old_height , int new_width , int new_height  )
    {
        // Acts only with a render thread and a live surface; otherwise returns 0 and leaves the
        // surface as it is.
        boolean bEglSurfaceChange = isEglSurfaceChange( old_width , old_height , new_width , new_height  );

        if( bEglSurfaceChange && null != m_render_thread && null != m_eglSurface )
        {
            int ret = 0;

            m_eglSurface.release();
            m_eglSurface = null;

            // Unbinds the context before the replacement surface is created on the SurfaceTexture,
            // whose buffer size set_dst_size has already updated.
            mEglCore.makeNothingCurrent();
            LogDebug.i( TAG , "change param, m_eglSurface release and create now" );
            m_eglSurface = new WindowSurface( mEglCore, m_surfaceTexture, false);
            ret = m_eglSurface.makeCurrent();

            return ret;
        }

        return 0;
    }

    //帧率变化，只会造成定时器的变化
    public int changeFrameRt( int new_frameRt )
    {
        final int frameRate = new_frameRt;

        // Rejecting non-positive rates keeps priProcTimer from dividing by zero.
        if ( frameRate <= 0)
        {
            LogDebug.e( TAG , "changeFrameRt error " + frameRate );
            return -1;
        }

        // A change requested before open succeeds or after stop is dropped entirely, so m_nFrameRt
        // keeps its old value. Outside timer mode the new rate is only stored.
        Runnable runnable = () -> {

            if (false == m_bValid) {
                LogDebug.i(TAG, "bValid false not change frameRate");
                return;
            }
            m_nFrameRt = frameRate;
            LogDebug.e( TAG , "changeFrameRt the new frameRt is " + frameRate );
            if( m_isUseTimer ) {
                priProcTimer(m_nFrameRt);
            }
        };

        if( null != m_render_thread )
        {
            m_render_thread.AsyncQueueEvent( MSG_CHANGEFRAMERATE, runnable );
        }else
        {
            runnable.run();
        }

        return 0;
    }

    //当surface的属性变化时调用
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public int change_param( int i_nRecCameraW , int i_nRecCameraH , int i_nRecCameraR )
    {
        // The old output size is captured before set_dst_size overwrites it, so set_graph_param
        // can decide whether the EGL surface needs rebuilding.
        int old_dst_width = dst_width;
        int old_dst_height = dst_height;

        int ret = 0;

        // A non-positive width or height returns -1. An identical width, height and rotation logs
        // and returns 0 without doing any work.
        if( i_nRecCameraW > 0 && i_nRecCameraH > 0 ) {
            if (i_nRecCameraW != m_nRecCameraW || i_nRecCameraH != m_nRecCameraH || i_nRecCameraR != m_nRecCameraR) {
                LogDebug.i( TAG , "change param, old w " + m_nRecCameraW + " old h " + m_nRecCameraH + " old r " + m_nRecCameraR );
                m_nRecCameraW = i_nRecCameraW;
                m_nRecCameraH = i_nRecCameraH;
                m_nRecCameraR = i_nRecCameraR;
                LogDebug.i( TAG , "change param, new w " + m_nRecCameraW + " new h " + m_nRecCameraH + " new r " + m_nRecCameraR );

                // Integer division by fabby_scale: a 720x1280 camera at r=90 gives 180x320 for
                // segmentation and a 1280x720 output.
                fabby_width = m_nRecCameraW / fabby_scale;
                fabby_height = m_nRecCameraH / fabby_scale;
                camera_roate = m_nRecCameraR;

                set_dst_size( m_nRecCameraW , m_nRecCameraH , m_nRecCameraR );

                // If the model reload fails, the method returns before the graph is updated, but
                // the stored camera values are already new, so repeating the same call is then
                // treated as unchanged.
                if( m_bIsSupportFabby )
                {
                    ret = set_fabby_manager( m_strFabbyModel, fabby_width, fabby_height);
                    if (ret < 0) {
                        return ret;
                    }
                    m_bIsSupportFabby = true;
                }

                // A rotation change alone can alter the output: 1280x720 going from r=0 to r=90
                // turns the output from 1280x720 into 720x1280, which rebuilds the surface.
                set_graph_param(old_dst_width, old_dst_height, dst_width, dst_height);
            }else
            {
                LogDebug.i( TAG , "not change param, w " + m_nRecCameraW + " h " + m_nRecCameraH + " r " + m_nRecCameraR );
            }
        }else
        {
            ret = -1;
        }

        return ret;
    }

    public void render_frame() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                render_detail();
            }
        };

        // Timer ticks go through AsyncQueueClearEvent and callback-driven frames through
        // AsyncQueueEvent. With no render thread, the draw runs immediately on the calling thread.
        if (null != m_render_thread) {
            if( m_isUseTimer ) {
                m_render_thread.AsyncQueueClearEvent(MSG_RENDER_FRAME, runnable);
            }else
            {
                m_render_thread.AsyncQueueEvent(MSG_RENDER_FRAME, runnable);
            }
        } else {
            runnable.run();
        }
    }

    //初始化camera
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public int init( SurfaceTexture surfaceTexture , int width , int height , int r , FaceDetectCb fabbyMaskCb , int fabby_detect , String strFabbyModel , FabbyDetectCb fabbyDectectCb , SurfaceTextureRender.TextureInterface ti )
    {
        // EglCore needs API 18 or higher. A call needs a SurfaceTexture or a TextureInterface, and
        // a positive size.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR2){
            LogDebug.e(TAG, "sdk int < JELLY_BEAN_MR2 eglcore not support");
            return -1;
        }

        if( ( null == surfaceTexture && null == ti )|| width <= 0 || height <= 0 ) {
            return -1;
        }

        m_nRecCameraW = width;
        m_nRecCameraH = height;
        m_nRecCameraR = r;

        int ret = 0;

        m_surfaceTexture = surfaceTexture;

        // The FabbyManager is created and initialised even when no model path is given, because
        // push_yuv and onDetectFabby call it unconditionally.
        m_fabbyManager = new FabbyManager( fabbyDectectCb );
        ret = m_fabbyManager.init();
        if( ret < 0 )
        {
            return ret;
        }

        fabby_width = m_nRecCameraW / fabby_scale;
        fabby_height = m_nRecCameraH / fabby_scale;
        face_detect = fabby_detect;
        set_dst_size( m_nRecCameraW , m_nRecCameraH , m_nRecCameraR );

        // null, "" and the literal string "NULL" all mean no segmentation model.
        if( null != strFabbyModel && false == strFabbyModel.equals("") && false == strFabbyModel.equals("NULL") )
        {
            ret = set_fabby_manager(strFabbyModel, fabby_width, fabby_height);
            if (ret < 0) {
                return ret;
            }

            m_bIsSupportFabby = true;
            m_strFabbyModel = strFabbyModel;
        }else
        {
            LogDebug.i( TAG , "not support fabby");
            m_bIsSupportFabby = false;
        }

        if( null == ti )
        {
            // Only the TextureInterface-less mode gets its own thread and EGL surface.
            if ((ret = startRenderThread()) < 0) {
                return ret;
            }
        }

        syncOpenRender(surfaceTexture, fabbyMaskCb , ti );

        // Without segmentation, style 0 is opened straight away. With it, no style is opened here,
        // which leaves that to a later open call.
        if( false == m_bIsSupportFabby )
        {
            open( 0 , "" );
        }

        // Returns 0 when a render thread was started. Otherwise it returns the last non-negative
        // result from the FabbyManager calls.
        return ret;
    }

    public int init( SurfaceTexture surfaceTexture , int width , int height , int r , FaceDetectCb fabbyMaskCb , int fabby_detect , String strFabbyModel , FabbyDetectCb fabbyDectectCb  )
    {
        // Passes a null TextureInterface, so this overload always starts a render thread.
        return init( surfaceTexture , width , height , r , fabbyMaskCb , fabby_detect , strFabbyModel , fabbyDectectCb , null );
    }

    public void open( final int type , final String strParam )
    {
        // Type 0 is allowed without segmentation. Other types are refused with only a log, and no
        // error callback is made.
        if( false == m_bIsSupportFabby && 0 != type )
        {
            LogDebug.e( TAG , "not support fabby" );
            return;
        }

        Runnable runnable = () -> {

            if( null != m_graph )
            {
                // Graph failures are reported as -900 paired with the graph's own code.
                int ret = m_graph.open( type , strParam );
                if( ret < 0 )
                {
                    pri_err_cb(-900, ret);
                }
            }
        };

        if( null != m_render_thread )
        {
            m_render_thread.AsyncQueueEvent( MSG_OPEN_STYLE , runnable );
        }else
        {
            runnable.run();
        }
    }

    //重新加载液化着色器
    public void reloadLiquifyShader( final String strShaderPath )
    {
        Runnable runnable = () -> {

            if( null != m_graph )
            {
                // Failures are reported as -200 paired with the graph's code.
                int ret = m_graph.reloadLiquifyShader( strShaderPath );
                if( ret < 0 )
                {
                    pri_err_cb(-200, ret);
                    LogDebug.e( TAG , "reloadLiquifyShader error" );
                }
            }
        };

        if( null != m_render_thread )
        {
            m_render_thread.AsyncQueueEvent( MSG_SET_EFFECTPARAMS , runnable );
        }else
        {
            runnable.run();
        }
    }

    //修改滤镜效果参数
    public void setEffectParams( final EffectParams effectParams )
    {
        // The lambda holds the EffectParams reference, so changes made to that object before the
        // queued run are what the graph receives.
        Runnable runnable = () -> {

            if( null != m_graph )
            {
                m_graph.setEffectParams( effectParams );
            }
        };

        if( null != m_render_thread )
        {
            m_render_thread.AsyncQueueEvent( MSG_SET_EFFECTPARAMS , runnable );
        }else
        {
            runnable.run();
        }
    }

    /**
     * Only stored here; syncOpenRender passes it to a newly created graph, so a change after init
     * does not reach the current graph.
     */
    public void setBeautyFlags( int BeautyFlags )
    {
        m_BeautyFlags = BeautyFlags;
    }

    public int getBeautyFlags()
    {
        return m_BeautyFlags;
    }

    public void setFillLight( boolean fillLight ){
        // Like the other queued setters, it does nothing when no graph exists, so calls made
        // before init or after stop are lost.
        Runnable runnable = () -> {
            if( null != m_graph )
            {
                m_graph.setFillLight( fillLight );
            }
        };

        if( null != m_render_thread )
        {
            m_render_thread.AsyncQueueEvent( MSG_FILL_LIGHT, runnable );
        }else
        {
            runnable.run();
        }
    }

    public void setFillLightLevel( float fillLightLevel ){
        Runnable runnable = () -> {
            if( null != m_graph )
            {
                m_graph.setFillLightLevel( fillLightLevel );
            }
        };

        if( null != m_render_thread )
        {
            m_render_thread.AsyncQueueEvent( MSG_FILL_LIGHT, runnable );
        }else
        {
            runnable.run();
        }
    }

    public void setBeautyModelPath( final String strModelPath )
    {
        Runnable runnable = () -> {
            if( null != m_graph )
            {
                m_graph.setBeautyModelPath( strModelPath );
            }
        };

        if( null != m_render_thread )
        {
            m_render_thread.AsyncQueueEvent( MSG_SETBEAUTYMODEL , runnable );
        }else
        {
            runnable.run();
        }
    }

    public void setBytedLicensePath( final String path )
    {
        // Forwarded to the graph's setBytedLicencePath.
        Runnable runnable = () -> {
            if( null != m_graph )
            {
                m_graph.setBytedLicencePath( path );
            }
        };

        if( null != m_render_thread )
        {
            m_render_thread.AsyncQueueEvent( MSG_SETBYTEDLICENSE, runnable );
        }else
        {
            runnable.run();
        }
    }

    public void setBytedComposerPath( final String path )
    {
        Runnable runnable = () -> {
            if( null != m_graph )
            {
                m_graph.setBytedComposerPath( path );
            }
        };

        if( null != m_render_thread )
        {
            m_render_thread.AsyncQueueEvent( MSG_SETBYTEDCOMPOSER, runnable );
        }else
        {
            runnable.run();
        }
    }

    public void setInitComposerNodes( final String[] nodes )
    {
        // The composer-node and rotate setters all share MSG_SET_BYTEDPARAMS, queued with the
        // plain asynchronous call.
        Runnable runnable = () -> {
            if( null != m_graph )
            {
                m_graph.setInitComposerNodes( nodes );
            }
        };

        if( null != m_render_thread )
        {
            m_render_thread.AsyncQueueEvent( MSG_SET_BYTEDPARAMS, runnable );
        }else
        {
            runnable.run();
        }
    }

    public void updateInitComposerNodes( final String key , final String value , final float intensity )
    {
        Runnable runnable = () -> {
            if( null != m_graph )
            {
                m_graph.updateInitComposerNodes( key , value , intensity );
            }
        };

        if( null != m_render_thread )
        {
            m_render_thread.AsyncQueueEvent( MSG_SET_BYTEDPARAMS, runnable );
        }else
        {
            runnable.run();
        }
    }

    public void setContext( Context i_weak_context )
    {
        // Wraps the Context in an MTWeakContext; it is read only when the graph is created.
        mWeakContext = new MTWeakContext( i_weak_context );
    }

    public void setComposerNodes( final String[] nodes )
    {
        Runnable runnable = () -> {
            if( null != m_graph )
            {
                m_graph.setComposerNodes( nodes );
            }
        };

        if( null != m_render_thread )
        {
            m_render_thread.AsyncQueueEvent( MSG_SET_BYTEDPARAMS, runnable );
        }else
        {
            runnable.run();
        }
    }

    public void updateComposerNodes( final String node , final String key , final float intensity )
    {
        Runnable runnable = () -> {
            if( null != m_graph )
            {
                m_graph.updateComposerNodes( node , key , intensity );
            }
        };

        if( null != m_render_thread )
        {
            m_render_thread.AsyncQueueEvent( MSG_SET_BYTEDPARAMS, runnable );
        }else
        {
            runnable.run();
        }
    }

    public void setBytedImageRotate( int rotate )
    {
        final int finalRotate = rotate;
        Runnable runnable = () -> {
            if( null != m_graph )
            {
                m_graph.setBytedImageRotate( finalRotate );
            }
        };

        if( null != m_render_thread )
        {
            m_render_thread.AsyncQueueEvent( MSG_SET_BYTEDPARAMS, runnable );
        }else
        {
            runnable.run();
        }
    }

    public void setFilterResourcePath( final String path )
    {
        final String finalPath = path;
        // The filter path, filter intensity and camera position go through AsyncQueueClearEvent,
        // each under its own id, rather than the plain asynchronous call.
        Runnable runnable = () -> {
            if( null != m_graph )
            {
                m_graph.setFilterResPath( finalPath );
            }
        };

        if( null != m_render_thread )
        {
            m_render_thread.AsyncQueueClearEvent( MSG_SET_BYTEDFILTERRESPATH, runnable );
        }else
        {
            runnable.run();
        }
    }

    public void updateFilterIntensity( final int index , final float intensity )
    {
        Runnable runnable = () -> {
            if( null != m_graph )
            {
                m_graph.updateFilterIntensity( index , intensity );
            }
        };

        if( null != m_render_thread )
        {
            m_render_thread.AsyncQueueClearEvent( MSG_UPDATEINTENSITY , runnable );
        }else
        {
            runnable.run();
        }
    }

    public void setCameraPostion( final boolean isFront )
    {
        Runnable runnable = () -> {
            if( null != m_graph )
            {
                m_graph.setCameraPostion( isFront );
            }
        };

        if( null != m_render_thread )
        {
            m_render_thread.AsyncQueueClearEvent( MSG_SETCAMERAPOS, runnable );
        }else
        {
            runnable.run();
        }
    }

    public void cancelBeautyEffect()
    {
        Runnable runnable = () -> {

            if( null != m_graph )
            {
                m_graph.cancelBeautyEffect();
            }
        };

        if( null != m_render_thread )
        {
            m_render_thread.AsyncQueueEvent( MSG_CANCEBYTEDEFFECT , runnable );
        }else
        {
            runnable.run();
        }
    }

    public void changeCamera()
    {
        // Forwards to the graph's changeCamera; the stored camera size and rotation are not
        // touched.
        Runnable runnable = () -> {

            if( null != m_graph )
            {
                m_graph.changeCamera();
            }

            LogDebug.i( TAG , "changeCamera end" );

        };

        if( null != m_render_thread )
        {
            m_render_thread.AsyncQueueEvent( MSG_CHANGECAMERA , runnable );
        }else
        {
            runnable.run();
        }
    }

    //fabby推帧
    public int push_yuv(final byte[] src, int width, int height, int r , long timestamp ) {
        // Passes a null matrix to the full overload.
        return push_yuv( src, width, height, r , timestamp , null );
    }

    //fabby推帧
    public int push_yuv(final byte[] src, int width, int height, int r , long timestamp , float[] mtx ) {
        // Valid only between init and release, because release sets m_fabbyManager to null. Frames
        // go straight to the manager on the caller's thread, without being queued.
        return m_fabbyManager.push_yuv( src, width, height, r , timestamp , mtx );
    }

    public int detectFabby(final IntBuffer src, int width, int height) {
        return m_fabbyManager.detect( src, width, height );
    }

    public SurfaceTexture getSurfaceTexture(){
        // Reads m_graph directly on the caller's thread, without queuing. The result is null until
        // the open runnable has run and again after stop or release.
        if(m_graph!=null){
            return m_graph.getSurfaceTexture();
        }else {
            return null;
        }
    }

    public void setUseGaussianBlur(boolean useGaussianBlur, GaussianBlurCallback gaussianBlurCallback) {
        // Queued under MSG_INIT_GRAPH; with no graph the request and its callback are dropped.
        Runnable runnable = () -> {
            if( null != m_graph )
            {
                m_graph.setUseGaussianBlur(useGaussianBlur, gaussianBlurCallback);
            }
        };

        if( null != m_render_thread )
        {
            m_render_thread.AsyncQueueEvent( MSG_INIT_GRAPH , runnable );
        }else
        {
            runnable.run();
        }
    }
}
