package com.zalnenix;

import com.google.mediapipe.framework.AppTextureFrame;

/**
 * Types shared by the camera source surface and the detectors that read its frames: the camera
 * image handed for detection, the ways to borrow it, and the sources of landmarks and texture
 * frames.
 */
public class MPUtils {

    /**
     * A source of landmarks. getLandmarks fills pointsBuffer (and shapeBuffer when not null) for
     * timestamp tm (negative: the frame being rendered) and returns the count it wrote.
     */
    public interface LandmarksInterface {
        int getLandmarksSize();

        int getLandmarks(long tm, float[] pointsBuffer, float[] shapeBuffer, int posCount);
    }

    /** Takes the camera texture frames; needEveryFrame false lets the source skip frames. */
    public interface TextureFrameInterface {
        boolean needEveryFrame();

        void onTextureFrame(AppTextureFrame frame);
    }

    /** Reads a borrowed image; the buffer is only valid during the call. */
    public interface OnBufferListener {
        int onBuffer(ImageBuffer buffer);
    }

    /** Told, on the draw thread, that a new image can be borrowed from dbi. */
    public interface OnBufferAvailableListener {
        void onBufferAvailable(DetectingBufferInterface dbi);
    }

    /**
     * Readies MediaPipe's reading of the app's assets before a graph opens; false when it cannot.
     * The licence is the one the caller opens detection with; the asset step does not read it.
     */
    public static boolean initializeNativeAssetManager(android.content.Context context, String license) {
        return com.google.mediapipe.framework.AndroidAssetUtil.initializeNativeAssetManager(context);
    }

    /** A source of camera images for detection. */
    public interface DetectingBufferInterface {
        int getDetectingBuffer(OnBufferListener listener);

        void addDetectingBufferListener(OnBufferAvailableListener listener);

        void removeDetectingBufferListener(OnBufferAvailableListener listener);
    }

    /**
     * The sensor rotation of a camera image, rounded to a multiple of 90 (0, 90, 180 or 270): the
     * space detected landmarks are reported in.
     */
    public static int getSensorRotation(ImageBuffer buffer) {
        return (buffer.sensorOrientation + 45) / 90 * 90 % 360;
    }

    /**
     * The rotation that turns a camera image upright on the display: the sensor rotation less the
     * display rotation for the back camera, plus it for the front one (mirrored), e.g. a back
     * sensor at 90 on a display at 0 gives 90.
     */
    public static int getUprightRotation(ImageBuffer buffer) {
        int rotation = getSensorRotation(buffer);
        if (buffer.cameraId == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (rotation + buffer.displayRotation) % 360;
        }
        return (rotation - buffer.displayRotation + 360) % 360;
    }

    /** One camera image (timestamp in µs) with the texture matrix it was drawn with. */
    public static class ImageBuffer {
        public byte[] data;
        public int imageWidth;
        public int imageHeight;
        public long timestamp;
        public int cameraId;
        public int sensorOrientation;
        public int displayRotation;
        public final float[] textureMatrix = new float[16];
        public int useCount;

        public void clear() {
            data = null;
            imageWidth = 0;
            imageHeight = 0;
            timestamp = 0;
            useCount = 0;
        }
    }
}
