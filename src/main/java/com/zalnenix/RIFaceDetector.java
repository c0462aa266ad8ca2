/*
 * Runs face detection on camera frames on a worker thread and keeps the last few results for
 * readers on other threads. onBufferAvailable queues a job on the shared QHFaceAPIManager thread.
 * That job shrinks and rotates the frame into an upright NV21 buffer, runs QhFaceApi.faceDetectYUV
 * on it and passes the result to storeDetectResult. storeDetectResult maps points and angles into
 * the face-detection frame and appends them to a three-entry history. getFaceInfo2 and getFace2
 * pick an entry by timestamp and copy it out under facesLock, while init3 must succeed before
 * frames or clears have any effect.
 */
package com.zalnenix;

import android.graphics.PointF;
import android.hardware.Camera;

import com.libyuv.LibYUV2;
import com.nativecore.utils.LogDebug;
import com.bribenor.FaceUBaseSurface;
import com.qihoo.faceapi.QhFaceApi;
import com.qihoo.faceapi.util.QhFaceInfo;
import com.utils.thread.BaseThreadEx;

import java.util.ArrayList;

public class RIFaceDetector implements MPUtils.OnBufferAvailableListener {
    private static final String TAG = "mediapipe.RIFaceDetector";

    private static final int RESULT_OK              = 0;
    private static final int RESULT_ALREADY_INITED  = 1;

    /**
     * Depth of the history: once three entries are held, storeDetectResult recycles the oldest, so
     * lookups reach only the last three processed frames.
     */
    private static final int FACE_QUEUE_SIZE        = 3;
    /**
     * Only reported by getMaxFaces; each stored entry holds the single face slot built in the
     * FacesInfo constructor.
     */
    private static final int MAX_FACES              = 4;

    /**
     * Frame jobs and clears use the detect event type passed to AsyncQueueClearEvent; setup and
     * teardown jobs use the task type.
     */
    private static final int EVENT_TYPE_DETECT      = 0;
    private static final int EVENT_TYPE_TASK        = 1;

    /**
     * Non-null only between a successful init3 and release3; onBufferAvailable, clearFaces and
     * release3 check it under initLock and do nothing while it is null.
     */
    private QHFaceAPIManager            faceManager;

    private final Object                initLock = new Object();

    /**
     * Created and released inside jobs queued on the manager thread rather than by the calling
     * thread.
     */
    private LibYUV2 yuvConverter;
    /**
     * Quarter-size upright NV21 frame fed to the detector, holding width*height*3/2 bytes (a full
     * luma plane plus half as much interleaved chroma); reallocated only when the target size
     * changes.
     */
    private byte[] yuvBuffer;
    private int yuvWidth;
    private int yuvHeight;
    /**
     * Quarter-size frame dimensions swapped by sensorRotation rather than the upright rotation;
     * they become mFaceDetWidth/mFaceDetHeight of stored faces and the mirror width in
     * rotatePoint.
     */
    private int faceDetWidth;
    private int faceDetHeight;
    private int rotationDegrees;
    private int sensorRotation;
    private int cameraType;
    /**
     * Per-frame values written by the buffer callback and read by storeDetectResult within the
     * same job, so they describe the frame whose result is being stored.
     */
    private long bufferTimestamp;

    /**
     * Guards facesInfoList, which queued jobs write and getFaceInfo2/getFace2 callers read from
     * their own threads.
     */
    private final Object                facesLock = new Object();
    private final ArrayList<FacesInfo>  facesInfoList = new ArrayList<>();


    /**
     * Returns RESULT_OK, RESULT_ALREADY_INITED if this detector already holds a manager, or -1
     * when the shared manager could not initialise QhFaceApi; the LibYUV2 converter is built by a
     * queued task on the manager thread, not here.
     */
    public int init3(String strModelDir, boolean enableLog) {
        synchronized (initLock) {
            if (faceManager != null) {
                LogDebug.w(TAG, "init() warning! has inited.");
                return RESULT_ALREADY_INITED;
            }

            // gInstance is assigned only in getInstance, so an init3 after release3 gets back the
            // same manager with QhFaceApi already initialised.
            faceManager = QHFaceAPIManager.getInstance(strModelDir, enableLog);
            if (faceManager == null) {
                LogDebug.e(TAG, "init() error! (mFaceManager == null)");
                return -1;
            }
            faceManager.AsyncQueueEvent(EVENT_TYPE_TASK, () -> {
                yuvConverter = new LibYUV2();
            });
        }
        return RESULT_OK;
    }

    /**
     * faceManager is cleared at once, so later frame and clear calls do nothing, while the queued
     * task frees the converter, buffer and history on the manager thread. The manager thread and
     * QhFaceApi stay alive because QHFaceAPIManager.release is empty.
     */
    public void release3(){
        LogDebug.i(TAG, "release() in.");
        synchronized (initLock) {
            if (faceManager != null) {
                faceManager.AsyncQueueClearEvent(EVENT_TYPE_DETECT, null);
                faceManager.AsyncQueueEvent(EVENT_TYPE_TASK, () -> {
                    LogDebug.i(TAG, "release.AsyncQueueEvent() in.");

                    if (yuvConverter != null) {
                        yuvConverter.release();
                        yuvConverter = null;
                    }

                    yuvBuffer = null;
                    // Zeroing the size makes the first frame after a new init3 reallocate
                    // yuvBuffer, since any nonzero quarter size differs from 0x0.
                    yuvHeight = 0;
                    yuvWidth = 0;

                    synchronized (facesLock) {
                        facesInfoList.clear();
                    }

                    LogDebug.i(TAG, "release.AsyncQueueEvent() out.");
                });
                faceManager = null;
            }
        }
        LogDebug.i(TAG, "release() out.");
    }

    /**
     * Empties the history from a detect-type job on the manager thread, like frame jobs; does
     * nothing before init3 or after release3.
     */
    public void clearFaces(){
        synchronized (initLock) {
            if (faceManager == null) return;

            faceManager.AsyncQueueClearEvent(EVENT_TYPE_DETECT, () -> {
                synchronized (facesLock) {
                    facesInfoList.clear();
                }
            });
        }

    }

    @Override
    public void onBufferAvailable(MPUtils.DetectingBufferInterface dbi) {
        LogDebug.i(TAG, "onBufferAvailable() in.");

        synchronized (initLock) {
            if (faceManager != null) {
                faceManager.AsyncQueueClearEvent(EVENT_TYPE_DETECT, () -> {
                    LogDebug.i(TAG, "(onBufferAvailable.AsyncQueueClearEvent() in.");

                    // When getDetectingBuffer reports a negative value, such as the -1 for a null
                    // buffer, the job ends before detection and the history is left unchanged.
                    if (dbi.getDetectingBuffer(buffer -> {
                        if (buffer == null) {
                            LogDebug.e(TAG, "onBufferAvailable.AsyncQueueClearEvent.getDetectingBuffer() " +
                                    "error! (buffer == null)");
                            return -1;
                        }

                        bufferTimestamp = buffer.timestamp;
                        cameraType = buffer.cameraId;
                        rotationDegrees = MPUtils.getUprightRotation(buffer);
                        sensorRotation = MPUtils.getSensorRotation(buffer);

                        int width;
                        int height;
                        // Target is the upright image at a quarter of each side: a 1280x720 buffer
                        // with upright rotation 90 gives yuvWidth 180 and yuvHeight 320, so
                        // yuvBuffer holds 180*320*3/2 = 86400 bytes.
                        if (rotationDegrees == 90 || rotationDegrees == 270) {
                            width = buffer.imageHeight / 4;
                            height = buffer.imageWidth / 4;
                        } else {
                            width = buffer.imageWidth / 4;
                            height = buffer.imageHeight / 4;
                        }
                        if (width != yuvWidth || height != yuvHeight) {
                            yuvWidth = width;
                            yuvHeight = height;
                            yuvBuffer = new byte[yuvWidth * yuvHeight * 3 / 2];
                        }

                        // Same quarter size but swapped by sensor rotation: with sensor rotation 0
                        // the 1280x720 buffer gives faceDetWidth 320 and faceDetHeight 180 even
                        // when the upright image is 180x320.
                        if (sensorRotation == 90 || sensorRotation == 270) {
                            faceDetWidth = buffer.imageHeight / 4;
                            faceDetHeight = buffer.imageWidth / 4;
                        } else {
                            faceDetWidth = buffer.imageWidth / 4;
                            faceDetHeight = buffer.imageHeight / 4;
                        }

                        // Requires the converter built by init3's task; yuvBuffer was sized just
                        // above to match yuvWidth x yuvHeight.
                        return yuvConverter.scaleRotateNv21(buffer.data, buffer.imageWidth, buffer.imageHeight,
                                yuvBuffer, yuvWidth, yuvHeight, rotationDegrees);
                    }) < 0) {
                        LogDebug.i(TAG, "(onBufferAvailable.AsyncQueueClearEvent() return.");
                        return;
                    }

                    LogDebug.i(TAG, "onBufferAvailable.QhFaceApi.faceDetectYUV() in.");
                    // Rotation 0 because scaleRotateNv21 has already turned the frame upright.
                    QhFaceInfo[] faces = QhFaceApi.faceDetectYUV(yuvBuffer, yuvWidth, yuvHeight, 0);
                    LogDebug.i(TAG, "onBufferAvailable.QhFaceApi.faceDetectYUV() out, faces = "
                            + (faces == null ? "null" : String.valueOf(faces.hashCode())));

                    // Called even when faces is null, so a frame without detection still adds an
                    // entry with mDetected false and default landmarks.
                    storeDetectResult(faces);

                    LogDebug.i(TAG, "(onBufferAvailable.AsyncQueueClearEvent() out.");
                });
            }
        }

        LogDebug.i(TAG, "onBufferAvailable() out.");
    }

    /**
     * Copies the chosen faces into outFaces while holding facesLock, giving the caller a snapshot
     * that later frames cannot change. Returns -1 when the history is empty or, with exact set, no
     * entry has that timestamp; a negative timestamp picks the newest entry.
     */
    public int getFaceInfo2(final long timestamp, FaceUBaseSurface.FaceUFaceInfo[] outFaces, boolean exact) {
        synchronized (facesLock) {
            FaceUBaseSurface.FaceUFaceInfo[] facesInfo = selectFacesInfo(timestamp, exact);
            if (facesInfo == null) {
                LogDebug.i(TAG, "getFaceInfo(), (faces == null)");
                return -1;
            }

            copyFaces(facesInfo, outFaces);
        }

        return RESULT_OK;
    }

    /**
     * Copies the first pointsOut.length landmarks of one face into caller-owned points, which must
     * all be non-null because only x and y are written. Lengths over 95, the stored point count,
     * are refused; the lookup is not exact, so late timestamps fall back to the newest entry.
     * Returns false for a missing index or a slot with mDetected false.
     */
    public boolean getFace2(final long timestamp, int faceIndex, PointF[] pointsOut){
        if (faceIndex < 0 || pointsOut == null || pointsOut.length > 95) {
            LogDebug.e(TAG, "getFace() error! (faceIndex < 0 || pt == null || pt.length > facesInfo[faceIndex].mFacePoints.length)");
            return false;
        }

        synchronized (facesLock) {
            FaceUBaseSurface.FaceUFaceInfo[] facesInfo = selectFacesInfo(timestamp, false);
            if (facesInfo == null || faceIndex >= facesInfo.length) {
                LogDebug.i(TAG, "getFace() false, (faces == null || faceIndex >= facesInfo.length)");
                return false;
            }

            FaceUBaseSurface.FaceUFaceInfo faceUFaceInfo = facesInfo[faceIndex];
            if (!faceUFaceInfo.mDetected) {
                LogDebug.i(TAG, "getFace() false, (!faceInfo.mDetected)");
                return false;
            }

            for (int i = 0; i < pointsOut.length; i++) {
                pointsOut[i].x = faceUFaceInfo.mFacePoints[i].x;
                pointsOut[i].y = faceUFaceInfo.mFacePoints[i].y;
            }
        }
        return true;
    }

    public int getMaxFaces() {
        return MAX_FACES;
    }

    /**
     * Caller must hold facesLock. Picks the first entry, in insertion order, whose timestamp is at
     * or after the requested one: with 100, 133, 166, a request for 120 returns the 133 entry
     * (null if exact), and 200 returns the 166 entry (null if exact).
     */
    private FaceUBaseSurface.FaceUFaceInfo[] selectFacesInfo(final long timestamp, boolean exact) {
        if (facesInfoList.isEmpty()) {
            return null;
        }

        if (timestamp < 0) {
            return facesInfoList.get(facesInfoList.size() - 1).faces;
        }

        int idx = 0;
        for (; idx < facesInfoList.size(); idx++) {
            if (timestamp <= facesInfoList.get(idx).timestamp) {
                break;
            }
        }

        if (idx >= facesInfoList.size()) {
            if (exact) {
                return null;
            } else {
                idx = facesInfoList.size() - 1;
            }
        } else if (exact && facesInfoList.get(idx).timestamp != timestamp) {
            return null;
        }

        return facesInfoList.get(idx).faces;
    }

    /**
     * Once FACE_QUEUE_SIZE entries exist, the oldest entry and its point objects are reused, so
     * the steady state allocates no face arrays. Only as many detected faces as the entry has
     * slots are kept, and the rest of the detector's output is ignored.
     */
    private void storeDetectResult(QhFaceInfo[] faces) {
        synchronized (facesLock) {
            FacesInfo facesInfo;
            if (facesInfoList.size() < FACE_QUEUE_SIZE) {
                facesInfo = new FacesInfo();
            } else {
                facesInfo = facesInfoList.remove(0);
            }
            facesInfo.timestamp = bufferTimestamp;

            for (int i = 0; i < facesInfo.faces.length; i++) {
                FaceUBaseSurface.FaceUFaceInfo facesInfoFace = facesInfo.faces[i];
                // Set before fillDefaultLandmarks, which scales and mirrors using mFaceDetWidth,
                // mFaceDetHeight and mFrontCamera.
                facesInfoFace.mFaceDetWidth = faceDetWidth;
                facesInfoFace.mFaceDetHeight = faceDetHeight;
                facesInfoFace.mFrontCamera = cameraType == Camera.CameraInfo.CAMERA_FACING_FRONT;

                if (faces == null || i >= faces.length) {
                    facesInfoFace.mDetected = false;
                    fillDefaultLandmarks(facesInfoFace);
                } else {
                    facesInfoFace.mDetected = true;

                    QhFaceInfo qhFaceInfo = faces[i];
                    PointF[] points = qhFaceInfo.getPointsArray();
                    // One scratch point serves every landmark; its values are copied into the
                    // slot's own PointF objects.
                    PointF targetPt = new PointF();
                    // Relies on getPointsArray returning at most 95 points, the length of
                    // mFacePoints.
                    for (int j = 0; j < points.length; j++) {
                        rotatePoint(points[j], targetPt);
                        facesInfoFace.mFacePoints[j].x = targetPt.x;
                        facesInfoFace.mFacePoints[j].y = targetPt.y;
                    }
                    facesInfoFace.mOpenMouth = (qhFaceInfo.isMouthOpen == 1);
                    facesInfoFace.isHeadLR = qhFaceInfo.isHeadLR == 1;
                    facesInfoFace.isHeadUD = qhFaceInfo.isHeadUD == 1;
                    facesInfoFace.isEyebrowUp = qhFaceInfo.isEyebrowUp == 1;
                    facesInfoFace.isEyeBlink = qhFaceInfo.isEyeBlink == 1;

                    facesInfoFace.mAngleX = qhFaceInfo.attrs_3D[0];
                    facesInfoFace.mAngleY = qhFaceInfo.attrs_3D[1];
                    facesInfoFace.mAngleZ = qhFaceInfo.attrs_3D[2];
                    // Shifts the roll by a quarter turn per 90 degrees of upright rotation; any
                    // other rotation leaves it unchanged.
                    switch (rotationDegrees) {
                        case 0:
                            facesInfoFace.mAngleZ -= Math.PI/2;
                            break;
                        case 90:
                            facesInfoFace.mAngleZ += Math.PI;
                            break;
                        case 180:
                            facesInfoFace.mAngleZ += Math.PI/2;
                            break;
                        case 270:
                            break;
                    }
                    // Java's float % keeps the dividend's sign, so the result lies in (-2π, 2π),
                    // not [0, 2π). Example with rotation 90 and detector roll 0.5: 0.5+π ≈ 3.642;
                    // front camera keeps 3.642, back camera gives π-3.642 = -0.5.
                    if (cameraType == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        facesInfoFace.mAngleZ %= (float) (2*Math.PI);
                    } else {
                        facesInfoFace.mAngleZ = ((float) Math.PI - facesInfoFace.mAngleZ) % (float) (2*Math.PI);
                    }
                }
            }
            facesInfoList.add(facesInfo);
        }
    }

    // Maps a point from the detection image into the face-detection coordinate space.
    private void rotatePoint(PointF src, PointF dst) {
        // Combines sensor and upright rotation into one turn. A front camera with sensor 270 gives
        // 90, minus rotationDegrees 90 gives 0, so points pass through and are then mirrored. A
        // back camera with sensor 0 and rotationDegrees 90 gives -90, normalised to 270.
        int actualRotation = sensorRotation;
        if (cameraType == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            actualRotation = (360 - actualRotation) % 360;
        }

        actualRotation -= rotationDegrees;
        actualRotation = (actualRotation + 360) % 360;

        // Angles that are not multiples of 90 match no case and leave dst with its previous
        // contents.
        switch (actualRotation) {
            case 0:
                dst.x = src.x;
                dst.y = src.y;
                break;
            case 90:
                dst.x = (float)yuvHeight - src.y;
                dst.y = src.x;
                break;
            case 180:
                dst.x = (float)yuvWidth - src.x;
                dst.y = (float)yuvHeight - src.y;
                break;
            case 270:
                dst.x = src.y;
                dst.y = (float)yuvWidth - src.x;
                break;
        }

        if (cameraType == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            dst.x = (float)faceDetWidth - dst.x;
        }
    }

    /**
     * Fills empty face slots. Seven landmarks get fixed coordinates on a 160x90 grid (90x160 when
     * the sensor is turned by 90 or 270), scaled to the detection size, and the other landmarks
     * keep their old values. Example: mFaceDetWidth 320 gives scalex 2, so point 39 lands at x ≈
     * 193.96.
     */
    private void fillDefaultLandmarks(FaceUBaseSurface.FaceUFaceInfo faceInfo) {
        float scalex;
        float scaley;
        if (sensorRotation == 0 || sensorRotation == 180) {
            scalex = faceInfo.mFaceDetWidth / 160.0f;
            scaley = faceInfo.mFaceDetHeight / 90.0f;

            faceInfo.mFacePoints[39].x = 96.98045f * scalex;
            faceInfo.mFacePoints[39].y = 36.768097f * scaley;
            faceInfo.mFacePoints[45].x = 90.18387f * scalex;
            faceInfo.mFacePoints[45].y = 36.525116f * scaley;
            faceInfo.mFacePoints[51].x = 80.76038f * scalex;
            faceInfo.mFacePoints[51].y = 36.355556f * scaley;
            faceInfo.mFacePoints[57].x = 73.83659f * scalex;
            faceInfo.mFacePoints[57].y = 36.46944f * scaley;
            faceInfo.mFacePoints[66].x = 90.85895f * scalex;
            faceInfo.mFacePoints[66].y = 44.215195f * scaley;
            faceInfo.mFacePoints[71].x = 80.53021f * scalex;
            faceInfo.mFacePoints[71].y = 44.147713f * scaley;
            faceInfo.mFacePoints[78].x = scalex * 85.84371f;
            faceInfo.mFacePoints[78].y = scaley * 50.88611f;
        } else {
            scalex = faceInfo.mFaceDetWidth / 90.0f;
            scaley = faceInfo.mFaceDetHeight / 160.0f;

            faceInfo.mFacePoints[39].x = 56.663044f * scalex;
            faceInfo.mFacePoints[39].y = 74.875465f * scaley;
            faceInfo.mFacePoints[45].x = 49.538357f * scalex;
            faceInfo.mFacePoints[45].y = 74.72132f * scaley;
            faceInfo.mFacePoints[51].x = 38.892017f * scalex;
            faceInfo.mFacePoints[51].y = 74.61875f * scaley;
            faceInfo.mFacePoints[57].x = 31.77602f * scalex;
            faceInfo.mFacePoints[57].y = 74.484604f * scaley;
            faceInfo.mFacePoints[66].x = 49.886257f * scalex;
            faceInfo.mFacePoints[66].y = 84.35812f * scaley;
            faceInfo.mFacePoints[71].x = 38.576107f * scalex;
            faceInfo.mFacePoints[71].y = 84.14751f * scaley;
            faceInfo.mFacePoints[78].x = scalex * 44.18642f;
            faceInfo.mFacePoints[78].y = scaley * 91.90639f;
        }

        // Back-camera slots are mirrored across mFaceDetWidth, every point included, not only
        // those set above.
        if (!faceInfo.mFrontCamera) {
            for (PointF pt : faceInfo.mFacePoints) {
                pt.x = faceInfo.mFaceDetWidth - pt.x;
            }
        }

        faceInfo.mOpenMouth = false;
        faceInfo.isHeadLR = false;
        faceInfo.isHeadUD = false;
        faceInfo.isEyebrowUp = false;
        faceInfo.isEyeBlink = false;
        faceInfo.mAngleX = 0;
        faceInfo.mAngleY = 0;
        faceInfo.mAngleZ = 0;
    }

    /**
     * The first min(src.length, dst.length) entries of dst must be non-null. Missing PointF
     * objects in them are created, and exactly 95 landmarks are copied, so each mFacePoints array
     * needs at least 95 elements.
     */
    private void copyFaces(FaceUBaseSurface.FaceUFaceInfo[] src, FaceUBaseSurface.FaceUFaceInfo[] dst) {
        for (int i = 0; i < src.length && i < dst.length; i++) {
            for (int j = 0; j < 95; j++) {
                if (dst[i].mFacePoints[j] == null) {
                    dst[i].mFacePoints[j] = new PointF();
                }
                dst[i].mFacePoints[j].x = src[i].mFacePoints[j].x;
                dst[i].mFacePoints[j].y = src[i].mFacePoints[j].y;
            }
            dst[i].mFaceDetWidth = src[i].mFaceDetWidth;
            dst[i].mFaceDetHeight = src[i].mFaceDetHeight;
            dst[i].mFrontCamera = src[i].mFrontCamera;
            dst[i].mDetected = src[i].mDetected;
            dst[i].mOpenMouth = src[i].mOpenMouth;
            dst[i].mAngleX = src[i].mAngleX;
            dst[i].mAngleY = src[i].mAngleY;
            dst[i].mAngleZ = src[i].mAngleZ;
            dst[i].isHeadLR = src[i].isHeadLR;
            dst[i].isHeadUD = src[i].isHeadUD;
            dst[i].isEyebrowUp = src[i].isEyebrowUp;
            dst[i].isEyeBlink = src[i].isEyeBlink;
        }
    }

    /**
     * One history entry: the buffer timestamp plus preallocated face slots that storeDetectResult
     * overwrites in place.
     */
    private static class FacesInfo {
        long timestamp;
        FaceUBaseSurface.FaceUFaceInfo[] faces;

        FacesInfo() {
            // One face slot with 95 points, the count that copyFaces and getFace2 rely on.
            faces = new FaceUBaseSurface.FaceUFaceInfo[1];
            for (int i = 0; i < 1; i++) {
                faces[i] = new FaceUBaseSurface.FaceUFaceInfo();
                for (int j = 0; j < 95; j++) {
                    faces[i].mFacePoints[j] = new PointF();
                }
            }
        }
    }


    /**
     * Owns the worker thread on which QhFaceApi is initialised and every queued job runs; all
     * detectors share it through gInstance.
     */
    private static class QHFaceAPIManager extends BaseThreadEx {
        private static final String  TAG = "mediapipe.RIFaceDetector.QHFaceAPIManager";

        private static QHFaceAPIManager         gInstance;
        private boolean                         gFinitishFaceApi;

        /**
         * Synchronized so that concurrent init3 calls build at most one manager. On failure
         * gInstance stays null and null is returned, so the next call tries again with a new
         * manager.
         */
        protected synchronized static QHFaceAPIManager getInstance(String strModelDir, boolean enableLog) {
            if (gInstance == null) {
                QHFaceAPIManager mgr = new QHFaceAPIManager();
                if (mgr.initFaceApi(strModelDir, enableLog) == RESULT_OK) {
                    gInstance = mgr;
                }
            }

            return gInstance;
        }

        /**
         * Starts the thread through super.start, since the override refuses, then runs
         * qhFaceDetectInit on it. The flag is read right after SyncQueueEvent returns, so that
         * call must finish the task first; on failure the thread is torn down and -1 returned.
         */
        private int initFaceApi(String strModelDir, boolean enableLog) {
            super.start();

            super.SyncQueueEvent(EVENT_TYPE_TASK, () -> {
                if (enableLog) {
                    QhFaceApi.setLogable(true);
                }

                LogDebug.i(TAG, "init() QhFaceApi.qhFaceDetectInit() in.");
                int ret = QhFaceApi.qhFaceDetectInit(strModelDir, 1);
                LogDebug.i(TAG, "init() QhFaceApi.qhFaceDetectInit() out.");
                if (ret < 0) {
                    gFinitishFaceApi = false;
                } else {
                    gFinitishFaceApi = true;
                }
            });

            if (!gFinitishFaceApi) {
                LogDebug.i(TAG, "init() error!");
                destroyFaceApi();
                return -1;
            }

            return RESULT_OK;
        }

        /**
         * Called only from a failed initFaceApi; the destroy call runs only if the flag is set,
         * and super.release is used because the override is empty.
         */
        private void destroyFaceApi() {
            super.SyncQueueEvent(EVENT_TYPE_TASK, () -> {
                if (gFinitishFaceApi) {
                    LogDebug.i(TAG, "init() QhFaceApi.qhFaceDetectDestroy() in.");
                    QhFaceApi.qhFaceDetectDestroy();
                    LogDebug.i(TAG, "init() QhFaceApi.qhFaceDetectDestroy() out.");
                    gFinitishFaceApi = false;
                }
            });

            super.release();
        }

        @Override
        public int start() {
            // the thread is started only by initFaceApi()
            return -1;
        }

        @Override
        public void release() {
            // the thread is released only by destroyFaceApi()
        }
    }

}
