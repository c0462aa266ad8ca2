/*
 * Construction does all setup in order: the default display, then one RGBA8888 config with a
 * 16-bit depth buffer that can render GLES 2, then the context. Any failing step throws, so
 * construction either throws or leaves a usable context. A caller then creates window surfaces,
 * makes the context current on one, draws and swaps. Each surface is released by itself before
 * release unbinds and destroys the context and terminates the display.
 */
package com.zalnenix;

import android.opengl.EGL14;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * One GLES 2 EGL context (EGL10), shared with the given context when that is an EGLContext, and
 * the window surfaces drawn with it.
 */
public class MPEGLManager {
    /**
     * EGL attribute key for the client API version, passed with 2 so the context is GLES 2; EGL10
     * has no constant for it.
     */
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private static final int EGL_OPENGL_ES2_BIT = 4;

    private final EGL10 egl;
    private EGLDisplay display;
    private EGLConfig config;
    private EGLContext context = EGL10.EGL_NO_CONTEXT;

    public MPEGLManager(Object sharedContext) {
        egl = (EGL10) EGLContext.getEGL();
        display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        // eglInitialize fills the major and minor version pair, which is not kept.
        if (display == EGL10.EGL_NO_DISPLAY || !egl.eglInitialize(display, new int[2])) {
            throw new RuntimeException("unable to initialize EGL");
        }
        int[] attribs = {
                EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_DEPTH_SIZE, 16,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE};
        // Only one matching config is asked for; a count of 0 means none matched.
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        if (!egl.eglChooseConfig(display, attribs, configs, 1, count) || count[0] == 0) {
            throw new RuntimeException("no EGL config");
        }
        config = configs[0];
        // Any other object, null or an android.opengl EGL14 context included, gives a context that
        // shares nothing.
        EGLContext share = sharedContext instanceof EGLContext ? (EGLContext) sharedContext : EGL10.EGL_NO_CONTEXT;
        context = egl.eglCreateContext(display, config, share,
                new int[]{EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE});
        if (context == null || context == EGL10.EGL_NO_CONTEXT) {
            throw new RuntimeException("unable to create EGL context");
        }
    }

    public EGLContext getEGLContext() {
        return context;
    }

    /** The native handle of this context while it is current on the calling thread, else 0. */
    public long getNativeContext() {
        // EGL10 has no native handle, so the EGL10 check first proves this context is current;
        // only then is the handle of the current context read through EGL14.
        if (context != EGL10.EGL_NO_CONTEXT && context.equals(egl.eglGetCurrentContext())) {
            return EGL14.eglGetCurrentContext().getNativeHandle();
        }
        return 0L;
    }

    /** window: a Surface, SurfaceTexture or SurfaceHolder. */
    public EGLSurface createWindowSurface(Object window) {
        EGLSurface surface = egl.eglCreateWindowSurface(display, config, window, new int[]{EGL10.EGL_NONE});
        if (surface == null || surface == EGL10.EGL_NO_SURFACE) {
            throw new RuntimeException("unable to create window surface");
        }
        return surface;
    }

    /** Makes the context current on surface (none when null); 0, or -1 on failure. */
    public int makeCurrent(EGLSurface surface) {
        // A null surface binds the context with no draw or read surface.
        EGLSurface s = surface != null ? surface : EGL10.EGL_NO_SURFACE;
        return egl.eglMakeCurrent(display, s, s, context) ? 0 : -1;
    }

    public boolean swap(EGLSurface surface) {
        // A null surface returns false without calling EGL.
        return surface != null && egl.eglSwapBuffers(display, surface);
    }

    public void releaseSurface(EGLSurface surface) {
        // release does not destroy surfaces, so each surface created must be passed here.
        egl.eglDestroySurface(display, surface);
    }

    public void release() {
        if (display != EGL10.EGL_NO_DISPLAY) {
            // The context is unbound before it is destroyed; the fields are reset afterwards, so a
            // second call skips the teardown.
            egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            egl.eglDestroyContext(display, context);
            egl.eglTerminate(display);
        }
        display = EGL10.EGL_NO_DISPLAY;
        context = EGL10.EGL_NO_CONTEXT;
    }
}
