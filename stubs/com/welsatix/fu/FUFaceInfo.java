// Stand-in for the app's FaceUnity wrapper (com.welsatix.fu.FUFaceInfo): one tracked face.
package com.welsatix.fu;

import org.json.JSONArray;
import org.json.JSONObject;

public class FUFaceInfo {
    public int faceCount;
    public float[] landmarks = new float[0];
    public float[] rotation = new float[0];
    public boolean mouthOpen;

    /** Back to no face, for reuse. */
    public void reset() {
        faceCount = 0;
        landmarks = new float[0];
        rotation = new float[0];
        mouthOpen = false;
    }

    /** The face as JSON ({"faceCount", "landmarks", "rotation", "mouthOpen"}); "" on failure. */
    public static String serialInfo(FUFaceInfo info) {
        if (info == null) {
            return "";
        }
        try {
            JSONObject o = new JSONObject();
            o.put("faceCount", info.faceCount);
            o.put("landmarks", toArray(info.landmarks));
            o.put("rotation", toArray(info.rotation));
            o.put("mouthOpen", info.mouthOpen);
            return o.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static JSONArray toArray(float[] values) throws Exception {
        JSONArray a = new JSONArray();
        if (values != null) {
            for (float v : values) {
                a.put((double) v);
            }
        }
        return a;
    }
}
