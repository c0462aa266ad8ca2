package com.bralefen.video_render.base;

/**
 * Receives camera state changes: preview size, facing, flash support and flash.
 */
public interface CameraControlCallback {

    void onCameraPreviewSize(int width, int height);

    void onCameraFaceFront(boolean frontCam);

    void onSupportFlash(boolean supportFlash);

    void onFlashOpen(boolean isOpen);
}
