/*
 * Drives a camera preview into an OES texture, shows each frame in a local renderer view and hands
 * it with crop geometry to the WebRTC manager. start asks the manager to set up the renderer once,
 * and its callback runs init. init sizes the preview from the view, picks focus behaviour, creates
 * the texture helper on the view's shared context, opens and configures the camera, then starts
 * preview and listening. stop pauses preview and delivery, changeCamera reopens the other facing
 * on the same helper, and release frees both and clears the started flag.
 */
package com.qihoo.livecloud.hostin.sdk.livecloudrtc;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.webrtc.ARGBConverter;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoRenderer;

public class GPWebRtcCameraManager implements SurfaceTextureHelper.OnTextureFrameAvailableListener {

    private final static int SIXTEEN_BY_NINE_TYPE = 0;
    private final static int ONE_BY_ONE_TYPE = 1;
    private final static int FOUR_BY_THREE_TYPE = 2;

    private GPWebRtcManager rtcManager;

    private byte[] dataI420 = null;
    private byte[] dataNV21 = null;
    private int[] dataARGB = null;

    private ARGBConverter converter;
    private GPWebRtcRendererView renderer = null;

    /**
     * Set by checkAutoFocus; when true and supported, auto focus is chosen ahead of continuous
     * video focus.
     */
    private boolean autoFocus = false;

    private int offSetX = 0;//左右
    private int offSetY = 0;//上下
    private int outputWidth = 0;//编码宽
    private int outputHeight = 0;//编码高
    private int renderWidth = 0;//显示宽
    private int renderHeight = 0;//显示高
    private int orientation;

    private float intputRatio;
    private int previewWidth;
    private int previewHeight;

    private Camera camera = null;
    private SurfaceTextureHelper textureHelper;
    private CameraHelper cameraHelper = null;
    private List<Camera.Size> cameraSizes = null;
    /**
     * Starts on the front facing. initCamera switches to the back camera when there is no front
     * one, and changeCamera toggles it.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;

    private int inputType = SIXTEEN_BY_NINE_TYPE;//0, 1, 2--16:9, 1:1, 4:3
    private int outputType = SIXTEEN_BY_NINE_TYPE;//0, 1, 2--16:9, 1:1, 4:3

    /**
     * Set when start hands off renderer setup and cleared by release; frames are dropped while it
     * is false.
     */
    private AtomicBoolean initRenderer;

    public GPWebRtcCameraManager(GPWebRtcManager rtcManager, GPWebRtcRendererView renderer) {
        this.rtcManager = rtcManager;
        this.renderer = renderer;
        initRenderer = new AtomicBoolean(false);
    }

    private void checkAutoFocus() {
        // Models whose name contains one of these strings get auto focus, except those containing
        // SM-N9008, which also contains SM-N900.
        if (Build.MODEL.contains("GT-I9505") || Build.MODEL.contains("GT-I9506") || Build.MODEL.contains("GT-I9500") || Build.MODEL.contains("SGH-I337")
                || Build.MODEL.contains("SGH-M919") || Build.MODEL.contains("SCH-I545") || Build.MODEL.contains("SPH-L720") || Build.MODEL.contains("GT-I9508")
                || Build.MODEL.contains("SHV-E300") || Build.MODEL.contains("SCH-R970") || Build.MODEL.contains("SM-N900") || Build.MODEL.contains("LG-D801")) {
            if (Build.MODEL.contains("SM-N9008")) {
                autoFocus = false;
            } else {
                autoFocus = true;
            }
        } else {
            autoFocus = false;
        }
    }

    /**
     * Order matters: the preview size feeds initCamera, autoFocus feeds setCameraFocusMode, and
     * the helper's SurfaceTexture must exist before the camera is bound to it. Preview and
     * listening start only if initCamera leaves a camera open.
     */
    private void init() {
        initPreviewSize();
        checkAutoFocus();
        initTextureHelper();
        initCamera();
        if (camera != null) {
            camera.startPreview();
            textureHelper.startListening(this);
        }
    }

    private void initCamera() {
        int width = previewWidth;
        int height = previewHeight;

        GPLog.GPLOG(GPWebRtcCameraManager.class, "initCamera start,  previewWidth = " + width
                + ", previewHeight = " + height);

        // Any camera already open is released first, so repeated calls never hold two.
        releaseCamera();

        if (cameraHelper == null) {
            cameraHelper = new CameraHelper();
        }

        if (!cameraHelper.hasFrontCamera()) {
            cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        }

        camera = cameraHelper.openCamera(cameraId);
        if (camera == null) {
            return;
        }

        Camera.Parameters parameters = camera.getParameters();

        // Sizes are cached from the camera opened and read again after changeCamera switches
        // cameras.
        if (cameraSizes == null || cameraSizes.size() == 0) {
            List<Camera.Size> list = parameters.getSupportedPreviewSizes();
            if (list == null) {
                return;
            }

            cameraSizes = new ArrayList<>();
            for (Camera.Size size : list) {
                cameraSizes.add(size);
            }

            if (cameraSizes.size() == 0) {
                return;
            }
        }

        // Sides are compared as long and short, so a reported 720x1280 matches a 1280x720 request.
        boolean contains = false;
        for (Camera.Size size : cameraSizes) {
            if (size != null
                    && (Math.max(size.width, size.height) == previewWidth)
                    && (Math.min(size.width, size.height) == previewHeight)) {
                contains = true;
                break;
            }
        }

        if (!contains) {
            // Fallback: the first listed size with the same floored ratio replaces the preview
            // size, keeping its width and height as reported. With neither match, the camera is
            // released and left null, so init starts nothing.
            for (Camera.Size size : cameraSizes) {
                if (size != null && GPTools.equals(GPTools.getRatio(size.width, size.height), intputRatio)) {
                    previewWidth = size.width;
                    previewHeight = size.height;
                    contains = true;
                    break;
                }
            }
        }

        if (!contains) {
            releaseCamera();
            return;
        }

        // Focus is applied with its own setParameters call before the remaining settings are
        // applied together.
        setCameraFocusMode(camera, parameters);
        parameters.setPreviewSize(previewWidth, previewHeight);
        parameters.setRecordingHint(true);
        parameters.setPreviewFormat(ImageFormat.NV21);
        camera.setParameters(parameters);

        // Read before initOutputSize, which chooses render and output sizes from this angle.
        orientation = CameraHelper.getCameraDisplayOrientation(renderer.getActivity(), cameraId);
        camera.setDisplayOrientation(orientation);
        try {
            camera.setPreviewTexture(textureHelper.getSurfaceTexture());
        } catch (IOException e) {
            e.printStackTrace();
            releaseCamera();
            return;
        }

        // Reached only once the camera is bound to the texture, so a failed open leaves the
        // earlier sizes and offsets unchanged.
        initOutputSize();

        GPLog.GPLOG(GPWebRtcCameraManager.class, "initCamera end");
    }

    private void initOffset(boolean isSameType) {
        if (isSameType) {
            offSetX = 0;
            offSetY = 0;
            GPLog.GPLOG(GPWebRtcCameraManager.class, "Offsetx = " + offSetX
                    + ", Offsety = " + offSetY);
        } else {
            // Example: orientation 90 with a 1280x720 preview gives render 720x1280. An output of
            // 480x640 is portrait, so the offsets are (720-480)/2 = 120 and (1280-640)/2 = 320.
            if (outputWidth > outputHeight) {
                offSetX = (Math.max(renderWidth, renderHeight) - outputWidth) / 2;
                offSetY = (Math.min(renderWidth, renderHeight) - outputHeight) / 2;
            } else {
                offSetX = (Math.min(renderWidth, renderHeight) - outputWidth) / 2;
                offSetY = (Math.max(renderWidth, renderHeight) - outputHeight) / 2;
            }

            GPLog.GPLOG(GPWebRtcCameraManager.class, "Offsetx = " + offSetX
                    + ", Offsety = " + offSetY);

            GPLog.GPLOG(GPWebRtcCameraManager.class, "outputWidth = " + outputWidth
                    + ", outputHeight = " + outputHeight);

            GPLog.GPLOG(GPWebRtcCameraManager.class, "renderWidth = " + renderWidth
                    + ", renderHeight = " + renderHeight);
        }
    }

    private void initOutputSize() {
        // For 0 and 180 the output takes the manager's height as its width and its width as its
        // height. For 90 and 270 the output is taken as given while render swaps the preview
        // sides. Other angles leave all four sizes unchanged.
        switch (orientation) {
            case 0:
            case 180:
                renderWidth = previewWidth;
                renderHeight = previewHeight;
                outputWidth = rtcManager.getOutputHeight();
                outputHeight = rtcManager.getOutputWidth();
                break;
            case 90:
            case 270:
                renderWidth = previewHeight;
                renderHeight = previewWidth;
                outputWidth = rtcManager.getOutputWidth();
                outputHeight = rtcManager.getOutputHeight();
                break;
        }

        float outputRatio = GPTools.getRatio(outputWidth, outputHeight);

        if (GPTools.equals(outputRatio, 1)) {
            outputType = ONE_BY_ONE_TYPE;
        } else if (GPTools.equals(outputRatio, 17f / 10f)) {
            outputType = SIXTEEN_BY_NINE_TYPE;
        } else if (GPTools.equals(outputRatio, 13f / 10f)) {
            outputType = FOUR_BY_THREE_TYPE;
        } else {
            outputType = SIXTEEN_BY_NINE_TYPE;
        }

        initOffset(outputType == inputType);
    }

    private void initPreviewSize() {
        // These locals shadow the render size fields and are only logged; the fields are set in
        // initOutputSize.
        int renderWidth = renderer.getWidth();

        GPLog.GPLOG(GPWebRtcCameraManager.class, "renderer.getWidth() = " + renderWidth);

        int renderHeight = renderer.getHeight();

        GPLog.GPLOG(GPWebRtcCameraManager.class, "renderer.getHeight() = " + renderHeight);

        intputRatio = GPTools.getRatio(Math.max(renderer.getWidth(), renderer.getHeight()),
                Math.min(renderer.getWidth(), renderer.getHeight()));

        if (GPTools.equals(intputRatio, 1)) {
            inputType = ONE_BY_ONE_TYPE;
        } else if (GPTools.equals(intputRatio, 17f / 10f)) {
            inputType = SIXTEEN_BY_NINE_TYPE;
        } else if (GPTools.equals(intputRatio, 13f / 10f)) {
            inputType = FOUR_BY_THREE_TYPE;
        } else {
            inputType = SIXTEEN_BY_NINE_TYPE;
        }

        // Only 4:3 views get 1280x960; initCamera may still replace the size with a supported one
        // of equal ratio.
        if (inputType == FOUR_BY_THREE_TYPE) {
            previewWidth = 1280;
            previewHeight = 960;
        } else {
            previewWidth = 1280;
            previewHeight = 720;
        }
    }

    private void initRenderer() {
        // A repeated start while the flag is set does nothing until release clears it.
        if (initRenderer.get()) {
            return;
        }

        initRenderer.set(true);
        // Camera setup waits until the manager invokes this callback.
        rtcManager.initRenderer(renderer, true, new GPWebRtcManager.initRendererCallback() {
            @Override
            public void callback() {
                init();
            }
        }, true);
    }

    private void initTextureHelper() {
        GPLog.GPLOG(GPWebRtcCameraManager.class, "initTextureHelper start");

        textureHelper = SurfaceTextureHelper.create("GPWebRtcSurfaceTextureHelper", renderer.getSharedContext());

        GPLog.GPLOG(GPWebRtcCameraManager.class, "initTextureHelper end");
    }

    private void releaseCamera() {
        if (camera != null) {
            GPLog.GPLOG(GPWebRtcCameraManager.class, "releaseCamera start");

            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.lock();
            camera.release();
            camera = null;

            GPLog.GPLOG(GPWebRtcCameraManager.class, "releaseCamera end");
        }
    }

    private void releaseTextureHelper() {
        if (textureHelper != null) {
            GPLog.GPLOG(GPWebRtcCameraManager.class, "releaseTextureHelper start");

            textureHelper.stopListening();
            textureHelper.dispose();
            textureHelper = null;

            GPLog.GPLOG(GPWebRtcCameraManager.class, "releaseTextureHelper end");
        }
    }

    private boolean setCameraFocusMode(Camera camera, Camera.Parameters parameters) {
        List<String> listFocusMode = parameters.getSupportedFocusModes();
        if (listFocusMode == null) {
            return false;
        }

        String focusMode = null;

        // Preference is auto focus (only on listed models), then continuous video, then infinity.
        // With none supported, nothing is set and false is returned.
        if (autoFocus && listFocusMode.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
        } else if (listFocusMode.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
        } else if (listFocusMode.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
            focusMode = Camera.Parameters.FOCUS_MODE_INFINITY;
        }

        String previousFocusMode = parameters.getFocusMode();
        try {
            if (!TextUtils.isEmpty(focusMode)) {
                parameters.setFocusMode(focusMode);
                camera.setParameters(parameters);
                return true;
            }
        } catch (Exception e) {
            parameters.setFocusMode(previousFocusMode);
            return false;
        }

        return false;
    }

    /**
     * The texture helper is reused. Only the camera is reopened with the other facing. Without a
     * helper (before start() or after release()) only the facing changes, and the next start opens
     * it.
     */
    public void changeCamera() {
        stop();
        if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        } else if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
            cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }

        cameraSizes = null;
        if (textureHelper == null) {
            return;
        }
        // The preview size is not recomputed, so the new camera is asked for the size the last one
        // settled on, possibly a fallback. Without a front camera, initCamera undoes the toggle to
        // front.
        initCamera();
        if (camera != null) {
            camera.startPreview();
            textureHelper.startListening(this);
        }
    }

    @Override
    public void onTextureFrameAvailable(int i, float[] floats, long l) {
        // The field is read once, so the null check and returnTextureFrame use the same helper
        // even if release clears the field meanwhile.
        SurfaceTextureHelper helper = textureHelper;
        if (!initRenderer.get() || helper == null) {
            return;
        }

        // The frame is sized by the render dimensions, which are already swapped for 90 and 270
        // degrees.
        VideoRenderer.I420Frame frame = new VideoRenderer.I420Frame(renderWidth, renderHeight, 0, i, floats, 0);
        renderer.renderFrame(frame);

        rtcManager.onTextureFrame(i, floats, System.currentTimeMillis(),
                offSetX, offSetY,
                outputWidth, outputHeight,
                renderWidth, renderHeight,
                0);
        // Returning the frame lets the helper deliver the next one.
        helper.returnTextureFrame();
    }

    public void release() {
        GPLog.GPLOG(GPWebRtcCameraManager.class, "release start");

        // Cleared first so frames arriving during teardown are dropped.
        initRenderer.set(false);

        releaseCamera();
        releaseTextureHelper();

        GPLog.GPLOG(GPWebRtcCameraManager.class, "release end");
    }

    public void start() {
        GPLog.GPLOG(GPWebRtcCameraManager.class, "start start");

        initRenderer();

        GPLog.GPLOG(GPWebRtcCameraManager.class, "start end");
    }

    public void stop() {
        GPLog.GPLOG(GPWebRtcCameraManager.class, "stop start");

        // Camera and helper stay allocated. start does nothing while the started flag is set, so
        // only changeCamera or release acts after this.
        if (camera != null) {
            camera.stopPreview();
        }
        if (textureHelper != null) {
            textureHelper.stopListening();
        }

        GPLog.GPLOG(GPWebRtcCameraManager.class, "stop end");
    }

}
