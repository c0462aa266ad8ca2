// Stand-in for the app's native effects engine (com.shader.EffectTexList): a list of offscreen
// textures of one size. The engine's framebuffers are not here: it makes none.
package com.shader;

public class EffectTexList {
    public int init(int count, int width, int height) {
        return 0;
    }

    public void release() {
    }
}
