// Stand-in for the app's FaceUnity face tracker wrapper (com.welsatix.fu.FUFaceDetector). The
// FaceUnity engine is native and absent: init fails (-1) and tracking finds no face (0).
package com.welsatix.fu;

import android.content.Context;

public class FUFaceDetector {
    public static final int ERROR_UNAVAILABLE = -1;

    public int init(Context context, int width, int height, boolean video, boolean front, String env, byte[] authData) {
        return ERROR_UNAVAILABLE;
    }

    /** The number of faces found in the NV21 frame (none here). */
    public int trackFace(byte[] nv21, int width, int height, int orientation, boolean front) {
        return 0;
    }

    /** Copies the last tracked face into info; -1 when there is none. */
    public int getFaceInfo(FUFaceInfo info) {
        return -1;
    }

    public void release() {
    }
}
