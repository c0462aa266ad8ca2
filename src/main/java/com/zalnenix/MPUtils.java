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

    /** A source of camera images for detection. */
    public interface DetectingBufferInterface {
        int getDetectingBuffer(OnBufferListener listener);

        void addDetectingBufferListener(OnBufferAvailableListener listener);

        void removeDetectingBufferListener(OnBufferAvailableListener listener);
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
