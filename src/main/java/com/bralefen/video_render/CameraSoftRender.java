/*
 * Drives an android.hardware.Camera preview into a SurfaceTexture as one render item. A caller
 * passes the texture through setSurface and may set a display rotation. Then start opens the
 * camera, front-facing when preferred, picks a preview size, sets focus and NV21 format, and
 * begins the preview; stop and stopCamera release the camera. The chosen sizes are written into
 * the shared VideoConfig, and the camera's supported sizes are cached in previewSizes across
 * restarts. Most playback and audio methods of the item interface do nothing or return zero, null
 * or -1 here.
 */
package com.bralefen.video_render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;

import com.bralefen.audio.SGPlayerInfoEx;
import com.bralefen.live.camera.CameraHelper;
import com.bralefen.live.camera.VideoConfig;
import com.bralefen.video_render.base.IBaseCameraControl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class CameraSoftRender implements IVideoDoRenderItem,Camera.PreviewCallback {
    private static final String TAG = "CameraSoftRender";
    private SurfaceTexture surfaceTexture;
    private WeakReference<Context> contextRef;
    private CameraHelper cameraHelper = new CameraHelper();
    private VideoConfig videoConfig = new VideoConfig();
    private int cameraId=0;
    private boolean preferFrontCamera = false;
    private int displayOrientation = 0;
    private int rotation = 0;
    private boolean flashSupported = false;
    private boolean started = false;
    private Camera camera;
    private List<Camera.Size> previewSizes;

    private IVideoRenderItemCallback renderItemCallback;

    /**
     * Set once when the class loads: true only when the device model contains one of the listed
     * identifiers and does not contain SM-N9008; applyFocusMode tries auto focus only when it is
     * true.
     */
    private static boolean focusAutoSupported;
    static {
        if (Build.MODEL.contains("GT-I9505")
                || Build.MODEL.contains("GT-I9506")
                || Build.MODEL.contains("GT-I9500")
                || Build.MODEL.contains("SGH-I337")
                || Build.MODEL.contains("SGH-M919")
                || Build.MODEL.contains("SCH-I545")
                || Build.MODEL.contains("SPH-L720")
                || Build.MODEL.contains("GT-I9508")
                || Build.MODEL.contains("SHV-E300")
                || Build.MODEL.contains("SCH-R970")
                || Build.MODEL.contains("SM-N900")
                || Build.MODEL.contains("LG-D801")) {
            // SM-N9008 also contains SM-N900, so it passes the list test and has to be excluded
            // here.
            focusAutoSupported = !Build.MODEL.contains("SM-N9008");
        } else {
            focusAutoSupported = false;
        }
    }

    /**
     * Opens a camera only when none is held and sets its display orientation from cameraId and
     * rotation; the flash check below runs on every call, whether the camera was just opened or
     * not.
     */
    private void openCamera(){
        if (camera==null){
            CameraHelper helper = new CameraHelper();
            // -1 means no specific camera, so the helper's openBackCamera is used.
            if (cameraId != -1) {
                camera = helper.openCamera(cameraId);
            } else {
                camera = helper.openBackCamera();
            }
            if (camera == null) {
                return;
            }

            // If the orientation setup throws, the camera is released and camera is null again.
            try {
                displayOrientation = CameraHelper.getCameraDisplayOrientation(cameraId, rotation);
                camera.setDisplayOrientation(displayOrientation);
            } catch (Throwable t) {
                releaseCamera();
            }
        }

        {
            try {
                // getSupportedFlashModes can return null when there is no flash; the resulting
                // exception, like any other here, lands in the catch and sets flashSupported to
                // false.
                List<String> flashModes = camera.getParameters().getSupportedFlashModes();
                for (int i = 0; i< flashModes.size(); i++){
                    if(flashModes.get(i).equalsIgnoreCase(Camera.Parameters.FLASH_MODE_AUTO)||
                            flashModes.get(i).equalsIgnoreCase(Camera.Parameters.FLASH_MODE_TORCH)){
                        flashSupported=true;
                        // Stops at the first auto or torch mode; if none matches, flashSupported
                        // keeps whatever value it had before.
                        return;
                    }
                }
            }catch (Throwable e){
                flashSupported=false;
            }
        }
    }

    /**
     * Returns true only once the preview has started; returns false when no camera opens, no sizes
     * are reported, or binding or starting the preview throws.
     */
    private boolean startPreview() {
        openCamera();
        if (camera==null){
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        // Supported sizes are copied only while the cache is empty, so later calls reuse the first
        // list.
        if (previewSizes==null||previewSizes.size()==0){
            List<Camera.Size> previewSizeList = parameters.getSupportedPreviewSizes();
            if(previewSizeList==null){
                return false;
            }
            previewSizes = new ArrayList<>();
            for(Camera.Size size:previewSizeList){
                previewSizes.add(size);
            }
            if(previewSizes.size()==0){
                return false;
            }

        }
        if(chooseVideoSize()==0){
            //未找到合适的预览尺寸
            return false;
        }

        // Focus is committed first; the same parameters object is then committed again with the
        // preview size and format.
        applyFocusMode(camera, parameters);

        parameters.setPreviewSize(videoConfig.previewWidth, videoConfig.previewHeight);
        parameters.setPreviewFormat(android.graphics.ImageFormat.NV21);
        camera.setParameters(parameters);

        try {
            // The texture must already have been given through setSurface, because the preview is
            // bound to it here.
            camera.setPreviewTexture(surfaceTexture);
            camera.setPreviewCallbackWithBuffer(this);
            camera.startPreview();
            return true;
        } catch (Throwable e) {
            // The camera is released and nulled so that the next start opens it afresh.
            camera.release();
            camera = null;
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Each step has its own try so that release still runs when stopping the preview throws;
     * nulling camera lets openCamera open a new one.
     */
    private void releaseCamera(){
        if(camera!=null){
            try {
                camera.setPreviewCallback(null);
                camera.stopPreview();
            } catch (Throwable e) {
            }

            try {
                camera.release();
            } catch (Throwable throwable) {
            }
            camera=null;
        }
    }

    /**
     * started is set but never cleared, so the front-camera lookup runs only on the first start;
     * later starts restart the preview and pick the size again.
     */
    private void startCapture(){
        if(!started){
            this.started=true;
            if(preferFrontCamera){
                cameraId=cameraHelper.findCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
            }
            startPreview();
        }else{
            startPreview();
            chooseVideoSize();
        }
    }

    /**
     * Returns 0 only for a missing or empty size list and 1 otherwise, after writing preview and
     * output sizes into videoConfig in order of preference; output is 360x640 for 16:9 choices and
     * the preview's height and width otherwise.
     */
    private int chooseVideoSize(){
        if (previewSizes==null||previewSizes.size()==0){
            return 0;
        }
        //首先找1280x720
        for(int i = 0; i< previewSizes.size(); i++) {
            Camera.Size size = previewSizes.get(i);
            if(size.width == 1280
                    && size.height == 720){
                videoConfig.previewWidth = 1280;
                videoConfig.previewHeight = 720;
                videoConfig.outputWidth = 360;
                videoConfig.outputHeight = 640;
                return 1;
            }
        }

        //没有找到，就找同比例的最大size
        Camera.Size max = null;
        for(int i=0;i< previewSizes.size(); i++) {
            Camera.Size size = previewSizes.get(i);
            // Cross-multiplying tests for 16:9 without division: for 1920x1080, 1920*720 = 1382400
            // and 1080*1280 = 1382400, so it matches, and the widest matching size wins.
            if(size.width*720 == size.height*1280){
                if(max==null || size.width > max.width){
                    max = size;
                }
            }
        }
        if (max!=null){
            videoConfig.previewWidth = max.width;
            videoConfig.previewHeight = max.height;
            videoConfig.outputWidth = 360;
            videoConfig.outputHeight = 640;
            return 1;
        }


        //找不到同比例的，就找第一个宽不小于640且高不大于640的尺寸
        for(int i = 0; i< previewSizes.size(); i++) {
            Camera.Size size = previewSizes.get(i);
            // For example, 640x480 qualifies and gives a 640x480 preview with 480x640 output;
            // 320x240 is skipped.
            if(size.width >= 640&&size.height<=640) {
                videoConfig.previewWidth = size.width;
                videoConfig.previewHeight = size.height;
                // In this fallback c takes the height and d the width, as in every branch.
                videoConfig.outputWidth = size.height;
                videoConfig.outputHeight = size.width;
                return 1;
            }
        }
//        找不到，用size.get(0)
        max = previewSizes.get(0);
        // This point is reached only when nothing matched; the list is non-empty because of the
        // check at the top.
        videoConfig.previewWidth = max.width;
        videoConfig.previewHeight = max.height;
        videoConfig.outputWidth = max.height;
        videoConfig.outputHeight = max.width;
        return 1;
    }

    public void setRenderItemCallback(IVideoRenderItemCallback itemCallback) {
        renderItemCallback = itemCallback;
    }

    public Context getContext() {
        if (contextRef != null) {
            return contextRef.get();
        }
        return null;
    }

    @Override
    public int getRealWidth() {
        return 0;
    }

    @Override
    public int getRealHeight() {
        return 0;
    }

    @Override
    public int getID() {
        // hashCode is not overridden in this class, so the ID is tied to the instance.
        return hashCode();
    }

    @Override
    public boolean isInverse() {
        return false;
    }

    @Override
    public void setRenderInfo(RenderItemInfo info) {

    }

    @Override
    public void setSurface(SurfaceTexture surfaceTexture, int width, int height) {
        // Only the texture is kept; width and height are ignored because the preview size comes
        // from chooseVideoSize.
        this.surfaceTexture = surfaceTexture;
    }

    @Override
    public void onSurfaceTextureSizeChanged(int w, int h) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        return false;
    }

    @Override
    public void start(int seekTime) {
        // seekTime is unused; the preview starts from the live camera.
        startCapture();
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause(){

    }

    @Override
    public void seekTo(long time) {

    }

    @Override
    public void stop(int endMode) {
        // endMode is ignored, so every stop releases the camera.
        releaseCamera();
    }

    @Override
    public void destroy() {

    }

    @Override
    public void stopCamera() {
        // Delegates to stop, which ignores its argument.
        stop(5);
    }

    @Override
    public void setMute(boolean mute) {

    }

    public void setContext(Context context) {
        // The Context is held weakly so that this item does not keep it alive; getContext returns
        // null once it has been collected.
        contextRef = new WeakReference<>(context);
    }

    @Override
    public void setEndPos(long endPos) {

    }

    @Override
    public void setLoopInfo(long loopStart, long loopEnd) {

    }

    @Override
    public int getRotate(){
        return 0;
    }

    @Override
    public void setInBackground(boolean beInBackground) {

    }

    public void setRotation(int rotation) {
        // openCamera reads this only when it opens a camera, so it must be set before start to
        // take effect.
        this.rotation = rotation;
    }

    @Override
    public void setLandMode(boolean land) {

    }

    @Override
    public void  muteLocalVideoStream(boolean val){

    }

    @Override
    public void reversePlay(boolean isReverse) {

    }

    @Override
    public void startRecordAudio() {

    }

    @Override
    public void stopRecordAAC() {

    }

    @Override
    public void enableAudioVolumeIndication(boolean enable) {

    }

    @Override
    public void changeVirtualLiveMode(int mode) {

    }


    @Override
    public IBaseCameraControl getCameraControl() {
        return null;
    }

    private boolean applyFocusMode(Camera camera, Camera.Parameters parameters) {
        List<String> supportedFocusModes = parameters.getSupportedFocusModes();
        if (supportedFocusModes == null) {
            return false;
        }

        String focusMode = null;
        // Priority order is auto focus on the flagged models, then continuous video, then
        // infinity.
        if (focusAutoSupported && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
        } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
        } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
            focusMode = Camera.Parameters.FOCUS_MODE_INFINITY;
        }

        String originalFocusMode = parameters.getFocusMode();
        try {
            if (!TextUtils.isEmpty(focusMode)) {
                parameters.setFocusMode(focusMode);
                camera.setParameters(parameters);
                return true;
            }
        } catch (Exception e) {
            // Puts the original mode back on the shared parameters object, so the later
            // setParameters in startPreview does not resend the rejected mode.
            parameters.setFocusMode(originalFocusMode);
        }
        // Returns false when no mode matched or the commit failed; startPreview ignores the
        // result.
        return false;
    }

    public boolean isFlashSupported() {
        return flashSupported;
    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
    }

    @Override
    public Map<String, Object> getMediaInformation(){
        return null;
    }

    @Override
    public List<SGPlayerInfoEx> getPlayingVideos(){
        return null;
    }

    @Override
    public int getAudioVolumeIndication(){
        // Returns -1 instead of a level because this item does not handle audio.
        return -1;
    }

    @Override
    public long getCurrentStreamTime(){
        return 0;
    }

    @Override
    public long getDuration(){
        return 0;
    }
}
