// Stand-in for the app's native effects engine (com.shader.FadeMixShader): mixes a bitmap (a
// title) over the camera texture with an alpha. The engine's drawing is not here: it draws nothing.
package com.shader;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;

public class FadeMixShader {
    public int init(int style) {
        return 0;
    }

    public int proc(SurfaceTexture texture, int rotation, boolean mirror, int style, Bitmap bitmap, float alpha) {
        return 0;
    }

    public void release() {
    }
}
