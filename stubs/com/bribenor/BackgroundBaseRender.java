// Stand-in for the app's native video/effects engine (com.bribenor.BackgroundBaseRender): a
// gradient background given as points and colours (x, y, r, g, b, a per point).
package com.bribenor;

public class BackgroundBaseRender extends BaseRender {
    private float[] mPointsAndColors;

    public BackgroundBaseRender(float[] pointsAndColors) {
        setPointsAndColors(pointsAndColors);
    }

    public int setPointsAndColors(float[] pointsAndColors) {
        if (pointsAndColors == null) {
            return -1;
        }
        mPointsAndColors = pointsAndColors.clone();
        return 0;
    }

    public float[] getPointsAndColors() {
        return mPointsAndColors == null ? null : mPointsAndColors.clone();
    }
}
