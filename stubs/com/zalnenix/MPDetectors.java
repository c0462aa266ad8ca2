// Stand-in for the MediaPipe face-mesh and hands detection graphs (com.zalnenix.MPDetectors) the
// camera renderer feeds. No graph runs here: the texture-frame inputs hand each camera frame back
// at once, and its landmarks source answers with the
// landmark count of that graph (468 face-mesh points, 21 per hand) but no detected landmarks.
package com.zalnenix;

import android.content.Context;

import com.google.mediapipe.framework.AppTextureFrame;

public class MPDetectors {
    private static final int FACE_MESH_LANDMARKS = 468;
    private static final int HAND_LANDMARKS = 21;

    private final int maxNum;
    private volatile boolean faceMeshOpen;
    private volatile boolean handsOpen;

    /** maxNum: most faces or hands a graph looks for. */
    public MPDetectors(int maxNum) {
        this.maxNum = maxNum;
    }

    public void openFaceMesh(Context context, long nativeContext) {
        faceMeshOpen = context != null;
    }

    public void closeFaceMesh() {
        faceMeshOpen = false;
    }

    public void openHands(Context context, long nativeContext) {
        handsOpen = context != null;
    }

    public void closeHands() {
        handsOpen = false;
    }

    private final MPUtils.TextureFrameInterface primaryTextureFrame = new MPUtils.TextureFrameInterface() {
        @Override
        public boolean needEveryFrame() {
            return false;
        }

        @Override
        public void onTextureFrame(AppTextureFrame frame) {
            if (frame != null) {
                frame.release();
            }
        }
    };

    private final MPUtils.TextureFrameInterface secondaryTextureFrame = new MPUtils.TextureFrameInterface() {
        @Override
        public boolean needEveryFrame() {
            return false;
        }

        @Override
        public void onTextureFrame(AppTextureFrame frame) {
            if (frame != null) {
                frame.release();
            }
        }
    };

    /** Frames for the face-mesh graph. */
    public MPUtils.TextureFrameInterface getPrimaryTextureFrame() {
        return primaryTextureFrame;
    }

    /** Frames for the hands graph. */
    public MPUtils.TextureFrameInterface getSecondaryTextureFrame() {
        return secondaryTextureFrame;
    }

    private final MPUtils.LandmarksInterface faceMeshLandmarks = new MPUtils.LandmarksInterface() {
        @Override
        public int getLandmarksSize() {
            return FACE_MESH_LANDMARKS * maxNum;
        }

        @Override
        public int getLandmarks(long tm, float[] pointsBuffer, float[] shapeBuffer, int posCount) {
            return 0;
        }
    };

    private final MPUtils.LandmarksInterface handsLandmarks = new MPUtils.LandmarksInterface() {
        @Override
        public int getLandmarksSize() {
            return HAND_LANDMARKS * maxNum;
        }

        @Override
        public int getLandmarks(long tm, float[] pointsBuffer, float[] shapeBuffer, int posCount) {
            return 0;
        }
    };

    public MPUtils.LandmarksInterface getFaceMeshLandmarksInterface() {
        return faceMeshLandmarks;
    }

    public MPUtils.LandmarksInterface getHandsLandmarksInterface() {
        return handsLandmarks;
    }
}
