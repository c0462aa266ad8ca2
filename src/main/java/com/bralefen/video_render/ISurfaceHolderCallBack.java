package com.bralefen.video_render;

import android.graphics.SurfaceTexture;

/**
 * Told by SurfaceHolderCallback once a TextureView's surface is handed to the renderer.
 */
public interface ISurfaceHolderCallBack {

    void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height);
}
