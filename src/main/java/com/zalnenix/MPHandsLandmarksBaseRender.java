/*
 * Renders 21 hand landmarks as points with finger and palm line overlays, and reports a gesture
 * code each frame through the listener. The base class fetches the landmarks and calls
 * normalizeLandmarks. That method converts the coordinates and, when a gesture has been picked by
 * hand, swaps in a stored pose from the classifier. It then classifies the points and rotates them
 * by the accumulated touch drag around Y and then X. After the base draws the points, drawOverlay
 * draws line strips and the palm outline from the same vertex buffer. recordTouch and setGesture
 * share the rotation and drag fields with normalizeLandmarks, so touch input and gesture selection
 * take effect on the next rendered frame.
 */
package com.zalnenix;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.MotionEvent;

import com.nativecore.utils.LogDebug;
import com.bribenor.BaseGLUtils;
import com.bribenor.BaseModel;
import com.bribenor.BaseSurface;
import com.bribenor.SourceBaseSurface;

/**
 * Hands landmarks render.
 */
public class MPHandsLandmarksBaseRender extends MPLandmarksBaseRender {
    private static final String LOG_TAG2 = "MediaPipe.MPHandsLandmarksBaseRender";

    public interface GestureInterface {
        void onGestureChanged(int tag);
    }

    private GestureInterface gestureListener;
    private MPHandsClassifier classifier = new MPHandsClassifier();
    private int activeGesture = 0;
    private int touchX, touchY, prevTouchX, prevTouchY, rotationX, rotationY;
    /**
     * Landmark indices used for the extra lines: entries 1 to 5 (5, 9, 13, 17, 0) form the palm
     * outline loop, and entries 0 and 1 (2, 5) form the thumb-base-to-index-base segment.
     */
    private int[] LANDMARK_INDICES = {2, 5, 9, 13, 17, 0};
    /**
     * Scratch xyz copy of the six selected landmarks, 18 floats, written into the start of
     * vertexBuffer.
     */
    private float[] linePoints = new float[LANDMARK_INDICES.length * 3];

    public MPHandsLandmarksBaseRender(MPUtils.LandmarksInterface landmarksSource, GestureInterface gestureListener) {
        super(landmarksSource, false);
        this.gestureListener = gestureListener;
    }

    /**
     * Overwrites vertices 0 to 5 of the bound vertex buffer with the selected landmarks, so it
     * must run after the finger strips, which read the full landmark layout.
     */
    private void drawLineStrips() {
        for(int i = 0; i < LANDMARK_INDICES.length; ++i) {
            int j = LANDMARK_INDICES[i];
            linePoints[i * 3 + 0] = landmarks[j * 3 + 0];
            linePoints[i * 3 + 1] = landmarks[j * 3 + 1];
            linePoints[i * 3 + 2] = landmarks[j * 3 + 2];
        }
        // The attribute pointer still refers to vertexBuffer, so after this put, draws read the
        // palm points as vertices 0 to 5 and the old values at those slots are lost for this
        // frame.
        vertexBuffer.put(linePoints).position(0);
        // Draws vertices 1 to 5 as a closed loop, joining the last point (wrist) back to the first
        // (index base).
        GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 1, LANDMARK_INDICES.length - 1); //palm outline
        GLES20.glDrawArrays(GLES20.GL_LINES, 0, 2); //thumb base to index base
        BaseGLUtils.checkGLError("glDrawArrays()");
    }

    @Override
    protected void drawOverlay() {
        GLES20.glLineWidth(4);
        // Relies on the 21-point order in landmarks: the thumb strip spans vertices 0 to 4, and
        // each other finger uses 4 consecutive vertices starting at 5, 9, 13 and 17.
        GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, 5); //thumb
        GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 5, 4); //index finger
        GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 9, 4); //middle finger
        GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 13, 4); //ring finger
        GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 17, 4); //pink finger
        BaseGLUtils.checkGLError("glDrawArrays()");
        drawLineStrips();
    }

    @Override
    protected int normalizeLandmarks(int numberOfHands) {
        // A nonzero activeGesture shows a stored classifier pose instead of the detection. It
        // forces one hand and resets vertexMatrix to identity, so the matrix supplied by the
        // source does not move the stored pose.
        boolean manualGesture = activeGesture != 0;
        if (manualGesture) {
            numberOfHands = 1;
            Matrix.setIdentityM(vertexMatrix, 0);
        }

        // With no hand, gesture 0 is reported and the drag rotation is reset, so the next hand
        // starts unrotated.
        if (numberOfHands == 0) {
            if (gestureListener != null) {
                gestureListener.onGestureChanged(0);
            }
            rotationY = rotationX = 0;
            return -1; //don't draw
        }

        //convert to portrait orientation and X=[-1..1] scale
        for (int k3 = 0; k3 < 21; ++k3) {
            final int k = k3 * 3;
            // Maps x from [0,1] to [-1,1], flips y and doubles z, e.g. (0.25, 0.25, 0.1) becomes
            // (-0.5, 0.5, 0.2); the loop is fixed at 21 points.
            landmarks[k] = landmarks[k] * 2 - 1;
            landmarks[k + 1] = 1.0f - landmarks[k + 1] * 2;
            landmarks[k + 2] *= 2;
        }

        if (manualGesture) {
            // Replaces the converted values with the stored pose; activeGesture 1 maps to
            // classifier gesture 0, and landmarks.length floats are copied.
            System.arraycopy(classifier.getGestureLandmarks(activeGesture - 1), 0, landmarks, 0, landmarks.length);
        } else {
            //pass 1: normalize detected landmarks
            MPLandmarksNormalization.normalize(numberOfHands, landmarks, sourceWidth, sourceHeight);
        }

        //testing
        LogDebug.i(LOG_TAG2, "begin");
        // Each point is logged as a float-literal line between "begin" and "end" markers.
        for (int k3 = 0; k3 < 21; ++k3) {
            final int k = k3 * 3;
            LogDebug.i(LOG_TAG2, landmarks[k] + "f, " + landmarks[k + 1] + "f, " + landmarks[k + 2] + "f,");
        }
        LogDebug.i(LOG_TAG2, "end");

        if (gestureListener != null) {
            // Classification uses the normalized but not yet rotated coordinates, so dragging the
            // view does not change the reported gesture.
            gestureListener.onGestureChanged(classifier.classify(landmarks));
        }

        //pass 2: dynamic projection
        rotationY += touchX - prevTouchX;
        // Adds the pixel drag since the last frame; copying touch into prev right after means each
        // movement is counted once.
        rotationX += touchY - prevTouchY;
        prevTouchX = touchX;
        prevTouchY = touchY;
        float[] dynamic = new float[16];
        Matrix.setIdentityM(dynamic, 0);
        // The angle is -rotationY/π·180·0.01 degrees, so each 100 px of horizontal drag turns the
        // hand one radian (about 57.3°).
        Matrix.rotateM(dynamic, 0, BaseGLUtils.normalizeAngle(-rotationY / (float)Math.PI * 180 * 0.01f), 0, 1, 0);

        //pass 3: aspect ratio scale and rotation around Y axis
        for (int k3 = 0; k3 < 21; ++k3) {
            final int k = k3 * 3;
            // Scales y by height/width so x and y share units before rotating; e.g. for a 480×640
            // source y is multiplied by 1.333, and the last loop multiplies it back by
            // width/height.
            landmarks[k + 1] = landmarks[k + 1] * sourceHeight / sourceWidth;
            // Transforms point k in place by the Y-rotation matrix.
            MPLandmarksNormalization.transformPoint(landmarks, k, dynamic, 0, landmarks, k);
        }

        //rotation around X axis
        dynamic = new float[16];
        Matrix.setIdentityM(dynamic, 0);
        // Vertical drag uses the same one radian per 100 px rule, here around the X axis.
        Matrix.rotateM(dynamic, 0, BaseGLUtils.normalizeAngle(-rotationX / (float)Math.PI * 180 * 0.01f), 1, 0, 0);
        for (int k3 = 0; k3 < 21; ++k3) {
            final int k = k3 * 3;
            MPLandmarksNormalization.transformPoint(landmarks, k, dynamic, 0, landmarks, k);

            //pass 4: fix orientation and scale
            if (isVerticalFlip()) {
                // With vertical flip the y axis is also negated while the aspect scaling is
                // undone.
                landmarks[k + 1] = -landmarks[k + 1] * sourceWidth / sourceHeight;
            } else {
                landmarks[k + 1] = landmarks[k + 1] * sourceWidth / sourceHeight;
            }
        }

        // 0 tells the base class to draw this frame.
        return 0;
    }

    /**
     * Index for nextGesture: 0 means none, and 1 to count map to classifier gestures 0 to count-1.
     * setGesture called directly does not update it.
     */
    int gestureIndex = 0;

    /**
     * Cycles through count+1 states and wraps; with 3 gestures, forwards goes 3→0 and backwards
     * goes 0→3. Returns the shown name and resets the rotation through setGesture.
     */
    public String nextGesture(boolean forwards) {
        if (forwards) {
            if (++gestureIndex > classifier.getGestureCount())
                gestureIndex = 0;
        } else if (--gestureIndex < 0) {
            gestureIndex = classifier.getGestureCount();
        }

        setGesture(gestureIndex);
        return gestureIndex == 0 ? "None" : classifier.getGestureName(gestureIndex - 1);
    }

    /**
     * On ACTION_DOWN, prev is set equal to the touch, so the first frame of a drag adds no
     * rotation. Other actions leave the touch unchanged, so the delta falls to zero after one
     * frame.
     */
    public void recordTouch(MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                prevTouchX = x;
                prevTouchY = y;
                // fall through
            case MotionEvent.ACTION_MOVE:
                touchX = x;
                touchY = y;
                break;
        }
    }

    /**
     * Also clears the accumulated rotation so a new pose starts facing front.
     */
    public void setGesture(int gesture) {
        activeGesture = gesture;
        rotationY = rotationX = 0;
    }

    @Override
    public int init(BaseModel[] base_model, SourceBaseSurface[] source_surface,
                    BaseSurface target_surface, boolean isCreateTarget) {
        int ret = super.init(base_model, source_surface, target_surface, isCreateTarget);
        // The classifier is set up only when the base setup succeeded.
        if (ret == 0) {
            classifier.init();
        }
        return ret;
    }

    @Override
    public void release() {
        // The classifier is released only when release runs on the render work thread;
        // super.release runs either way.
        if (getWorkThread() == Thread.currentThread()) {
            classifier.release();
        }
        super.release();
    }
}
