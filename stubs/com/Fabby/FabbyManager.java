// Stand-in for the native body-segmentation engine (com.Fabby.FabbyManager) behind the beauty
// renderer. No segmentation model runs here: frames pushed in are kept, and detect() hands out a
// mask of the detection size that marks the whole frame as foreground, with the pushed frame's
// timestamp. Works only between init() and release() and, for detection, after set_param().
package com.Fabby;

import com.alberen.utils.FabbyDetectCb;

import java.nio.IntBuffer;
import java.util.Arrays;

public class FabbyManager {

    /** One detection result: width x height mask values (0..255) and the frame's timestamp. */
    public static class FabbyMask {
        public final int width;
        public final int height;
        public final byte[] mask;
        public final long timestamp;

        public FabbyMask(int width, int height, byte[] mask, long timestamp) {
            this.width = width;
            this.height = height;
            this.mask = mask;
            this.timestamp = timestamp;
        }
    }

    private final FabbyDetectCb detectCb;
    private boolean inited;
    private String modelPath;
    private int width;
    private int height;
    private boolean hasFrame;
    private long frameTimestamp;
    private long detectCount;

    public FabbyManager(FabbyDetectCb detectCb) {
        this.detectCb = detectCb;
    }

    public synchronized int init() {
        inited = true;
        return 0;
    }

    /** -1 before init or for an empty model path or a size that is not positive. */
    public synchronized int set_param(String modelPath, int width, int height) {
        if (!inited || modelPath == null || modelPath.isEmpty() || width <= 0 || height <= 0) {
            return -1;
        }
        this.modelPath = modelPath;
        this.width = width;
        this.height = height;
        return 0;
    }

    /** Takes a camera frame for the next detection; -1 before init or for an empty frame. */
    public synchronized int push_yuv(byte[] src, int width, int height, int rotate, long timestamp, float[] mtx) {
        if (!inited || src == null || width <= 0 || height <= 0) {
            return -1;
        }
        hasFrame = true;
        frameTimestamp = timestamp;
        return 0;
    }

    /** The mask of the last pushed frame, or null when there is none or no model is set. */
    public FabbyMask detect() {
        int w;
        int h;
        long ts;
        synchronized (this) {
            if (!inited || modelPath == null || !hasFrame) {
                return null;
            }
            hasFrame = false;
            w = width;
            h = height;
            ts = frameTimestamp;
        }
        if (detectCb != null) {
            detectCb.onFabbyDetectBegin(++detectCount);
        }
        byte[] mask = new byte[w * h];
        Arrays.fill(mask, (byte) 0xff);
        if (detectCb != null) {
            detectCb.onFabbyDetectEnd();
        }
        return new FabbyMask(w, h, mask, ts);
    }

    /** Detection on an RGBA picture; 0 when done, -1 before init or for a short buffer. */
    public int detect(IntBuffer src, int width, int height) {
        synchronized (this) {
            if (!inited || modelPath == null || src == null || width <= 0 || height <= 0
                    || src.remaining() < width * height) {
                return -1;
            }
        }
        if (detectCb != null) {
            detectCb.onFabbyDetectBegin(++detectCount);
            detectCb.onFabbyDetectEnd();
        }
        return 0;
    }

    public synchronized void release() {
        inited = false;
        hasFrame = false;
        modelPath = null;
    }
}
