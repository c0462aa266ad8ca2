// Stand-in for the app's native beauty/effects renderer (com.alberen.utils.FaceDetectCb): the
// face-detection hook handed to the effect graph.
package com.alberen.utils;

import android.graphics.PointF;

public interface FaceDetectCb {
    /** Fills facePoints with the landmarks of the face in the frame being drawn; false for none. */
    boolean onDetectFace(PointF[] facePoints);
}
