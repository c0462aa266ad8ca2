/*
 * Manages one android.hardware.Camera for a live-streaming screen. It opens the front or back
 * camera, picks an NV21 preview size, drives focus, zoom and torch, and feeds preview frames to a
 * LiveCameraManagerCallback. Frames arrive in onPreviewFrame from three recycled callback buffers
 * and may be thinned in eco mode. handlePreviewBuffer passes them to the callback, which may
 * return a replacement array, before the buffer is queued back to the camera. Face data comes from
 * an FUFaceDetector, or from fixed fallback points scaled to the preview size, and gesture hits
 * are turned into JSON. Callers open the camera with openCamera or startPreview, then close it
 * with closeCamera and drop the singleton with release; most methods read the camera, cameraId and
 * preview size fields that openCamera sets.
 */
package com.bralefen.video_render.manager;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.engine.logfile.LogManagerLite;
import com.engine.utils.JSONUtils;
import com.gesture.GestureDetect;
import com.gesture.GestureInfo;
import com.bralefen.camera.CameraHelper;
import com.bralefen.cloudcontrol.BlackWhiteList;
import com.bralefen.env.AppEnvLite;
import com.bralefen.live.camera.CameraOrientationManager;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.engine.VideoRenderEngine;
import com.welsatix.cocos2dx.gesture.MTGestureInfo;
import com.welsatix.fu.FUFaceDetector;
import com.welsatix.fu.FUFaceInfo;
import com.bribenor.FaceUBaseSurface;
import com.qihoo.faceapi.QhFaceApi;
import com.qihoo.faceapi.util.QhFaceInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Camera capture manager for live streaming.
 *
 * Handles camera open/close, preview size selection,
 * face tracking (QhTracker + FUFaceDetector), gesture detection,
 * and preview callback dispatching.
 */
public class LiveCameraManager implements Camera.PreviewCallback, CameraOrientationManager.IOrientationListener {

    /**
     * Set once per process by the static block from Build.MODEL. setFocusModeForPreview prefers
     * FOCUS_MODE_AUTO only when this is true; otherwise it falls back to continuous-video or
     * infinity focus.
     */
    public static boolean autoFocusSupported;

    /**
     * Candidate preview sides used by selectPreviewSize: 1280x720 is the first choice and 640x480
     * the second when fullScreen is false, and the reverse when it is true.
     */
    public static final int PREVIEW_LONG_SIDE = 1280;
    public static final int PREVIEW_SHORT_SIDE_HD = 720;
    public static final int PREVIEW_SIDE_640 = 640;
    public static final int PREVIEW_SIDE_480 = 480;

    /**
     * Each flag occupies the lowest bit of a different hex nibble (0x1, 0x10, 0x100, 0x1000,
     * 0x10000, 0x100000), so every one of them lies inside FEATURE_CLEAR_MASK and can be cleared
     * by setFeatureFlag.
     */
    public static final int FLAG_ON = 1;
    public static final int FLAG_BIT_16 = 16;
    public static final int FLAG_BIT_256 = 1 << 8;
    public static final int FLAG_BIT_4096 = 1 << 12;
    public static final int FLAG_BIT_65536 = 1 << 16;
    public static final int FLAG_BIT_1048576 = 1 << 20;

    /** Mask with one bit set in every nibble, covering all feature flag bits */
    private static final int FEATURE_CLEAR_MASK = 0x11111111;

    public static final int FACE_FIND_DELAY_MS = 200;

    /**
     * setFocusTouch multiplies a tap position by 2000 over the surface size and subtracts 1000,
     * mapping it onto the camera's -1000..1000 area grid. The same 1000 is reused as the
     * Camera.Area weight, which is the largest weight the API accepts.
     */
    public static final int FOCUS_AREA_RANGE = 2000;
    public static final int FOCUS_AREA_WEIGHT = 1000;
    public static final int DISPLAY_SCALE_FACTOR = 4;

    private static final boolean DEBUG_ENABLED = false;
    private static final String TAG = LiveCameraManager.class.getSimpleName();

    /**
     * Process-wide singleton handed out by getInstance and cleared by release.
     */
    private static LiveCameraManager instance = null;

    static {
        // "SM-N9008" also contains "SM-N900", so the inner check is needed to keep that one model
        // out of the auto-focus list.
        if (Build.MODEL.contains("GT-I9505")
                || Build.MODEL.contains("GT-I9506") || Build.MODEL.contains("GT-I9500") || Build.MODEL.contains("SGH-I337")
                || Build.MODEL.contains("SGH-M919") || Build.MODEL.contains("SCH-I545") || Build.MODEL.contains("SPH-L720")
                || Build.MODEL.contains("GT-I9508") || Build.MODEL.contains("SHV-E300") || Build.MODEL.contains("SCH-R970")
                || Build.MODEL.contains("SM-N900") || Build.MODEL.contains("LG-D801")) {
            if (!Build.MODEL.contains("SM-N9008")) {
                autoFocusSupported = true;
            } else {
                autoFocusSupported = false;
            }
        } else {
            autoFocusSupported = false;
        }
    }

    // 手势检测
    private GestureDetect gestureDetect = null;
    /**
     * Fixed five-slot output array that gestureDetect.detect fills. initGestureDetect populates
     * every slot before the detector is created, and detect never returns more hits than these
     * slots hold.
     */
    private GestureInfo[] gestureInfos = new GestureInfo[5];

    // 屏幕管理
    private CameraOrientationManager orientationManager = null;
    /**
     * Last orientation reported by CameraOrientationManager. trackFace adds 90 to it to get the
     * detector's frame rotation.
     */
    private int displayOrientation = 0;
    /**
     * Records which facing was last opened when no front camera was explicitly requested.
     * openCamera compares it with isFrontCamera to decide whether a camera change needs a full
     * reset.
     */
    private boolean preferFrontFlag = true;

    private boolean ecoMode = false;
    /**
     * Counts frames only while ecoMode is on. onPreviewFrame drops each frame that brings the
     * count to an even number.
     */
    private int ecoFrameCounter = 0;
    /**
     * 默认采样宽度
     */
    public int imageWidthDefault = 504;

    /**
     * 默认采样高度
     */
    public int imageHeightDefault = 896;

    /**
     * 采样宽度
     */
    public int imageWidthAlt = 750;

    /**
     * 采样高度
     */
    public int imageHeightAlt = 668;

    private int referenceHeight = 360;
    private int referenceWidth = 640;

    public int previewWidth = 0;
    public int previewHeight = 0;
    private int rotationDegrees = 0;
    private int lastPreviewWidth = 0;
    private int lastPreviewHeight = 0;
    /**
     * These defaults are copied from the image sizes when the instance is constructed; later
     * changes to imageWidthDefault or imageHeightDefault do not update them.
     */
    private int previewWidthDefault = imageWidthDefault;
    private int previewHeightDefault = imageHeightDefault;

    // Live camera data
    private Camera camera = null;
    /**
     * True between a successful open and closeCamera or release. trackFace, startPreviewCallback
     * and resetPreviewCallbacks do nothing while it is false.
     */
    private AtomicBoolean cameraRunning = new AtomicBoolean(false);
    /**
     * -1 means "not chosen yet"; openCamera then picks the back camera (id 0) or the front camera
     * (id 1) from preferFrontCamera and the request flag.
     */
    private int cameraId = -1;
    private boolean flashSupported = false;
    private CameraHelper cameraHelper = null;
    private List<Camera.Size> supportedPreviewSizes = null;
    private boolean flashOn = false;
    private SurfaceTexture surfaceTexture = null;
    /**
     * 点亮脸的状态
     */
    private AtomicBoolean faceFound = new AtomicBoolean(true);
    /**
     * Bit set built from the FLAG_ constants by setFeatureFlag.
     */
    private int featureFlags = 0;
    private boolean preferFrontCamera = true;

    private int renderMode = 1;

    private boolean portraitMode = false;

    /**
     * 360 minus the display rotation in degrees, recomputed by updateDisplayRotation.
     */
    int displayRotationOffset = 0;
    /**
     * Value of the last openCamera argument. It lets openCamera and switchCamera tell an explicit
     * front request apart from a normal toggle.
     */
    private boolean frontCameraRequested = false;
    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
        }
    };
    private int rotation;
    private int lastFocusWidth = 0;
    private int lastFocusHeight = 0;
    /**
     * Raised by updateSizeTracking whenever the preview size differs from the one last seen.
     */
    boolean needsFocusRefresh = true;
    /**
     * When true, frames use the three preallocated buffers and each one must be handed back with
     * addCallbackBuffer, or the camera runs out of buffers and stops delivering frames.
     */
    private boolean useCallbackBuffer = true;
    private boolean previewCallbackSet = false;
    /**
     * Buffers registered with the camera. onPreviewFrame accepts only arrays identical to one of
     * these, so frames from buffers dropped by resetPreviewCallbacks are ignored.
     */
    private byte[] buffer1 = null;
    private byte[] buffer2 = null;
    private byte[] buffer3 = null;
    private QhTracker qhTracker = null;

    private long lastFaceTime = 0;
    /**
     * Forces fillFacePointsFromCache to recompute the fallback points. switchCamera sets it after
     * changing cameras, because the back camera mirrors them.
     */
    private boolean facePointsDirty = true;
    private byte[] frameData;

    /**
     * Size the face tracker was set up for. trackFace and fillFaceInfos act only when the current
     * preview size equals it.
     */
    private int trackWidth = 0;
    private int trackHeight = 0;

    byte[] tempFrame = null;
    private AtomicInteger frameCounter = new AtomicInteger(0);
    ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<byte[]>(1);
    private ExecutorService cameraExecutor = Executors.newSingleThreadExecutor();
    /**
     * Guards cachedFacePoints while getFacePoints copies them; facePointsReady is rechecked inside
     * the lock.
     */
    private Object facePointsLock = new Object();

    private AtomicBoolean facePointsReady = new AtomicBoolean(false);
    private PointF[] cachedFacePoints = null;
    private PointF[] spareFacePoints = null;

    private boolean openMouth;
    public boolean headLeftRight;
    public boolean headUpDown;
    public boolean eyebrowUp;
    public boolean eyeBlink;

    // 95 fallback face points used when no tracked points are available
    private PointF[] facePoints = null;
    /**
     * Head rotation around the x, y and z axes, in that order, copied into FaceUFaceInfo by
     * fillFaceInfos.
     */
    private float[] headAngles = new float[3];
    private LiveCameraManagerCallback callback = null;

    private long lastFaceFindTime = 0;
    private long faceLostTime = 0;
    private boolean unusedFlag = false;
    /**
     * Time in milliseconds without a face before updateFaceFound reports it as lost;
     * setFaceFindInterval overrides the default.
     */
    private long faceFindIntervalMs = 1500;
    private AtomicBoolean gestureEnabled = new AtomicBoolean(false);
    private AtomicBoolean faceTrackEnabled = new AtomicBoolean(false);
    private FUFaceDetector faceDetector = null;
    private FUFaceInfo faceInfo = null;
    private String faceInfoSerial = null;
    /**
     * Result of the last trackFace call. getFaceInfoSerial returns data only while it is true.
     */
    private AtomicBoolean faceDetected = new AtomicBoolean(false);
    private String authKey = null;

    private java.lang.ref.WeakReference<android.app.Activity> activityRef; // weak ref to avoid leaking the Activity

    public LiveCameraManager(Activity activity) {
        // Only a weak reference is kept. Every method that needs the Activity checks for null or a
        // finishing Activity before using it.
        activityRef = new WeakReference<>(activity);
        if (activity != null) {
            // The application context is passed so the orientation manager does not hold the
            // Activity itself.
            orientationManager = new CameraOrientationManager(activity.getApplicationContext());
            orientationManager.setOrientationListener(this);
        }
    }

    private void resetPreviewCallbacks() {
        // The flag is cleared even when the camera is closed, so the next startPreviewCallback
        // always registers again. closeCamera clears cameraRunning before calling this, so on that
        // path only the flag changes and the buffers go away with camera.release.
        previewCallbackSet = false;
        if (camera == null || !cameraRunning.get()) {
            return;
        }

        // Both registration styles are cleared because either may be active, depending on
        // useCallbackBuffer.
        camera.setPreviewCallback(null);
        camera.setPreviewCallbackWithBuffer(null);
        buffer1 = null;
        buffer2 = null;
        buffer3 = null;
        facePointsReady.set(false);
    }

    /**
     * Lazily creates the singleton from the first live Activity. Once it exists, later Activity
     * arguments are ignored. With no instance yet, it returns null for a null or finishing
     * Activity.
     */
    public static LiveCameraManager getInstance(Activity activity) {
        if (instance == null && activity != null) {
            if (activity != null && !activity.isFinishing()) {
                instance = new LiveCameraManager(activity);
            } else {
                return null;
            }
        }
        return instance;
    }

    /**
     * isPreviewAllowed returns true, so this always goes to startPreviewCallback, which does
     * nothing if callbacks are already set or the camera is not running.
     */
    private void refreshPreview() {
        if (isPreviewAllowed()) {
            startPreviewCallback();
        } else {
            resetPreviewCallbacks();
        }
    }

    /**
     * Compares the preview size with the one last seen and raises needsFocusRefresh only when
     * either side changed.
     */
    private void updateSizeTracking() {
        if (lastFocusHeight != previewHeight || lastFocusWidth != previewWidth) {
            needsFocusRefresh = true;
            lastFocusWidth = previewWidth;
            lastFocusHeight = previewHeight;
        }
    }

    private String getAppEnvValue() {
        return AppEnvLite.getEnvString();
    }

    /**
     * Builds 95 fallback points but sets only indices 39, 45, 51, 57, 66, 71 and 78; the rest keep
     * their earlier values. Fixed coordinates laid out for a 640x360 frame are scaled by the
     * preview size. Example: preview 1280x720 with portraitMode false gives both ratios 2, so
     * point 39 becomes (113.33, 149.75).
     */
    private void updateFacePoints() {
        if (facePoints == null) {
            facePoints = new PointF[95];
            for (int i = 0; i < 95; i++) {
                facePoints[i] = new PointF();
            }
        }
        float ratioHeight = 0, ratioWidth = 0;
        // In this branch the x coordinates scale with previewWidth/640 and the y coordinates with
        // previewHeight/360; the other branch uses the opposite axes and a different set of base
        // coordinates.
        if (portraitMode) {
            ratioHeight = previewWidth / 640.0f;
            ratioWidth = previewHeight / 360.0f;
            facePoints[39].x = 96.98045F * ratioHeight;
            facePoints[39].y = 36.768097F * ratioWidth;
            facePoints[45].x = 90.18387F * ratioHeight;
            facePoints[45].y = 36.525116F * ratioWidth;
            facePoints[51].x = 80.76038F * ratioHeight;
            facePoints[51].y = 36.355556F * ratioWidth;
            facePoints[57].x = 73.83659F * ratioHeight;
            facePoints[57].y = 36.46944F * ratioWidth;
            facePoints[66].x = 90.85895F * ratioHeight;
            facePoints[66].y = 44.215195F * ratioWidth;
            facePoints[71].x = 80.53021F * ratioHeight;
            facePoints[71].y = 44.147713F * ratioWidth;
            facePoints[78].x = 85.84371F * ratioHeight;
            facePoints[78].y = 50.88611F * ratioWidth;
        } else {
            ratioHeight = previewHeight / 360.0f;
            ratioWidth = previewWidth / 640.0f;
            facePoints[39].x = 56.663044F * ratioHeight;
            facePoints[39].y = 74.875465F * ratioWidth;
            facePoints[45].x = 49.538357F * ratioHeight;
            facePoints[45].y = 74.72132F * ratioWidth;
            facePoints[51].x = 38.892017F * ratioHeight;
            facePoints[51].y = 74.61875F * ratioWidth;
            facePoints[57].x = 31.77602F * ratioHeight;
            facePoints[57].y = 74.484604F * ratioWidth;
            facePoints[66].x = 49.886257F * ratioHeight;
            facePoints[66].y = 84.35812F * ratioWidth;
            facePoints[71].x = 38.576107F * ratioHeight;
            facePoints[71].y = 84.14751F * ratioWidth;
            facePoints[78].x = 44.18642F * ratioHeight;
            facePoints[78].y = 91.90639F * ratioWidth;
        }

        // For the back camera every point is mirrored horizontally inside a quarter-size frame.
        // Example: preview 1280x720 with portraitMode false gives 720/4 = 180, so x = 113.33
        // becomes 66.67.
        if (cameraHelper != null && !cameraHelper.isFrontCamera(cameraId)) {
            if (portraitMode)
                for (int i = 0; i < facePoints.length; i++) {
                    facePoints[i].x = previewWidth / DISPLAY_SCALE_FACTOR - facePoints[i].x;
                }
            else
                for (int i = 0; i < facePoints.length; i++) {
                    facePoints[i].x = previewHeight / DISPLAY_SCALE_FACTOR - facePoints[i].x;
                }
        }

    }

    private synchronized boolean isPreviewAllowed() {
        return true;
    }

    private void releaseFaceDetector() {
        // The field is cleared before the release is queued, so the next trackFace builds a fresh
        // detector instead of using one that is being released. The release itself runs as a
        // VideoRenderEngine engine task.
        final FUFaceDetector oldDetector = faceDetector;
        faceDetector = null;
        if (oldDetector != null) {
            VideoRenderEngine.INSTANCE.addEngineTask(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    if (oldDetector != null) {
                        oldDetector.release();
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Converts a Surface.ROTATION_ constant to degrees and stores 360 minus that value.
     * ROTATION_90 gives 270, while ROTATION_0 or an unknown value gives 360, not 0.
     */
    private void updateDisplayRotation() {
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        displayRotationOffset = 360 - degrees;
    }

    private void startPreviewCallback() {
        // previewCallbackSet makes repeated calls cheap and stops a second set of buffers from
        // being allocated while one is registered.
        if (camera == null || !cameraRunning.get() || previewCallbackSet) {
            return;
        }
        previewCallbackSet = true;
        if (useCallbackBuffer) {
            camera.setPreviewCallbackWithBuffer(this);
            // NV21 uses 12 bits per pixel, so each buffer holds width*height*3/2 bytes. At
            // 1280x720 that is 1,382,400 bytes. Three buffers let the camera fill one while the
            // others are still being processed.
            buffer1 = new byte[previewHeight * previewWidth * 3 / 2];
            buffer2 = new byte[previewHeight * previewWidth * 3 / 2];
            buffer3 = new byte[previewHeight * previewWidth * 3 / 2];
            camera.addCallbackBuffer(buffer1);
            camera.addCallbackBuffer(buffer2);
            camera.addCallbackBuffer(buffer3);
        } else {
            camera.setPreviewCallback(this);
        }
    }

    /**
     * Setting ORs the flag in. Clearing ANDs with FEATURE_CLEAR_MASK XOR flag, which removes that
     * bit and every bit outside the mask. Example: flags 0x1011 cleared with 0x10 gives 0x1011 &
     * 0x11111101 = 0x1001.
     */
    public void setFeatureFlag(int flag, boolean enabled) {
        if (enabled) {
            featureFlags |= flag;
        } else {
            featureFlags &= (FEATURE_CLEAR_MASK ^ flag);
        }
        refreshPreview();
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public void setFrontCamera(boolean isFront) {
        preferFrontCamera = isFront;
    }

    /**
     * Returns 0 when no camera is open or reading the parameters fails.
     */
    public int getMaxZoom() {
        int result = 0;
        try {
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                result = parameters.getMaxZoom();
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * The portraitMode branches lay face points out on the sensor's own landscape grid, which is
     * what land mode needs, so the flag is stored there as given.
     */
    public void setLandMode(boolean landMode) {
        this.portraitMode = landMode;
    }

    /**
     * 前后攝像頭切換
     */
    public synchronized void switchCamera(boolean openError) {
        // Needs a live Activity for the toasts, so it returns early when the reference is gone or
        // the Activity is finishing.
        if (activityRef == null) {
            return;
        }
        Activity a = activityRef.get();
        if (a == null || a.isFinishing()) {
            return;
        }

        // Without a front camera there is nothing to switch to, so it shows a toast and leaves the
        // current camera open.
        if (!CameraHelper.hasFrontCamera()) {
            ToastUtils.showToast(a, "没有前置摄像头");
            return;
        }

        flashOn = false;
        // The camera is closed before cameraId changes, and listeners hear onSwitchCameraClose
        // before the new camera opens.
        closeCamera();
        if (callback != null) {
            callback.onSwitchCameraClose();
        }
        // Alternates between the ids CameraHelper.findCameraId returns for 0 and 1.
        // preferFrontFlag follows the new facing only when no explicit front request is active.
        if (cameraId == CameraHelper.findCameraId(0)) {
            cameraId = CameraHelper.findCameraId(1);
            if (!frontCameraRequested) preferFrontFlag = true;
        } else {
            cameraId = CameraHelper.findCameraId(0);
            if (!frontCameraRequested) preferFrontFlag = false;
        }

        // The texture is set aside and the field nulled so openCamera starts without one. It is
        // put back and reattached only if a camera actually opened.
        SurfaceTexture texture = surfaceTexture;
        supportedPreviewSizes = null;
        surfaceTexture = null;
        openCamera(frontCameraRequested);
        if (camera == null) {
            return;
        }
        surfaceTexture = texture;

        try {
            if (surfaceTexture != null) {
                camera.setPreviewTexture(surfaceTexture);
                camera.startPreview();
            }
        } catch (Throwable e) {
            // On the first failure it shows a toast and retries once with openError true. A second
            // failure is reported through onOpenCameraError instead of retrying, so the recursion
            // stops after one retry.
            if (openError) {
                if (callback != null) {
                    callback.onOpenCameraError();
                }
            } else {
                ToastUtils.showToast(a, "摄像头切换出现问题");
                switchCamera(true);
            }
        }
        facePointsDirty = true;
    }

    /**
     * Creates and initializes the tracker only once. closeCamera uninitializes it and sets it to
     * null, so this must be called again after each close.
     */
    public void initQhTracker() {
        if (qhTracker == null) {
            qhTracker = new QhTracker();
            qhTracker.initTracker();
        }
    }

    public boolean isTorchOn() {
        if (this.camera == null) {
            return false;
        } else {
            try {
                Camera.Parameters parameters = this.camera.getParameters();
                // "torch" is the value of Camera.Parameters.FLASH_MODE_TORCH. Any failure while
                // reading parameters is logged and treated as false.
                if ("torch".equals(parameters.getFlashMode())) {
                    return true;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return false;
        }
    }

    public boolean isFrontCamera() {
        return cameraHelper != null ? cameraHelper.isFrontCamera(cameraId) : false;
    }

    /**
     * getSupportedFlashModes returns null on cameras without a flash. The resulting
     * NullPointerException is caught, so such cameras report false.
     */
    public boolean isSupportFlash() {
        boolean result = false;
        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                List<String> flashModes = parameters.getSupportedFlashModes();
                for (int i = 0; i < flashModes.size(); i++) {
                    if (flashModes.get(i).equalsIgnoreCase(Camera.Parameters.FLASH_MODE_AUTO) || flashModes.get(i).equalsIgnoreCase(Camera.Parameters.FLASH_MODE_TORCH)) {
                        result = true;
                        break;
                    }
                }
            } catch (Throwable t) {

            }
        }
        return result;
    }

    public boolean isZoomSupported() {
        boolean result = false;
        try {
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                result = parameters.isZoomSupported();
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Checks for null outside and again inside the lock, so two callers cannot both release the
     * detector. The lock is the detector object itself.
     */
    public void releaseGestureDetect() {
        if (gestureDetect != null) {
            synchronized (gestureDetect) {
                if (gestureDetect != null) {
                    gestureDetect.release();
                    gestureDetect = null;
                }
            }
        }
    }

    /**
     * Callbacks fire and flashOn flips even when no camera is open, so the stored state and the
     * listener can differ from the hardware.
     */
    public void toggleFlash() {
        if (flashOn) {
            closeFlash();
        } else {
            openFlash();
        }
        flashOn = !flashOn;
    }

    /**
     * Listeners hear onFlashOpen(false) before the camera is checked, so they are told even when
     * there is no camera to update.
     */
    public void closeFlash() {
        if (callback != null) {
            callback.onFlashOpen(false);
        }

        if (camera == null) {
            return;
        }

        try {
            //设置camera参数
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames are rejected when the camera is closed, when the data is null, or when the array
        // is not one of the current buffers. Rejected frames are not re-queued.
        if (this.camera == null) {
            return;
        }

        if (data == null) {
            return;
        }

        if (data != buffer1 && data != buffer2 && data != buffer3) {
            return;
        }

        // isPreviewAllowed returns true, so this early return is never taken.
        if (!isPreviewAllowed()) {
            if (useCallbackBuffer) {
                this.camera.addCallbackBuffer(data);
            }
            return;
        }

        // The counter starts at 0, so frames 1, 3, 5 and so on go through and frames 2, 4, 6 are
        // re-queued unprocessed, which halves the processed frame rate.
        if (ecoMode) {
            ecoFrameCounter++;
            if (ecoFrameCounter % 2 == 0) {
                LivingLog.d(TAG, "enableEcoMode, drop frame.");
                if (useCallbackBuffer && this.camera != null) {
                    this.camera.addCallbackBuffer(data);
                }
                return;
            }
        }

        // Errors while processing are caught and printed, so one bad frame does not break the
        // preview thread. If the error happens before the buffer is re-queued, that buffer stays
        // out of circulation.
        try {
            handlePreviewBuffer(data, camera);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Mirrors closeFlash: listeners hear onFlashOpen(true) first, then the torch mode is set if a
     * camera is open.
     */
    public void openFlash() {
        if (callback != null) {
            callback.onFlashOpen(true);
        }

        if (camera == null) {
            return;
        }

        try {
            //設置camera參數
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Only the running flag is cleared here. Stopping and releasing the Camera object happens in
     * closeCamera, and the detectors and the singleton are dropped in this method.
     */
    public void release() {
        cameraRunning.set(false);
        releaseGestureDetect();
        releaseFaceDetector();
        if (LiveCameraManager.instance != null) {
            LiveCameraManager.instance = null;
        }

        if (activityRef != null) {
            activityRef = null;
        }
    }

    public synchronized void openCamera(boolean frontCameraFlag) {
        // Both the reference and its target are checked, and each failure is logged so a missing
        // Activity can be traced.
        if (activityRef == null) {
            LogManagerLite.getInstance().logEvent("LiveCameraManager openCamera mActivity == null");
            return;
        }
        Activity activity = activityRef.get();
        if (activity == null) {
            LogManagerLite.getInstance().logEvent("LiveCameraManager openCamera mActivity.get() == null");
            return;
        }

        // An explicit front request while a non-front camera is open closes it and clears
        // cameraId, so the open step below takes the front-camera branch.
        if (frontCameraFlag && !isFrontCamera()) {
            closeCamera();
            cameraId = -1;
        }
        // When the request flag changes and the open camera's facing no longer matches
        // preferFrontFlag, the camera is closed and the preview size is zeroed so
        // selectPreviewSize chooses again. Dropping a front request also restores
        // preferFrontCamera and turns face tracking off.
        if (frontCameraFlag != frontCameraRequested && !(isFrontCamera() == preferFrontFlag)) {
            if (!frontCameraFlag) {
                cameraId = -1;
                preferFrontCamera = preferFrontFlag;
                faceTrackEnabled.set(false);
            }
            closeCamera();
            previewWidth = 0;
            previewHeight = 0;
        }
        this.frontCameraRequested = frontCameraFlag;
        // Orientation tracking is re-enabled on each open, because closeCamera disables it.
        if (orientationManager != null) {
            orientationManager.enable();
            updateDisplayRotation();
            orientationManager.updateOrientation(activity);
            displayOrientation = orientationManager.getOrientation();
        }

        if (camera == null) {
            // A known cameraId reopens that camera; otherwise the back camera opens only when
            // neither the preference nor the argument asks for front. The open branches write
            // cameraId as 0 for back and 1 for front.
            if (cameraHelper == null) {
                cameraHelper = new CameraHelper();
            }
            if (cameraId != -1) {
                camera = cameraHelper.openCamera(cameraId);
            } else if (!preferFrontCamera && !frontCameraFlag) {
                camera = cameraHelper.openBackCamera();
                cameraId = 0;
                if (!frontCameraFlag) {
                    preferFrontFlag = false;
                }
            } else {
                camera = cameraHelper.openFrontCamera();
                cameraId = 1;
                if (!frontCameraFlag) {
                    preferFrontFlag = true;
                }
            }

            // A failed open is retried once after 500 ms with the same selection rules. This retry
            // does not update preferFrontFlag.
            if (camera == null) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (cameraHelper == null)
                    cameraHelper = new CameraHelper();

                if (cameraId != -1) {
                    camera = cameraHelper.openCamera(cameraId);
                } else if (!preferFrontCamera && !frontCameraFlag) {
                    camera = cameraHelper.openBackCamera();
                    cameraId = 0;
                } else {
                    camera = cameraHelper.openFrontCamera();
                    cameraId = 1;
                }
            }

            // If both opens failed, camera is still null and setDisplayOrientation throws. The
            // catch closes the camera, and the null check below then reports onOpenCameraError.
            try {
                rotationDegrees = CameraHelper.getCameraDisplayOrientation(cameraId, rotation);
                camera.setDisplayOrientation(rotationDegrees);

                if (callback != null) {
                    callback.onRotate(rotationDegrees);
                }
                cameraRunning.set(true);
            } catch (Throwable t) {
                t.printStackTrace();
                closeCamera();
            }
        }

        if (camera == null) {
            if (callback != null) {
                callback.onOpenCameraError();
            }
            return;
        }

        Camera.Parameters parameters = camera.getParameters();
        // selectPreviewSize writes previewWidth and previewHeight as a side effect. A nonzero
        // result (1 for no usable size, 2 for an empty size list) closes the camera and reports an
        // error.
        int ret = selectPreviewSize(parameters, false);
        if (ret != 0) {
            closeCamera();
            if (callback != null) {
                callback.onOpenCameraError();
            }
            return;
        }

        setFocusModeForPreview(camera, parameters);
        // The focus mode is applied on its own before the preview size and NV21 format are set.
        // All three are then written in one setParameters call before the buffers sized from
        // previewWidth and previewHeight are allocated.
        parameters.setPreviewSize(previewWidth, previewHeight);
        parameters.setPreviewFormat(ImageFormat.NV21);
        camera.setParameters(parameters);
        refreshPreview();

        // Flash support is probed only for cameraId 1. A null mode list throws, and the catch
        // records it as unsupported.
        if (cameraId == 1) {
            try {
                parameters = camera.getParameters();
                List<String> flashModes = parameters.getSupportedFlashModes();

                for (int i = 0; i < flashModes.size(); i++) {
                    if (flashModes.get(i).equalsIgnoreCase(Camera.Parameters.FLASH_MODE_AUTO) || flashModes.get(i).equalsIgnoreCase(Camera.Parameters.FLASH_MODE_TORCH)) {
                        flashSupported = true;
                        break;
                    }
                }
            } catch (Throwable t) {
                flashSupported = false;
            }
        }
        updateSizeTracking();
        if (callback != null) {
            // The last argument, 4, equals DISPLAY_SCALE_FACTOR, which fillFaceInfos also uses to
            // shrink the face-detection size.
            callback.onCameraPreviewSize(previewWidth, previewHeight, 4);
            callback.onCameraFaceFront(isFrontCamera());
            callback.onOpenCameraSuccess();
        }
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public int getZoom() {
        int result = 0;
        try {
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                result = parameters.getZoom();
            }
        } catch (Exception e) {

        }
        return result;
    }


    /**
     * Serializes while holding the faceInfo lock, the same lock trackFace holds while writing, so
     * a frame cannot be half-updated during serialization. Returns an empty string when no face is
     * detected.
     */
    public String getFaceInfoSerial() {
        if (faceInfo != null && faceDetected.get()) {
            synchronized (faceInfo) {
                faceInfoSerial = FUFaceInfo.serialInfo(faceInfo);
            }
            return faceInfoSerial;
        }

        return "";
    }

    /**
     * Clamps the request to 0..getMaxZoom before applying it. Example: with a maximum of 60, a
     * request of 75 sets 60 and -3 sets 0. Returns false when zoom is unsupported or any call
     * throws.
     */
    public boolean setZoom(int darkValue) {
        try {
            if (camera != null && camera.getParameters().isZoomSupported()) {
                if (darkValue < 0) {
                    darkValue = 0;
                } else if (darkValue > camera.getParameters().getMaxZoom()) {
                    darkValue = camera.getParameters().getMaxZoom();
                }
                Camera.Parameters parameters = camera.getParameters();
                parameters.setZoom(darkValue);
                camera.setParameters(parameters);
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Debounces face presence. While a face is marked found, each positive sample resets
     * faceLostTime, and a negative one reports loss only after faceFindIntervalMs. Example with
     * 1500: last hit at t=10000, a miss at 11000 changes nothing and a miss at 11600 reports lost.
     * A found face is reported at once.
     */
    private void updateFaceFound(boolean foundFace) {
        boolean faceFoundValue = faceFound.get();
        if (faceFoundValue) {
            if (foundFace) {
                faceLostTime = System.currentTimeMillis();
            } else {
                long curTime = System.currentTimeMillis();

                // The check in both directions also fires if the clock moved back by more than the
                // interval since faceLostTime was set.
                if (curTime - faceLostTime > faceFindIntervalMs || faceLostTime - curTime > faceFindIntervalMs) {
                    if (callback != null) {
                        callback.onFaceFind(foundFace);
                    }
                    faceFound.set(foundFace);
                }
            }
        } else {
            if (foundFace) {
                if (callback != null) {
                    callback.onFaceFind(foundFace);
                }
                faceFound.set(foundFace);
                faceLostTime = System.currentTimeMillis();
            }
        }
    }

    //释放相机资源
    public synchronized void closeCamera() {
        // Steps run in a fixed order: stop orientation updates, clear the running and ready flags,
        // detach and stop the preview, then release. Clearing cameraRunning first makes trackFace
        // and startPreviewCallback skip further work.
        if (orientationManager != null) {
            orientationManager.disable();
        }
        cameraRunning.set(false);
        facePointsReady.set(false);

        if (camera != null) {
            try {
                resetPreviewCallbacks();
                // Devices for which BlackWhiteList.isNotSetPreviewTexture() returns true keep
                // their texture attached while stopping.
                if (!BlackWhiteList.isNotSetPreviewTexture()) {
                    camera.setPreviewTexture(null);
                }
                camera.stopPreview();
            } catch (Throwable e) {
            }

            // Release has its own try block, so a failed stopPreview still releases the camera.
            // camera is nulled in every case.
            try {
                camera.release();
            } catch (Throwable t) {
            }

            camera = null;
        }

        if (qhTracker != null) {
            qhTracker.uninitTracker();
            qhTracker = null;
        }
        facePointsReady.set(false);

        if (frameCounter != null) {
            frameCounter.set(0);
        }
        releaseFaceDetector();

        // onCloseCameraSuccess is sent even when no camera was open.
        if (callback != null) {
            callback.onCloseCameraSuccess();
        }
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    /**
     * Needs a live Activity. It stores the rotation and, if a camera is open, applies the new
     * display orientation at once and reports it through onRotate; errors are ignored.
     */
    public void setActivityRotation(int rotation) {
        Activity a = activityRef != null ? activityRef.get() : null;
        if (a == null) {
            return;
        }
        this.rotation = rotation;
        updateDisplayRotation();
        if (cameraHelper != null && camera != null) {
            try {
                rotationDegrees = CameraHelper.getCameraDisplayOrientation(cameraId, rotation);
                camera.setDisplayOrientation(rotationDegrees);

                if (callback != null) {
                    callback.onRotate(rotationDegrees);
                }
            } catch (Throwable th) {
            }
        }
    }

    public void setGestureFind(boolean isOn) {
        LivingLog.d(TAG, "setGestureFind " + isOn);
        gestureEnabled.set(isOn);
        refreshPreview();
    }

    /**
     * Cancels any running focus sweep first, then chooses auto, continuous-video or infinity focus
     * in that order. Unlike setFocusModeForPreview, auto focus is used here whenever the camera
     * supports it. Returns false when no mode matches or applying it throws.
     */
    private boolean setContinuousFocus(Camera camera, Camera.Parameters parameters) {
        camera.cancelAutoFocus();
        List<String> focusModes = parameters.getSupportedFocusModes();
        String mode = null;
        if (focusModes == null) {
            return false;
        }
        // 优先使用自动聚焦
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            mode = Camera.Parameters.FOCUS_MODE_AUTO;
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            mode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
            mode = Camera.Parameters.FOCUS_MODE_INFINITY;
        }
        try {
            if (!TextUtils.isEmpty(mode)) {
                parameters.setFocusMode(mode);
                camera.setParameters(parameters);
                return true;
            }
        } catch (Exception e) {
            // Only the local Parameters object is reset here; nothing is written back to the
            // camera.
            parameters.setFocusMode(parameters.getFocusMode());
            return false;
        }
        return false;
    }

    public String getGestureJson(boolean b) {
        if (!gestureEnabled.get()) return null;
        if (gestureDetect == null) {
            return null;
        }

        // detect fills up to five gestureInfos slots and returns how many it filled. A count of 0
        // or less makes the method return null.
        int gesturesCount = gestureDetect.detect(gestureInfos);
        if (gesturesCount > 0) {
            MTGestureInfo gestureInfo = new MTGestureInfo();
            GestureInfo info = null;
            float absX = 0, absY = 0;
            for (int i = 0; i < gesturesCount; i++) {
                info = gestureInfos[i];
                // The front camera reports mirrored coordinates. With portraitMode, b picks raw or
                // flipped x and y stays flipped. Without it, b picks flipped or raw x and y
                // becomes 1 minus flipped y. The back camera always uses raw x and y.
                if (isFrontCamera()) {
                    if (portraitMode) {
                        absX = b ? info.x : info.flippedX;
                        absY = info.flippedY;
                    } else {
                        absX = b ? info.flippedX : info.x;
                        absY = 1 - info.flippedY;
                    }
                } else {
                    absX = info.x;
                    absY = info.y;
                }
                // Only gesture types 1 through 14 are kept. If every hit is filtered out, the
                // method returns null instead of an empty list.
                if (info.type > 0 && info.type < 15) {
                    MTGestureInfo.GesturesBean byBean = new MTGestureInfo.GesturesBean(info.type, absX, absY);
                    gestureInfo.gestures.add(byBean);
                }
            }
            if (gestureInfo.gestures.size() > 0) {
                return JSONUtils.toJson(gestureInfo);
            }
        }

        return null;
    }


    /**
     * Used once per open. Auto focus is chosen only on the models flagged in the static block;
     * other devices get continuous-video, then infinity focus.
     */
    private boolean setFocusModeForPreview(Camera camera, Camera.Parameters parameters) {
        List<String> focusModes = parameters.getSupportedFocusModes();
        String mode = null;
        if (focusModes == null) {
            return false;
        }
        if (autoFocusSupported && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            mode = Camera.Parameters.FOCUS_MODE_AUTO;
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            mode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
            mode = Camera.Parameters.FOCUS_MODE_INFINITY;
        }
        try {
            if (!TextUtils.isEmpty(mode)) {
                parameters.setFocusMode(mode);
                camera.setParameters(parameters);
                return true;
            }
        } catch (Exception e) {
            parameters.setFocusMode(parameters.getFocusMode());
            return false;
        }
        return false;
    }

    /**
     * 设置对焦区域
     */
    private void setFocusArea(Rect area) {
        // Uses the same rectangle, at full weight, for both focus and metering, and sets each list
        // only when the camera supports at least one area of that kind.
        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                Log.d(TAG, "parameters.getMaxNumFocusAreas() : " + parameters.getMaxNumFocusAreas());
                List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
                List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
                focusAreas.add(new Camera.Area(area, FOCUS_AREA_WEIGHT));
                meteringAreas.add(new Camera.Area(area, FOCUS_AREA_WEIGHT));
                if (parameters.getMaxNumMeteringAreas() > 0) {
                    parameters.setMeteringAreas(meteringAreas);
                }
                if (parameters.getMaxNumFocusAreas() > 0) {
                    parameters.setFocusAreas(focusAreas);
                }
                // setContinuousFocus already writes the parameters, including the areas. The
                // second cancel and setParameters reapply them before autoFocus starts a single
                // focus sweep; its callback ignores the result.
                setContinuousFocus(camera, parameters);
                // 设定后还要执行
                camera.cancelAutoFocus();
                camera.setParameters(parameters);
                camera.autoFocus(autoFocusCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isCameraAvailable() {
        // Returns the same answer as CameraHelper.hasFrontCamera().
        if (CameraHelper.hasFrontCamera()) {
            return true;
        } else {
            return false;
        }
    }

    // 点击后对焦
    public void setFocusTouch(int x, int y, int surfaceWidth, int surfaceHeight) {
        // The tap is mapped onto the -1000..1000 grid, rotated to match the sensor by
        // rotationDegrees, and mirrored for the front camera. Example: surface 1080 wide, x=540
        // gives 540*2000/1080-1000 = 0, the center. A zero surface width or height throws
        // ArithmeticException.
        final int FOCUS_RECT = 100;
        final int FOCUS_RANGE = 1000;
        int focusX = x * FOCUS_AREA_RANGE / surfaceWidth - FOCUS_AREA_WEIGHT;
        int focusY = y * FOCUS_AREA_RANGE / surfaceHeight - FOCUS_AREA_WEIGHT;
        int orientation = rotationDegrees;
        int tmp = 0;
        boolean isFront = cameraHelper != null && cameraHelper.isFrontCamera(cameraId);
        switch (orientation) {
            case 0:
                if (isFront) {
                    focusX = -focusX;
                }
                break;
            // At 90 degrees x is negated (y too for front), then the axes swap. Example for the
            // back camera: (300, -200) becomes (-300, -200) and then (-200, -300).
            case 90:
                focusX = -focusX;
                if (isFront) {
                    focusY = -focusY;
                }
                tmp = focusY;
                focusY = focusX;
                focusX = tmp;
                break;
            case 180:
                focusX = -focusX;
                focusY = -focusY;
                if (isFront) {
                    focusX = -focusX;
                }
                break;
            case 270:
                focusY = -focusY;
                if (isFront) {
                    focusY = -focusY;
                }
                tmp = focusY;
                focusY = focusX;
                focusX = tmp;
                break;
        }
        // A 200-unit square around the point is clipped to the grid. Example: a tap at the
        // top-left corner gives (-1000, -1000), and the rectangle becomes (-1000, -1000, -900,
        // -900) instead of reaching -1100.
        Rect focusRect = new Rect(Math.max(focusX - FOCUS_RECT, -FOCUS_RANGE), Math.max(focusY - FOCUS_RECT, -FOCUS_RANGE),
                Math.min(focusX + FOCUS_RECT, FOCUS_RANGE), Math.min(focusY + FOCUS_RECT, FOCUS_RANGE));
        setFocusArea(focusRect);
    }

    /**
     * 选择预览尺寸：已设置且支持的尺寸优先，其次是首选尺寸、备选尺寸，最后是支持的最大16:9尺寸
     *
     * @param params     相机信息
     * @param fullScreen 是否全屏
     * @return 0 成功，1 没有合适的尺寸，2 没有支持的预览尺寸
     */
    private int selectPreviewSize(Camera.Parameters params, boolean fullScreen) {
        int preWidth = PREVIEW_LONG_SIDE;
        int perHeight = PREVIEW_SHORT_SIDE_HD;

        int goldWidth = PREVIEW_LONG_SIDE;
        int goldHeight = PREVIEW_SHORT_SIDE_HD;

        int standardWidth = PREVIEW_SIDE_640;
        int standardHeight = PREVIEW_SIDE_480;

        // Full-screen mode swaps the first and second choices; the 16:9 fallback ratio stays
        // 1280:720.
        if (fullScreen) {
            goldWidth = PREVIEW_SIDE_640;
            goldHeight = PREVIEW_SIDE_480;
            standardWidth = PREVIEW_LONG_SIDE;
            standardHeight = PREVIEW_SHORT_SIDE_HD;
        }

        if (params == null)
            return 1;
        boolean matchedStandard = false;
        supportedPreviewSizes = params.getSupportedPreviewSizes();
        if (supportedPreviewSizes == null || supportedPreviewSizes.size() <= 0) {
            return 2;
        }

        // 设置过，当前的尺寸在摄像头支持的列表就直接使用
        if (previewWidth != 0 && previewHeight != 0) {
            int size = supportedPreviewSizes.size();
            for (int i = 0; i < size; ++i) {
                Camera.Size s = supportedPreviewSizes.get(i);
                if (s.width == previewWidth && s.height == previewHeight) {
                    return 0;
                }
            }
        }

        // 先寻找首选尺寸
        for (int i = 0; i < supportedPreviewSizes.size(); ++i) {
            Camera.Size s = supportedPreviewSizes.get(i);
            if (s.width == goldWidth && s.height == goldHeight) {
                previewHeight = goldHeight;
                previewWidth = goldWidth;
                matchedStandard = true;
                return 0;
            }
        }

        // 再寻找备选尺寸
        for (int i = 0; i < supportedPreviewSizes.size(); ++i) {
            Camera.Size s = supportedPreviewSizes.get(i);
            if (s.width == standardWidth && s.height == standardHeight) {
                previewHeight = standardHeight;
                previewWidth = standardWidth;
                matchedStandard = true;
                break;
            }
        }

        // 最后选择最大的16:9尺寸
        if (matchedStandard != true) {
            Camera.Size optimalSize = null;
            for (int i = 0; i < supportedPreviewSizes.size(); ++i) {
                Camera.Size s = supportedPreviewSizes.get(i);
                // The cross-multiplication tests for exactly 16:9 without floats. Example:
                // 1920x1080 gives 1920*720 = 1080*1280 = 1,382,400.
                if (s.width * perHeight == s.height * preWidth) {
                    if (optimalSize == null) {
                        optimalSize = s;
                    } else {
                        // A candidate replaces the current best only if it is larger on both
                        // sides. Among exact 16:9 sizes that means the largest one wins, whatever
                        // order the list is in.
                        if (s.width > optimalSize.width && s.height > optimalSize.height) {
                            optimalSize = s;
                        }
                    }
                }
            }

            if (optimalSize != null) {
                previewWidth = optimalSize.width;
                previewHeight = optimalSize.height;
                matchedStandard = true;
            }
        }

        if (matchedStandard) {
            return 0;
        }

        return 1;
    }

    @Override
    public void onOrientationChanged(int cameraOrientation) {
        displayOrientation = cameraOrientation;
    }

    /**
     * The callback may return a different array. The matching buffer field is then replaced so the
     * identity check in onPreviewFrame still accepts it when the camera hands it back. The array
     * that goes back into the camera queue is the returned one, so it must be large enough for a
     * full frame.
     */
    private void handlePreviewBuffer(byte[] data, Camera camera) {
        if (callback != null) {
            byte[] newData = callback.onCapYuv2(data, previewWidth, previewHeight, System.currentTimeMillis());
            if (newData != null) {
                if (data == buffer1) {
                    buffer1 = newData;
                } else if (data == buffer2) {
                    buffer2 = newData;
                } else if (data == buffer3) {
                    buffer3 = newData;
                }

                data = newData;
            }
        }

        if (useCallbackBuffer) {
            this.camera.addCallbackBuffer(data);
        }

    }


    /**
     * Only stores the rotation. It reaches the camera on the next openCamera or setActivityRotation.
     */
    public void setDisplayRotation(int newOrientation) {
        rotation = newOrientation;
        updateDisplayRotation();
    }

    /**
     * Only faces[0] is filled; every later entry must be non-null because its mDetected is
     * cleared. Detection sizes are a quarter of the preview, swapped outside portraitMode.
     * Example: 1280x720 with portraitMode false gives width 180 and height 320.
     */
    public boolean fillFaceInfos(FaceUBaseSurface.FaceUFaceInfo[] faces, boolean rotationEnabled) {
        if (faces == null || faces[0] == null) return false;
        boolean hasFacePoints = faces[0].mFacePoints != null;
        if (!hasFacePoints) return false;
        hasFacePoints = getFacePoints(faces[0].mFacePoints, rotationEnabled);
        // Even when points were found, the face is marked detected only if the preview size is
        // known and equals the size the tracker was set up for. The return value still reflects
        // whether points were found.
        if (hasFacePoints && previewWidth != 0 && previewHeight != 0 && previewHeight == trackHeight && previewWidth == trackWidth) {
            faces[0].mDetected = true;
            if (portraitMode) {
                faces[0].mFaceDetWidth = previewWidth / DISPLAY_SCALE_FACTOR;
                faces[0].mFaceDetHeight = previewHeight / DISPLAY_SCALE_FACTOR;
            } else {
                faces[0].mFaceDetWidth = previewHeight / DISPLAY_SCALE_FACTOR;
                faces[0].mFaceDetHeight = previewWidth / DISPLAY_SCALE_FACTOR;
            }
            faces[0].mFrontCamera = isFrontCamera();
            faces[0].mOpenMouth = openMouth;
            faces[0].isHeadUD = headUpDown;
            faces[0].isHeadLR = headLeftRight;
            faces[0].isEyeBlink = eyeBlink;
            faces[0].isEyebrowUp = eyebrowUp;
            faces[0].mAngleX = headAngles[0];
            faces[0].mAngleY = headAngles[1];
            faces[0].mAngleZ = headAngles[2];
        } else {
            faces[0].mDetected = false;
        }

        for (int i = 1; i < faces.length; i++) {
            faces[i].mDetected = false;
        }

        return hasFacePoints;
    }

    //获取人脸坐标
    public boolean getFacePoints(PointF[] points, boolean rotationEnabled) {
        if (points == null) {
            points = new PointF[95];
        }
        if (points[0] == null) {
            for (int i = 0; i < 95; i++) {
                points[i] = new PointF();
            }
        }

        if (facePointsReady.get()) {
            synchronized (facePointsLock) {
                // The ready flag is checked again inside the lock, so if it was cleared between
                // the first check and taking the lock, the method uses the fallback points instead
                // of copying stale data.
                if (facePointsReady.get()) {
                    if (cachedFacePoints != null) {
                        for (int i = 0; i < cachedFacePoints.length; i++) {
                            points[i].x = cachedFacePoints[i].x;
                            points[i].y = cachedFacePoints[i].y;
                        }
                        return true;
                    } else {
                        if (rotationEnabled) {
                            return fillFacePointsFromCache(points);
                        } else {
                            return false;
                        }
                    }
                } else {
                    if (rotationEnabled) {
                        return fillFacePointsFromCache(points);
                    } else {
                        return false;
                    }
                }
            }
        } else {
            if (rotationEnabled) {
                return fillFacePointsFromCache(points);
            } else {
                return false;
            }
        }
    }

    /**
     * The fallback points are recomputed only when marked dirty, so a preview size change alone
     * leaves them scaled to the old size until facePointsDirty is set again.
     */
    private boolean fillFacePointsFromCache(PointF[] points) {
        if (facePointsDirty) {
            updateFacePoints();
            facePointsDirty = false;
        }

        if (facePoints != null) {
            for (int i = 0; i < facePoints.length; i++) {
                points[i].x = facePoints[i].x;
                points[i].y = facePoints[i].y;
            }
            return true;
        }

        return false;
    }

    /**
     * Opens the camera only if none is open. The texture is stored only after setPreviewTexture
     * and startPreview succeed, and switchCamera reattaches it. If the open failed, the resulting
     * exception is caught and printed.
     */
    public void startPreview(SurfaceTexture surfaceTexture, boolean isFront) {
        if (camera == null) {
            openCamera(isFront);
        }
        if (surfaceTexture != null) {
            try {
                camera.setPreviewTexture(surfaceTexture);
                camera.startPreview();
                this.surfaceTexture = surfaceTexture;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void setFaceFindInterval(long interval) {
        this.faceFindIntervalMs = interval;
    }

    public void setCallback(LiveCameraManagerCallback callback) {
        this.callback = callback;
    }

    public void initGestureDetect(String authkey) {
        // An empty key leaves any existing detector unchanged. A negative result from init
        // discards the new detector, so getGestureJson keeps returning null.
        if (TextUtils.isEmpty(authkey)) {
            return;
        }
        if (gestureDetect == null) {
            for (int i = 0; i < gestureInfos.length; i++) {
                gestureInfos[i] = new GestureInfo();
            }
            gestureDetect = new GestureDetect();
            if (gestureDetect.init(authkey) < 0) {
                Log.e(TAG, "getsture detect init fail");
                gestureDetect = null;
            }
        }
    }

    /**
     * Stores the key used when trackFace builds its detector, then makes sure preview callbacks
     * are registered.
     */
    public void enableFaceTrack(boolean enabled, String key) {
        faceTrackEnabled.set(enabled);
        authKey = key;
        refreshPreview();
    }

    private void trackFace(final byte[] data) {
        try {
            if (!faceTrackEnabled.get() || !cameraRunning.get()) {
                return;
            }

            // The detector is created lazily on the first frame where the preview size matches the
            // tracking size. It is sized to the preview and set up for the current facing, so a
            // camera switch needs releaseFaceDetector before the next frame.
            if (faceDetector == null && previewWidth != 0 && previewHeight != 0 && cameraRunning.get() && previewHeight == trackHeight && previewWidth == trackWidth) {
                faceDetector = new FUFaceDetector();
                boolean isFront = isFrontCamera();
                final String env = getAppEnvValue();
                faceDetector.init(AppEnvLite.getContext(), previewWidth, previewHeight, true, isFront, env, Authpack.getAuthData(authKey));
            }

            if (faceDetector != null && cameraRunning.get() && previewHeight == trackHeight && previewWidth == trackWidth) {
                // Adds 90 degrees to the device orientation for the detector. Example:
                // displayOrientation 270 gives (270+90)%360 = 0.
                int orientation = (displayOrientation + 90) % 360;
                boolean isFront = isFrontCamera();
                int ret = faceDetector.trackFace(data, previewWidth, previewHeight, orientation, isFront);
                if (ret > 0) {
                    if (faceInfo == null) {
                        faceInfo = new FUFaceInfo();
                    }

                    faceDetected.set(true);
                    // Holds the faceInfo lock while writing, the same lock getFaceInfoSerial uses
                    // while reading.
                    synchronized (faceInfo) {
                        faceDetector.getFaceInfo(faceInfo);
                    }
                } else {
                    faceDetected.set(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void enableEcoMode(boolean enable) {
        ecoMode = enable;
    }

    public void setActivity(Activity activity) {
        activityRef = new java.lang.ref.WeakReference<Activity>(activity);
    }

    /**
     * Every method is synchronized on the tracker instance, so only one thread at a time calls
     * into QhFaceApi through it. Each detect call returns only the first face found, or null when
     * none is.
     */
    public static class QhTracker {

        public synchronized void initTracker() { //初始化
            LivingLog.logStack(TAG, "QhTracker Init", new Exception("log"));
            QhFaceApi.qhFaceDetectInit(AppEnvLite.getAppContext(), 1);
        }

        public synchronized void uninitTracker() { //反初始化
            LivingLog.logStack(TAG, "QhTracker Uninit", new Exception("log"));
            QhFaceApi.qhFaceDetectDestroy();
        }

        public synchronized QhFaceInfo detectFace(byte[] data, int width, int height) {
            QhFaceInfo[] ret = QhFaceApi.faceDetectYUV(data, width, height, -1);

            if (ret != null && ret.length > 0) {
                return ret[0];
            } else
                return null;
        }

        /**
         * Maps degrees to the rotation code faceDetectYUV expects: 0 gives 0, 90 gives 3, 180
         * gives 2, and any other value, 270 included, gives 1.
         */
        public synchronized QhFaceInfo detectFaceRotated(byte[] data, int width, int height, int rotation) {
            // 旋转角度映射为 faceDetectYUV 的旋转参数
            int rotateD = 1;
            if (rotation == 90) {
                rotateD = 3;
            } else if (rotation == 180) {
                rotateD = 2;
            } else if (rotation == 0) {
                rotateD = 0;
            }

            QhFaceInfo[] ret = QhFaceApi.faceDetectYUV(data, width, height, rotateD);

            if (ret != null && ret.length > 0) {
                return ret[0];
            } else
                return null;
        }
    }
}
