/*
 * Runs a camera-preview GL renderer that owns one camera source surface and one screen target
 * surface, and hands each camera frame to RI, FU and MediaPipe detectors and to any added
 * render-manager renders. Nearly every method must act on the renderer's work thread: detector
 * open/close calls run at once when already there or are queued to it, while surface and render
 * setup calls log and refuse from other threads. init must succeed first, then createSourceSurface
 * wires detectors and renders as buffer listeners. MediaPipe open flags survive EGL context loss,
 * so a new context reopens the same detectors.
 */
package com.bribenor;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;

import com.zalnenix.CameraSurfaceBaseSurface;
import com.zalnenix.FUFaceDetector2;
import com.zalnenix.MPDetectors;
import com.zalnenix.MPEGLManager;
import com.zalnenix.MPUtils;
import com.zalnenix.RIFaceDetector;
import com.welsatix.base.MTJSONUtils;
import com.welsatix.cocos2dx.gesture.MTGestureInfo;
import com.nativecore.utils.LogDebug;
import com.alberen.utils.FabbyDetectCb;
import com.alberen.utils.RenderErrCb;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SurfaceTextureGLRenderer extends BaseGLRenderer {
    private static final String TAG = "BaseRender.SurfaceTextureGLRenderer";
    /**
     * Holds the value already passed through getFrameRate, not the caller's raw rate; it is
     * applied to both the target and the source surface.
     */
    private int mFrameRate;
    /**
     * Null until createSourceSurface runs and again after destroySourceSurface, so every use below
     * is null-checked.
     */
    private CameraSurfaceBaseSurface mSourceSurface;
    /**
     * Fixed by init; when false, openMPFaceMesh and openMPHands return -1 and onCreateEglContext
     * skips reopening.
     */
    private boolean mSupportMediaPipe;
    private final RIFaceDetector mRIFaceDetector = new RIFaceDetector();
    private final FUFaceDetector2 mFUFaceDetector = new FUFaceDetector2();
    private final MPDetectors mMPDetectors = new MPDetectors(3);
    /**
     * Kept so that renders added before or after the source surface exists can be registered as
     * its buffer listeners whenever it is recreated, and released together in release().
     */
    private final ArrayList<RenderManagerBaseRender> mRenderManagerBaseRenderQueue = new ArrayList<>();
    /**
     * Zero when MediaPipe is off or the EGL context is gone; otherwise it is the value passed to
     * the MediaPipe detectors when they open.
     */
    private long mNativeContext;
    /**
     * Weak, so this renderer does not keep the Context alive; get() can yield null once it is
     * collected, and release() drops the reference itself.
     */
    private WeakReference<Context> mWeakContext;
    /**
     * Screen surface created inside init; init returns -1 if it could not be made.
     */
    private Object mTarget;
    /**
     * True while the matching detector is meant to be open; only the public close methods clear
     * them, so EGL context loss keeps them and onCreateEglContext reopens the detectors.
     */
    private boolean mMPFaceMeshDetecting, mMPHandsDetecting;

    /**
     * Closes the face mesh detector without touching the flag, so it is used both by
     * closeMPFaceMesh and on EGL context loss, where the flag must survive.
     */
    private void closeMPFaceMeshInternal() {
        mMPDetectors.closeFaceMesh();
        if (mSourceSurface != null)
            mSourceSurface.lockBuffer();
    }

    private void closeMPHandsInternal() {
        mMPDetectors.closeHands();
        if (mSourceSurface != null)
            mSourceSurface.unlockBuffer();
    }

    public BaseRender addBaseRender(SourceBaseSurface baseSurface, BaseSurface targetBaseSurface) {
        return addBaseRender(baseSurface, null, targetBaseSurface);
    }

    /**
     * Creates a render-manager render between a source and target surface; its face callback reads
     * face 0 from the RI detector. Returns null when called off the work thread or when
     * addBaseRender fails.
     */
    public RenderManagerBaseRender addRenderManagerBaseRender(SourceBaseSurface sourceBaseSurface, BaseSurface baseSurface, RenderErrCb renderErrCb, Context context, int renderWidth, int renderHeight, int rotation, String license, FabbyDetectCb fabbyDetectCb) {
        if (getWorkThread() != Thread.currentThread()) {
            LogDebug.e(TAG, "addRenderManagerBaseRender() error! (getWorkThread() != Thread.currentThread())");
            return null;
        }
        RenderManagerBaseRender renderManagerBaseRender = (RenderManagerBaseRender) addBaseRender(sourceBaseSurface, new RenderManagerBaseRender(renderErrCb, context, renderWidth, renderHeight, rotation, facePoints -> getRIFace(0, facePoints), getRIfaceScale(), license, fabbyDetectCb), baseSurface);
        if (renderManagerBaseRender != null) {
            // Queued so createSourceSurface can re-register it if the source surface is replaced,
            // and so release() can free it.
            mRenderManagerBaseRenderQueue.add(renderManagerBaseRender);
            if (mSourceSurface != null)
                mSourceSurface.addDetectingBufferListener(renderManagerBaseRender);
            int tmp;
            // The viewport uses the rotated frame size; for example 1280x720 with rotation 90
            // becomes a 720 wide, 1280 high viewport. Other rotations keep the sizes as given.
            if (rotation == 90 || rotation == 270) {
                tmp = renderWidth;
                renderWidth = renderHeight;
                renderHeight = tmp;
            }
            renderManagerBaseRender.setViewport(BaseRender.DisplayMode.FULL, 0, 0, renderWidth, renderHeight);
        }
        return renderManagerBaseRender;
    }

    /**
     * Returns quietly after logging if init never set a work thread; otherwise the release runs
     * now or on the work thread.
     */
    public void closeFUFaceDetection() {
        if (getWorkThread() == null) {
            LogDebug.e(TAG, "closeFUFaceDetection() error! (getWorkThread() == null)");
            return;
        }
        final Runnable runnable = mFUFaceDetector::release;
        if (getWorkThread() == Thread.currentThread())
            runnable.run();
        else
            queueEvent(runnable);
    }

    public void closeMPFaceMesh() {
        if (getWorkThread() == null) {
            LogDebug.e(TAG, "closeMPFaceMesh() error! (getWorkThread() == null)");
            return;
        }
        // Clearing the flag stops onCreateEglContext from reopening the face mesh after a later
        // context loss.
        final Runnable runnable = () -> {
            closeMPFaceMeshInternal();
            mMPFaceMeshDetecting = false;
        };
        if (getWorkThread() == Thread.currentThread())
            runnable.run();
        else
            queueEvent(runnable);
    }

    public void closeMPHands() {
        if (getWorkThread() == null) {
            LogDebug.e(TAG, "closeMPHands() error! (getWorkThread() == null)");
            return;
        }
        final Runnable runnable = () -> {
            closeMPHandsInternal();
            mMPHandsDetecting = false;
        };
        if (getWorkThread() == Thread.currentThread())
            runnable.run();
        else
            queueEvent(runnable);
    }

    public void closeRIFaceDetection() {
        if (getWorkThread() == null) {
            LogDebug.e(TAG, "closeRIFaceDetection() error! (getWorkThread() == null)");
            return;
        }
        final Runnable runnable = mRIFaceDetector::release3;
        if (getWorkThread() == Thread.currentThread())
            runnable.run();
        else
            queueEvent(runnable);
    }

    /**
     * Returns 0 on success and -1 when called off the work thread or without a listener. An
     * existing source surface is destroyed first, so there is at most one at a time.
     */
    public int createSourceSurface(boolean reverseFaceTexture, final SourceSurfaceListener listener) {
        if (getWorkThread() != Thread.currentThread()) {
            LogDebug.e(TAG, "createSourceSurface() error! (getWorkThread() != Thread.currentThread())");
            return -1;
        }
        if (listener == null) {
            LogDebug.e(TAG, "createSourceSurface() error! (listener == null)");
            return -1;
        }
        if (mSourceSurface != null)
            destroySourceSurface();
        mSourceSurface = new CameraSurfaceBaseSurface();
        // Only creation and destruction of the SurfaceTexture are forwarded to the caller;
        // frame-available and updating events are ignored here.
        mSourceSurface.initWithListener(reverseFaceTexture, mFrameRate, new SurfaceTextureBaseSurface.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureCreated(SurfaceTexture surfaceTexture) {
                listener.onSurfaceTextureCreated(surfaceTexture);
            }

            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {

            }

            @Override
            public void onSurfaceTextureUpdating(SurfaceTexture surfaceTexture) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                return listener.onSurfaceTextureDestroyed(surfaceTexture);
            }
        });
        // Registering it for draw lets the surface run on each draw pass; destroySourceSurface
        // removes it again.
        addRunOnDraw(mSourceSurface);
        mSourceSurface.addDetectingBufferListener(mRIFaceDetector);
        mSourceSurface.addDetectingBufferListener(mFUFaceDetector);
        // Renders added before this surface existed are attached here, so they receive detection
        // buffers from the new surface.
        for (final RenderManagerBaseRender renderManagerBaseRender : mRenderManagerBaseRenderQueue)
            mSourceSurface.addDetectingBufferListener(renderManagerBaseRender);
        // Connects the MediaPipe detectors' texture frames to the surface; destroySourceSurface
        // sets both back to null before the surface is released.
        mSourceSurface.setPrimaryTextureFrame(mMPDetectors.getPrimaryTextureFrame());
        mSourceSurface.setSecondaryTextureFrame(mMPDetectors.getSecondaryTextureFrame());
        return 0;
    }

    /**
     * Silently does nothing when called off the work thread or when no source surface exists. It
     * undoes createSourceSurface's wiring before releasing the surface.
     */
    public void destroySourceSurface() {
        if (getWorkThread() == Thread.currentThread() && mSourceSurface != null) {
            mSourceSurface.setPrimaryTextureFrame((MPUtils.TextureFrameInterface) null);
            mSourceSurface.setSecondaryTextureFrame((MPUtils.TextureFrameInterface) null);
            mSourceSurface.removeDetectingBufferListener(mFUFaceDetector);
            mSourceSurface.removeDetectingBufferListener(mRIFaceDetector);
            for (final RenderManagerBaseRender renderManagerBaseRender : mRenderManagerBaseRenderQueue)
                mSourceSurface.removeDetectingBufferListener(renderManagerBaseRender);
            removeRunOnDraw(mSourceSurface);
            releaseBaseSurface(mSourceSurface);
            mSourceSurface = null;
        }
    }

    public String getFUFace() {
        // Passes -1 as the time together with false; the meaning of these arguments lies inside
        // the FU detector.
        return mFUFaceDetector.getFaceInfoString(-1L, false);
    }

    /**
     * Wraps the face mesh landmarks so a negative time means the frame currently being rendered.
     * Field initializers run in order, so mMPDetectors is already set when this wrapper captures
     * its interface.
     */
    private final MPUtils.LandmarksInterface mFaceMeshLandmarksInterface = new MPUtils.LandmarksInterface() {
        final MPUtils.LandmarksInterface mLandmarksInterface = mMPDetectors.getFaceMeshLandmarksInterface();

        @Override
        public int getLandmarksSize() {
            return mLandmarksInterface.getLandmarksSize();
        }

        @Override
        public int getLandmarks(long tm, float[] pointsBuffer, float[] shapeBuffer, int posCount) {
            // The substitution only happens on the work thread with a live source surface;
            // otherwise the negative time reaches the detector unchanged.
            if (tm < 0 && getWorkThread() == Thread.currentThread() && mSourceSurface != null)
                tm = mSourceSurface.getRenderingTimestamp2();
            return mLandmarksInterface.getLandmarks(tm, pointsBuffer, shapeBuffer, posCount);
        }
    };

    public MPUtils.LandmarksInterface getFaceMeshLandmarksInterface() {
        return mFaceMeshLandmarksInterface;
    }

    /**
     * Same wrapper as the face mesh one, applied to the hand landmarks.
     */
    private final MPUtils.LandmarksInterface mHandsLandmarksInterface = new MPUtils.LandmarksInterface() {
        final MPUtils.LandmarksInterface mLandmarksInterface = mMPDetectors.getHandsLandmarksInterface();

        @Override
        public int getLandmarksSize() {
            return mLandmarksInterface.getLandmarksSize();
        }

        @Override
        public int getLandmarks(long tm, float[] pointsBuffer, float[] shapeBuffer, int posCount) {
            if (tm < 0 && getWorkThread() == Thread.currentThread() && mSourceSurface != null)
                tm = mSourceSurface.getRenderingTimestamp2();
            return mLandmarksInterface.getLandmarks(tm, pointsBuffer, shapeBuffer, posCount);
        }
    };

    public MPUtils.LandmarksInterface getHandsLandmarksInterface() {
        return mHandsLandmarksInterface;
    }

    /**
     * Returns a JSON gesture description, or null when the landmark result matches none of the
     * handled codes. The buffer holds three floats per landmark and at most 2 positions are
     * requested.
     */
    public String getMPGesture(boolean reverseFaceTexture) {
        final MPUtils.LandmarksInterface landmarksInterface = getHandsLandmarksInterface();
        final float[] gesturePoint = new float[landmarksInterface.getLandmarksSize() * 3];
        int gestureType = 0;
        float gesturePointTextureX = 0, gesturePointTextureY = 0;
        //get hands points
        final int landmarksCount = landmarksInterface.getLandmarks(-1L, gesturePoint, null, 2);
        //check gesture based on the landmarks
        switch (landmarksCount & 0xFF0) {
            case 0x010:
                gestureType = 12;
                gesturePointTextureX = gesturePoint[24];
                // Y is flipped into texture orientation; a landmark y of 0.25 gives 0.75.
                gesturePointTextureY = 1.0f - gesturePoint[25];
                break;
            case 0x0D0:
                gestureType = 2;
                // The gesture point is the midpoint of landmark 4 and landmark 8 (floats 12 and
                // 24); x values 0.2 and 0.4 give 0.3.
                gesturePointTextureX = (gesturePoint[12] + gesturePoint[24]) / 2.0f;
                gesturePointTextureY = 1.0f - (gesturePoint[13] + gesturePoint[25]) / 2.0f;
                break;
            case 0x0E0:
            case 0x110:
                gestureType = 1;
                gesturePointTextureX = (gesturePoint[12] + gesturePoint[24]) / 2.0f;
                gesturePointTextureY = 1.0f - (gesturePoint[13] + gesturePoint[25]) / 2.0f;
                break;
        }
        if (gestureType != 0) {
            MTGestureInfo info = new MTGestureInfo();
            // With reverseFaceTexture the x is mirrored, so 0.3 becomes 0.7; y is never mirrored.
            MTGestureInfo.GesturesBean gesturesBean = new MTGestureInfo.GesturesBean(gestureType, reverseFaceTexture ? 1.0f - gesturePointTextureX : gesturePointTextureX, gesturePointTextureY);
            info.gestures.add(gesturesBean);
            return MTJSONUtils.toJson(info);
        }
        return null;
    }

    /**
     * Uses the rendering timestamp of the current frame when on the work thread with a source
     * surface, else -1; the result comes from the RI detector.
     */
    public boolean getRIFace(int index, PointF[] facePoints) {
        long tm = -1;
        if (getWorkThread() == Thread.currentThread() && mSourceSurface != null)
            tm = mSourceSurface.getRenderingTimestamp2();
        return mRIFaceDetector.getFace2(tm, index, facePoints);
    }

    public int getRIFacesInfo(long tm, FaceUBaseSurface.FaceUFaceInfo[] facesInfo) {
        return getRIFacesInfo(tm, facesInfo, false);
    }

    /**
     * Reports the RI detector's maximum face count, which addRenderManagerBaseRender passes to
     * each new render.
     */
    public int getRIfaceScale() {
        return mRIFaceDetector.getMaxFaces();
    }

    public BaseSurface getTargetBaseSurface() {
        return getScreenBaseSurface(mTarget);
    }

    public int init(Context context, int frameRate, final BaseGLThread.BaseGLThreadListener baseGLThreadListener) {
        return init(context, frameRate, baseGLThreadListener, true);
    }

    /**
     * Returns -1 without queuing anything if the base context could not be made. Reopening runs
     * later on the work thread, using the fresh native context.
     */
    @Override
    public int onCreateEglContext() {
        if (super.onCreateEglContext() < 0)
            return -1;
        queueEvent(() -> {
            if (!mSupportMediaPipe)
                return;
            mNativeContext = getNativeContext();
            if (mMPHandsDetecting)
                mMPDetectors.openHands(mWeakContext.get(), mNativeContext);
            if (mMPFaceMeshDetecting)
                mMPDetectors.openFaceMesh(mWeakContext.get(), mNativeContext);
        });
        return 0;
    }

    @Override
    public void onDestroyEglContext() {
        // Detectors are closed on the work thread, but the flags are left set so the next context
        // can reopen them.
        queueEvent(() -> {
            closeMPHandsInternal();
            closeMPFaceMeshInternal();
            mNativeContext = 0;
        });
        super.onDestroyEglContext();
    }

    /**
     * Returns 0 once the init is run or queued, so a queued init's own outcome is not reported to
     * the caller.
     */
    public int openFUFaceDetection(final int defaultFrontCameraWidth, final int defaultFrontCameraHeight, final boolean setBGRA, final String license, final byte[] v3Data) {
        if (getWorkThread() == null) {
            LogDebug.e(TAG, "openFUFaceDetection() error! (getWorkThread() == null)");
            return -1;
        }
        final Runnable runnable = () -> mFUFaceDetector.init2(mWeakContext.get(), defaultFrontCameraWidth, defaultFrontCameraHeight, setBGRA, license, v3Data);
        if (getWorkThread() == Thread.currentThread())
            runnable.run();
        else
            queueEvent(runnable);
        return 0;
    }

    public int openMPFaceMesh(final String license) {
        // Also returns -1 when MediaPipe support was turned off in init.
        if (getWorkThread() == null || !mSupportMediaPipe) {
            LogDebug.e(TAG, "openMPFaceMesh() error! (getWorkThread() == null)");
            return -1;
        }
        final Runnable runnable = () -> {
            final Context context = mWeakContext.get();
            // When asset setup fails the flag stays false, so a later EGL context will not try to
            // reopen this detector.
            if (!MPUtils.initializeNativeAssetManager(context, license)) {
                LogDebug.e(TAG, "openMPFaceMesh() error!(!MPUtils.initializeNativeAssetManager())");
                return;
            }
            // The flag is set before opening, so a context recreated later reopens the face mesh
            // whether or not this open succeeded.
            mMPFaceMeshDetecting = true;
            mMPDetectors.openFaceMesh(context, mNativeContext);
        };
        if (getWorkThread() == Thread.currentThread())
            runnable.run();
        else
            queueEvent(runnable);
        return 0;
    }

    public int openMPHands(final String license) {
        if (getWorkThread() == null || !mSupportMediaPipe) {
            LogDebug.e(TAG, "openMPHands() error! (getWorkThread() == null || !mSupportMediaPipe)");
            return -1;
        }
        final Runnable runnable = () -> {
            final Context context = mWeakContext.get();
            if (!MPUtils.initializeNativeAssetManager(context, license)) {
                LogDebug.e(TAG, "openMPHands() error!(!MPUtils.initializeNativeAssetManager())");
                return;
            }
            // The flag is set before opening, so a context recreated later reopens the hands
            // detector.
            mMPHandsDetecting = true;
            mMPDetectors.openHands(context, mNativeContext);
        };
        if (getWorkThread() == Thread.currentThread())
            runnable.run();
        else
            queueEvent(runnable);
        return 0;
    }

    public int openRIFaceDetection(final String license) {
        if (getWorkThread() == null) {
            LogDebug.e(TAG, "openRIFaceDetection() error! (getWorkThread() == null)");
            return -1;
        }
        final Runnable runnable = () -> mRIFaceDetector.init3(license, true);
        if (getWorkThread() == Thread.currentThread())
            runnable.run();
        else
            queueEvent(runnable);
        return 0;
    }

    @Override
    public void release() {
        // Queued before the base release; inside the block the close methods already run on the
        // work thread, so each one executes at once instead of queuing again.
        queueEvent(() -> {
            closeMPFaceMesh();
            closeMPHands();
            closeFUFaceDetection();
            closeRIFaceDetection();
            destroySourceSurface();
            if (mTarget != null) {
                destroyScreenSurface(mTarget);
                mTarget = null;
            }
            // Each queued render is removed and then released, until the queue is empty.
            while (mRenderManagerBaseRenderQueue.size() > 0) {
                final RenderManagerBaseRender renderManagerBaseRender = mRenderManagerBaseRenderQueue.remove(0);
                renderManagerBaseRender.release();
            }
            mNativeContext = 0;
            mWeakContext = null;
        });
        super.release();
    }

    /**
     * Rejects calls off this renderer's work thread and renders whose own work thread differs,
     * then detaches the render from the source surface before releasing it.
     */
    public void releaseRenderManagerBaseRender(RenderManagerBaseRender baseRender) {
        if (getWorkThread() != Thread.currentThread()) {
            LogDebug.e(TAG, "releaseRenderManagerBaseRender() error! (getWorkThread() != Thread.currentThread())");
            return;
        }
        if (baseRender == null || baseRender.getWorkThread() != Thread.currentThread()) {
            LogDebug.e(TAG, "releaseRenderManagerBaseRender(BaseSurface) error! (baseRender == null || baseRender.getWorkThread() != Thread.currentThread())");
            return;
        }
        if (mSourceSurface != null)
            mSourceSurface.removeDetectingBufferListener(baseRender);
        mRenderManagerBaseRenderQueue.remove(baseRender);
        baseRender.release();
    }

    public void resetRIFaceDetection() {
        if (getWorkThread() == null) {
            LogDebug.e(TAG, "resetRIFaceDetection() error! (getWorkThread() == null)");
            return;
        }
        final Runnable runnable = mRIFaceDetector::clearFaces;
        if (getWorkThread() == Thread.currentThread())
            runnable.run();
        else
            queueEvent(runnable);
    }

    /**
     * Normalizes the rate once and pushes the same value to the target and, if present, the source
     * surface.
     */
    public void setFrameRate(int frameRate) {
        final Runnable runnable = () -> {
            mFrameRate = getFrameRate(frameRate);
            setScreenSurfaceFrameRate(mTarget, mFrameRate);
            if (mSourceSurface != null)
                mSourceSurface.setFrameRate(mFrameRate);
        };
        if (getWorkThread() == Thread.currentThread())
            runnable.run();
        else
            queueEvent(runnable);
    }

    /**
     * Off the work thread or without a source surface, the given buffer comes back unchanged and
     * nothing is queued.
     */
    public byte[] setSourceBuffer(byte[] privateBuffer, int width, int height, long tm, int type, int orientation, int stride) {
        if (getWorkThread() != Thread.currentThread()) {
            LogDebug.e(TAG, "setSourceBuffer() error! (getWorkThread() != Thread.currentThread())");
            return privateBuffer;
        }
        return mSourceSurface == null ? privateBuffer : mSourceSurface.setBuffer2(privateBuffer, width, height, tm, type, orientation, stride);
    }

    /**
     * Ignored off the work thread or without a source surface.
     */
    public void setSourceSurfaceNeedDraw(final boolean set) {
        if (getWorkThread() == Thread.currentThread() && mSourceSurface != null)
            mSourceSurface.setNeedDrawing2(set);
    }

    public void setSourceSurfaceSize(int width, int height) {
        if (getWorkThread() == Thread.currentThread() && mSourceSurface != null)
            mSourceSurface.setSurfaceSize(width, height);
    }

    public void setTargetSurface(Object surface) {
        setScreenSurface(mTarget, surface);
    }

    public void setTargetSurfaceSize(int width, int height) {
        setScreenSurfaceSize(mTarget, width, height);
    }

    /**
     * A null source falls back to the camera source surface, which may itself be null, and a null
     * target falls back to the screen surface made in init.
     */
    public BaseRender addBaseRender(SourceBaseSurface sourceBaseSurface, BaseRender baseRender, BaseSurface targetBaseSurface) {
        if (getWorkThread() != Thread.currentThread()) {
            LogDebug.e(TAG, "addBaseRender() error! (getWorkThread() != Thread.currentThread())");
            return null;
        }
        if (sourceBaseSurface == null)
            sourceBaseSurface = mSourceSurface;
        if (targetBaseSurface == null)
            targetBaseSurface = getTargetBaseSurface();
        return addBaseRender(sourceBaseSurface, baseRender, targetBaseSurface, false);
    }

    /**
     * Returns -1 for a null array or any entry lacking a face point array, checked before any
     * detection work; otherwise the RI detector's result.
     */
    public int getRIFacesInfo(long tm, FaceUBaseSurface.FaceUFaceInfo[] facesInfo, boolean faceInfoAOnly) {
        if (facesInfo == null) {
            LogDebug.e(TAG, "getRIFacesInfo() error! (facesInfo == null)");
            return -1;
        }
        for (final FaceUBaseSurface.FaceUFaceInfo faceUFaceInfo : facesInfo) {
            if (faceUFaceInfo == null || faceUFaceInfo.mFacePoints == null) {
                LogDebug.e(TAG, "getRIFacesInfo() error! (faceInfo(: facesInfo) == null || faceInfo.mFacePoints == null)");
                return -1;
            }
        }
        if (tm < 0 && getWorkThread() == Thread.currentThread() && mSourceSurface != null)
            tm = mSourceSurface.getRenderingTimestamp2();
        return mRIFaceDetector.getFaceInfo2(tm, facesInfo, faceInfoAOnly);
    }

    /**
     * Returns -1 for a null context, when the base init fails, or when no target surface could be
     * made; 0 otherwise.
     */
    public int init(Context context, int frameRate, final BaseGLThread.BaseGLThreadListener baseGLThreadListener, boolean supportMediaPipe) {
        if (context == null) {
            LogDebug.e(TAG, "init() error! (context == null)");
            return -1;
        }
        // Each EGL context is built by an MPEGLManager created with the shared context.
        if (super.init(true, baseGLThreadListener, (sharedContext, flags) -> new MPEGLManager(sharedContext)) < 0)
            return -1;
        mSupportMediaPipe = supportMediaPipe;
        mWeakContext = new WeakReference<>(context);
        mFrameRate = getFrameRate(frameRate);
        // mTarget is read right after this call, so the block must have run by the time
        // syncQueueEvent returns.
        syncQueueEvent(() -> {
            if (mSupportMediaPipe)
                mNativeContext = getNativeContext();
            else
                mNativeContext = 0;
            mTarget = newScreenSurface(mFrameRate, null);
        });
        if (mTarget == null) {
            LogDebug.e(TAG, "init() error! (mTarget == null)");
            return -1;
        }
        return 0;
    }

    /**
     * Lets the caller receive the camera SurfaceTexture when it is created and answer its
     * destruction.
     */
    public interface SourceSurfaceListener {
        void onSurfaceTextureCreated(SurfaceTexture surfaceTexture);

        boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture);
    }
}
