/*
 * Holds the settings of one rigid body in a JSON-friendly form: a pose as PTTransformJson, linear
 * and angular damping, mass and an enabled flag. These default to no pose, 0.1, 0.1, 1.0 and
 * false. The pose can be set either by reference or from a Matrix4. The static toJson and fromJson
 * return null for null or rejected input, and for any failure, which is logged.
 */
package net.melraro.physical;

import com.badlogic.gdx.math.Matrix4;
import com.welsatix.base.MTJSONUtils;
import com.welsatix.utils.MTUtils;
import com.nativecore.utils.LogDebug;

public class PTRigidJson {
    private static final String logTag = "PTRigidJson";
    /**
     * Null until one of the setTransform overloads gives it a value or JSON fills it.
     */
    public PTTransformJson transform;
    public float linearDamping = 0.1f;
    public float angularDamping = 0.1f;
    public float mass = 1.0f;
    public boolean enabled = false;

    /**
     * Stores the given object itself, so later changes to it, or a later setTransform(Matrix4),
     * also change the object the caller holds.
     */
    public void setTransform(PTTransformJson val){
        transform = val;
    }

    public float getLinearDamping(){
        return linearDamping;
    }

    public float getAngularDamping(){
        return angularDamping;
    }

    public PTTransformJson getTransform(){
        return transform;
    }
    public boolean isEnabled(){
        return enabled;
    }

    public void setTransform(Matrix4 val){
        // A null matrix leaves the current transform as it is; otherwise a transform is created on
        // first use and then refilled in place.
        if(null == val){
            return;
        }
        if(null == transform) {
            transform = new PTTransformJson();
        }
        transform.setFromMatrix(val);
    }

    public void setLinearDamping(float val){
        linearDamping = val;
    }

    public void setAngularDamping(float val){
        angularDamping = val;
    }

    public float getMass() {
        return mass;
    }

    public void setMass(float mass) {
        this.mass = mass;
    }

    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }

    public static String toJson(PTRigidJson other){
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

    public static PTRigidJson fromJson(String other){
        if(!MTUtils.isValidString(other)){
            return null;
        }
        PTRigidJson ret = null;
        try{
            ret = MTJSONUtils.fromJson(other, PTRigidJson.class);
        }catch(Exception e){
            e.printStackTrace();
            LogDebug.e(logTag, "deserialGameInfo failed");
        }
        return ret;
    }


}
