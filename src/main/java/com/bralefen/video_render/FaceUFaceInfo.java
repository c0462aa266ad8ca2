package com.bralefen.video_render;

import android.graphics.PointF;

/**
 * The face the camera found, as handed to face gifts and effects: its size and key points on the
 * detection frame, and what the face is doing.
 */
public class FaceUFaceInfo {

    /** What the face is doing in the current frame. */
    public static class FaceAction {
        public boolean isMouthOpen;
        public boolean isHeadLR;
        public boolean isHeadUD;
        public boolean isEyeBlink;
        public boolean isEyebrowUp;
    }

    public float mFaceDetWidth;
    public float mFaceDetHeight;
    public PointF[] mFacePoints;
    public boolean mFrontCamera;
    public FaceAction faceAction;
}
