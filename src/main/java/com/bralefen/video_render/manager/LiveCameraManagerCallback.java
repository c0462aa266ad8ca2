package com.bralefen.video_render.manager;

/**
 * Camera events of a LiveCameraManager, for the render item that draws the camera.
 */
public interface LiveCameraManagerCallback {

    void onOpenCameraSuccess();

    void onOpenCameraError();

    void onCloseCameraSuccess();

    /** The old camera is closed on the way to the other one. */
    void onSwitchCameraClose();

    void onCameraPreviewSize(int width, int height, int stride);

    void onCameraFaceFront(boolean frontCam);

    void onCameraOrientation(int orientation);

    void onRotate(int rotation);

    void onFaceFind(boolean find);

    void onFlashOpen(boolean flashOpen);

    /**
     * One NV21 preview frame.
     *
     * @return the buffer to hand back to the camera for the next frame, null to reuse data
     */
    byte[] onCapYuv2(byte[] data, int width, int height, long time);
}
