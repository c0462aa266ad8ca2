// Stand-in for the 360 face detection engine: one detected face (landmarks, expression flags as
// 0/1, and the head's 3D angles in radians).
package com.qihoo.faceapi.util;

import android.graphics.PointF;

public class QhFaceInfo {
    public float[] points = new float[0];
    public int isMouthOpen;
    public int isHeadLR;
    public int isHeadUD;
    public int isEyebrowUp;
    public int isEyeBlink;
    public float[] attrs_3D = new float[3];

    /** The landmarks as points ({@code points} holds x, y pairs). */
    public PointF[] getPointsArray() {
        PointF[] result = new PointF[points.length / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = new PointF(points[2 * i], points[2 * i + 1]);
        }
        return result;
    }
}
