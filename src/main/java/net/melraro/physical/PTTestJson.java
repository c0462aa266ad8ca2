/*
 * Bundles a list of PTTransformJson poses so that many of them can be sent or read as one JSON
 * document through MTJSONUtils. toJson and fromJson return null on null or rejected input, and on
 * any failure, which is logged.
 */
package net.melraro.physical;

import com.welsatix.base.MTJSONUtils;
import com.welsatix.utils.MTUtils;
import com.nativecore.utils.LogDebug;

import java.util.ArrayList;
import java.util.List;

public class PTTestJson {
    private static final String logTag = "PTTestJson";
    /**
     * Starts empty rather than null.
     */
    public List<PTTransformJson> transforms = new ArrayList<>();

    public void addTransform(PTTransformJson item){
        // Appends without checks, so null items and repeats are kept in order.
        transforms.add(item);
    }

    public static String toJson(PTTestJson other){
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

    public static PTTestJson fromJson(String other){
        if(!MTUtils.isValidString(other)){
            return null;
        }
        PTTestJson ret = null;
        try{
            ret = MTJSONUtils.fromJson(other, PTTestJson.class);
        }catch(Exception e){
            e.printStackTrace();
            LogDebug.e(logTag, "deserialGameInfo failed");
        }
        return ret;
    }
}
