/*
 * Stores a pose as a position and a rotation in JSON-friendly form. setFromMatrix takes both from
 * a libGDX Matrix4, and copyPositionTo and copyRotationTo write them back into libGDX objects. The
 * static toJson and fromJson return null on null or rejected input, and on any failure, which is
 * logged.
 */
package net.melraro.physical;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.welsatix.base.MTJSONUtils;
import com.welsatix.utils.MTUtils;
import com.nativecore.utils.LogDebug;

public class PTTransformJson {
    private static final String logTag = "PTTransformJson";
    /**
     * Both parts may be null until they are set, or filled by setFromMatrix or by JSON.
     */
    public PTVector3Json position;
    public PTQuaternionJson rotation;

    public PTVector3Json getPosition(){
        return position;
    }

    public PTQuaternionJson getRotation(){
        return rotation;
    }

    public void copyPositionTo(Vector3 val){
        // With no position, the target vector is left unchanged rather than zeroed; copyRotationTo
        // does the same for a missing rotation.
        if(position == null){
            return;
        }
        val.x = position.x;
        val.y = position.y;
        val.z = position.z;
    }

    public void copyRotationTo(Quaternion val){
        if(rotation == null){
            return;
        }

        val.w = rotation.w;
        val.x = rotation.x;
        val.y = rotation.y;
        val.z = rotation.z;
    }

    public void setPosition(PTVector3Json val){
        position = val;
    }

    public void setRotation(PTQuaternionJson val){
        rotation = val;
    }

    public void setFromMatrix(Matrix4 val){
        if(null == val){
            return;
        }
        // Allocates a new Vector3 and Quaternion on every call; the existing position and rotation
        // objects are reused and overwritten, so any object given through setPosition or
        // setRotation changes too.
        Vector3 vec = new Vector3();
        val.getTranslation(vec);
        if(position == null){
            position = new PTVector3Json();
        }
        position.copyFrom(vec);

        Quaternion quat = new Quaternion();
        // Passing true normalizes the axes so that scale in the matrix does not distort the
        // quaternion.
        val.getRotation(quat, true);
        if(rotation == null){
            rotation = new PTQuaternionJson();
        }
        rotation.copyFrom(quat);
    }

    public static String toJson(PTTransformJson other){
        if(other == null){
            return null;
        }
        String ret = null;
        try{
            ret = MTJSONUtils.toJson(other);
        }catch(Exception e){
            e.printStackTrace();
            LogDebug.e(logTag, "serialGameInfo failed");
        }
        return ret;
    }

    public static PTTransformJson fromJson(String other){
        if(!MTUtils.isValidString(other)){
            return null;
        }
        PTTransformJson ret = null;
        try{
            ret = MTJSONUtils.fromJson(other, PTTransformJson.class);
        }catch(Exception e){
            e.printStackTrace();
            LogDebug.e(logTag, "deserialGameInfo failed");
        }
        return ret;
    }

}
