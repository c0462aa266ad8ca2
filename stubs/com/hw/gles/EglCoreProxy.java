// Stand-in for the app's native video engine GL helper (com.hw.gles.EglCoreProxy): tells whether
// the calling thread has a current EGL context (never, off a device or under a JVM test).
package com.hw.gles;

import android.opengl.EGL14;
import android.opengl.EGLContext;

public class EglCoreProxy {
    private EglCoreProxy() {
    }

    public static boolean haveEGLContext() {
        try {
            EGLContext c = EGL14.eglGetCurrentContext();
            return c != null && !EGL14.EGL_NO_CONTEXT.equals(c);
        } catch (Throwable t) {
            return false;
        }
    }
}
