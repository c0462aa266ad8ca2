/*
 * Keeps a pool of offscreen OpenGL ES framebuffers. Each one renders into a single RGBA texture
 * that is handed to MediaPipe through two AppTextureFrame wrappers sharing that texture. setSize
 * fixes the size of buffers built from then on. Each getFramebuffer call picks an idle older
 * buffer or builds a new one, stamps it with the frame timestamp and appends it, so the list runs
 * from oldest to newest. getTextureId and getRenderingTimestamp read the buffer before the newest,
 * while getTextureFrame and getHandsTextureFrame lend the newest buffer's frames until the
 * consumer releases them. Every GL call needs the owning context current on the calling thread.
 */
package com.zalnenix;

import android.opengl.GLES20;

import com.google.mediapipe.framework.AppTextureFrame;
import com.google.mediapipe.framework.GlSyncToken;
import com.nativecore.utils.LogDebug;
import com.bribenor.BaseGLUtils;

import java.util.ArrayList;

public class MPFramebuffers {

    private static final String LOG_TAG = "MediaPipe.MPFramebuffers";

    /**
     * Number of newest buffers that getFramebuffer never reuses; with 1, the buffer last handed
     * out stays untouched while the next one is picked.
     */
    private final int bufferCount = 1;
    /**
     * Size for buffers built from now on; 0 in either dimension makes getFramebuffer return 0
     * instead of building one.
     */
    private int width = 0;
    private int height = 0;
    /**
     * Ordered oldest to newest, because getFramebuffer removes a reused buffer and appends it at
     * the end.
     */
    private final ArrayList<MPFramebuffer> framebuffers = new ArrayList <MPFramebuffer>();


    /**
     * Returns the texture of the second newest buffer, the frame before the one last handed out by
     * getFramebuffer. With fewer than two buffers there is none yet, so 0 is returned. For
     * example, the list [A, B, C] gives B's texture.
     */
    protected int getTextureId() {
        int counter = framebuffers.size();
        if (counter >= 2) {
            MPFramebuffer mpFramebuffer = framebuffers.get(counter - 2);
            return mpFramebuffer.texture[0];
        }
        return 0;
    }


    protected long getRenderingTimestamp() {
        // Same ordering rule as getTextureId. Returns 0 when there is no previous frame.
        int counter = framebuffers.size();
        if (counter >= 2) {
            MPFramebuffer mpFramebuffer = framebuffers.get(counter - 2);
            return mpFramebuffer.timestamp;
        }
        return 0;
    }


    /**
     * destroy blocks until each frame is released, so frames still lent out stall this call.
     */
    protected void clear() {
        for (MPFramebuffer framebuffer : framebuffers) {
            framebuffer.destroy();
        }
        framebuffers.clear();
        // Zero size makes getFramebuffer return 0 until setSize is called again.
        width = height = 0;
    }


    /**
     * Releases the secondary frame of every buffer, lent or not, so getFramebuffer may pick that
     * buffer again.
     */
    protected void releaseSecondaryFrames() {
        for (MPFramebuffer framebuffer : framebuffers) {
            framebuffer.secondaryFrame.release();
        }
    }


    /**
     * Same as releaseSecondaryFrames, but for the primary frames.
     */
    protected void releasePrimaryFrames() {
        for (MPFramebuffer framebuffer : framebuffers) {
            framebuffer.primaryFrame.release();
        }
    }


    /**
     * Takes back every frame still lent out, so each framebuffer can be reused; the GL objects
     * stay.
     */
    protected void reset() {
        releasePrimaryFrames();
        releaseSecondaryFrames();
    }


    /**
     * Takes back the lent frames, then deletes the framebuffers: clear alone would wait for a
     * consumer that may be gone. Needs the GL context current.
     */
    protected void release() {
        reset();
        clear();
    }


    /**
     * Existing buffers are not touched here. The new size applies on the next getFramebuffer.
     */
    protected void setSize(int w, int h) {
        width = w;
        height = h;
    }


    // Returns the newest primary frame, but only while no older primary frame is still in use.
    protected AppTextureFrame getTextureFrame() {
        boolean frameInUse = false;
        int counter = framebuffers.size();
        // Stops at the first older buffer whose primary frame is still lent; the newest buffer
        // itself is not checked. Example: in [A, B, C], if B's primary is in use the result is
        // null, and once B is released it is C's primary.
        for (int i = 0; i < counter - 1 && !frameInUse; i++)
        {
            MPFramebuffer framebuffer = framebuffers.get(i);
            frameInUse = framebuffer.primaryFrame.getInUse();
        }
        // An empty pool also returns null.
        if (!frameInUse && counter > 0) {
            MPFramebuffer textureFlip = framebuffers.get(counter - 1);
            return textureFlip.primaryFrame;
        }
        else
            return null;
    }


    // Reuses an idle framebuffer (never the newest ones) or creates a new one, and returns its framebuffer id.
    protected int getFramebuffer(long timestamp) {
        MPFramebuffer textureFlip = null;
        // A zero or negative size means setSize was never called or clear ran since, so no buffer
        // is made.
        if (width <= 0 || height <= 0)
            return 0;
        else {
            // Only indices below size minus bufferCount are scanned, so the newest buffer is
            // skipped; with 0 or 1 buffers the loop does not run and a new one is built. A buffer
            // qualifies only when neither of its frames is lent.
            for (int i = 0; i < framebuffers.size() - bufferCount; i++) {
                MPFramebuffer buffer = framebuffers.get(i);
                if (buffer.primaryFrame.getInUse() || buffer.secondaryFrame.getInUse())
                    continue;

                // Removing here and appending below moves the buffer to the end: [A, B, C] with A
                // idle becomes [B, C, A], and getTextureId then returns C's texture.
                textureFlip = framebuffers.remove(i);
                break;
            }
            if (textureFlip != null) {
                // A buffer built before a setSize change is destroyed rather than resized, for
                // example a 640x480 buffer after setSize(1280, 720).
                if (textureFlip.width != width || textureFlip.height != height) {
                    textureFlip.destroy();
                    textureFlip = null;
                }
            }
            if (textureFlip == null) {
                textureFlip = new MPFramebuffer();
            }
            // Both frames take the buffer's timestamp, so whatever is lent later reports the time
            // of the frame rendered into this framebuffer.
            textureFlip.timestamp = timestamp;
            textureFlip.primaryFrame.setTimestamp(timestamp);
            textureFlip.secondaryFrame.setTimestamp(timestamp);
            framebuffers.add(textureFlip);
            return textureFlip.framebuffer[0];
        }
    }


    // Returns the newest secondary frame, but only while no older secondary frame is still in use.
    protected AppTextureFrame getHandsTextureFrame() {
        // Checks secondary frames only, so a lent primary frame does not hold this one back.
        boolean frameInUse = false;
        int counter = framebuffers.size();
        for (int i = 0; i < counter - 1 && !frameInUse; i++)
        {
            MPFramebuffer framebuffer = framebuffers.get(i);
            frameInUse = framebuffer.secondaryFrame.getInUse();
        }
        if (!frameInUse && counter > 0) {
            MPFramebuffer textureFlip = framebuffers.get(counter - 1);
            return textureFlip.secondaryFrame;
        }
        else
            return null;
    }


    /**
     * One framebuffer with its texture attached. Its size is copied from the pool at creation, so
     * a later setSize needs a new instance.
     */
    private class MPFramebuffer {

        int[] texture;
        int[] framebuffer;
        int width;
        int height;
        long timestamp;
        AppTextureFrame primaryFrame;
        AppTextureFrame secondaryFrame;

        MPFramebuffer() {
            width = MPFramebuffers.this.width;
            height = MPFramebuffers.this.height;
            texture = new int[1];
            GLES20.glGenTextures(1, texture, 0);
            BaseGLUtils.checkGLError("glGenTextures()");
            framebuffer = new int[1];
            GLES20.glGenFramebuffers(1, framebuffer, 0);
            BaseGLUtils.checkGLError("glGenFramebuffers()");
            // The caller's framebuffer binding is saved so that building a buffer mid-render does
            // not change the render target.
            int previousBinding[] = new int[1];
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, previousBinding, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            BaseGLUtils.checkGLError("glActiveTexture()");
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
            BaseGLUtils.checkGLError("glBindTexture()");
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            BaseGLUtils.checkGLError("glTexParameteri()");
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            BaseGLUtils.checkGLError("glTexParameteri()");
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            BaseGLUtils.checkGLError("glTexParameteri()");
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            BaseGLUtils.checkGLError("glTexParameteri()");
            // Allocates storage at the pool size without uploading any data; the content is
            // undefined until something renders into it.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,null);
            BaseGLUtils.checkGLError("glTexImage2D()");
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,framebuffer[0]);
            BaseGLUtils.checkGLError("glBindFramebuffer()");
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture[0], 0);
            BaseGLUtils.checkGLError("glFramebufferTexture2D()");
            // An incomplete attachment throws RuntimeException, so such a buffer never enters the
            // pool.
            final int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
            BaseGLUtils.checkGLError("glCheckFramebufferStatus()");
            if (status != GLES20.GL_FRAMEBUFFER_COMPLETE)
                throw new RuntimeException("glCheckFramebufferStatus, status: " + status);
            // Restore the framebuffer that was bound before
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previousBinding[0]);
            BaseGLUtils.checkGLError("glBindFramebuffer(0)");
            // Both frames wrap the same texture, so consumers of either read the same pixels; the
            // frames differ only in their in-use state.
            primaryFrame = new AppTextureFrame(texture[0], width, height);
            secondaryFrame = new AppTextureFrame(texture[0], width, height);
        }

        /**
         * Waits for each frame to be released before deleting the GL objects, since a consumer may
         * still read the texture. Nulling each field makes a second call skip that step.
         */
        void destroy() {
            try {
                if (primaryFrame != null) {
                    primaryFrame.waitUntilReleased();
                    primaryFrame = null;
                }
                if (secondaryFrame != null) {
                    secondaryFrame.waitUntilReleased();
                    secondaryFrame = null;
                }
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the exception rethrown unchecked, leaving the
                // GL objects undeleted.
                Thread.currentThread().interrupt();
                throw new RuntimeException(e);
            }
            if (framebuffer != null) {
                GLES20.glDeleteFramebuffers(1, framebuffer, 0);
                BaseGLUtils.checkGLError("glDeleteFramebuffers()");
                framebuffer = null;
            }
            if (texture != null) {
                GLES20.glDeleteTextures(1, texture, 0);
                BaseGLUtils.checkGLError("glDeleteTextures()");
                texture = null;
            }
            height = width = 0;
        }
    }


    /**
     * Logs the timestamp and in-use flag right after marking a frame used or released.
     */
    private static class MyTextureFrame extends AppTextureFrame {

        public MyTextureFrame(int name, int width, int height) {
            super(name, width, height);
        }

        public void markInUse() {
            super.setInUse();
            LogDebug.d(LOG_TAG, "[MyTextureFrame setInUse() TS:" + getTimestamp() + ", " + getInUse() + "]");
        }

        public void releaseLogged(GlSyncToken token) {
            super.release(token);
            LogDebug.d(LOG_TAG, "[MyTextureFrame released() TS:" + getTimestamp() + ", " + getInUse() + "]");
        }
    }
}
