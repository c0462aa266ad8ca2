/*
 * Carries three points for JSON exchange, each as a PTVector3Json. It converts to and from a
 * string through MTJSONUtils, returning null on blank input, a null object or a conversion error.
 */
package net.melraro.physical;

import com.badlogic.gdx.math.Vector3;
import com.welsatix.base.MTJSONUtils;
import com.welsatix.utils.MTUtils;
import com.nativecore.utils.LogDebug;

public class PTDebugPointJson {
    private static final String TAG = "PTDDebugPointJson";

    public PTVector3Json pointA;

    public PTVector3Json pointB;

    public PTVector3Json pointC;

    public static PTDebugPointJson fromJson(String s) {
        if (!MTUtils.isValidString(s)) {
            return null;
        }
        PTDebugPointJson config = null;
        try {
            config = MTJSONUtils.fromJson(s, PTDebugPointJson.class);
        } catch (Exception e) {
            e.printStackTrace();
            LogDebug.e(TAG, "deserialGameInfo failed");
        }
        return config;
    }

    /**
     * Conversion errors are logged and turned into a null result.
     */
    public static String toJson(PTDebugPointJson gameInfo) {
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

    public PTVector3Json getPointC() {
        return pointC;
    }

    public PTVector3Json getPointA() {
        return pointA;
    }

    /**
     * Copies into the three point objects already held rather than creating new ones, so pointA,
     * pointB and pointC must each be set beforehand.
     */
    public void setPoints(Vector3 vectorA, Vector3 vectorB, Vector3 vectorC) {
        pointA.copyFrom(vectorA);
        pointB.copyFrom(vectorB);
        pointC.copyFrom(vectorC);
    }

    public PTVector3Json getPointB() {
        return pointB;
    }

    public void setPointC(PTVector3Json pointC) {
        this.pointC = pointC;
    }

    public void setPointA(PTVector3Json pointA) {
        this.pointA = pointA;
    }

    public void setPointB(PTVector3Json pointB) {
        this.pointB = pointB;
    }
}
