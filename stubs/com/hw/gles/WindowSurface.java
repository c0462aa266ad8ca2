// Stand-in for the app's native video engine EGL window surface (com.hw.gles.WindowSurface): a
// surface of an EglCore over a Surface or SurfaceTexture. Making it current and swapping need a
// live core and an unreleased surface; -1 / false otherwise.
package com.hw.gles;

public class WindowSurface {
    private EglCore eglCore;
    private Object surface;
    private final boolean releaseSurface;
    private long swapCount;

    public WindowSurface(EglCore eglCore, Object surface, boolean releaseSurface) {
        this.eglCore = eglCore;
        this.surface = surface;
        this.releaseSurface = releaseSurface;
    }

    public int makeCurrent() {
        if (eglCore == null || eglCore.isReleased() || surface == null) {
            return -1;
        }
        eglCore.current = this;
        return 0;
    }

    public boolean swapBuffers() {
        if (eglCore == null || eglCore.current != this) {
            return false;
        }
        swapCount++;
        return true;
    }

    public long getSwapCount() {
        return swapCount;
    }

    public void release() {
        if (eglCore != null && eglCore.current == this) {
            eglCore.current = null;
        }
        if (releaseSurface && surface instanceof android.view.Surface) {
            ((android.view.Surface) surface).release();
        }
        eglCore = null;
        surface = null;
    }
}
