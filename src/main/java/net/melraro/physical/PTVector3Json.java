/*
 * Holds a vector's x, y and z in public fields for JSON through MTJSONUtils, and copies them to
 * and from a libGDX Vector3. The static toJson and fromJson return null on null or rejected input,
 * and on any failure, which is logged. Two nested static classes, BTLimit and BTSingleInfo, carry
 * further per-item settings and can be built without a PTVector3Json instance.
 */
package net.melraro.physical;

import com.badlogic.gdx.math.Vector3;
import com.welsatix.base.MTJSONUtils;
import com.welsatix.utils.MTUtils;
import com.nativecore.utils.LogDebug;

public class PTVector3Json {
    private static final String logTag = "PTVector3Json";
    public float x = 0;
    public float y = 0;
    public float z = 0;

    /**
     * Overwrites all three parts of val; a null val throws NullPointerException.
     */
    public void copyTo(Vector3 val){
        val.x = x;
        val.y = y;
        val.z = z;
    }

    /**
     * Reads val's x, y and z.
     */
    public void copyFrom(Vector3 val){
        x = val.x;
        y = val.y;
        z = val.z;
    }

    public float getZ() {
        return z;
    }

    public void setZ(float z) {
        this.z = z;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public static String toJson(PTVector3Json other){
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

    public static PTVector3Json fromJson(String other){
        // Strings that MTUtils.isValidString rejects give null without parsing.
        if(!MTUtils.isValidString(other)){
            return null;
        }
        PTVector3Json ret = null;
        try{
            ret = MTJSONUtils.fromJson(other, PTVector3Json.class);
        }catch(Exception e){
            e.printStackTrace();
            LogDebug.e(logTag, "deserialGameInfo failed");
        }
        return ret;
    }

    /**
     * Three per-axis limits, each 0.1 by default, with getters and setters and no range checks.
     */
    public static class BTLimit {
        public float limitX = 0.1f;
        public float limitY = 0.1f;
        public float limitZ = 0.1f;

        public float getLimitX() {
            return limitX;
        }

        public float getLimitY() {
            return limitY;
        }

        public float getLimitZ() {
            return limitZ;
        }

        public void setLimitX(float limitX) {
            this.limitX = limitX;
        }

        public void setLimitY(float limitY) {
            this.limitY = limitY;
        }

        public void setLimitZ(float limitZ) {
            this.limitZ = limitZ;
        }
    }

    /**
     * Per-item settings that default to margin 0.1, an empty name, restitution 0.1 and friction
     * 0.7; the setters store values without checks.
     */
    public static class BTSingleInfo {
        public float margin = 0.1f;
        public String name = "";
        public float restitution = 0.1f;
        public float friction = 0.7f;
        /**
         * Null by default; no BTLimit exists until setLimit or JSON supplies one.
         */
        public BTLimit limit;

        public void setMargin(float val){
            margin = val;
        }

        public float getMargin() {
            return margin;
        }

        public String getName() {
            return name;
        }

        public float getRestitution() {
            return restitution;
        }

        public float getFriction() {
            return friction;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRestitution(float restitution) {
            this.restitution = restitution;
        }

        public void setFriction(float friction) {
            this.friction = friction;
        }

        public BTLimit getLimit() {
            return limit;
        }

        public void setLimit(BTLimit limit) {
            this.limit = limit;
        }
    }
}
