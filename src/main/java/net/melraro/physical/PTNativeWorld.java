/*
 * Owns a native physics world and optional debug line drawing for it. initWorld must succeed
 * before the other methods do any work, since each native call is guarded by isValid.
 * setDebugDraw(true) switches drawing on by creating a PTDebugDrawer and opening the native
 * drawer. draw then sets the camera, calls nativeGetDrawerInfo and starts the drawer's shapes,
 * while drawLine forwards single colored segments into the drawer. step advances the simulation by
 * a time step, and dispose releases the drawer and then the native world.
 */
package net.melraro.physical;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;
import com.nativecore.utils.LogDebug;

public class PTNativeWorld extends PTNativeParent {
    private static final String logTag = "PTNativeWorld";

    private Vector3 vec0 = new Vector3();
    private Vector3 vec1 = new Vector3();
    private Vector3 vec2 = new Vector3();

    /**
     * Null while debug drawing is off; draw and drawLine do nothing while it is null.
     */
    private PTDebugDrawer debugDrawer;

    public void draw(Camera camera){
        if(debugDrawer == null || !isValid()){
            return;
        }
        debugDrawer.setCamera(camera);
        long startTime = System.currentTimeMillis();
        // The native info call runs before beginShapes, and the time of each part is logged.
        nativeGetDrawerInfo(nativeHandle);
        long checkTime = System.currentTimeMillis();
        debugDrawer.beginShapes();
        long endTime = System.currentTimeMillis();
        LogDebug.i(logTag, "drawer diff " + (checkTime - startTime) + " " + (endTime - checkTime) + " total " + (endTime-startTime));
    }

    public int initWorld(){
        int ret = nativeInit();
        if(ret < 0){
            LogDebug.e(logTag, "phy world init failed");
            return ret;
        }
        // A non-negative native result still counts as failure, returning -1, if the object is not
        // valid afterwards.
        if(!isValid()){
            return -1;
        }
        return ret;
    }

    public void setDebugDraw(boolean open){
        if(!isValid())return;
        if(open){
            // Any older drawer is disposed first, so turning drawing on twice does not leave one
            // behind.
            if(debugDrawer != null) {
                debugDrawer.dispose();
            }
            debugDrawer = new PTDebugDrawer();
            nativeOpenDrawer(nativeHandle);
        }else{
            // Native drawing is closed before the Java drawer is released; when the world is not
            // valid this whole branch is skipped and an existing drawer stays.
            nativeCloseDrawer(nativeHandle);
            if(debugDrawer != null) {
                debugDrawer.dispose();
                debugDrawer = null;
            }
        }
    }

    public void dispose(){
        if(debugDrawer != null) {
            debugDrawer.dispose();
            debugDrawer = null;
        }
        // The drawer is released even when the native world is not valid; only nativeDone needs a
        // valid handle.
        if(!isValid())
            return;
        nativeDone(nativeHandle);
    }

    public int buildConstraint(long parentHandle, long childHandle, String type){
        if(!isValid()){
            return -1;
        }
        // Returns -1 without a native call when the object is not valid, otherwise the native
        // result; type is passed on unchanged.
        return nativeBuildConstraint(nativeHandle, parentHandle, childHandle, type);
    }

    public void step(float timeStep){
        if(isValid())
            nativeStep(nativeHandle, timeStep);
    }

    /** Hands the config's world-wide enabled flag to the native world. */
    public void setEnabled(boolean enabled){
        if(isValid())
            nativeSetEnabled(nativeHandle, enabled);
    }

    // Callback for debug lines; not called from Java code
    private int drawLine(float x0, float y0, float z0, float x1, float y1, float z1, float r, float g, float b){
        if(null != debugDrawer){
            // The three vectors are reused for every segment, and the color travels as r, g and b
            // in vec2; the method returns 0 whether or not a drawer exists.
            vec0.set(x0, y0, z0);
            vec1.set(x1, y1, z1);
            vec2.set(r, g, b);
            debugDrawer.drawLine(vec0, vec1, vec2);
        }
        return 0;
    }

    private native int nativeInit();
    private native int nativeDone(long handle);
    private native void nativeGetDrawerInfo(long handle);
    private native void nativeOpenDrawer(long handle);
    private native void nativeCloseDrawer(long handle);
    private native void nativeStep(long handle, float time);
    private native int nativeBuildConstraint(long handle, long parentHandle, long childHandle, String type);
    private native void nativeSetEnabled(long handle, boolean enabled);
}
