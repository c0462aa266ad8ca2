// Stand-in for the SUD mini-game SDK's wrapper JSON helper: writes an object's public fields as
// JSON and reads JSON back into a class with public fields. The work is the engine stand-in's
// JSON helper's (com.welsatix.base.MTJSONUtils), which does the same.
package tech.sud.mgp.SudMGPWrapper.utils;

import com.welsatix.base.MTJSONUtils;

public class SudJsonUtils {
    private SudJsonUtils() {
    }

    public static String toJson(Object obj) {
        return MTJSONUtils.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return MTJSONUtils.fromJson(json, cls);
    }
}
