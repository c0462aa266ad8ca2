/*
 * JSON-mapped description of a resource: a name, base and data paths, an enabled flag and a list
 * of file names, plus static helpers that read and write it through MTJSONUtils.
 */
package net.melraro.gdxImpl;

import com.welsatix.base.MTJSONUtils;
import com.welsatix.utils.MTUtils;
import com.nativecore.utils.LogDebug;

import java.util.ArrayList;
import java.util.List;

public class RDResourceInfo
{
    private static final String TAG = "RDResourceInfo";
    
    /**
     * Defaults are empty strings, false and an empty list, so a new instance has no null fields.
     */
    public String name = "";
    public String basePath = "";
    public String dataPath = "";
    public boolean enabled = false;
    
    public List<String> files = new ArrayList<String>();
    
    public String getDataPath() {
        return dataPath;
    }

    
    /**
     * Returns null when MTUtils.isValidString rejects the input or when MTJSONUtils.fromJson
     * throws; the exception is printed and logged, not rethrown.
     */
    public static RDResourceInfo parse(String json)
    {
    	if (!MTUtils.isValidString(json)) {
            return null;
        }

        RDResourceInfo info = null;

        try {
        	info = MTJSONUtils.fromJson(json, RDResourceInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            LogDebug.e(TAG, "deserialGameInfo failed");
        }

        return info;
    }

    /**
     * Returns null for a null info and also when toJson throws, so a null result can mean either
     * case.
     */
    public static String serialize(RDResourceInfo info)
    {
    	if (info == null) {
            return null;
        }

        String ret = null;

        try {
            ret = MTJSONUtils.toJson(info);
        } catch (Exception e) {
            e.printStackTrace();
            LogDebug.e(TAG, "serialGameInfo failed");
        }

        return ret;
    }

    public String getBasePath() {
        return basePath;
    }

    public List<String> getFiles() {
        return files;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }


    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    /**
     * Stores the caller's list itself, and getFiles hands that same list back.
     */
    public void setFiles(List<String> files) {
        this.files = files;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
