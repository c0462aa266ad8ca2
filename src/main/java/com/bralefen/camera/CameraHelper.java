/*
 * Wraps android.hardware.Camera to find cameras by facing, open them, and compute rotation angles
 * for the preview and for captured images. Most lookups go through fillCameraInfo, which copies
 * facing and orientation into a CameraInfo2. getDisplayOrientation reads the screen rotation and
 * passes it to getCameraDisplayOrientation. setCameraDisplayOrientation then applies that angle to
 * a camera that is already open. The static methods marked synchronized share the class lock, so
 * they run one at a time.
 */
package com.bralefen.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Display;
import android.view.Surface;

public class CameraHelper {
    /**
     * Example: a front camera with sensor orientation 270 on a screen at ROTATION_90 gives
     * (270+90)%360 = 0, mirrored to 0. A back camera at 90 on the same screen gives
     * (90-90+360)%360 = 0. An unknown rotation value leaves degrees at 0.
     */
    public static synchronized int getCameraDisplayOrientation(int cameraId, int rotation) {
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        // If cameraId is out of range, fillCameraInfo fills nothing and both fields stay 0.
        // Because CAMERA_FACING_BACK is 0, this case takes the back-facing formula with
        // orientation 0.
        CameraInfo2 info = new CameraInfo2();
        fillCameraInfo(cameraId, info);
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror
        } else { // back-facing
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    public static synchronized int getDisplayOrientation(Activity activity, int camera_id) {
        // Returns 0 for an invalid id or a null activity, so the caller always gets an angle.
        if (camera_id < 0 || camera_id >= getCameraCount() || activity == null)
            return 0;
        int degree;
        Display display = activity.getWindowManager().getDefaultDisplay();
        degree = getCameraDisplayOrientation(camera_id, display.getRotation());
        return degree;
    }

    /**
     * Returns the index of the first camera with the given facing, or -1 when none matches.
     */
    public static int findCameraId(int facing) {
        int numCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < numCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    public static synchronized void fillCameraInfo(int cameraId, CameraInfo2 cameraInfo2) {
        if (cameraId < 0 || cameraId >= getCameraCount() || cameraInfo2 == null)
            return;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        cameraInfo2.facing = cameraInfo.facing;
        cameraInfo2.orientation = cameraInfo.orientation;
    }

    public static synchronized int getImageRotation(int camera_id, int rotation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(camera_id, info);
        } catch (RuntimeException re) {
            // The new exception carries the camera id and rotation in its message, but it wraps
            // re's cause rather than re itself.
            throw new RuntimeException(re.getMessage() + ":cameraid=" + camera_id + " senserRotate=" + rotation, re.getCause());
        }

        // round the sensor rotation to the nearest multiple of 90
        int _senserRotate = (rotation + 45) / 90 * 90;
        int fix_rotation = 0;
        // A facing of 1 is CAMERA_FACING_FRONT. Example: front orientation 270 with a rounded
        // rotation of 90 gives (270-90+360)%360 = 180, while a back camera at 90 gives (90+90)%360
        // = 180.
        if (info.facing == 1) {
            fix_rotation = (info.orientation - _senserRotate + 360) % 360;
        } else {
            fix_rotation = (info.orientation + _senserRotate) % 360;
        }
        return fix_rotation;
    }

    public static int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    public static boolean hasBackCamera() {
        return findCameraId(Camera.CameraInfo.CAMERA_FACING_BACK) != -1;
    }

    public static boolean hasFrontCamera() {
        return findCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT) != -1;
    }

    public int getOrientation(int cameraId) {
        if (cameraId < 0 || cameraId >= getCameraCount())
            return 0;
        CameraInfo2 info = new CameraInfo2();
        fillCameraInfo(cameraId, info);
        return info.orientation;
    }

    public boolean isFrontCamera(int cameraId) {
        if (cameraId < 0 || cameraId >= getCameraCount())
            return false;
        CameraInfo2 info = new CameraInfo2();
        fillCameraInfo(cameraId, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * Any Throwable from opening is swallowed without logging, and null is returned, for instance
     * when no back camera exists.
     */
    public Camera openBackCameraQuietly() {
        Camera hwCamera = null;
        try {
            hwCamera = Camera.open(findCameraId(Camera.CameraInfo.CAMERA_FACING_BACK));
        } catch (Throwable ignored) {

        }
        return hwCamera;
    }

    public Camera openCamera(int camera_id){
        Camera hwCamera = null;
        // The id is checked against the camera count before opening, so an invalid id returns null
        // without an attempt.
        if (camera_id < 0 || camera_id >= CameraHelper.getCameraCount())
            return null;
        try {
            hwCamera = Camera.open(camera_id);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return hwCamera;
    }

    public Camera openBackCamera(){
        Camera hwCamera = null;
        try {
            hwCamera = Camera.open(findCameraId(Camera.CameraInfo.CAMERA_FACING_BACK));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return hwCamera;
    }


    public Camera openFrontCamera(){
        Camera hwCamera = null;
        try {
            hwCamera = Camera.open(findCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return hwCamera;
    }

    /**
     * Plain holder for the two values fillCameraInfo copies out of Camera.CameraInfo.
     */
    public static class CameraInfo2 {
        public int facing;
        public int orientation;
    }

    public void setCameraDisplayOrientation(Activity activity, int camera_id, Camera hwCamera) {
        int result;
        result = getDisplayOrientation(activity, camera_id);
        // hwCamera must be non-null. An invalid id or a null activity yields 0 from
        // getDisplayOrientation, which is then applied to the camera.
        hwCamera.setDisplayOrientation(result);
    }
}
