/*
 * Forwards lifecycle events from a SurfaceView's holder or a TextureView to a renderer, always
 * passing the same target so the renderer knows which screen surface is meant. Creation hands over
 * the surface, size changes update its dimensions, and destruction clears it with null, logging
 * any exception instead of throwing. For a TextureView, becoming available sets the surface before
 * its size and then notifies the optional callback.
 */
package com.bralefen.video_render.base;

import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.bralefen.video_render.ISurfaceHolderCallBack;
import com.bribenor.BaseGLRenderer;

public class SurfaceHolderCallback implements SurfaceHolder.Callback, TextureView.SurfaceTextureListener {

    private BaseGLRenderer renderer;
    /**
     * Passed unchanged with every renderer call to identify the screen; it is never read or
     * checked here.
     */
    private Object target;
    private ISurfaceHolderCallBack callBack;

    public SurfaceHolderCallback(BaseGLRenderer renderer, Object target) {
        this.renderer = renderer;
        this.target = target;
    }

    public void setCallBack(ISurfaceHolderCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        renderer.setScreenSurface(target, holder);

    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        renderer.setScreenSurfaceSize(target, width, height);
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            // Null detaches the surface. Catching here keeps a renderer failure during teardown
            // from escaping into the view's destroy callback.
            renderer.setScreenSurface(target, null);
        }catch (Exception e) {
            Log.e("render", "onSurfaceTextureDestroyed", e);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The surface is registered before its size, so the size update has a surface to apply to.
        renderer.setScreenSurface(target, surfaceTexture);
        renderer.setScreenSurfaceSize(target, width, height);
        if (callBack != null) {
            callBack.onSurfaceTextureAvailable(surfaceTexture, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        renderer.setScreenSurfaceSize(target, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        try {
            renderer.setScreenSurface(target, null);
        }catch (Exception e) {
            Log.e("render", "onSurfaceTextureDestroyed", e);
        }
        // Returning false tells TextureView not to release the SurfaceTexture itself after this
        // callback.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Called on every new frame, so the renderer is handed the same texture again each time.
        renderer.setScreenSurface(target, surface);

    }

}
