/*
 * Wraps a list of debug point triples for JSON exchange. fromJson and toJson go through
 * MTJSONUtils and return null on blank input, a null object or a conversion error, which is only
 * logged.
 */
package net.melraro.physical;

import com.welsatix.base.MTJSONUtils;
import com.welsatix.utils.MTUtils;
import com.nativecore.utils.LogDebug;

import java.util.ArrayList;
import java.util.List;

public class PTDebugDrawerJson {
    private static final String TAG = "PTDebugDrawerJson";

    /**
     * Starts as an empty list; setPoints replaces the list reference rather than copying its
     * entries.
     */
    public List<PTDebugPointJson> points = new ArrayList<>();

    /**
     * Callers need to handle a null result, since no exception leaves this method.
     */
    public static PTDebugDrawerJson fromJson(String s) {
        if (!MTUtils.isValidString(s)) {
            return null;
        }
        PTDebugDrawerJson config = null;
        try {
            config = MTJSONUtils.fromJson(s, PTDebugDrawerJson.class);
        } catch (Exception e) {
            e.printStackTrace();
            LogDebug.e(TAG, "deserialGameInfo failed");
        }
        return config;
    }

    public static String toJson(PTDebugDrawerJson gameInfo) {
        if (gameInfo == null) {
            return null;
        }
        String gameInfoJson = null;
        try {
            gameInfoJson = MTJSONUtils.toJson(gameInfo);
        } catch (Exception e) {
            e.printStackTrace();
            LogDebug.e(TAG, "serialGameInfo failed");
        }
        return gameInfoJson;
    }

    public List<PTDebugPointJson> getPoints() {
        return points;
    }

    public void setPoints(List<PTDebugPointJson> points) {
        this.points = points;
    }

}
