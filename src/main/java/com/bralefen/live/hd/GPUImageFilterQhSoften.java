/*
 * Wraps a native makeup rendering handle: the constructor decodes a template image from a file
 * path, passes it with its width and height to QhMakeUpApi.init and keeps the returned handle,
 * where -1 means no usable handle. The setters and onDraw forward to QhMakeUpApi only while the
 * handle is valid. onDestroy releases that handle.
 */
package com.bralefen.live.hd;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nativecore.utils.LogDebug;
import com.qihoo.makeup.gpu.QhMakeUpApi;

import java.nio.FloatBuffer;

public class GPUImageFilterQhSoften {
    private static final String TAG = "GPUImageFilterQhSoften";

    /**
     * Holds -1 when the template could not be decoded or init failed; every method checks for -1
     * before calling the native API.
     */
    private int                 m_handle;
    private int mFrameBuffer = 0;

    public int get_frame_buffer() {
        return mFrameBuffer;
    }

    /**
     * The frame buffer is stored locally even without a handle, so get_frame_buffer still returns
     * it; in that case 0 is returned instead of a native result.
     */
    public int set_frame_buffer(int frameBuffer) {
        mFrameBuffer = frameBuffer;
        if(m_handle != -1){
            return QhMakeUpApi.setFrameBuffer(m_handle, mFrameBuffer);
        }
        return 0;
    }

    public int set_use_oes(int useOes) {
        if(m_handle != -1){
            return QhMakeUpApi.setUseOES(m_handle, useOes);
        }
        return 0;
    }

    public GPUImageFilterQhSoften(String modelpath) {
        m_handle = -1;

        // A null bitmap skips init entirely, leaving the handle at -1.
        Bitmap mModelBitmap = getBitmapFromLocal(modelpath);
        if (mModelBitmap != null) {
            //模板图像bitmap，宽，高
            m_handle = QhMakeUpApi.init(mModelBitmap, mModelBitmap.getWidth(), mModelBitmap.getHeight());

            if (-1 == m_handle) {
                LogDebug.e(TAG, "20160905 m_gpubeauty onDraw -- QhMakeUpApi.init failed");
            }
            // The bitmap is recycled as soon as init returns, whether or not init succeeded.
            mModelBitmap.recycle();
        }
    }

    /**
     * 从本地获取Bitmap
     *
     * @param path 路径
     * @return Bitmap
     */
    private Bitmap getBitmapFromLocal(String path) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = null;

            // Null options mean default decoding; any Throwable, including an out-of-memory error,
            // is caught and null is returned.
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public void onDestroy() {
        if (m_handle != -1) {
            QhMakeUpApi.release(m_handle);
        }
    }

    public int onDraw(final int textureId, final int textureType, final int imageWidth, final int viewOriginalX, final int originalY, final int viewWidth,
            final int viewHeight, int rotation, final FloatBuffer gLCubeBuffer, final FloatBuffer gLTextureBuffer, final float[] mvpMatrix, float[] textureMatrix, final int faceCount,
            final float sofft_level , final float bright_level , final float bright_floor,
            final float lutLevel, float maxNarrowColor, float maxNarrowFace, final float minNarrowFace, final float shakeEyeLevel,
            final float reshapeLevel ,final float colorLevel) {
        // All arguments pass through unchanged and in the same order; without a handle, -1 is
        // returned and nothing is drawn.
        if (m_handle != -1) {
            return QhMakeUpApi.drawFrame(m_handle, textureId, textureType, imageWidth, viewOriginalX, originalY, viewWidth,
                    viewHeight, rotation, gLCubeBuffer, gLTextureBuffer, mvpMatrix, textureMatrix, faceCount,
                    sofft_level, bright_level, bright_floor,
                    lutLevel, maxNarrowColor, maxNarrowFace, minNarrowFace, shakeEyeLevel,
                    reshapeLevel, colorLevel);
        } else {
            return -1;
        }
    }
}
