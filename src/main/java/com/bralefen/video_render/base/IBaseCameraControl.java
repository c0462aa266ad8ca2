package com.bralefen.video_render.base;

import android.app.Activity;
import android.view.MotionEvent;

import com.alberen.utils.EffectParams;
import com.bribenor.BaseRender;
import com.bribenor.FaceUBaseSurface;

import java.util.Map;

/**
 * Control of the camera behind a camera render item: the camera itself (facing, zoom, flash,
 * focus), face and gesture detection, and the beauty and effect chain drawn on its picture.
 */
public interface IBaseCameraControl {

    /** Told on the main thread once the camera has switched facing. */
    interface ISwitchCamemaListener {
        void onSwitched();
    }

    void openCamera(boolean cameraOpen);

    void closeCamera();

    void switchCamera(ISwitchCamemaListener listener);

    /** Focuses on (x, y) of a view surfaceWidth x surfaceHeight big. */
    void setFocusTouch(int x, int y, int surfaceWidth, int surfaceHeight);

    boolean setZoom(int value);

    int getZoom();

    int getMaxZoom();

    boolean isZoomSupported();

    boolean isFlashOn();

    boolean isFrontCamera();

    boolean hasFrontCamera();

    boolean isSupportFlash();

    void turnOnFlash();

    void turnOffFlash();

    void enableEcoMode(boolean enable);

    void setActivity(Activity activity);

    void setActivityRotation(int rotaion);

    void onConfigurationChanged();

    int getCameraPreviewWidth();

    int getCameraPreviewHeight();

    void onTouchEvent(MotionEvent event);

    void enableRIFacesDetection(boolean enable);

    void enableFUFacesDetection(boolean enable);

    void enableMPFacesDetection(boolean enable);

    void enableMPHandsDetection(boolean enable);

    /**
     * Fills faceInfos with the faces found in the current frame.
     *
     * @param fillDefault fill a default face when none is found
     * @return true when faceInfos holds a face
     */
    boolean getFacePointF(FaceUBaseSurface.FaceUFaceInfo[] faceInfos, boolean fillDefault);

    void setFaceFind(int flag, boolean find);

    void setGestureFind(boolean open);

    String getFuface();

    String getGesture(boolean update);

    void setLiquifyShader(String liquifyShaderFile);

    void setFilter(int filterType, String filterPath, float intensity);

    void setBeauty(float smooth, float whiten, float overallDeform,
                   float eyeDeform, float sharpen,
                   Map<String, Float> nodes, int beautyType);

    void setBeauty(EffectParams beauty);

    void setBeautyProtect(boolean open);

    void setAwLighting(boolean awLightOn);

    void setAwLightingLevel(float level);

    void openEffect(String effect);

    void setPluginsDownloadFinished(boolean downloadFinished);

    void updataBlurCallback();

    void setEffectSurfaceViewport(BaseRender.DisplayMode mode, int x, int y, int width, int height);

    void setEffectViewLayout(int x, int y, int width, int height);
}
