package com.bralefen.live.camera;

import android.hardware.Camera;

/**
 * The camera helper of the live package: the same work as com.bralefen.camera.CameraHelper,
 * under the short names its callers use.
 */
public class CameraHelper extends com.bralefen.camera.CameraHelper {

    /**
     * Opens the camera with this id; null when the id is out of range or opening fails.
     */
    public Camera d(int cameraId) {
        return openCamera(cameraId);
    }

    /**
     * Opens the back camera, the device's default one; null when that fails.
     */
    public Camera d() {
        return openBackCamera();
    }

    /**
     * Degrees for Camera.setDisplayOrientation, for a camera id and a display rotation.
     */
    public static int a(int cameraId, int rotation) {
        return getCameraDisplayOrientation(cameraId, rotation);
    }

    /**
     * Id of the first camera with this facing, or -1 when there is none.
     */
    public int a(int facing) {
        return findCameraId(facing);
    }
}
