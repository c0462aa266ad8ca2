/*
 * Runs a one-shot detection on a Bitmap on its own worker thread and reports success, error or
 * timeout through a callback. detect validates its arguments, then queues a task that creates an
 * EGL context, uploads the bitmap as a texture and feeds it to an MPFaceEffectProcessor. The task
 * then polls until the processor's callback sets effectReady, release sets released, or the
 * timeout passes. releasePrevious frees the previous run's texture, processor and EGL context
 * before each setup and again on release, on the worker thread. The thread is started by the
 * constructor.
 */
package com.zalnenix;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.google.mediapipe.framework.AppTextureFrame;
import com.nativecore.utils.LogDebug;
import com.alberen.utils.ShaderUtils;
import com.utils.thread.BaseThreadEx;

import net.melraro.gdxImpl.AndroidEGLImpl;

public class MPMediapipeDetect extends BaseThreadEx {
    private static final String LOG_TAG = "MPMediapipeDetect";

    public interface mediapipe_detect_cb {
        void onSuccess();

        void onError(int error_code);
    }

    /**
     * Codes passed to onError, one per failing stage plus timeout.
     */
    public static final int ERROR_UNKNOWN = -1;
    public static final int ERROR_INIT = -2;
    public static final int ERROR_TEXTURE = -3;
    public static final int ERROR_DETECT = -4;
    public static final int ERROR_TIMEOUT = -10;

    private mediapipe_detect_cb callback;
    private MPFaceEffectProcessor effectProcessor;
    private AndroidEGLImpl eglCore;
    private int frameWidth = 0;
    private int frameHeight = 0;
    private int[] textureIdHolder = new int[1];
    /**
     * -12345 marks no texture; releasePrevious deletes only ids above 0.
     */
    private int textureId = -12345;
    /**
     * Volatile because release and the processor callback set these flags from other threads while
     * the worker loop polls them.
     */
    private volatile boolean released = false;
    private volatile boolean effectReady = false;

    public MPMediapipeDetect() {
        super.start();
    }

    /**
     * Records the bitmap size for the texture frame and returns a negative value on failure. The
     * bitmap is recycled only after a successful upload, so on failure it is not recycled.
     */
    private int buildTexture(Bitmap i_bitmap, boolean is_recycle) {
        textureId = ShaderUtils.s_genTexId(1, textureIdHolder);
        if (textureId < 0) {
            return -1;
        }
        frameWidth = i_bitmap.getWidth();
        frameHeight = i_bitmap.getHeight();
        int ret = ShaderUtils.s_texImage2D(1, textureId, i_bitmap);
        if (ret < 0) {
            return ret;
        }
        if (is_recycle) {
            i_bitmap.recycle();
        }
        return ret;
    }

    /**
     * The EGL context is released last, after the texture and processor created under it.
     */
    private void releasePrevious() {
        if (textureId > 0) {
            GLES20.glDeleteTextures(1, textureIdHolder, 0);
            textureId = -12345;
        }
        if (effectProcessor != null) {
            effectProcessor.release();
            effectProcessor = null;
        }
        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
    }

    private int initEgl(Context context, String directoryOfModelFiles) {
        MPUtils.initModelFiles(context, directoryOfModelFiles);
        // Clears any earlier run before a new context is made.
        releasePrevious();
        eglCore = new AndroidEGLImpl();
        int ret = eglCore.create(null, null);
        if (ret < 0) {
            LogDebug.e(LOG_TAG, "m_eglCore init error");
        }
        return ret;
    }

    private int startDetect(Context context) {
        // Cleared before the new processor exists so a flag left from a previous run cannot count
        // as success.
        effectReady = false;
        effectProcessor = new MPFaceEffectProcessor();
        effectProcessor.init(context, eglCore.getNativeContext());
        effectProcessor.setFaceEffectCallback(new MPFaceEffectProcessor.faceEffectCb() {
            @Override
            public void onFaceEffect(byte[] detectInfo) {
                effectReady = true;
                LogDebug.i(LOG_TAG, "onFaceEffect ");
            }
        });
        AppTextureFrame inputFrame = new AppTextureFrame(textureId, frameWidth, frameHeight);
        inputFrame.setInUse();
        // Timestamp in microseconds, from milliseconds × 1000.
        inputFrame.setTimestamp(System.currentTimeMillis() * 1000);
        effectProcessor.getFrameProcessor().onNewFrame(inputFrame);

        return 0;
    }

    /**
     * Returns -1 at once for a null callback, context or bitmap. Otherwise it returns 0
     * immediately and the outcome arrives later on the worker thread through the callback.
     */
    public int detect(Context context, String directoryOfModelFiles, Bitmap i_bitmap,
                      boolean is_recycle, int time_out_ms, mediapipe_detect_cb detect_callback) {
        if (detect_callback == null) {
            LogDebug.e(LOG_TAG, "detect cb is null, error");
            return -1;
        }
        if (context == null) {
            LogDebug.e(LOG_TAG, "context is null, error");
            return -1;
        }
        if (i_bitmap == null) {
            LogDebug.e(LOG_TAG, "i_bitmap is null, error");
            return -1;
        }

        callback = detect_callback;

        AsyncQueueEvent(0, new Runnable() {
            @Override
            public void run() {
                // do/while(false) lets each failing step break past the remaining steps after
                // reporting its error.
                do {
                    int ret = initEgl(context, directoryOfModelFiles);
                    if (ret < 0) {
                        callback.onError(ERROR_INIT);
                        LogDebug.e(LOG_TAG, "priInit error");
                        break;
                    }
                    ret = buildTexture(i_bitmap, is_recycle);
                    if (ret < 0) {
                        callback.onError(ERROR_TEXTURE);
                        LogDebug.e(LOG_TAG, "priBuildTexture error");
                        break;
                    }
                    ret = startDetect(context);
                    if (ret < 0) {
                        callback.onError(ERROR_DETECT);
                        LogDebug.e(LOG_TAG, "priDetect error");
                        break;
                    }
                    long startTime = System.currentTimeMillis();
                    // Spins without sleeping; e.g. with time_out_ms 3000, ERROR_TIMEOUT fires once
                    // more than 3000 ms have elapsed without effectReady.
                    while (true) {
                        // After release the loop ends without calling the callback.
                        if (released) {
                            break;
                        }
                        if (effectReady) {
                            callback.onSuccess();
                            LogDebug.i(LOG_TAG, "detect success time is " + (System.currentTimeMillis() - startTime));
                            break;
                        }
                        if ((System.currentTimeMillis() - startTime) > time_out_ms) {
                            callback.onError(ERROR_TIMEOUT);
                            LogDebug.i(LOG_TAG, "detect fail timeout " + (System.currentTimeMillis() - startTime));
                            break;
                        }

                    }
                } while (false);
            }
        });

        return 0;
    }

    @Override
    public void release() {
        LogDebug.i(LOG_TAG, "release enter");
        // Set before queueing so a detect task spinning on the worker thread leaves its loop; the
        // release runnable is queued behind that task.
        released = true;
        SyncQueueEvent(1, new Runnable() {
            @Override
            public void run() {
                releasePrevious();
            }
        });
        super.release();
    }


}
