// Stand-in for the app's native video/effects engine (com.bribenor.FaceDetectionBaseSurface): a
// surface that runs face detection on what is drawn onto it. The detector (a native model) is
// absent: init fails without the model folder and no face is ever found (getFaceInfo gives null).
package com.bribenor;

import android.os.Handler;

import java.io.File;

public class FaceDetectionBaseSurface extends FramebufferBaseSurface {
    /** One detected face: 95 points as x,y pairs (0..1), mouth state and 3D angles. */
    public static class FaceInfo {
        public float[] points = new float[190];
        public int isMouthOpen;
        public float[] attrs_3D = new float[3];
    }

    public static final int ERROR_NO_MODEL = -2;

    protected final boolean mUseGpu;

    public FaceDetectionBaseSurface(boolean useGpu) {
        mUseGpu = useGpu;
    }

    public int init(String modelPath, Handler listenerHandler, int width, int height) {
        if (modelPath == null || !new File(modelPath).isDirectory()) {
            return ERROR_NO_MODEL;
        }
        return init(listenerHandler, width, height);
    }

    /** The last detected face, or null. */
    public FaceInfo getFaceInfo() {
        return null;
    }
}
