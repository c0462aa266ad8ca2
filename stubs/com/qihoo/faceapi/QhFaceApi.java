// Stand-in for the 360 face detection engine (native, not available here). It cannot be started:
// init answers ERROR_UNAVAILABLE and detection finds no faces.
package com.qihoo.faceapi;

import android.content.Context;

import com.qihoo.faceapi.util.QhFaceInfo;

public class QhFaceApi {
    /** Result of every init: the engine is not available. */
    public static final int ERROR_UNAVAILABLE = -1;

    public static void setLogable(boolean logable) {
    }

    /** Starts the detector with the models bundled in the app; 0 on success. */
    public static int qhFaceDetectInit(Context context, int maxFaces) {
        return ERROR_UNAVAILABLE;
    }

    /** Starts the detector with the models in {@code modelDir}; 0 on success. */
    public static int qhFaceDetectInit(String modelDir, int maxFaces) {
        return ERROR_UNAVAILABLE;
    }

    public static void qhFaceDetectDestroy() {
    }

    /** Faces found in an NV21 frame turned by {@code rotation} (0..3 quarter turns, -1 none). */
    public static QhFaceInfo[] faceDetectYUV(byte[] data, int width, int height, int rotation) {
        return new QhFaceInfo[0];
    }
}
