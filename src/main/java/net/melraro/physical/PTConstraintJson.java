/*
 * Describes one constraint between two rigid bodies as JSON for the native world: a frame for each
 * body and a pivot vector. PTLinkManager.createConstraints fills it with setPivotVector and
 * setTransforms, serialises it with toJson and passes the string to PTNativeWorld.buildConstraint.
 * fromJson and toJson return null rather than throwing on bad input.
 */
package net.melraro.physical;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.welsatix.base.MTJSONUtils;
import com.welsatix.utils.MTUtils;
import com.nativecore.utils.LogDebug;

public class PTConstraintJson {
    private static final String TAG = "PTConstraintJson";

    public PTTransformJson transformA;

    public PTTransformJson transformB;

    public PTVector3Json pivot;

    public static PTConstraintJson fromJson(String s) {
        if (!MTUtils.isValidString(s)) {
            return null;
        }
        PTConstraintJson config = null;
        try {
            config = MTJSONUtils.fromJson(s, PTConstraintJson.class);
        } catch (Exception e) {
            e.printStackTrace();
            LogDebug.e(TAG, "deserialGameInfo failed");
        }
        return config;
    }

    /**
     * Returns null for a null object or when serialisation throws; the failure is only logged.
     */
    public static String toJson(PTConstraintJson gameInfo) {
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

    public PTVector3Json getPivot() {
        return pivot;
    }

    public PTTransformJson getTransformA() {
        return transformA;
    }

    public PTTransformJson getTransformB() {
        return transformB;
    }

    /**
     * Ignores a null vector, and reuses an existing pivot object, creating one only on first use.
     */
    public void setPivotVector(Vector3 vector) {
        if (vector == null) {
            return;
        }
        if (pivot == null) {
            pivot = new PTVector3Json();
        }
        pivot.copyFrom(vector);
    }

    public void setPivot(PTVector3Json vecJson) {
        pivot = vecJson;
    }

    /**
     * Does nothing unless both matrices are given, so this method sets the two frames together;
     * existing transform objects are reused.
     */
    public void setTransforms(Matrix4 matrix4A, Matrix4 matrix4B) {
        if (matrix4A == null || matrix4B == null) {
            return;
        }
        if (null == transformA) {
            transformA = new PTTransformJson();
        }
        transformA.setFromMatrix(matrix4A);
        if (null == transformB) {
            transformB = new PTTransformJson();
        }
        transformB.setFromMatrix(matrix4B);
    }

    public void setTransformA(PTTransformJson trans) {
        transformA = trans;
    }

    public void setTransformB(PTTransformJson trans) {
        transformB = trans;
    }
}
