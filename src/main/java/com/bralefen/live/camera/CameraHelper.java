package com.bralefen.live.camera;

/**
 * The camera helper of the live package: the same work as com.bralefen.camera.CameraHelper.
 */
public class CameraHelper extends com.bralefen.camera.CameraHelper {
}
