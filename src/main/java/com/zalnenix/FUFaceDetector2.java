/*
 * Runs a face tracker on a worker thread over camera frames published through a
 * DetectingBufferInterface and keeps the last ten results for lookup by timestamp. init2 starts
 * the thread and builds the detector through its queue. onBufferAvailable queues a track task,
 * which copies the detecting buffer into a private array, runs the tracker and records the result
 * under infoLock. getFaceInfoString reads those results, and release stops the thread, frees the
 * detector and empties the history.
 */
package com.zalnenix;

import android.content.Context;
import android.hardware.Camera;

import com.welsatix.fu.FUFaceDetector;
import com.welsatix.fu.FUFaceInfo;
import com.nativecore.utils.LogDebug;
import com.utils.thread.BaseThreadEx;

import java.util.ArrayList;

public class FUFaceDetector2 implements MPUtils.OnBufferAvailableListener {
    /**
     * One tracking result; valid is false when no face was found, and faceInfo is reset and reused
     * when the entry is recycled.
     */
    private static class FaceInfo {
        long timestamp = 0;
        boolean valid = false;
        FUFaceInfo faceInfo = new FUFaceInfo();
    }

    private static final String TAG = "mediapipe.FUFaceDetector2";

    private static final int EVENT_TRACK = 0;
    private static final int EVENT_INIT = 1;
    private static final int EVENT_RELEASE = 1;

    /**
     * workLock serialises init2, release and task queuing; infoLock guards only faceInfos.
     */
    private final Object workLock = new Object();
    private BaseThreadEx workThread;

    private FUFaceDetector faceDetector;
    private int imageWidth;
    private int imageHeight;
    /**
     * Private copy of the frame, so tracking runs after the shared buffer has been handed back.
     */
    private byte[] frameBuffer;
    private long frameTimestamp;
    private int frameRotation;
    private boolean frontCamera;

    private final Object infoLock = new Object();
    private final ArrayList<FaceInfo> faceInfos = new ArrayList<>();

    /**
     * Runs inside getDetectingBuffer while the buffer is held. It returns -1, so the track is
     * skipped, when the buffer is null or its size or camera facing differs from what the detector
     * was built for.
     */
    private int fillFrameBuffer(MPUtils.ImageBuffer buffer) {
        if (buffer == null) {
            LogDebug.e(TAG, "onBufferAvailable.AsyncQueueClearEvent.getDetectingBuffer() error! (buffer == null)");
            return -1;
        }
        if (buffer.imageWidth != imageWidth || buffer.imageHeight != imageHeight || (buffer.cameraId
                == Camera.CameraInfo.CAMERA_FACING_FRONT) != frontCamera) {
            LogDebug.e(TAG, "onBufferAvailable.AsyncQueueClearEvent.getDetectingBuffer() error!"
                    + " (buffer.imageWidth != mImageWidth"
                    + " || buffer.imageHeight != mImageHeight"
                    + " || (buffer.cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT)"
                    + " != mFrontCamera)");
            return -1;
        }

        // 时间戳.
        frameTimestamp = buffer.timestamp;
        // 旋转角度取整到90的倍数.
        frameRotation = (buffer.sensorOrientation + 45) / 90 * 90;
        frameRotation = (frameRotation + 90) % 360;

        // Frame数据.
        System.arraycopy(buffer.data, 0, frameBuffer, 0, frameBuffer.length);
        return 0;
    }

    private void trackFaces(MPUtils.DetectingBufferInterface dbi) {
        LogDebug.i(TAG, "(onBufferAvailable.AsyncQueueClearEvent() in.");
        // A negative result, from a rejected buffer or a surface being released, skips tracking
        // for this frame.
        if (dbi.getDetectingBuffer(this::fillFrameBuffer) < 0) {
            LogDebug.i(TAG, "(onBufferAvailable.AsyncQueueClearEvent() return.");
            return;
        }
        int numFaces = faceDetector.trackFace(frameBuffer, imageWidth, imageHeight,
                    frameRotation, frontCamera);
        synchronized (infoLock) {
            FaceInfo faceInfo;
            // When the list is full, its oldest entry is removed and reused, so it never
            // holds more than ten entries.
            if (faceInfos.size() < 10) {
                faceInfo = new FaceInfo();
            } else {
                faceInfo = faceInfos.remove(0);
                faceInfo.faceInfo.reset();
            }
            // The entry is stored even without a face, so a lookup at this timestamp returns an
            // empty string rather than an older face.
            faceInfo.timestamp = frameTimestamp;
            if (numFaces > 0) {
                faceInfo.valid = true;
                faceDetector.getFaceInfo(faceInfo.faceInfo);
            } else {
                faceInfo.valid = false;
            }
            faceInfos.add(faceInfo);
        }
        LogDebug.i(TAG, "(onBufferAvailable.AsyncQueueClearEvent() out.");
    }

    private void releaseDetector() {
        if (faceDetector != null) {
            faceDetector.release();
            faceDetector = null;
        }

        imageWidth = imageHeight = 0;
        frameBuffer = null;
    }

    /**
     * A negative timestamp returns the newest entry; otherwise the first entry whose timestamp is
     * not smaller is taken, assuming ascending order. For AR video only an exact match counts;
     * otherwise a later entry is accepted, and a timestamp past the newest falls back to the
     * newest. With entries 100 and 200, a request for 150 gives 200 normally but an empty string
     * for AR video.
     */
    public String getFaceInfoString(long timestamp, boolean isArVideo) {
        synchronized (infoLock) {
            if (faceInfos.isEmpty()) {
                return "";
            }

            // 指定时间戳.
            FaceInfo faceInfo;
            if (timestamp >= 0) {
                int i = 0;
                while (i < faceInfos.size() && timestamp > faceInfos.get(i).timestamp) {
                    ++i;
                }
                if (i >= faceInfos.size()) {
                    if (isArVideo) {
                        return "";
                    } else {
                        i = faceInfos.size() - 1;
                    }
                } else {
                    if (isArVideo && faceInfos.get(i).timestamp != timestamp) {
                        return "";
                    }
                }
                faceInfo = faceInfos.get(i);
            } else {
                faceInfo = faceInfos.get(faceInfos.size() - 1);
            }


            if (faceInfo.valid) {
                return FUFaceInfo.serialInfo(faceInfo.faceInfo);
            }

            return "";
        }
    }
    /**
     * Returns 1 if already started, -1 when the detector could not be created (the thread is then
     * released again), and 0 on success. The nested release call takes workLock again, which Java
     * monitors allow because they are reentrant.
     */
    public int init2(Context context, int imageWidth, int imageHeight, boolean frontCamera, String authcode, byte[] v3bin) {
        synchronized (workLock) {
            if (workThread != null) {
                LogDebug.w(TAG, "init() warning! has inited.");
                return 1;
            }

            workThread = new BaseThreadEx();
            workThread.start();
            workThread.SyncQueueEvent(EVENT_INIT, ()-> {
                initDetector(imageWidth, imageHeight, frontCamera, context, authcode, v3bin);
            });
            if (faceDetector == null) {
                release();
                return -1;
            }
            return 0;
        }
    }

    public void release() {
        synchronized (workLock) {
            if (workThread != null) {
                // A null track event is queued and releaseDetector runs through the worker's queue
                // before the thread itself is released.
                workThread.AsyncQueueClearEvent(EVENT_TRACK, null);
                workThread.SyncQueueEvent(EVENT_RELEASE, ()-> {
                    releaseDetector();
                });
                workThread.release();
                workThread = null;
            }
        }

        // The history is cleared under its own lock, outside workLock, so later lookups return an
        // empty string.
        synchronized (infoLock) {
            faceInfos.clear();
        }
    }

    private void initDetector(final int imageWidth, final int imageHeight, final boolean frontCamera,
            Context context,String authcode, byte[] v3bin) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        // One and a half bytes per pixel, e.g. 640×480 gives 460800 bytes.
        frameBuffer = new byte[imageWidth * imageHeight * 3 / 2];
        this.frontCamera = frontCamera;
        faceDetector = new FUFaceDetector();
        if (faceDetector.init(context, imageWidth, imageHeight, true, frontCamera, authcode,
                v3bin) != 0) {
            LogDebug.e(TAG, "init() error! (ret != MTUtils.ResOK)");
            // A failed init leaves faceDetector null, which init2 checks to return -1.
            faceDetector = null;
        }
    }

    @Override
    public void onBufferAvailable(final MPUtils.DetectingBufferInterface dbi) {
        synchronized (workLock) {
            if (workThread != null) {
                workThread.AsyncQueueClearEvent(EVENT_TRACK, ()-> {
                    trackFaces(dbi);
                });
            }
        }
    }
}
