// Stand-in for the app's native effects engine (com.shader.DstShader): blends a player texture
// into the current viewport. The engine's drawing is not here: it takes the newest player image
// and draws nothing.
package com.shader;

import android.graphics.SurfaceTexture;

public class DstShader {
    public int init(int style) {
        return 0;
    }

    public int proc_blend_texture(SurfaceTexture texture, int rotation, boolean mirror, int style, int texId) {
        if (texture != null) {
            texture.updateTexImage();
        }
        return 0;
    }

    public void release() {
    }
}
