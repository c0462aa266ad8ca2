// Stand-in for the app's native video engine EGL holder (com.hw.gles.EglCore): the engine's EGL
// display and context that encoder and window surfaces are made with. No EGL is made here; it
// keeps which surface is current so the callers' order of calls holds.
package com.hw.gles;

import android.opengl.EGLContext;

public class EglCore {
    /** Flag: the surfaces are to be recordable (fed to an encoder). */
    public static final int FLAG_RECORDABLE = 1;

    private final EGLContext sharedContext;
    private final int flags;
    private boolean released;
    WindowSurface current;

    public EglCore(EGLContext sharedContext, int flags) {
        this.sharedContext = sharedContext;
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }

    /** Detaches whatever surface is current. */
    public void makeNothingCurrent() {
        current = null;
    }

    public void release() {
        current = null;
        released = true;
    }

    public boolean isReleased() {
        return released;
    }
}
