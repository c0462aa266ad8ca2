package com.bralefen.live.camera;

import android.app.Activity;
import android.content.Context;
import android.view.OrientationEventListener;
import android.view.Surface;

/**
 * Follows how the device is held, in steps of 90 degrees (0, 90, 180, 270), for the camera
 * preview. The listener hears each change of step while enabled.
 */
public class CameraOrientationManager extends OrientationEventListener {

    public interface IOrientationListener {
        void onOrientationChanged(int cameraOrientation);
    }

    private IOrientationListener orientationListener;
    private int orientation = 0;

    public CameraOrientationManager(Context context) {
        super(context);
    }

    public void setOrientationListener(IOrientationListener listener) {
        orientationListener = listener;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Takes the step from the activity's display rotation, for when the sensor has not reported
     * yet.
     */
    public void updateOrientation(Activity activity) {
        if (activity == null) {
            return;
        }
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                orientation = 90;
                break;
            case Surface.ROTATION_180:
                orientation = 180;
                break;
            case Surface.ROTATION_270:
                orientation = 270;
                break;
            default:
                orientation = 0;
                break;
        }
    }

    @Override
    public void onOrientationChanged(int degrees) {
        // Flat on a table: keep the last step.
        if (degrees == ORIENTATION_UNKNOWN) {
            return;
        }
        int step = ((degrees + 45) / 90 * 90) % 360;
        if (step != orientation) {
            orientation = step;
            IOrientationListener listener = orientationListener;
            if (listener != null) {
                listener.onOrientationChanged(step);
            }
        }
    }
}
