/*
 * Runs a live camera preview through a GL render chain: a camera manager delivers frames and
 * lifecycle callbacks, the renderer draws them into an offscreen framebuffer, and a beauty render
 * manager or a plain base render copies that onto the caller's target surface, with an optional
 * effects plugin in between. Nearly every public call is wrapped in a lambda and queued on the
 * renderer's event thread, where the matching Internal method edits the shared fields. Preview
 * sizes, facing and flash state are also guarded by stateLock, and device orientation by
 * orientationLock. The chain is built only once a target surface is set and a nonzero preview size
 * has arrived, by tryInitRender or onOpenCameraSuccess, and is torn down by stopRender,
 * releaseRenderResources or a beauty type change. Filter, fill light, Fabby effect, liquify shader
 * and beauty parameters are cached in fields so that createRender can replay them onto a new
 * render manager.
 */
package com.bralefen.video_render;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;

import com.bytedance.labcv.effectsdk.BytedEffectConstants;
import com.engine.logfile.LogManagerLite;
import com.bralefen.GlobalFunctionsLite;
import com.bralefen.audio.SGPlayerInfoEx;
import com.bralefen.camera.CameraHelper;
import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.base.CameraControlCallback;
import com.bralefen.video_render.base.IBaseCameraControl;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.bralefen.video_render.manager.Authpack;
import com.bralefen.video_render.manager.LiveCameraManager;
import com.bralefen.video_render.manager.LiveCameraManagerCallback;
import com.bralefen.video_render.plugin.EffectsOnDancingPlugin;
import com.zalnenix.MPLandmarksBaseRender;
import com.bribenor.BaseRender;
import com.bribenor.BaseSurface;
import com.bribenor.FaceUBaseSurface;
import com.bribenor.FramebufferBaseSurface;
import com.bribenor.RenderManagerBaseRender;
import com.bribenor.SourceBaseSurface;
import com.bribenor.SurfaceTextureGLRenderer;
import com.qihoo.livecloud.hostin.sdk.event.QHHostinAudioFrameCallback;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import com.qihoo.makeup.gpu.QhMakeUpApi;
import com.alberen.base.RenderManager;
import com.alberen.utils.EffectParams;
import com.alberen.utils.FabbyDetectCb;
import com.alberen.utils.RenderErrCb;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Plays four roles at once: render item for the engine, callback sink for LiveCameraManager,
 * camera control returned by getCameraControl, and receiver of captured audio frames once
 * startRecordAudio registers it.
 */
public class CameraHardRender implements IVideoDoRenderItem, LiveCameraManagerCallback, IBaseCameraControl, QHHostinAudioFrameCallback {
    private static final String logTag = CameraHardRender.class.getSimpleName();

    /**
     * Shared by all instances and written on the caller's thread by setPluginsDownloadFinished;
     * initRender reads it to choose between the full render manager and a plain copy render.
     */
    public static AtomicBoolean isPluginsDownloadFinished = new AtomicBoolean(true);

    /**
     * Bound to the engine worker looper and used only to post the delayed start retries held in
     * deferredStart.
     */
    private final Handler workHandler;
    private final SenserOrientationEvent orientationListener;

    /**
     * Static, so one render error with code -1000 makes every later setRenderInfoInternal, on any
     * instance, force beautyType back to 0.
     */
    private static boolean hasRenderError = false;
    /**
     * Used only when updateRenderFlags turns a flag off.
     */
    private static final int clearFlagsMask = 286331153;
    private LiveCameraManager cameraManager;
    private CameraControlCallback cameraControlCallback;
    private IVideoRenderItemCallback renderCallback;
    /**
     * Preview sizes are written in onCameraPreviewSize under stateLock, and the public getters
     * read them under the same lock.
     */
    private int cameraPreviewWidth = 0;
    private int modeType = 0;
    private int beautyType = 0;
    private static final int CAMERA_BACK = 0;
    /**
     * Surface width and height copy the last preview size from onCameraPreviewSize and are reset
     * to 0 when the camera closes; initRender builds nothing while either is 0.
     */
    private int surfaceHeight = 0;
    /**
     * Set and cleared by sourceSurfaceListener; when it is non-null, start paths point the preview
     * straight at it instead of reopening the camera.
     */
    private SurfaceTexture sourceSurfaceTexture = null;
    private boolean videoDisabled = false;
    private static final int CAMERA_FRONT = 1;
    private String filterResourcePath = null;
    private boolean frontCamera = false;
    private boolean gestureFindEnabled = false;
    private BaseRender baseRender;
    private Camera.CameraInfo backCameraInfo;
    private boolean virtualMode = false;
    private int surfaceWidth = 0;
    /**
     * Guards cameraPreviewWidth, cameraPreviewHeight, frontCamera, flashOn and flashSupported,
     * which camera callbacks write and public getters read from other threads.
     */
    private final Object stateLock = new Object();
    private FramebufferBaseSurface framebufferSurface;
    private String mediapipeModelPath = null;
    private String fabbyModelPath = null;
    private boolean landMode;
    private boolean useFrontCamera = true;
    private boolean forceFaceFind = false;
    private WeakReference<Activity> activityRef;
    private String fabbyEffectPath = null;
    /**
     * Last value from onRotate; at 90 or 270 degrees the surface width and height are swapped
     * before the GL surfaces are sized.
     */
    private int cameraRotation = 0;
    /**
     * Counts delayed start retries, capped at 6, and is reset when a start goes through or when
     * stopRender runs.
     */
    private int startRetryCount = 0;
    private boolean beautyProtectOn = false;
    private float filterIntensity = 0.0F;
    private float fillLightLevel = 0.0F;
    private String byteEffectModelPath = null;
    private String byteEffectLicensePath = null;
    private String byteEffectComposerPath = null;
    private String byteEffectMakeupPath = null;
    /**
     * Pending retry posted on workHandler; kept so stopRender can remove it before it fires.
     */
    private Runnable deferredStart;
    private int cameraPreviewHeight = 0;
    /**
     * Holds the stride from the last onCameraPreviewSize, starting at 4; a change in it alone also
     * counts as a size change.
     */
    private int previewFormat = 4;
    private boolean cameraOpened = false;
    /**
     * Latest device angle in degrees from the orientation listener, read under orientationLock by
     * onCapYuv2 for each frame.
     */
    private int deviceOrientation = 0;
    private static final int defaultFrameRate = 15;
    private static boolean nativeLibrariesLoaded = false;
    private boolean flashSupported = false;
    private EffectParams effectParams = null;
    private Camera.CameraInfo frontCameraInfo;
    private String xiangxinLicensePath = null;
    private boolean flashOn = false;
    private boolean fillLightOn = false;
    private final Object orientationLock = new Object();
    /**
     * Per-slider intensities keyed by slider name from the last setBeauty call; applyComposerNode
     * sends only the keys found here, and a null map sends none.
     */
    private Map<String, Float> composerIntensities = null;
    private String liquifyShaderPath = "";

    /**
     * Package-private and must be built after VideoRenderEngine has a worker thread, because the
     * handler takes that looper. Camera info for a facing becomes null when the platform throws
     * for that index, and getCameraRotation then falls back to the other facing. A negative result
     * from the renderer init aborts construction with a RuntimeException.
     */
    CameraHardRender() {
        // 初始化工作线程Handler
        this.workHandler = new Handler(VideoRenderEngine.INSTANCE.getWorkerThread().getLooper());

        // 初始化前置相机信息
        this.frontCameraInfo = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(CAMERA_FRONT, this.frontCameraInfo);
        } catch (RuntimeException e) {
            this.frontCameraInfo = null;
        }

        // 初始化后置相机信息
        this.backCameraInfo = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(CAMERA_BACK, this.backCameraInfo);
        } catch (RuntimeException e) {
            this.backCameraInfo = null;
        }

        // 初始化方向监听器
        this.orientationListener = new SenserOrientationEvent(3);
        if (this.orientationListener.canDetectOrientation()) {
            this.orientationListener.enable();
        }

        // 初始化渲染器
        if (this.glRenderer.init(AppEnvLite.getContext(), defaultFrameRate, () -> this.releaseRenderResources()) < 0) {
            throw new RuntimeException("mCameraGlRenderer.init() error!");
        }
    }

    /**
     * Combines the sensor orientation of the active facing with the display rotation; the other
     * facing's info is used when the active one is missing, and 0 is returned when both are
     * missing.
     */
    private int getCameraRotation() {
        Camera.CameraInfo cameraInfo = isFrontCamera() ?
                (this.frontCameraInfo != null ? this.frontCameraInfo : this.backCameraInfo) :
                (this.backCameraInfo != null ? this.backCameraInfo : this.frontCameraInfo);

        if (cameraInfo != null) {
            int displayRotation = getDisplayRotation();
            // Facing 1 is the platform's front-camera constant. Front with sensor orientation 270
            // and display 0 gives (360 - 270) % 360 = 90; back with orientation 90 and display 90
            // gives (90 - 90 + 360) % 360 = 0.
            return cameraInfo.facing == 1 ?
                    (360 - (cameraInfo.orientation + displayRotation) % 360) % 360 :
                    (cameraInfo.orientation - displayRotation + 360) % 360;
        }
        return 0;
    }

    /**
     * Keeps the face detectors in step with camera state and flags. With the camera closed, both
     * detectors close. Virtual mode uses only the FU detector, sized to the current surface and
     * given the license read from xiangxinLicensePath. Otherwise FU closes, and RI runs only while
     * some render flag is set. This is called after every flag change and on camera open and
     * close.
     */
    private void updateFaceDetection() {
        if (this.cameraOpened) {
            if (this.virtualMode) {
                this.glRenderer.closeRIFaceDetection();
                this.glRenderer.openFUFaceDetection(this.surfaceWidth, this.surfaceHeight,
                        this.frontCamera, AppEnvLite.getDyloadDir(), Authpack.readAuthPack(this.xiangxinLicensePath));
            } else {
                this.glRenderer.closeFUFaceDetection();
                if (this.renderFlags != 0) {
                    this.glRenderer.openRIFaceDetection(AppEnvLite.getDyloadPath());
                } else {
                    this.glRenderer.closeRIFaceDetection();
                }
            }
        } else {
            this.glRenderer.closeRIFaceDetection();
            this.glRenderer.closeFUFaceDetection();
        }
    }

    /**
     * Converts the Surface.ROTATION_* constant of the activity's display to degrees. Returns 0
     * when there is no activity reference, when the activity has been collected, or when the value
     * is none of the four constants.
     */
    private int getDisplayRotation() {
        if (this.activityRef != null) {
            Activity activity = this.activityRef.get();
            if (activity != null) {
                int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                switch (rotation) {
                    case Surface.ROTATION_0:
                        return 0;
                    case Surface.ROTATION_90:
                        return 90;
                    case Surface.ROTATION_180:
                        return 180;
                    case Surface.ROTATION_270:
                        return 270;
                }
            }
        }
        return 0;
    }

    /**
     * Pushes the current size to each surface in the chain. Example: a 1280 by 720 surface with
     * cameraRotation 90 becomes 720 by 1280 for the target, framebuffer, plugin and source
     * surface. The render manager instead gets the unswapped size plus the rotation.
     */
    private void updateSurfaceSize() {
        int surfaceWidth = this.surfaceWidth;
        int surfaceHeight = this.surfaceHeight;
        int cameraRotation = this.cameraRotation;
        if (cameraRotation == 90 || cameraRotation == 270) {
            int temp = surfaceWidth;
            surfaceWidth = surfaceHeight;
            surfaceHeight = temp;
        }
        this.glRenderer.setTargetSurfaceSize(surfaceWidth, surfaceHeight);
        if (this.framebufferSurface != null) {
            this.framebufferSurface.setSurfaceSize(surfaceWidth, surfaceHeight);
            // A present plugin sets its own viewport, so the framebuffer viewport onto the target
            // is set directly only without one.
            if (this.dancingPlugin != null) {
                this.dancingPlugin.setSurfaceSize(surfaceWidth, surfaceHeight);
            } else {
                this.framebufferSurface.setViewportOnTarget(
                        this.glRenderer.getTargetBaseSurface(),
                        BaseRender.DisplayMode.FULL,
                        0, 0,
                        surfaceWidth, surfaceHeight);
            }
        }
        this.glRenderer.setSourceSurfaceSize(surfaceWidth, surfaceHeight);
        if (this.renderManager != null) {
            this.renderManager.change_param(this.surfaceWidth, this.surfaceHeight, this.cameraRotation);
        } else if (this.baseRender != null) {
            this.baseRender.setViewport(BaseRender.DisplayMode.FULL,
                    0, 0, surfaceWidth, surfaceHeight);
        }
    }

    /**
     * Writes a fixed placeholder face into faceUFaceInfo: marks it detected, takes the facing from
     * isFrontCamera, and sets seven landmarks scaled to the detector frame. With no positive
     * preview size the info is left untouched. mFacePoints must hold at least 95 entries, and
     * points other than the seven keep their earlier values, or zero when newly created.
     */
    private void fillFaceInfo(FaceUBaseSurface.FaceUFaceInfo faceUFaceInfo) {
        int cameraPreviewWidth = getCameraPreviewWidth();
        int cameraPreviewHeight = getCameraPreviewHeight();
        if (faceUFaceInfo != null && cameraPreviewWidth > 0 && cameraPreviewHeight > 0) {
            faceUFaceInfo.mDetected = true;
            faceUFaceInfo.mFrontCamera = isFrontCamera();
            // Each of the first 95 slots is allocated so that the back-camera mirror loop below,
            // which walks every entry, does not meet a null.
            for (int i = 0; i < 95; i++) {
                if (faceUFaceInfo.mFacePoints[i] == null) {
                    faceUFaceInfo.mFacePoints[i] = new PointF();
                }
            }
            // At 90 or 270 degrees the detection width comes from the preview height and the
            // detection height from the preview width, each divided by getRIfaceScale.
            int cameraRotation = getCameraRotation();
            if (cameraRotation == 90 || cameraRotation == 270) {
                faceUFaceInfo.mFaceDetWidth = cameraPreviewHeight / this.glRenderer.getRIfaceScale();
                faceUFaceInfo.mFaceDetHeight = cameraPreviewWidth / this.glRenderer.getRIfaceScale();
                // Portrait coordinates are defined on a 90 wide by 160 high reference face. scaleX
                // scales x and scaleY scales y. Example: a detection width of 180 gives scaleX = 2, so
                // point 39 lands at x ≈ 113.3.
                float scaleX = faceUFaceInfo.mFaceDetWidth / 90.0f;
                float scaleY = faceUFaceInfo.mFaceDetHeight / 160.0f;
                faceUFaceInfo.mFacePoints[39].x = 56.663044f * scaleX;
                faceUFaceInfo.mFacePoints[39].y = 74.875465f * scaleY;
                faceUFaceInfo.mFacePoints[45].x = 49.538357f * scaleX;
                faceUFaceInfo.mFacePoints[45].y = 74.72132f * scaleY;
                faceUFaceInfo.mFacePoints[51].x = 38.892017f * scaleX;
                faceUFaceInfo.mFacePoints[51].y = 74.61875f * scaleY;
                faceUFaceInfo.mFacePoints[57].x = 31.77602f * scaleX;
                faceUFaceInfo.mFacePoints[57].y = 74.484604f * scaleY;
                faceUFaceInfo.mFacePoints[66].x = 49.886257f * scaleX;
                faceUFaceInfo.mFacePoints[66].y = 84.35812f * scaleY;
                faceUFaceInfo.mFacePoints[71].x = 38.576107f * scaleX;
                faceUFaceInfo.mFacePoints[71].y = 84.14751f * scaleY;
                faceUFaceInfo.mFacePoints[78].x = scaleX * 44.18642f;
                faceUFaceInfo.mFacePoints[78].y = scaleY * 91.90639f;
            } else {
                faceUFaceInfo.mFaceDetWidth = cameraPreviewWidth / this.glRenderer.getRIfaceScale();
                faceUFaceInfo.mFaceDetHeight = cameraPreviewHeight / this.glRenderer.getRIfaceScale();
                // Landscape points use a 160 wide by 90 high reference. Example: a detection size
                // of 320 by 180 gives scaleX = scaleY = 2, placing point 39 at about (193.96,
                // 73.54).
                float scaleX = faceUFaceInfo.mFaceDetWidth / 160.0f;
                float scaleY = faceUFaceInfo.mFaceDetHeight / 90.0f;
                faceUFaceInfo.mFacePoints[39].x = 96.98045f * scaleX;
                faceUFaceInfo.mFacePoints[39].y = 36.768097f * scaleY;
                faceUFaceInfo.mFacePoints[45].x = 90.18387f * scaleX;
                faceUFaceInfo.mFacePoints[45].y = 36.525116f * scaleY;
                faceUFaceInfo.mFacePoints[51].x = 80.76038f * scaleX;
                faceUFaceInfo.mFacePoints[51].y = 36.355556f * scaleY;
                faceUFaceInfo.mFacePoints[57].x = 73.83659f * scaleX;
                faceUFaceInfo.mFacePoints[57].y = 36.46944f * scaleY;
                faceUFaceInfo.mFacePoints[66].x = 90.85895f * scaleX;
                faceUFaceInfo.mFacePoints[66].y = 44.215195f * scaleY;
                faceUFaceInfo.mFacePoints[71].x = 80.53021f * scaleX;
                faceUFaceInfo.mFacePoints[71].y = 44.147713f * scaleY;
                faceUFaceInfo.mFacePoints[78].x = scaleX * 85.84371f;
                faceUFaceInfo.mFacePoints[78].y = scaleY * 50.88611f;
            }
            // For the back camera every x is mirrored across the detection width. With width 320,
            // point 39 at x 193.96 moves to about 126.04, and points left at zero move to x 320.
            if (!faceUFaceInfo.mFrontCamera) {
                for (PointF pointF : faceUFaceInfo.mFacePoints) {
                    pointF.x = faceUFaceInfo.mFaceDetWidth - pointF.x;
                }
            }
            // Expression flags and head angles are cleared, so the placeholder reports a neutral
            // pose.
            faceUFaceInfo.mOpenMouth = false;
            faceUFaceInfo.isHeadLR = false;
            faceUFaceInfo.isHeadUD = false;
            faceUFaceInfo.isEyebrowUp = false;
            faceUFaceInfo.isEyeBlink = false;
            faceUFaceInfo.mAngleX = 0.0f;
            faceUFaceInfo.mAngleY = 0.0f;
            faceUFaceInfo.mAngleZ = 0.0f;
        }
    }

    /**
     * Stops everything started for the current surface. It cancels a pending start retry and
     * resets its counter, closes the camera, releases the render chain, and then releases
     * surfaceTexture when one is given. The res argument is not read, and passing null leaves any
     * texture to its owner.
     */
    private void stopRender(int res, SurfaceTexture surfaceTexture) {
        this.startRetryCount = 0;
        if (this.deferredStart != null) {
            this.workHandler.removeCallbacks(this.deferredStart);
            this.deferredStart = null;
        }
        if (this.cameraManager != null) {
            this.cameraManager.closeCamera();
        }
        releaseRenderResources();
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
    }

    /**
     * Feeds raw device angles into deviceOrientation; the rate argument goes straight to the
     * platform listener. It is enabled in the constructor and disabled in destroy, each time only
     * when the platform reports it can detect orientation.
     */
    private class SenserOrientationEvent extends OrientationEventListener {
        public SenserOrientationEvent(int rate) {
            super(AppEnvLite.getContext(), rate);
        }

        /**
         * Called when the orientation of the device has changed.
         * orientation parameter is in degrees, ranging from 0 to 359.
         * orientation is 0 degrees when the device is oriented in its natural position,
         * 90 degrees when its left side is at the top,
         * 180 degrees when it is upside down, and 270 degrees when its right side is to the top.
         * {@see android.view.OrientationEventListener#ORIENTATION_UNKNOWN} is returned when the device is close to flat and the orientation cannot be determined.
         * onOrientationChanged may not get called every time the device changes orientation.
         * For example, if the device is near flat,
         * more than one change notification may occur with the same orientation (still undetermined).
         * This callback is invoked regardless of whether or not the screen
         * has been automatically rotated (if that setting is enabled).
         *
         * @param orientation Orientation of the device in degrees.
         */
        @Override
        public void onOrientationChanged(int orientation) {
            // Skipping the unknown value keeps the last real angle, so frames captured while the
            // device lies flat still carry the previous orientation.
            if (orientation == ORIENTATION_UNKNOWN) {
                return;
            }
            synchronized (orientationLock) {
                deviceOrientation = orientation;
            }
        }
    }

    /**
     * Owns the GL work thread and event queue; most public setters queue their Internal method
     * here, and a few run it inline when already on this thread.
     */
    private final SurfaceTextureGLRenderer glRenderer = new SurfaceTextureGLRenderer();
    private SurfaceTexture targetSurface;
    /**
     * At most one of renderManager and baseRender is live: createRender sets one depending on the
     * plugins flag, initRender refuses to run while either is set, and releaseRenders clears both.
     */
    private RenderManagerBaseRender renderManager;
    /**
     * Optional effects stage between framebuffer and target. openEffectInternal creates it, and it
     * is released when an effect fails or is cleared, or when the render chain is torn down.
     */
    private EffectsOnDancingPlugin dancingPlugin;
    private String effectPath = null;
    /**
     * The effect viewport and view layout are cached so that a plugin created later by
     * openEffectInternal gets the last values set before it existed.
     */
    private BaseRender.DisplayMode effectDisplayMode = BaseRender.DisplayMode.FIT;
    private int effectSurfaceX;
    private int effectSurfaceY;
    private int effectSurfaceWidth;
    private int effectSurfaceHeight;
    private int effectViewX;
    private int effectViewY;
    private int effectViewWidth;
    private int effectViewHeight;

    private MPLandmarksBaseRender handsRender;
    private MPLandmarksBaseRender faceMeshRender;
    /**
     * Lets the effects plugin pull face data: it reads RI detection results with -1L as the first
     * argument, ignores state changes, and returns no instructions.
     */
    private final FaceUBaseSurface.FaceUBaseSurfaceListener faceUListener = new FaceUBaseSurface.FaceUBaseSurfaceListener() {
        @Override
        public void onFaceUStateChanged(FaceUBaseSurface base, int state, int code) {
        }

        @Override
        public int onGetFaceInfo(FaceUBaseSurface.FaceUFaceInfo[] faceInfoArray) {
            return glRenderer.getRIFacesInfo(-1L, faceInfoArray, false);
        }

        @Override
        public String onGetFaceUInstructions(String faceInstructions) {
            return null;
        }
    };

    /**
     * Tracks the SurfaceTexture that the renderer creates for camera input, so start paths can
     * hand it to startPreview, and clears it when the renderer destroys it.
     */
    private final SurfaceTextureGLRenderer.SourceSurfaceListener sourceSurfaceListener = new SurfaceTextureGLRenderer.SourceSurfaceListener() {
        @Override
        public void onSurfaceTextureCreated(SurfaceTexture surfaceTexture) {
            sourceSurfaceTexture = surfaceTexture;
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            sourceSurfaceTexture = null;
            return true;
        }
    };

    /**
     * Handles render manager errors. Code -1000 sets the static error flag, reports errInfo with
     * the current params to the callback, and reapplies indices 1, 2, 5 and 8 with beautyType 0
     * and no slider map. If the current type is not 0, that queued setBeauty sees a type change
     * and rebuilds the chain on the type 0 makeup path. Every error, whatever its code, is logged
     * with a stack trace and written to the detail log.
     */
    private final RenderErrCb renderErrCallback = new RenderErrCb() {
        @Override
        public void onErr(int errCode, int errInfo) {
            if (errCode == -1000) {
                hasRenderError = true;
                if (effectParams == null) {
                    // A fresh EffectParams is made when none was set yet, so the callback and the
                    // fallback always get an object.
                    effectParams = new EffectParams();
                }
                if (renderCallback != null) {
                    renderCallback.onByteEffectError(errInfo, effectParams);
                }
                CameraHardRender.this.setBeauty(effectParams.get_effect_param(1), effectParams.get_effect_param(2),
                        effectParams.get_effect_param(5), effectParams.get_effect_param(8), 0.0f, null, 0);
            }
            Log.e(logTag, "err = " + errCode + ",extra = " + errInfo + ", mCallback:" + String.valueOf(renderCallback),
                    new Exception("logerror"));
            LogManagerLite.getInstance().writeDetailLog(
                    logTag,
                    "rendererror",
                    1242,
                    logTag,
                    "meiyan error " + errInfo + ", mCallback=" + String.valueOf(renderCallback)
            );
        }
    };

    /**
     * Empty detection callbacks; createRender passes this instance to the render manager when
     * creating it.
     */
    private final FabbyDetectCb fabbyDetectCallback = new FabbyDetectCb() {
        @Override
        public void onFabbyDetectBegin(long detectCode) {
        }

        @Override
        public void onFabbyDetectEnd() {
        }
    };

    /**
     * Switches facing with argument false, then posts the listener to the main thread without
     * checking any result.
     */
    private void switchCameraInternal(IBaseCameraControl.ISwitchCamemaListener listener) {
        if (this.cameraManager != null) {
            this.cameraManager.switchCamera(false);
        }
        if (listener != null) {
            VideoRenderEngine.INSTANCE.getMainHandler().post(() -> listener.onSwitched());
        }
    }

    /**
     * Starts or resumes the camera. A missing manager is fetched for the current activity and
     * wired to this callback, so setActivity must have run first. Nothing starts until a target
     * surface exists. When the display rotation disagrees with landMode, a retry is posted every
     * 500 ms, at most 6 times, so after about 3 seconds the start goes ahead with the rotation
     * current at that point.
     */
    private void startCameraInternal() {
        LivingLog.log(logTag, "__start");
        if (this.cameraManager == null) {
            if (this.activityRef == null || this.activityRef.get() == null) {
                Log.e(logTag, "mActivity == null");
                LogManagerLite.getInstance().logToFile(logTag, "mActivity == null");
                return;
            }
            LiveCameraManager cameraManager = LiveCameraManager.getInstance(this.activityRef.get());
            this.cameraManager = cameraManager;
            if (cameraManager == null) {
                LogManagerLite.getInstance().logToFile(logTag, "myCameraManager == null");
                return;
            }
            cameraManager.setCallback(this);
        }
        if (this.targetSurface == null) {
            return;
        }

        // Stays 0 when the rotation lookup throws, for example when the manager exists but the
        // activity reference is gone; the exception is printed and the start carries on.
        int rotation = 0;

        try {
            rotation = this.activityRef.get().getWindowManager().getDefaultDisplay().getRotation();
            // 屏幕方向与横竖屏模式不一致时延迟重试，最多6次
            if (this.landMode == (rotation % 180 == 0) && this.startRetryCount < 6) {
                if (this.deferredStart == null) {
                    // The retry goes through start(0), which queues startCameraSafely on the
                    // renderer thread again instead of running camera code on workHandler's
                    // thread.
                    this.deferredStart = () -> this.startFromHandler();
                }
                this.startRetryCount++;
                this.workHandler.postDelayed(this.deferredStart, 500L);
                return;
            }
            LivingLog.log(logTag, "start land=" + this.landMode + "  rotation=" + rotation);
            this.startRetryCount = 0;
            this.deferredStart = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.cameraManager.setFrontCamera(this.useFrontCamera);
        SurfaceTexture sourceSurfaceTexture = this.sourceSurfaceTexture;
        // A source texture exists only once initRender has built the chain, so the preview is
        // pointed at it. Without one the camera is opened, and onOpenCameraSuccess later builds
        // the chain.
        if (sourceSurfaceTexture != null) {
            this.cameraManager.startPreview(sourceSurfaceTexture, this.virtualMode);
        } else {
            this.cameraManager.setDisplayRotation(rotation);
            this.cameraManager.openCamera(this.virtualMode);
        }
    }

    private void startFromHandler() {
        this.start(0);
    }

    /**
     * Entry point for start. It does nothing while setRenderInfo has disabled video, and it prints
     * and swallows any exception so the queued task ends normally.
     */
    private void startCameraSafely() {
        if (this.videoDisabled) {
            return;
        }
        try {
            this.startCameraInternal();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reason is dropped, so every stop path tears down the same way.
     */
    private void stopInternal(int reason) {
        this.stopRender(reason, null);
    }

    /**
     * The open argument is passed as the front-camera choice, and the camera is opened with false
     * whatever virtualMode is.
     */
    private void openCameraInternal(boolean open) {
        if (this.cameraManager != null) {
            this.cameraManager.setFrontCamera(open);
            this.cameraManager.openCamera(false);
        }
    }

    private void closeCameraInternal() {
        if (this.cameraManager != null) {
            this.cameraManager.closeCamera();
        }
    }

    /**
     * Coordinates and surface size go to the manager unchanged; without a manager the touch is
     * ignored.
     */
    private void setFocusTouchInternal(int x, int y, int surfaceWidth, int surfaceHeight) {
        if (this.cameraManager != null) {
            this.cameraManager.setFocusTouch(x, y, surfaceWidth, surfaceHeight);
        }
    }

    /**
     * Reports the output size in the current orientation: landscape passes preview width then
     * height, and portrait swaps them, so a 1280 by 720 preview is reported as 720 by 1280.
     * Nothing is sent without a callback or before a positive preview size arrives.
     */
    private void notifySizeChanged() {
        IVideoRenderItemCallback renderCallback = this.renderCallback;
        if (renderCallback == null) {
            return;
        }
        int cameraPreviewWidth = this.cameraPreviewWidth;
        int cameraPreviewHeight = this.cameraPreviewHeight;
        if (cameraPreviewWidth <= 0 || cameraPreviewHeight <= 0) {
            return;
        }
        if (this.landMode) {
            renderCallback.onSizeChanged(cameraPreviewWidth, cameraPreviewHeight);
        } else {
            renderCallback.onSizeChanged(cameraPreviewHeight, cameraPreviewWidth);
        }
    }

    private void openFlashInternal() {
        if (this.cameraManager != null) {
            this.cameraManager.openFlash();
        }
    }

    private void closeFlasInternal() {
        if (this.cameraManager != null) {
            this.cameraManager.closeFlash();
        }
    }

    /**
     * Eco mode drops the renderer to 6 frames per second, and normal mode restores the default 15.
     * The camera manager is told as well, and any throwable is logged, not rethrown.
     */
    private void enableEcoModeInternal(boolean eco) {
        LogManagerLite.getInstance().logToFile(logTag, "enableEcoMode " + eco);
        try {
            if (eco) {
                this.glRenderer.setFrameRate(6);
            } else {
                this.glRenderer.setFrameRate(15);
            }
            if (this.cameraManager != null) {
                this.cameraManager.enableEcoMode(eco);
            }
        } catch (Throwable t) {
            LivingLog.logException(logTag, "enableEcoMode", t);
        }
    }

    /**
     * Clearing the stored path keeps createRender from reopening the effect; mode 0 with an empty
     * path is also what createRender uses for no effect.
     */
    private void dismissFabbyInternal() {
        this.fabbyEffectPath = null;
        if (this.renderManager != null) {
            this.renderManager.open(0, "");
        }
    }

    /**
     * The path is stored first so that a render manager built later by createRender reopens it
     * with mode 3.
     */
    private void showFabbyInternal(String effectPath) {
        this.fabbyEffectPath = effectPath;
        if (this.renderManager != null) {
            this.renderManager.open(3, effectPath);
        }
    }

    /**
     * Cached because createRender reapplies fill light and its level only while fillLightOn is
     * true.
     */
    private void setFillLightInternal(boolean fillLightOn) {
        this.fillLightOn = fillLightOn;
        if (this.renderManager != null) {
            this.renderManager.setFillLight(fillLightOn);
        }
    }

    private void setFillLightLevelInternal(float level) {
        this.fillLightLevel = level;
        if (this.renderManager != null) {
            this.renderManager.setFillLightLevel(level);
        }
    }

    /**
     * Applies individual beauty values. For beautyType 0, a deform must be above 0.05 and at most
     * 1.0: overall 0.03 clears flag 16 and is stored as 0, eye 0.5 sets flag 256 and is kept, and
     * 1.2 is cleared. Other types clear both flags and keep sharpen, which type 0 forces to 0.
     * Values go to indices 1 smooth, 2 whiten, 5 overall, 8 eye and 10 sharpen, with index 0 fixed
     * at 0.6.
     */
    private void setBeautyInternal(
            float smooth,
            float whiten,
            float overallDeform,
            float eyeDeform,
            float sharpen,
            int beautyType,
            Map<String, Float> nodes
    ) {
        if (this.effectParams == null) {
            this.effectParams = new EffectParams();
        }
        if (beautyType == 0) {
            if (overallDeform > 0.05 && overallDeform <= 1.0f) {
                this.updateRenderFlags(16, true);
            } else {
                this.updateRenderFlags(16, false);
                overallDeform = 0.0f;
            }
            if (eyeDeform > 0.05 && eyeDeform <= 1.0f) {
                this.updateRenderFlags(256, true);
            } else {
                this.updateRenderFlags(256, false);
                eyeDeform = 0.0f;
            }
            this.effectParams.set_effect_param(10, 0.0f);
        } else {
            this.updateRenderFlags(16, false);
            this.updateRenderFlags(256, false);
            this.effectParams.set_effect_param(10, sharpen);
        }
        this.effectParams.set_effect_param(2, whiten);
        this.effectParams.set_effect_param(1, smooth);
        this.effectParams.set_effect_param(5, overallDeform);
        this.effectParams.set_effect_param(8, eyeDeform);
        this.effectParams.set_effect_param(0, 0.6f);
        this.effectParams.set_makeup_mode(1);
        // The slider map is stored before any rebuild, so applyMakeupParams reads the new map
        // whether createRender or the direct path runs it.
        this.composerIntensities = nodes;
        // A type change needs a render manager that opens the makeup matching the new type, so the
        // chain is released and rebuilt with the full renderer. Otherwise the params go to the
        // existing one as updates.
        if (this.beautyType != beautyType) {
            this.beautyType = beautyType;
            this.releaseRenders();
            this.createRender(true);
        } else {
            this.applyMakeupParams(this.effectParams, false);
        }
    }

    /**
     * Applies a ready-made EffectParams. When no render manager exists yet it returns without
     * storing anything. Flag 16 turns on if index 8, 5 or 6 exceeds 0.05, and off otherwise.
     */
    private void setBeautyInternal(EffectParams beautyParams) {
        if (this.renderManager == null || beautyParams == null) {
            return;
        }
        if (this.effectParams != beautyParams) {
            this.effectParams = beautyParams;
        }
        this.updateRenderFlags(16, beautyParams.get_effect_param(8) > 0.05 || beautyParams.get_effect_param(5) > 0.05 || beautyParams.get_effect_param(6) > 0.05);
        this.renderManager.setEffectParams(beautyParams);
    }

    /**
     * Only caches the switch; updateBlurState does the flag, render manager and callback work.
     */
    private void setBeautyProtectInternal(boolean open) {
        this.beautyProtectOn = open;
        this.updateBlurState();
    }

    /**
     * The flag value passes through as given, so callers can set any bit in renderFlags.
     */
    private void setFaceFindInternal(int flag, boolean find) {
        this.updateRenderFlags(flag, find);
    }

    /**
     * Only filter type 1 is handled; any other type is ignored, and its path is not cached.
     */
    private void setFilterInternal(int filterType, String filterPath, float intensity) {
        if (filterType == 1) {
            this.setFilterResourcePath(filterPath, intensity);
        }
    }

    /**
     * Stores the values, then forwards them; the plugin gets them now only if it already exists.
     */
    private void setEffectSurfaceViewportInternal(BaseRender.DisplayMode mode, int x, int y, int width, int height) {
        this.effectDisplayMode = mode;
        this.effectSurfaceX = x;
        this.effectSurfaceY = y;
        this.effectSurfaceWidth = width;
        this.effectSurfaceHeight = height;
        if (this.dancingPlugin != null) {
            this.dancingPlugin.setEffectSurfaceViewport(mode, x, y, width, height);
        }
    }

    private void setEffectViewLayoutInternal(int x, int y, int width, int height) {
        this.effectViewX = x;
        this.effectViewY = y;
        this.effectViewWidth = width;
        this.effectViewHeight = height;
        if (this.dancingPlugin != null) {
            this.dancingPlugin.setEffectViewLayout(x, y, width, height);
        }
    }

    /**
     * Hands detection opens with mediapipeModelPath, which only setRenderInfo sets; before that
     * call the path is null.
     */
    private void setGestureFindInternal(boolean find) {
        LivingLog.logVerbose(logTag, "setGestureFind " + find + " cameraManager=" + cameraManager);
        this.gestureFindEnabled = find;
        if (find) {
            this.glRenderer.openMPHands(this.mediapipeModelPath);
        } else {
            this.glRenderer.closeMPHands();
        }
    }

    /**
     * An empty path is the initial value, and createRender skips the reload for it.
     */
    private void setLiquifyShaderInternal(String liquifyShaderFile) {
        this.liquifyShaderPath = liquifyShaderFile;
        if (this.renderManager != null) {
            this.renderManager.reloadLiquifyShader(liquifyShaderFile);
        }
    }

    /**
     * Retries native library loading, which returns at once if the static load already worked.
     * When plugins become available the chain is rebuilt with the full render manager; turning the
     * flag off leaves the current chain in place.
     */
    private void setPluginsDownloadFinishedInternal(boolean finished) {
        loadNativeLibraries();

        if (finished) {
            this.releaseRenders();
            this.createRender(true);
        }
    }

    /**
     * Copies the session settings and derives a few of them. beautyType falls back to 0 when any
     * of the four byteEffect paths is empty, or after a -1000 render error in this process. Beauty
     * protect is forced off for modeType 1 or 3. Hands detection then uses the model path just
     * copied, and updateFaceDetection runs after the force flag and blur flag are set.
     */
    private void setRenderInfoInternal(RenderItemInfo info) {
        this.useFrontCamera = info.frontCamera;
        this.forceFaceFind = info.isForceFaceFind;
        this.gestureFindEnabled = info.isGestureFind;
        this.videoDisabled = info.disableVideo;
        this.virtualMode = info.isVirtualMode;
        this.xiangxinLicensePath = info.xiangxinLicensePathAndName;
        this.byteEffectModelPath = info.byteEffectModelPath;
        this.byteEffectLicensePath = info.byteEffectLicensePathAndName;
        this.byteEffectComposerPath = info.byteEffectComposerPath;
        this.byteEffectMakeupPath = info.byteEffectMakeupPath;
        this.beautyType = info.beautyType;
        this.fabbyModelPath = info.fabbyModelPath;
        this.modeType = info.modeType;
        this.mediapipeModelPath = info.mediapipeModelPath;

        if (TextUtils.isEmpty(this.byteEffectModelPath) ||
                TextUtils.isEmpty(this.byteEffectLicensePath) ||
                TextUtils.isEmpty(this.byteEffectComposerPath) ||
                TextUtils.isEmpty(this.byteEffectMakeupPath)) {
            this.beautyType = 0;
        }
        if (hasRenderError) {
            this.beautyType = 0;
        }
        this.beautyProtectOn = info.isOpenBeautyProtect;
        if (this.modeType == 1 || this.modeType == 3) {
            this.beautyProtectOn = false;
        }

        if (this.gestureFindEnabled) {
            this.glRenderer.openMPHands(this.mediapipeModelPath);
        } else {
            this.glRenderer.closeMPHands();
        }

        this.updateRenderFlags(65536, this.forceFaceFind);
        this.updateBlurState();
        this.updateFaceDetection();
        // In virtual mode the camera source surface is not drawn.
        this.glRenderer.setSourceSurfaceNeedDraw(!virtualMode);
    }

    /**
     * Only records the target; the tryInitRender that setSurface queues afterwards decides whether
     * to build or to stop.
     */
    private void setSurfaceInternal(SurfaceTexture surfaceTexture) {
        this.targetSurface = surfaceTexture;
        this.glRenderer.setTargetSurface(surfaceTexture);
    }

    /**
     * The target is cleared before stopRender, so a later start or init returns early instead of
     * using the texture that stopRender releases.
     */
    private void destroySurfaceInternal(SurfaceTexture surfaceTexture) {
        this.targetSurface = null;
        this.glRenderer.setTargetSurface(null);
        this.stopRender(0, surfaceTexture);
    }

    /**
     * Modes 2 and 3 open the camera, passing true only for 3, and restart the preview into the
     * current source texture, which is null if no chain exists. Mode 1 closes the camera. Every
     * mode then refreshes the blur state.
     */
    private void handleVirtualLiveMode(int mode) {
        if (mode == 3 || mode == 2) {
            if (this.cameraManager != null) {
                this.cameraManager.openCamera(mode == 3);
                this.cameraManager.startPreview(this.sourceSurfaceTexture, this.virtualMode);
            }
        } else if (mode == 1) {
            if (this.cameraManager != null) {
                this.cameraManager.closeCamera();
            }
        }
        this.updateBlurState();
    }

    /**
     * Syncs beauty protect everywhere. Flag 4096 follows it, and the render manager gets the blur
     * callback only while it is on. Turning it off after a blur start was reported sends one
     * onBlurStoped and clears the marker.
     */
    private void updateBlurState() {
        this.updateRenderFlags(4096, beautyProtectOn);
        if (this.renderManager != null) {
            boolean beautyProtectOn = this.beautyProtectOn;
            this.renderManager.setUseGaussianBlur(beautyProtectOn, beautyProtectOn ? this.gaussianBlurCallback : null);
        }
        if (!this.beautyProtectOn && this.blurStarted.get()) {
            if (this.renderCallback != null) {
                this.renderCallback.onBlurStoped();
            }
            this.blurStarted.set(false);
        }
    }

    /**
     * Written from the render manager's blur callback and read by updataBlurCallback on the
     * caller's thread, so it is atomic.
     */
    private final AtomicBoolean blurStarted = new AtomicBoolean(false);

    private final RenderManager.GaussianBlurCallback gaussianBlurCallback = new RenderManager.GaussianBlurCallback() {
        @Override
        public void onBlurStarted() {
            // A start reported after protect was switched off is turned into a stop, and the
            // marker stays clear.
            if (!beautyProtectOn) {
                blurStarted.set(false);
                if (renderCallback != null) {
                    renderCallback.onBlurStoped();
                }
                return;
            }
            blurStarted.set(true);
            if (renderCallback != null) {
                renderCallback.onBlurStarted();
            }
        }

        @Override
        public void onBlurStoped() {
            blurStarted.set(false);
            if (renderCallback != null) {
                renderCallback.onBlurStoped();
            }
        }
    };

    /**
     * Builds the render chain once. It needs a nonzero surface size, a target surface, and no
     * existing renderManager or baseRender; otherwise it returns. It swaps the size for 90 or 270,
     * sizes the target, creates the framebuffer, opens the stored effect, creates and sizes the
     * source surface, attaches a renderer and starts the preview. Any throwable is logged and
     * swallowed, which can leave the chain half built.
     */
    private void initRender() {
        try {
            int surfaceWidth = this.surfaceWidth;
            int surfaceHeight = this.surfaceHeight;
            if (surfaceWidth == 0 || surfaceHeight == 0 || this.targetSurface == null) return;
            if (this.renderManager != null || this.baseRender != null) return;

            if (this.cameraRotation == 90 || this.cameraRotation == 270) {
                int temp = surfaceWidth;
                surfaceWidth = surfaceHeight;
                surfaceHeight = temp;
            }

            this.glRenderer.setTargetSurfaceSize(surfaceWidth, surfaceHeight);

            this.framebufferSurface = new FramebufferBaseSurface(true, false);
            this.framebufferSurface.init(null, surfaceWidth, surfaceHeight);
            // openEffectInternal needs framebufferSurface, so this comes after its init. It runs
            // inline on the renderer thread and is queued otherwise.
            this.openEffect(this.effectPath);
            this.glRenderer.createSourceSurface(!this.virtualMode, this.sourceSurfaceListener);
            this.glRenderer.setSourceSurfaceSize(surfaceWidth, surfaceHeight);

            // createRender reads framebufferSurface and the surface fields, so it must follow the
            // framebuffer setup.
            this.createRender(isPluginsDownloadFinished.get());
            if (this.cameraManager != null) {
                this.cameraManager.startPreview(this.sourceSurfaceTexture, this.virtualMode);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e(logTag, "__initRender ", t);
        }
    }

    /**
     * With a target, builds the chain if none exists; with no target, tears everything down.
     */
    private void tryInitRender() {
        SurfaceTexture targetSurface = this.targetSurface;
        if (targetSurface != null) {
            if (this.renderManager == null && this.baseRender == null) {
                this.initRender();
            }
        } else {
            this.stopRender(0, null);
        }
    }

    /**
     * Ignores the new view size: it re-derives all surface sizes from the camera preview and
     * rotation, then restarts the preview into the existing source texture.
     */
    private void onSurfaceResized() {
        if (this.videoDisabled) {
            return;
        }
        this.updateSurfaceSize();

        LiveCameraManager manager = this.cameraManager;
        if (manager != null) {
            SurfaceTexture sourceSurfaceTexture = this.sourceSurfaceTexture;
            if (sourceSurfaceTexture != null) {
                manager.startPreview(sourceSurfaceTexture, this.virtualMode);
            }
        }
    }

    private void dispatchTouch(MotionEvent event) {
        if (dancingPlugin != null) {
            dancingPlugin.onTouchEvent(event);
        }
    }

    /**
     * Registers this object, so captured audio arrives in onAudioFrame and is forwarded as PCM to
     * the render callback; it logs and returns if the engine is not available.
     */
    @Override
    public void startRecordAudio() {
        QHLiveCloudHostInEngine engine = this.getHostInEngine();
        if (engine == null) {
            Log.e(logTag, "getHostInEngine==null", new NullPointerException("startRecordAudio"));
            return;
        }
        engine.setAudioFrameCallback(this);
    }

    private QHLiveCloudHostInEngine getHostInEngine() {
        return VideoRenderEngine.INSTANCE.getHostInEngine();
    }

    /**
     * Unregisters by setting a null audio callback. A missing engine is logged, and anything the
     * engine throws is logged, not rethrown.
     */
    @Override
    public void stopRecordAAC() {
        QHLiveCloudHostInEngine engine = getHostInEngine();
        if (engine == null) {
            Log.e(logTag, "getHostIEngine==null", new NullPointerException("stopRecordAAC"));
            return;
        }
        try {
            engine.setAudioFrameCallback(null);
        } catch (Exception e) {
            Log.e(logTag, "stopRecordAAC", e);
        }
    }

    /**
     * Bit set of active detection features; any nonzero value keeps RI face detection open while
     * the camera is open outside virtual mode. Bits set here are 16, 256, 4096 and 65536, plus any
     * flag given to setFaceFind.
     */
    private int renderFlags = 0;

    /**
     * Setting ORs the flag in. Clearing combines the flag with clearFlagsMask and ANDs the result
     * into the current flags. Each change rechecks face detection.
     */
    private void updateRenderFlags(int flag, boolean enabled) {
        if (enabled) {
            renderFlags = flag | renderFlags;
        } else {
            // 与 clearFlagsMask 异或后再与，清除该标志位
            renderFlags = (flag ^ clearFlagsMask) & renderFlags;
        }
        updateFaceDetection();
    }

    /**
     * Read from several threads without a lock; several methods copy it into a local first, so a
     * concurrent null cannot land between the check and the call.
     */
    public void setCallback(IVideoRenderItemCallback callback) {
        this.renderCallback = callback;
    }

    public void setCameraControlCallback(CameraControlCallback callback) {
        this.cameraControlCallback = callback;
    }

    @Override
    public int getAudioVolumeIndication() {
        return -1;
    }

    @Override
    public void enableAudioVolumeIndication(boolean volumeintervals) {
    }

    /**
     * Opens or closes RI detection directly, outside renderFlags, so the next updateFaceDetection
     * can reverse it.
     */
    @Override
    public void enableRIFacesDetection(boolean enable) {
        if (enable) {
            this.glRenderer.openRIFaceDetection(AppEnvLite.getDyloadPath());
        } else {
            this.glRenderer.closeRIFaceDetection();
        }
    }

    @Override
    public void enableFUFacesDetection(boolean enable) {
    }

    /**
     * Queues creation or release of the face-mesh overlay on the renderer thread, and opens or
     * closes the detector at once on the calling thread.
     */
    @Override
    public void enableMPFacesDetection(boolean enable) {
        if (enable) {
            this.glRenderer.queueEvent(() -> this.startFaceMesh());
            this.glRenderer.openMPFaceMesh(this.mediapipeModelPath);
        } else {
            this.glRenderer.queueEvent(() -> this.stopFaceMesh());
            this.glRenderer.closeMPFaceMesh();
        }
    }

    /**
     * Queues creation or release of the hands overlay on the renderer thread, and opens or closes
     * the detector at once on the calling thread.
     */
    @Override
    public void enableMPHandsDetection(boolean enable) {
        if (enable) {
            this.glRenderer.queueEvent(() -> this.startHands());
            this.glRenderer.openMPHands(this.mediapipeModelPath);
        } else {
            this.glRenderer.queueEvent(() -> this.stopHands());
            this.glRenderer.closeMPHands();
        }
    }

    /**
     * Queued like the other setters, so it takes effect in call order relative to them.
     */
    @Override
    public void setRenderInfo(RenderItemInfo info) {
        this.glRenderer.queueEvent(() -> this.setRenderInfoInternal(info));
    }

    /**
     * A null surface goes through syncQueueEvent and any other through queueEvent. In both cases
     * tryInitRender is queued afterwards: it stops rendering for null, and otherwise it builds the
     * chain once a size is known. Width and height are not used.
     */
    @Override
    public void setSurface(SurfaceTexture surfaceTexture, int width, int height) {
        Runnable runnable = () -> this.setSurfaceInternal(surfaceTexture);
        if (surfaceTexture == null) {
            this.glRenderer.syncQueueEvent(runnable);
        } else {
            this.glRenderer.queueEvent(runnable);
        }
        this.glRenderer.queueEvent(() -> this.tryInitRender());
    }

    /**
     * The reason is ignored, and the queued start is skipped while video is disabled.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void start(int reason) {
        this.glRenderer.queueEvent(() -> this.startCameraSafely());
    }

    /**
     * Uses reason 5, which stopInternal does not read.
     */
    @Override
    public void stopCamera() {
        this.stop(5);
    }

    @Override
    public void stop(int reason) {
        this.glRenderer.queueEvent(() -> this.stopInternal(reason));
    }

    /**
     * Queues the camera release, then releases the renderer; the orientation listener is disabled
     * if the platform can detect orientation.
     */
    @Override
    public void destroy() {
        this.glRenderer.queueEvent(() -> this.releaseCamera());
        this.glRenderer.release();
        if (this.orientationListener.canDetectOrientation()) {
            this.orientationListener.disable();
        }
    }

    @Override
    public void openCamera(boolean cameraOpen) {
        this.glRenderer.queueEvent(() -> this.openCameraInternal(cameraOpen));
    }

    @Override
    public void closeCamera() {
        this.glRenderer.queueEvent(() -> this.closeCameraInternal());
    }

    @Override
    public void switchCamera(IBaseCameraControl.ISwitchCamemaListener listener) {
        this.glRenderer.queueEvent(() -> this.switchCameraInternal(listener));
    }

    @Override
    public void setFocusTouch(int x, int y, int surfaceWidth, int surfaceHeight) {
        this.glRenderer.queueEvent(() -> this.setFocusTouchInternal(x, y, surfaceWidth, surfaceHeight));
    }

    /**
     * Zoom calls run on the caller's thread. The local copy keeps a concurrent releaseCamera from
     * nulling the manager between check and call, and without a manager they report false or 0.
     */
    @Override
    public boolean setZoom(int value) {
        LiveCameraManager cameraManager = this.cameraManager;
        if (cameraManager != null) {
            return cameraManager.setZoom(value);
        }
        return false;
    }

    @Override
    public int getZoom() {
        LiveCameraManager cameraManager = this.cameraManager;
        if (cameraManager != null) {
            return cameraManager.getZoom();
        }
        return 0;
    }

    @Override
    public int getMaxZoom() {
        LiveCameraManager cameraManager = this.cameraManager;
        if (cameraManager != null) {
            return cameraManager.getMaxZoom();
        }
        return 0;
    }

    @Override
    public boolean isZoomSupported() {
        LiveCameraManager cameraManager = this.cameraManager;
        if (cameraManager != null) {
            return cameraManager.isZoomSupported();
        }
        return false;
    }

    /**
     * Camera state getters read, under stateLock, values that camera callbacks write.
     */
    @Override
    public boolean isFlashOn() {
        synchronized (this.stateLock) {
            return this.flashOn;
        }
    }

    @Override
    public boolean isFrontCamera() {
        synchronized (this.stateLock) {
            return this.frontCamera;
        }
    }

    @Override
    public boolean hasFrontCamera() {
        return CameraHelper.hasFrontCamera();
    }

    @Override
    public boolean isSupportFlash() {
        synchronized (this.stateLock) {
            return this.flashSupported;
        }
    }

    /**
     * Flash calls are requests; flashOn changes only when onFlashOpen reports back.
     */
    @Override
    public void turnOnFlash() {
        this.glRenderer.queueEvent(() -> this.openFlashInternal());
    }

    @Override
    public void turnOffFlash() {
        this.glRenderer.queueEvent(() -> this.closeFlasInternal());
    }

    @Override
    public void enableEcoMode(boolean enable) {
        this.glRenderer.queueEvent(() -> this.enableEcoModeInternal(enable));
    }

    @Override
    public void setActivity(Activity activity) {
        this.glRenderer.queueEvent(() -> this.setActivityInternal(activity));
    }

    @Override
    public void setActivityRotation(int rotaion) {
        this.glRenderer.queueEvent(() -> this.setActivityRotationInternal(rotaion));
    }

    @Override
    public void onConfigurationChanged() {
    }

    /**
     * 设置手势检测
     * @param open true:开启手势检测
     *             false:关闭手势检测
     */
    @Override
    public void setGestureFind(boolean open) {
        this.glRenderer.queueEvent(() -> this.setGestureFindInternal(open));
    }

    @Override
    public void setLiquifyShader(String liquifyShaderFile) {
        this.glRenderer.queueEvent(() -> this.setLiquifyShaderInternal(liquifyShaderFile));
    }

    @Override
    public void setFaceFind(int flag, boolean find) {
        this.glRenderer.queueEvent(() -> this.setFaceFindInternal(flag, find));
    }

    @Override
    public void setFilter(int filterType, String filterPath, float intensity) {
        this.glRenderer.queueEvent(() -> this.setFilterInternal(filterType, filterPath, intensity));
    }

    /**
     * Caches path and intensity for createRender, which reapplies them only for beautyType 1. With
     * a render manager they are applied now, the intensity under the filter intensity id.
     */
    private void setFilterResourcePath(String path, float intensity) {
        filterResourcePath = path;
        filterIntensity = intensity;
        if (renderManager != null) {
            renderManager.setFilterResourcePath(path);
            renderManager.updateFilterIntensity(BytedEffectConstants.IntensityType.Filter.getId(), intensity);
        }
    }

    /**
     * Runs inline when already on the renderer thread, so a nested call takes effect at once; from
     * other threads it is queued.
     */
    @Override
    public void setLandMode(boolean land) {
        Runnable runnable = () -> this.setLandModeInternal(land);
        if (Thread.currentThread() == this.glRenderer.getWorkThread()) {
            runnable.run();
        } else {
            this.glRenderer.queueEvent(runnable);
        }
    }

    @Override
    public void setEffectSurfaceViewport(BaseRender.DisplayMode mode, int x, int y, int width, int height) {
        Runnable runnable = () -> this.setEffectSurfaceViewportInternal(mode, x, y, width, height);
        if (Thread.currentThread() == this.glRenderer.getWorkThread()) {
            runnable.run();
        } else {
            this.glRenderer.queueEvent(runnable);
        }
    }

    @Override
    public void setEffectViewLayout(int x, int y, int width, int height) {
        Runnable runnable = () -> this.setEffectViewLayoutInternal(x, y, width, height);
        if (Thread.currentThread() == this.glRenderer.getWorkThread()) {
            runnable.run();
        } else {
            this.glRenderer.queueEvent(runnable);
        }
    }

    @Override
    public String getFuface() {
        return this.glRenderer.getFUFace();
    }

    @Override
    public String getGesture(boolean update) {
        return this.glRenderer.getMPGesture(update);
    }

    /**
     * The inline path is what lets initRender open the effect before it creates the renderer.
     */
    @Override
    public void openEffect(String effect) {
        Runnable runnable = () -> this.openEffectInternal(effect);
        if (Thread.currentThread() == this.glRenderer.getWorkThread()) {
            runnable.run();
        } else {
            this.glRenderer.queueEvent(runnable);
        }
    }

    /**
     * Updates the static flag on the caller's thread before queuing, so a repeated value is
     * dropped at once and initRender sees the new value even before the queued rebuild runs.
     */
    @Override
    public void setPluginsDownloadFinished(boolean downloadFinished) {
        LivingLog.log(logTag, "setPluginsDownloadFinished " + downloadFinished);
        if (isPluginsDownloadFinished.get() == downloadFinished) {
            LivingLog.log(logTag, "setPluginsDownloadFinished same return");
            return;
        }

        isPluginsDownloadFinished.set(downloadFinished);

        this.glRenderer.queueEvent(() -> this.setPluginsDownloadFinishedInternal(downloadFinished));
    }

    /**
     * Replays the blur state to the callback: started only while both the marker and beauty
     * protect are set; otherwise the marker is cleared and a stop is sent.
     */
    @Override
    public void updataBlurCallback() {
        if (renderCallback != null) {
            if (blurStarted.get() && beautyProtectOn) {
                renderCallback.onBlurStarted();
            } else {
                blurStarted.set(false);
                renderCallback.onBlurStoped();
            }
        }
    }

    /**
     * Queued; the slider map is kept by reference, so later changes the caller makes to it show up
     * on the next apply.
     */
    @Override
    public void setBeauty(float smooth, float whiten, float overallDeform,
                          float eyeDeform, float sharpen,
                          Map<String, Float> nodes, int beautyType) {
        this.glRenderer.queueEvent(() ->
                this.setBeautyInternal(smooth, whiten, overallDeform, eyeDeform, sharpen, beautyType, nodes));
    }

    @Override
    public void setBeauty(EffectParams beauty) {
        this.glRenderer.queueEvent(() -> this.setBeautyInternal(beauty));
    }

    @Override
    public void setBeautyProtect(boolean open) {
        this.glRenderer.queueEvent(() -> this.setBeautyProtectInternal(open));
    }

    /**
     * Only mode values 1, 2 and 3 act on the camera; any value refreshes the blur state.
     */
    @Override
    public void changeVirtualLiveMode(int liveVirtualMode) {
        this.glRenderer.queueEvent(() -> this.handleVirtualLiveMode(liveVirtualMode));
    }

    @Override
    public void setAwLighting(boolean awLightOn) {
        this.glRenderer.queueEvent(() -> this.setFillLightInternal(awLightOn));
    }

    @Override
    public void setAwLightingLevel(float level) {
        this.glRenderer.queueEvent(() -> this.setFillLightLevelInternal(level));
    }

    /**
     * The playback and stream members from here to getMediaInformation do nothing or return fixed
     * values of 0, false or null.
     */
    @Override
    public boolean isInverse() {
        return false;
    }

    @Override
    public int getID() {
        return 0;
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void setInBackground(boolean inBackground) {
    }

    @Override
    public void setLoopInfo(long minx, long maxx) {
    }

    @Override
    public void setMute(boolean mute) {
    }

    @Override
    public void setEndPos(long endPos) {
    }

    @Override
    public void seekTo(long pos) {
    }

    @Override
    public long getCurrentStreamTime() {
        return 0L;
    }

    @Override
    public long getDuration() {
        return 0L;
    }

    @Override
    public List<SGPlayerInfoEx> getPlayingVideos() {
        return null;
    }

    @Override
    public Map<String, Object> getMediaInformation() {
        return null;
    }

    @Override
    public IBaseCameraControl getCameraControl() {
        return this;
    }

    /**
     * Muting video stops the camera and render chain with reason 0; unmuting queues a fresh start.
     */
    @Override
    public void muteLocalVideoStream(boolean mute) {
        if (mute) {
            stop(0);
        } else {
            start(0);
        }
    }

    /**
     * Zeroing the surface size blocks initRender until a new preview size arrives, and makes that
     * next size count as a change, so onSizeChanged fires again. The face detectors close because
     * cameraOpened is now false.
     */
    @Override
    public void onCloseCameraSuccess() {
        this.surfaceHeight = 0;
        this.surfaceWidth = 0;
        this.cameraOpened = false;
        this.updateFaceDetection();
    }

    /**
     * Acts only on a real change: it resizes the surfaces, sets land mode for 0 or 180 degrees,
     * and reports the new output size.
     */
    @Override
    public void onRotate(int rotation) {
        if (this.cameraRotation != rotation) {
            this.cameraRotation = rotation;
            this.updateSurfaceSize();
            this.setLandMode(this.cameraRotation % 180 == 0);
            this.notifySizeChanged();
        }
    }

    /**
     * Tears down the render chain when the old camera closes during a switch; onOpenCameraSuccess
     * for the new camera builds it again.
     */
    @Override
    public void onSwitchCameraClose() {
        releaseRenderResources();
    }

    @Override
    public void onOpenCameraError() {
    }

    /**
     * 设备摄像头返回预览大小
     * @param width
     * @param height
     * @param stride
     */
    @Override
    public void onCameraPreviewSize(int width, int height, int stride) {
        LivingLog.log(logTag, "onCameraPreviewSize W=" + width + " h=" + height + " s=" + stride);
        boolean surfaceSizeChanged = false;
        synchronized (this.stateLock) {
            this.cameraPreviewWidth = width;
            this.cameraPreviewHeight = height;
        }
        CameraControlCallback cameraControlCallback = this.cameraControlCallback;
        if (cameraControlCallback != null) {
            cameraControlCallback.onCameraPreviewSize(width, height);
        }
        if (this.surfaceWidth != width || this.surfaceHeight != height || this.previewFormat != stride) {
            surfaceSizeChanged = true;
        }
        if (surfaceSizeChanged) {
            this.surfaceWidth = width;
            this.surfaceHeight = height;
            this.previewFormat = stride;
            notifySizeChanged();
        }
    }

    /**
     * Logs the length and format of each frame, then forwards the PCM bytes unchanged.
     */
    public void onAudioFrame(byte[] data, int sampleRate, int numOfChannels, int bitDepth) {
        LivingLog.log(
                logTag, "onAudioFrame audioDatalen=" + data.length +
                        " sampleRate=" + sampleRate +
                        " numOfChannels=" + numOfChannels +
                        " bitDepth=" + bitDepth
        );
        IVideoRenderItemCallback renderCallback = this.renderCallback;
        if (renderCallback != null) {
            renderCallback.onCapAudioPCM(data, sampleRate, numOfChannels, bitDepth);
        }
    }

    /**
     * Passes each raw camera frame to the renderer with the facing as 1 or 0, the latest device
     * angle and the display rotation in degrees, and returns the buffer the renderer returns.
     * frontCamera is read here without stateLock.
     */
    @Override
    public byte[] onCapYuv2(byte[] data, int width, int height, long strides) {
        int isFrontCamera = this.frontCamera ? 1 : 0;
        int displayRotation = getDisplayRotation();
        int sensorRotation;
        synchronized (this.orientationLock) {
            sensorRotation = this.deviceOrientation;
        }
        return glRenderer.setSourceBuffer(data, width, height, strides, isFrontCamera, sensorRotation, displayRotation);
    }

    /**
     * Records the facing under stateLock for isFrontCamera and getCameraRotation, then forwards
     * it.
     */
    @Override
    public void onCameraFaceFront(boolean frontCam) {
        synchronized (this.stateLock) {
            this.frontCamera = frontCam;
        }
        CameraControlCallback cameraControlCallback = this.cameraControlCallback;
        if (cameraControlCallback != null) {
            cameraControlCallback.onCameraFaceFront(frontCam);
        }
    }

    @Override
    public void onCameraOrientation(int orientation) {
    }

    /**
     * 摄像头开启ok
     */
    @Override
    public void onOpenCameraSuccess() {
        boolean supportFlash;
        synchronized (this.stateLock) {
            supportFlash = this.flashSupported = this.cameraManager.isSupportFlash();
        }
        CameraControlCallback cameraControlCallback = this.cameraControlCallback;
        if (cameraControlCallback != null) {
            cameraControlCallback.onSupportFlash(supportFlash);
        }
        if (this.renderManager == null && this.baseRender == null) {
            this.initRender();
        }
        this.cameraOpened = true;
        this.updateFaceDetection();
    }

    @Override
    public void onFaceFind(boolean find) {
    }

    /**
     * Stores the confirmed flash state for isFlashOn and forwards it.
     */
    @Override
    public void onFlashOpen(boolean flashOpen) {
        synchronized (this.stateLock) {
            this.flashOn = flashOpen;
        }
        CameraControlCallback cameraControlCallback = this.cameraControlCallback;
        if (cameraControlCallback != null) {
            cameraControlCallback.onFlashOpen(flashOpen);
        }
    }

    @Override
    public void reversePlay(boolean reverse) {
    }

    @Override
    public int getRotate() {
        return 0;
    }

    /**
     * Touches reach only the effects plugin; without a plugin they are dropped.
     */
    @Override
    public void onTouchEvent(MotionEvent event) {
        Runnable runnable = () -> this.dispatchTouch(event);

        if (Thread.currentThread() == this.glRenderer.getWorkThread()) {
            runnable.run();
        } else {
            this.glRenderer.queueEvent(runnable);
        }
    }

    /**
     * The new size is not read; onSurfaceResized derives the sizes from the camera instead.
     */
    @Override
    public void onSurfaceTextureSizeChanged(int width, int height) {
        this.glRenderer.queueEvent(() -> this.onSurfaceResized());
    }

    /**
     * Returns true at once, while the release happens later on the renderer thread through
     * destroySurfaceInternal.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        this.glRenderer.queueEvent(() -> this.destroySurfaceInternal(surfaceTexture));
        return true;
    }

    @Override
    public int getCameraPreviewWidth() {
        synchronized (this.stateLock) {
            return this.cameraPreviewWidth;
        }
    }

    @Override
    public int getCameraPreviewHeight() {
        synchronized (this.stateLock) {
            return this.cameraPreviewHeight;
        }
    }

    /**
     * Fills faceInfos from RI detection. A negative detection result returns false unless
     * fillDefault is set. With fillDefault and no face in the first entry, a placeholder is
     * written there, which makes the result true once a preview size is known. A null array or a
     * null first entry gives false.
     */
    @Override
    public boolean getFacePointF(FaceUBaseSurface.FaceUFaceInfo[] faceInfos, boolean fillDefault) {
        if (this.glRenderer.getRIFacesInfo(0L, faceInfos) < 0 && !fillDefault) {
            return false;
        }
        if (faceInfos != null && faceInfos[0] != null) {
            // 未检测到人脸时填充默认人脸点
            if (fillDefault && !faceInfos[0].mDetected) {
                fillFaceInfo(faceInfos[0]);
            }
            return faceInfos[0].mDetected;
        }
        return false;
    }

    @Override
    public int getRealWidth() {
        return 0;
    }

    @Override
    public int getRealHeight() {
        return 0;
    }

    /**
     * Opens or removes the effects stage. With a path and a framebuffer, a missing plugin is
     * created and, on a good init, given the rotated surface size and the cached layout and
     * viewport. A failed init, a failed open, or no path or framebuffer releases the plugin. The
     * framebuffer is then drawn straight onto the target at full viewport, through an existing
     * base render or a new one.
     */
    private void openEffectInternal(String effect) {
        this.effectPath = effect;
        if (this.effectPath != null && this.framebufferSurface != null) {
            int ret = 0;
            if (this.dancingPlugin == null) {
                this.dancingPlugin = new EffectsOnDancingPlugin(this.glRenderer, defaultFrameRate);
                // Init runs only for a new plugin; an existing one keeps ret at 0 and goes
                // straight to openEffect.
                ret = this.dancingPlugin.init(this.framebufferSurface, this.glRenderer.getTargetBaseSurface(), this.faceUListener, this.landMode);
                if (ret == 0) {
                    int surfaceWidth = this.surfaceWidth;
                    int surfaceHeight = this.surfaceHeight;
                    if (this.cameraRotation == 90 || this.cameraRotation == 270) {
                        int temp = surfaceWidth;
                        surfaceWidth = surfaceHeight;
                        surfaceHeight = temp;
                    }
                    this.dancingPlugin.setSurfaceSize(surfaceWidth, surfaceHeight);
                    this.dancingPlugin.setEffectViewLayout(this.effectViewX, this.effectViewY, this.effectViewWidth, this.effectViewHeight);
                    this.dancingPlugin.setEffectSurfaceViewport(this.effectDisplayMode, this.effectSurfaceX, this.effectSurfaceY, this.effectSurfaceWidth, this.effectSurfaceHeight);
                }
            }
            if (ret >= 0 && this.dancingPlugin.openEffect(this.effectPath) >= 0) {
                return;
            }
        }

        if (this.dancingPlugin != null) {
            this.dancingPlugin.release();
            this.dancingPlugin = null;
        }

        SourceBaseSurface framebufferSurface = this.framebufferSurface;
        if (framebufferSurface != null) {
            BaseRender baseRender = framebufferSurface.getTargetRender(this.glRenderer.getTargetBaseSurface());
            if (baseRender == null) {
                baseRender = this.glRenderer.addBaseRender(this.framebufferSurface, null);
            }
            if (baseRender != null) {
                baseRender.setViewport(BaseRender.DisplayMode.FULL, 0, 0, this.framebufferSurface.getSurfaceWidth(), this.framebufferSurface.getSurfaceHeight());
            }
        }
    }

    /**
     * Held weakly, so later reads must handle an activity that has been collected.
     */
    private void setActivityInternal(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        if (this.cameraManager != null) {
            this.cameraManager.setActivity(activity);
        }
    }

    /**
     * Attaches the renderer that draws the framebuffer. With plugins available it creates a render
     * manager and replays the cached state: fill light, makeup for beautyType 0 or 1, Fabby effect
     * or mode 0, liquify shader, blur, makeup params in init mode, and the filter for type 1.
     * Without plugins, a plain base render copies the framebuffer at full viewport.
     */
    private void createRender(boolean isPluginsDownloadFinished) {
        if (isPluginsDownloadFinished) {
            this.renderManager = this.glRenderer.addRenderManagerBaseRender(null, this.framebufferSurface, this.renderErrCallback, AppEnvLite.getContext(), this.surfaceWidth, this.surfaceHeight, this.cameraRotation, this.fabbyModelPath, this.fabbyDetectCallback);
            // When creation fails, both renderers stay null, so a later initRender can try again.
            if (this.renderManager == null) {
                return;
            }
            if (this.fillLightOn) {
                this.renderManager.setFillLight(true);
                this.renderManager.setFillLightLevel(this.fillLightLevel);
            }

            if (this.beautyType == 0) {
                String filterPath = GlobalFunctionsLite.getAppDirectory(AppEnvLite.getContext()) + "filter.png";
                File file = new File(filterPath);
                // The asset is copied again whenever the file is missing or its length differs
                // from the expected byte count, replacing any copy of another length.
                if (!file.exists() || file.length() != 51076L) {
                    FileUtilsLite.deleteFile(filterPath);
                    FileUtilsLite.copyAssetFile(AppEnvLite.getContext(), "filter.png", filterPath);
                }
                this.renderManager.openRIMakeup(filterPath);
            } else if (this.beautyType == 1) {
                this.renderManager.openByteMakeup(this.byteEffectModelPath, this.byteEffectLicensePath, this.byteEffectComposerPath);
            }

            if (!TextUtils.isEmpty(this.fabbyEffectPath)) {
                this.renderManager.open(3, this.fabbyEffectPath);
            } else {
                this.renderManager.open(0, "");
            }
            if (!TextUtils.isEmpty(this.liquifyShaderPath)) {
                this.renderManager.reloadLiquifyShader(this.liquifyShaderPath);
            }
            this.renderManager.setUseGaussianBlur(this.beautyProtectOn, gaussianBlurCallback);

            // Init mode sets the composer nodes with their starting values through the init calls
            // instead of the update calls.
            this.applyMakeupParams(this.effectParams, true);

            // filter
            if (this.beautyType == 1 && !TextUtils.isEmpty(this.filterResourcePath)) {
                this.setFilterResourcePath(this.filterResourcePath, this.filterIntensity);
            }
        } else {
            this.baseRender = this.glRenderer.addBaseRender(null, this.framebufferSurface);
            if (this.baseRender != null) {
                this.baseRender.setViewport(BaseRender.DisplayMode.FULL, 0, 0, this.framebufferSurface.getSurfaceWidth(), this.framebufferSurface.getSurfaceHeight());
            }
        }
    }

    /**
     * Records land mode and passes it to the camera manager, creating and wiring the manager first
     * if needed; with no activity reference at all it only records the flag.
     */
    private void setLandModeInternal(boolean land) {
        LivingLog.log(logTag, "setLandMode " + land);
        this.landMode = land;
        if (this.cameraManager == null) {
            if (this.activityRef == null) {
                return;
            }
            this.cameraManager = LiveCameraManager.getInstance(this.activityRef.get());
            if (this.cameraManager != null) {
                this.cameraManager.setCallback(this);
            }
        }
        if (this.cameraManager != null) {
            this.cameraManager.setLandMode(land);
        }
    }

    /**
     * Drops both the manager and the activity, so a later start needs setActivity again before a
     * manager can be fetched.
     */
    private void releaseCamera() {
        if (this.cameraManager != null) {
            this.cameraManager.release();
            this.cameraManager = null;
        }

        if (this.activityRef != null) {
            this.activityRef = null;
        }
    }

    /**
     * Tears down in order: renderer, source surface, effects plugin, then framebuffer. Camera
     * state and the target surface are left alone.
     */
    private void releaseRenderResources() {
        this.releaseRenders();
        this.glRenderer.destroySourceSurface();
        if (this.dancingPlugin != null) {
            this.dancingPlugin.release();
            this.dancingPlugin = null;
        }

        if (this.framebufferSurface != null) {
            this.glRenderer.releaseBaseSurface(this.framebufferSurface);
            this.framebufferSurface = null;
        }
    }

    private void setActivityRotationInternal(int rotaion) {
        if (this.cameraManager != null) {
            this.cameraManager.setActivityRotation(rotaion);
        }
    }

    /**
     * Pushes beauty values to the active backend. Type 0 hands the whole EffectParams to the
     * render manager. Type 1 builds three composer node paths under byteEffectMakeupPath and
     * registers them. It then sets eye and overall deform from indices 8 and 5, the slider values
     * from composerIntensities, and whiten, smooth and sharp from indices 2, 1 and 10. Nothing
     * happens without a render manager or stored params.
     */
    private void applyMakeupParams(EffectParams makeup, boolean initMode) {
        if (this.beautyType == 0) {
            if (this.renderManager != null && this.effectParams != null) {
                this.renderManager.setEffectParams(makeup);
            }
        } else if (this.beautyType == 1 && this.renderManager != null && this.effectParams != null) {
            String beautyLive = this.byteEffectMakeupPath + File.separator + "ComposeMakeup/beauty_Android_live";
            String reshape = this.byteEffectMakeupPath + File.separator + "ComposeMakeup/reshape_live";
            String beauty = this.byteEffectMakeupPath + File.separator + "ComposeMakeup/beauty_4Items";
            String[] composerNodes = {beautyLive, reshape, beauty};
            if (initMode) {
                this.renderManager.setInitComposerNodes(composerNodes);
                this.renderManager.updateInitComposerNodes(reshape, "Internal_Deform_Eye", makeup.get_effect_param(8));
                this.renderManager.updateInitComposerNodes(reshape, "Internal_Deform_Overall", makeup.get_effect_param(5));
            } else {
                this.renderManager.setComposerNodes(composerNodes);
                this.renderManager.updateComposerNodes(reshape, "Internal_Deform_Eye", makeup.get_effect_param(8));
                this.renderManager.updateComposerNodes(reshape, "Internal_Deform_Overall", makeup.get_effect_param(5));
            }
            this.applyDeformNodes(reshape, initMode);
            this.applyBeautyNodes(beauty, initMode);
            if (initMode) {
                this.renderManager.updateInitComposerNodes(beautyLive, "whiten", makeup.get_effect_param(2));
                this.renderManager.updateInitComposerNodes(beautyLive, "smooth", makeup.get_effect_param(1));
                this.renderManager.updateInitComposerNodes(beautyLive, "sharp", makeup.get_effect_param(10));
            } else {
                this.renderManager.updateComposerNodes(beautyLive, "whiten", makeup.get_effect_param(2));
                this.renderManager.updateComposerNodes(beautyLive, "smooth", makeup.get_effect_param(1));
                this.renderManager.updateComposerNodes(beautyLive, "sharp", makeup.get_effect_param(10));
            }
        }
    }

    /**
     * Sends the fourteen face-shape sliders; each one goes out only if its key is in
     * composerIntensities.
     */
    private void applyDeformNodes(String nodePath, boolean addNode) {
        this.applyComposerNode(nodePath, "Internal_Deform_Face", addNode);
        this.applyComposerNode(nodePath, "Internal_Deform_CutFace", addNode);
        this.applyComposerNode(nodePath, "Internal_Deform_Zoom_Cheekbone", addNode);
        this.applyComposerNode(nodePath, "Internal_Deform_Zoom_Jawbone", addNode);
        this.applyComposerNode(nodePath, "Internal_Deform_Nose", addNode);
        this.applyComposerNode(nodePath, "Internal_Deform_MovNose", addNode);
        this.applyComposerNode(nodePath, "Internal_Deform_Chin", addNode);
        this.applyComposerNode(nodePath, "Internal_Deform_Forehead", addNode);
        this.applyComposerNode(nodePath, "Internal_Deform_RotateEye", addNode);
        this.applyComposerNode(nodePath, "Internal_Deform_ZoomMouth", addNode);
        this.applyComposerNode(nodePath, "Internal_Deform_MouthCorner", addNode);
        this.applyComposerNode(nodePath, "Internal_Eye_Spacing", addNode);
        this.applyComposerNode(nodePath, "Internal_Deform_Eye_Move", addNode);
        this.applyComposerNode(nodePath, "Internal_Deform_MovMouth", addNode);
    }

    /**
     * Sends the four detail sliders under the same rule.
     */
    private void applyBeautyNodes(String nodePath, boolean addNode) {
        this.applyComposerNode(nodePath, "BEF_BEAUTY_WHITEN_TEETH", addNode);
        this.applyComposerNode(nodePath, "BEF_BEAUTY_BRIGHTEN_EYE", addNode);
        this.applyComposerNode(nodePath, "BEF_BEAUTY_SMILES_FOLDS", addNode);
        this.applyComposerNode(nodePath, "BEF_BEAUTY_REMOVE_POUCH", addNode);
    }

    /**
     * Skips the slider when no map is stored or the key is missing; addNode picks the init update
     * over the regular one.
     */
    private void applyComposerNode(String nodePath, String sliderKey, boolean addNode) {
        Map<String, Float> composeNodeMap = this.composerIntensities;
        if (composeNodeMap == null) return;
        Float level = composeNodeMap.get(sliderKey);
        if (level == null) return;
        RenderManagerBaseRender renderManager = this.renderManager;
        if (renderManager != null) {
            if (addNode) {
                renderManager.updateInitComposerNodes(nodePath, sliderKey, level);
            } else {
                renderManager.updateComposerNodes(nodePath, sliderKey, level);
            }
        }
    }

    /**
     * Releases whichever renderer exists and nulls it, which lets initRender run again.
     */
    private void releaseRenders() {
        if (this.renderManager != null) {
            this.glRenderer.releaseRenderManagerBaseRender(this.renderManager);
            this.renderManager = null;
        }
        if (this.baseRender != null) {
            this.baseRender.release();
            this.baseRender = null;
        }
    }

    /**
     * Adds a face-mesh landmark overlay directly on the target surface, with its source size and
     * viewport set to the target's current size; stopFaceMesh releases it.
     */
    private void startFaceMesh() {
        this.faceMeshRender = new MPLandmarksBaseRender(this.glRenderer.getFaceMeshLandmarksInterface(), true);
        BaseSurface targetSurface = this.glRenderer.getTargetBaseSurface();
        this.glRenderer.addBaseRender(this.faceMeshRender, targetSurface, true);
        this.faceMeshRender.setSourceSize2(targetSurface.getSurfaceWidth(), targetSurface.getSurfaceHeight());
        this.faceMeshRender.setViewport(BaseRender.DisplayMode.FULL, 0, 0, targetSurface.getSurfaceWidth(), targetSurface.getSurfaceHeight());
    }

    /**
     * Builds the hands overlay the same way as startFaceMesh, passing false as the second
     * argument.
     */
    private void startHands() {
        this.handsRender = new MPLandmarksBaseRender(this.glRenderer.getHandsLandmarksInterface(), false);
        BaseSurface targetSurface = this.glRenderer.getTargetBaseSurface();
        this.glRenderer.addBaseRender(this.handsRender, targetSurface, true);
        this.handsRender.setSourceSize2(targetSurface.getSurfaceWidth(), targetSurface.getSurfaceHeight());
        this.handsRender.setViewport(BaseRender.DisplayMode.FULL, 0, 0, targetSurface.getSurfaceWidth(), targetSurface.getSurfaceHeight());
    }

    private void stopFaceMesh() {
        if (this.faceMeshRender != null) {
            this.faceMeshRender.release();
            this.faceMeshRender = null;
        }
    }

    private void stopHands() {
        if (this.handsRender != null) {
            this.handsRender.release();
            this.handsRender = null;
        }
    }

    static {
        loadNativeLibraries();
    }

    /**
     * Loads the four native libraries in order and marks success only when all of them load. A
     * failure is logged, not thrown, and the flag stays false, so
     * setPluginsDownloadFinishedInternal can try again. This runs from the static initializer and
     * on plugin changes.
     */
    private static void loadNativeLibraries() {
        if (nativeLibrariesLoaded) {
            return;
        }
        try {
            System.loadLibrary("yuv2");
            System.loadLibrary("opencv_java3");
            System.loadLibrary("aisoften");
            System.loadLibrary("mediapipe_jni");
            // Turns off makeup library logging once its libraries are loaded.
            QhMakeUpApi.setLogable(false);
            nativeLibrariesLoaded = true;
        } catch (UnsatisfiedLinkError ex) {
            Log.e(logTag, "loadLibrary failed " + ex, ex);
        }
    }
}
