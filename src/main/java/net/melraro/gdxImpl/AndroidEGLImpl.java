/*
 * Holds one EGL manager and an optional window surface. create() builds both and makes them
 * current, and makeCurrent() and swapBuffers() reuse them. Before create() or after release(), the
 * other methods return 0 or null and do nothing.
 */
package net.melraro.gdxImpl;

import com.zalnenix.MPEGLManager;

import javax.microedition.khronos.egl.EGLSurface;

public class AndroidEGLImpl {

	private static final String TAG = "AndroidEGLImpl";
	private EGLSurface surface = null;
    private MPEGLManager manager;

    public Object getEglContext()
    {
        if(manager == null) return null;
        return manager.getEGLContext();
    }
    public long getNativeContext()
    {
        if(manager == null) return 0L;
        return manager.getNativeContext();
    }

    /**
     * A null window leaves the surface null, and makeCurrent is still called with that null
     * surface.
     */
    public int create(Object context, Object window)
    {
        manager = new MPEGLManager(context);
        if(window == null) surface = null;
        else {
            surface = (EGLSurface) manager.createWindowSurface(window);
        }
        manager.makeCurrent(surface);
        return 0;
    }

    public int makeCurrent()
    {
        if(manager != null) return manager.makeCurrent(surface);
        else return 0;
    }

    /**
     * Releases the surface before the manager and clears both fields. A repeated release then does
     * nothing, and a later create starts fresh.
     */
    public void release() {
        if(manager != null){
            if(surface != null){
                manager.releaseSurface(surface);
                surface = null;
            }
            manager.release();
            manager = null;
        }
    }

    public int swapBuffers()
    {
        if(manager != null) manager.swap(surface);
        return 0;
    }
}
