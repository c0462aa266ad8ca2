/*
 * Keeps one external OES texture and a SurfaceTexture bound to it, and exposes the latest frame
 * written into that SurfaceTexture to the render pipeline. The frame-available callback only
 * raises a flag, and onDrawSurface later consumes that flag: it latches the image and returns a
 * status code. Listener callbacks for created, updating and destroyed events are posted to the
 * supplied Handler when one exists, and otherwise run inline on the calling thread. GL resources
 * are created either in init, when an EGL context is current, or later through onInitGLResource.
 * Release and reset must be called on the work thread.
 */
package com.bribenor;

import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;

import com.hw.gles.EglCoreProxy;
import com.nativecore.utils.LogDebug;

public class SurfaceTextureBaseSurface extends SourceBaseSurface {
    private static final String TAG = "BaseRender.SurfaceTextureBaseSurface";
    private int[] mTextures;
    protected SurfaceTexture mSurfaceTexture;
    private boolean mHasTexture;
    private boolean mFrameAvailable;
    private Handler mListenerHandler;
    private SurfaceTextureListener mListener;
    /**
     * The identity check ignores callbacks from a SurfaceTexture that has since been replaced, for
     * example after resetSurfaceTexture.
     */
    private SurfaceTexture.OnFrameAvailableListener mOnFrameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            if (surfaceTexture == mSurfaceTexture) {
                mFrameAvailable = true;
                // Below Lollipop the image is latched here in the callback; from Lollipop on,
                // onDrawSurface latches it instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    mSurfaceTexture.updateTexImage();
                }
                if (mListener != null) {
                    mListener.onFrameAvailable(mSurfaceTexture);
                }
            }
        }
    };

    /**
     * Logs a stack trace on every release so the caller that released the texture can be traced.
     */
    public static class BaseSurfaceTexture extends SurfaceTexture {

        BaseSurfaceTexture(int texName) {
            super(texName);
        }

        @Override
        public void release() {
            LogDebug.w(TAG, "SurfaceTexture.release() surfaceTexture = " + this, new Exception(TAG));
            super.release();
        }
    }

    public interface SurfaceTextureListener {
        void onSurfaceTextureCreated(SurfaceTexture surfaceTexture);

        void onSurfaceTextureUpdating(SurfaceTexture surfaceTexture);

        boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture);

        void onFrameAvailable(SurfaceTexture surfaceTexture);
    }

    /**
     * Returns -1 if the base init fails and 0 otherwise; without a current EGL context the texture
     * is created later by onInitGLResource.
     */
    public int init(Handler handler, SurfaceTextureListener listener) {
        int ret = super.init();
        if (ret < 0) {
            return -1;
        }
        mHasTexture = false;
        mListenerHandler = handler;
        mListener = listener;

        mFrameAvailable = false;

        if (EglCoreProxy.haveEGLContext()) {
            initGLResource();
        }

        return 0;
    }

    @Override
    public void release() {
        // A call from any other thread only logs the problem and releases nothing, not even the
        // base class state.
        if (getWorkThread() != Thread.currentThread()) {
            LogDebug.e(TAG, "release() error! (getWorkThread() != Thread.currentThread())");
            return;
        }

        releaseGLResource();
        mListener = null;
        mListenerHandler = null;

        super.release();
    }

    public void resetSurfaceTexture() {
        if (getWorkThread() != Thread.currentThread()) {
            LogDebug.e(TAG, "resetSurfaceTexture() error! (getWorkThread() != Thread.currentThread())");
            return;
        }

        // Drops and recreates both the texture and the SurfaceTexture, so the listener sees a
        // destroyed callback followed by a created callback; with no EGL context this does
        // nothing.
        if (EglCoreProxy.haveEGLContext()) {
            releaseGLResource();
            initGLResource();
        }
    }

    @Override
    protected BaseRender newDefaultBaseRender() {
        return new SquareTexturesBaseRender();
    }

    @Override
    protected int onDrawSurface() {
        boolean updatedSurfaceTexture = false;
        boolean updateTexImageFailed = false;

        // Returns 0 when a new frame was latched now, 1 when no frame arrived but an earlier one
        // is still latched, and 2 when nothing has been latched since the texture was created.
        if (mFrameAvailable) {
            mFrameAvailable = false;

            if (mListener != null) {
                // Copied into a final local so the posted Runnable still holds the listener even
                // if release later clears the field.
                final SurfaceTextureListener listener = mListener;
                if (mListenerHandler != null) {
                    final SurfaceTexture surfaceTexture = mSurfaceTexture;
                    mListenerHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSurfaceTextureUpdating(surfaceTexture);
                        }
                    });
                } else {
                    listener.onSurfaceTextureUpdating(mSurfaceTexture);
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    mSurfaceTexture.updateTexImage();
                } catch (Exception e) {
                    LogDebug.e(TAG, "onDrawSurface() mSurfaceTexture.updateTexImage() error! "
                            + "surfaceTexture = " + mSurfaceTexture);
                    // The rethrown exception adds the texture's identity to the message and keeps
                    // the original stack trace.
                    RuntimeException re = new RuntimeException(e.getMessage() + " (surfaceTexture = " + mSurfaceTexture + ")", e.getCause());
                    re.setStackTrace(e.getStackTrace());
                    throw re;
                }
            }

            // Stays true until the texture is deleted, so getTextureMatrix keeps working on later
            // passes that bring no new frame.
            mHasTexture = true;
            updatedSurfaceTexture = true;
        } else if (!mHasTexture) {
            updateTexImageFailed = true;
        }

        // 0: new frame, 1: no new frame, 2: no texture yet
        int ret = 0;
        if (updateTexImageFailed) {
            ret = 2;
        } else if (updatedSurfaceTexture) {
            ret = 0;
        } else {
            ret = 1;
        }
        return ret;
    }

    @Override
    protected void onInitGLResource() {
        initGLResource();
    }

    @Override
    protected void onReleaseGLResource() {
        releaseGLResource();
    }

    @Override
    public BaseGLUtils.TextureType getTextureType() {
        return BaseGLUtils.TextureType.TEXTURE_EXTERNAL_OES;
    }

    private void initGLResource() {
        // The texture and the SurfaceTexture are each created only when missing, so a repeated
        // call makes nothing new.
        if (mTextures == null) {
            mTextures = BaseGLUtils.genTextures(1, BaseGLUtils.TextureType.TEXTURE_EXTERNAL_OES);
        }

        if (mSurfaceTexture == null && mTextures != null) {
            mSurfaceTexture = new BaseSurfaceTexture(mTextures[0]);
            mSurfaceTexture.setOnFrameAvailableListener(mOnFrameAvailableListener);
            if (mListener != null) {
                final SurfaceTextureListener listener = mListener;
                if (mListenerHandler != null) {
                    final SurfaceTexture surfaceTexture = mSurfaceTexture;
                    mListenerHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSurfaceTextureCreated(surfaceTexture);
                        }
                    });
                } else {
                    listener.onSurfaceTextureCreated(mSurfaceTexture);
                }
            }
        }
    }

    private void releaseGLResource() {
        // With a listener, its return value decides whether the SurfaceTexture is released; when a
        // Handler is set, that release happens later on the Handler's thread, after the field
        // below has already been cleared.
        if (mSurfaceTexture != null) {
            if (mListener != null) {
                final SurfaceTexture surfaceTexture = mSurfaceTexture;
                final SurfaceTextureListener listener = mListener;
                if (mListenerHandler != null) {
                    mListenerHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener.onSurfaceTextureDestroyed(surfaceTexture)) {
                                surfaceTexture.release();
                            }
                        }
                    });
                } else {
                    if (listener.onSurfaceTextureDestroyed(surfaceTexture)) {
                        mSurfaceTexture.release();
                    }
                }
            } else {
                mSurfaceTexture.release();
            }
            mSurfaceTexture.setOnFrameAvailableListener(null);
            mSurfaceTexture = null;
        }
        // Clearing the flag stops a frame left pending on the old texture from making
        // onDrawSurface call updateTexImage on a null or new SurfaceTexture.
        mFrameAvailable = false;
        if (mTextures != null) {
            BaseGLUtils.deleteTextures(mTextures);
            mTextures = null;
            mHasTexture = false;
        }
    }

    @Override
    public int getTextureID() {
        // Returns 0 when no texture currently exists.
        return mTextures != null ? mTextures[0] : 0;
    }

    @Override
    public int getTextureMatrix(float[] matrix) {
        int ret = 0;
        // Until the first frame is latched this returns -1 and leaves the caller's matrix
        // unchanged.
        if (mSurfaceTexture != null && mHasTexture) {
            mSurfaceTexture.getTransformMatrix(matrix);
        } else {
            ret = -1;
            LogDebug.e(TAG, "getTextureMatrix() error! mSurfaceTexture = " + mSurfaceTexture + ", mHasTexture = " + mHasTexture);
        }
        return ret;
    }
}
