/*
 * Mirrors one native rigid body that is reached through nativeHandle. init splits a libGDX Matrix4
 * into a translation vector and a rotation quaternion and passes them to nativeInitEx, together
 * with g and a margin and cell size derived from halfSize. updateTransform later pushes a new pose
 * the same way. getTransform works the other way: it calls nativeGetTrans and then rebuilds a
 * matrix from the public posX to rotW fields. done and updateTransform skip native work when
 * isValid is false, but getTransform does not check it.
 */
package net.melraro.physical;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.nativecore.utils.LogDebug;

public class PTNativeRigid extends PTNativeParent {
    private static final String logTag = "BTNativeRigid";

    /**
     * Scratch holders reused by init and updateTransform so that no objects are allocated per
     * call; they keep the last pose passed in.
     */
    private Vector3 translation = new Vector3();
    private Quaternion rotation = new Quaternion();

    public float posX = 0;
    public float posY = 0;
    public float posZ = 0;

    public float rotW = 1f;
    public float rotX = 0f;
    public float rotY = 0f;
    public float rotZ = 0f;

    private Matrix4 transform = new Matrix4();

    public int init(long handleWorld, float g, float margin, float halfSize, boolean enabled, Matrix4 transform) {
        float tmargin = margin;
        // Cell size is halfSize less the margin on both sides, so halfSize 1 and margin 0.2 give
        // 0.6; margin 0.6 would give -0.2, and the fallback then sets the margin to 0.15 and the
        // cell size to 0.7.
        float cellsize = halfSize - margin*2;
        // Fall back to a margin of 15% of the size when the given one leaves no room
        if(cellsize <= 0){
            cellsize = halfSize - halfSize*0.15f*2;
            tmargin = halfSize*0.15f;
        }
        transform.getTranslation(translation);
        // Passing true normalizes the matrix axes first, so a scaled transform still yields a unit
        // quaternion.
        transform.getRotation(rotation, true);

        // The boolean crosses as 1 or 0, and the quaternion goes in x, y, z, w order; a negative
        // result is only logged and is still returned to the caller.
        int ret = nativeInitEx(
                handleWorld,
                g, tmargin,cellsize, enabled?1:0,
                translation.x, translation.y, translation.z,
                rotation.x, rotation.y, rotation.z, rotation.w);
        if(ret < 0){
            LogDebug.i(logTag, "nativeInit error ");
        }else{
            LogDebug.i(logTag, "nativeInit java end ");
        }
        return ret;
    }

    public void done(){
        if(isValid()) {
            nativeDone(nativeHandle);
        }
    }

    public Matrix4 getTransform(){
        long startTime = System.nanoTime();
        nativeGetTrans(nativeHandle);
        long checkTime = System.nanoTime();
        // The same Matrix4 instance is returned on each call and overwritten by the next one, so
        // callers that keep it must copy it.
        transform.set(posX, posY, posZ,rotX,rotY, rotZ, rotW );
        long endTime = System.nanoTime();
        LogDebug.i(logTag, "getTransform native get " + (checkTime - startTime) + " " + (endTime - checkTime) + " " + (endTime - startTime));
        return transform;
    }

    public int updateTransform(Matrix4 mat){
        long startTime = System.nanoTime();
        int ret = 0;
        // When the object is not valid, nothing is sent and 0 is returned, the same value as a
        // success.
        if(isValid()){
            mat.getTranslation(translation);
            mat.getRotation(rotation, true);
            ret = nativeUpdateTrans(nativeHandle,
                    translation.x, translation.y, translation.z,
                    rotation.x, rotation.y, rotation.z, rotation.w);
            // A negative native result returns at once and skips the timing log.
            if(ret < 0){
                return ret;
            }
        }
        LogDebug.i(logTag, "updatebefore " + (System.nanoTime()-startTime));
        return ret;
    }

    private native int nativeDone(long handle);
    private native int nativeInitEx(long handle,  float g, float margin, float size, int enabled, float posX, float posY, float posZ,
                           float rotX, float rotY, float rotZ, float rotW);
    private native void nativeGetTrans(long handle);
    private native int nativeUpdateTrans(long handle, float posX, float posY, float posZ,
                                         float rotX, float rotY, float rotZ, float rotW);
}
