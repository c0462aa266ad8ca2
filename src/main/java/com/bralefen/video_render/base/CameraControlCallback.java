package com.bralefen.video_render.base;

/**
 * Receives camera state changes: preview size, exposure lock, focus and flash.
 */
public interface CameraControlCallback {

    void onPreviewSizeChanged(int width, int height);

    void onExposureLockChanged(boolean isLocked);

    void onAutoFocusChanged(boolean isLocked);

    void onFlashOpen(boolean isOpen);
}
