// Stand-in for the 360 GPU beauty engine (native, not available here). It cannot be started: init
// answers -1 (no handle), and calls on a handle draw nothing and answer -1.
package com.qihoo.makeup.gpu;

import android.graphics.Bitmap;

import java.nio.FloatBuffer;

public class QhMakeUpApi {
    private static final int ERROR_UNAVAILABLE = -1;

    public static void setLogable(boolean logable) {
    }

    /** Starts the engine with its template image; a handle, or -1 on failure. */
    public static int init(Bitmap model, int width, int height) {
        return ERROR_UNAVAILABLE;
    }

    public static void release(int handle) {
    }

    public static int setFrameBuffer(int handle, int frameBuffer) {
        return ERROR_UNAVAILABLE;
    }

    public static int setUseOES(int handle, int useOes) {
        return ERROR_UNAVAILABLE;
    }

    public static int drawFrame(int handle, int textureId, int textureType, int imageWidth, int x, int y, int viewWidth,
                                int viewHeight, int rotation, FloatBuffer cubeBuffer, FloatBuffer textureBuffer,
                                float[] mvpMatrix, float[] textureMatrix, int faceCount, float softLevel,
                                float brightLevel, float brightFloor, float lutLevel, float maxNarrowColor,
                                float maxNarrowFace, float minNarrowFace, float shakeEyeLevel, float reshapeLevel,
                                float colorLevel) {
        return ERROR_UNAVAILABLE;
    }
}
