// Stand-in for the app's native video/effects engine (com.bribenor.FaceUBaseSurface): a face
// effect (sticker/mask package) drawn over detected faces. Face detection and the effect engine
// are native; this stand-in loads no effect package.
package com.bribenor;

import android.graphics.PointF;

public class FaceUBaseSurface extends SourceBaseSurface {
    public static final int FACE_POINT_COUNT = 95;

    /** One face, as a detector fills it in for the effect. */
    public static class FaceUFaceInfo {
        public boolean mDetected;
        public boolean mFrontCamera;
        public boolean mOpenMouth;
        public float mFaceDetWidth;
        public float mFaceDetHeight;
        public float mAngleX;
        public float mAngleY;
        public float mAngleZ;
        public boolean isHeadLR;
        public boolean isHeadUD;
        public boolean isEyeBlink;
        public boolean isEyebrowUp;
        public PointF[] mFacePoints = new PointF[FACE_POINT_COUNT];

        public FaceUFaceInfo() {
            for (int i = 0; i < mFacePoints.length; i++) {
                mFacePoints[i] = new PointF();
            }
        }
    }

    public interface FaceUBaseSurfaceListener {
        /** state 0 running, 1 finished, a negative state an error (errorCode says which). */
        void onFaceUStateChanged(FaceUBaseSurface surface, int state, int errorCode);

        /** Fills faceInfos; 0 when a face was found, -1 otherwise. */
        int onGetFaceInfo(FaceUFaceInfo[] faceInfos);

        String onGetFaceUInstructions(String instructions);
    }

    public static final int ERROR_NO_EFFECT_ENGINE = -100;
}
