// Stand-in for the app's native effects engine (com.shader.LastBlurFadeShader): the blur and fade
// animation over a recording's last frame. The engine's drawing is not here: it draws nothing.
package com.shader;

public class LastBlurFadeShader {
    public LastBlurFadeShader(int naturalFadeTime, int enlargeTime, int shrinkTime) {
    }

    public int init(int width, int height) {
        return 0;
    }

    public void set_animation(String type, int pos, int srcId, int dstId, int layer) {
    }

    public void flush() {
    }

    public void release() {
    }
}
