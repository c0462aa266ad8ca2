/*
 * Holds a quaternion's four parts in public fields so that MTJSONUtils can write it to JSON and
 * read it back. copyFrom fills it from a libGDX Quaternion. The static toJson and fromJson wrap
 * the JSON calls and return null for null or rejected input, and also for any failure, which is
 * logged.
 */
package net.melraro.physical;

import com.badlogic.gdx.math.Quaternion;
import com.welsatix.base.MTJSONUtils;
import com.welsatix.utils.MTUtils;
import com.nativecore.utils.LogDebug;

public class PTQuaternionJson {
    private static final String logTag = "PTQuaternionJson";

    public float x = 0;
    public float y = 0;
    public float z = 0;
    /**
     * All four fields start at 0, so a fresh instance is not the identity rotation that
     * PTNativeRigid starts from with rotW 1.
     */
    public float w = 0;

    public void copyFrom(Quaternion val){
        x = val.x;
        y = val.y;
        z = val.z;
        w = val.w;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setZ(float z) {
        this.z = z;
    }

    public float getW() {
        return w;
    }

    public void setW(float w) {
        this.w = w;
    }

    public static String toJson(PTQuaternionJson other){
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

    public static PTQuaternionJson fromJson(String other){
        // Strings that MTUtils.isValidString rejects give null without any attempt to parse.
        if(!MTUtils.isValidString(other)){
            return null;
        }
        PTQuaternionJson ret = null;
        try{
            ret = MTJSONUtils.fromJson(other, PTQuaternionJson.class);
        }catch(Exception e){
            e.printStackTrace();
            LogDebug.e(logTag, "deserialGameInfo failed");
        }
        return ret;
    }
}
