/*
 * Turns camera preview frames into GL textures and CPU buffers that detectors can read. setBuffer2
 * takes each new byte frame on the work thread, updates the SurfaceTexture image and keeps the
 * frame as the pending buffer. runOnDraw then does four things: it draws the external texture into
 * a framebuffer from MPFramebuffers, passes texture frames to the primary and secondary callbacks,
 * swaps the pending and detecting buffers, and notifies each buffer listener. Listeners read the
 * detecting buffer through getDetectingBuffer, where a use count and the ready flag guard it
 * against the swap and against release. onDrawSurface tells the renderer whether a new frame was
 * drawn.
 */
package com.zalnenix;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.google.mediapipe.framework.AppTextureFrame;
import com.hw.gles.EglCoreProxy;
import com.nativecore.utils.LogDebug;
import com.bribenor.BaseGLRenderer;
import com.bribenor.BaseGLUtils;
import com.bribenor.BaseRender;
import com.bribenor.SourceBaseSurface;
import com.bribenor.SquareTexturesBaseRender;
import com.bribenor.SurfaceTextureBaseSurface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class CameraSurfaceBaseSurface extends SourceBaseSurface implements BaseGLRenderer.RunOnDraw, MPUtils.DetectingBufferInterface {
    /**
     * 配置.
     */
    private final boolean useFrontCamera = false;

    /**
     * 毫秒转微秒.
     */
    private static final long MICROS_PER_MILLI = 1000L;

    /**
     * OpenGL资源.
     */
    private final MPFramebuffers framebuffers = new MPFramebuffers();
    /**
     * Passes each vertex straight through and maps its texture coordinate by textureMatrix, which
     * updateFramebuffer2 fills from the transform that setBuffer2 stored with the pending frame.
     */
    private static final String VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "uniform mat4 textureMatrix;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = (textureMatrix * inputTextureCoordinate).xy;\n"
            + "}";
    /**
     * Samples the camera's external OES texture, bound to unit 0 in updateFramebuffer2; the
     * extension directive is what makes the samplerExternalOES type available.
     */
    private static final String FRAGMENT_SHADER = ""
            + "#extension GL_OES_EGL_image_external : require\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform samplerExternalOES inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";
    /**
     * Fixed attribute slots bound with glBindAttribLocation before linking, so updateFramebuffer2
     * can feed them without querying the program; initGLResource and updateFramebuffer2 both read
     * these fields, so the two uses stay in step.
     */
    private final int positionLocation = 6;
    private final int texCoordLocation = 7;
    private static final String TAG = "mediapipe.CameraSurfaceBaseSurface";
    /**
     * frameLock guards ready and drawingCount: getDetectingBuffer counts itself in only while
     * ready is true, and release clears ready and then waits until the count drops to zero before
     * clearing the buffers.
     */
    private final Object frameLock = new Object();
    private boolean ready = false;

    private int program;
    private int textureMatrixLocation;

    private int[] textureIds;
    private SurfaceTextureBaseSurface.SurfaceTextureListener textureListener;
    protected SurfaceTexture surfaceTexture;
    private FloatBuffer vertexBuffer;
    private FloatBuffer textureCoordBuffer;
    /**
     * frameAvailable is set by runOnDraw once a frame is in a framebuffer and consumed by
     * onDrawSurface; textureUpdated stays true after the first such draw, so later draws without a
     * new frame return 1 instead of 2.
     */
    private boolean textureUpdated;
    private boolean frameAvailable;

    private int drawingCount;
    /**
     * When false and no texture-frame callback is set, runOnDraw skips the GL pass but still swaps
     * buffers and notifies the detectors.
     */
    private boolean needDrawing;

    /**
     * frame相关.
     */
    private int frameRate;
    /**
     * pendingBuffer holds the newest camera frame written by setBuffer2, and detectingBuffer is
     * the one lent to detectors. runOnDraw swaps the two objects rather than copying data, so each
     * ImageBuffer alternates between the two roles.
     */
    private MPUtils.ImageBuffer pendingBuffer = new MPUtils.ImageBuffer();
    /**
     * Guards the swap and each ImageBuffer.useCount; runOnDraw waits on it until no reader holds
     * the detecting buffer.
     */
    private final Object bufferLock = new Object();
    private MPUtils.ImageBuffer detectingBuffer = new MPUtils.ImageBuffer();
    private final ArrayList<MPUtils.OnBufferAvailableListener> bufferListeners = new ArrayList<>();
    private MPUtils.TextureFrameInterface textureFrameCallback;
    /**
     * The secondary callback gets every handsInterval-th drawn frame; drawInterval does the same
     * for the primary callback and is set to 1 by initWithListener.
     */
    private int handsInterval;
    private int handsCounter;
    private MPUtils.TextureFrameInterface appTextureFrameCallback;
    private int drawInterval;
    private int drawCounter;

    public CameraSurfaceBaseSurface() {
        super(true);
    }

    @Override
    public int getTextureID() {
        // Reports the framebuffer texture rendered from the camera, not the external OES texture,
        // which is why getTextureType says TEXTURE_2D.
        return framebuffers.getTextureId();
    }

    @Override
    public int getTextureMatrix(float[] matrix) {
        return super.getTextureMatrix(matrix);
    }

    @Override
    public BaseGLUtils.TextureType getTextureType() {
        return BaseGLUtils.TextureType.TEXTURE_2D;
    }

    public void setPrimaryTextureFrame(MPUtils.TextureFrameInterface callback) {
        // Calls from any other thread are dropped silently, without a log.
        if (getWorkThread() != Thread.currentThread()) {
            return;
        }
        appTextureFrameCallback = callback;
    }

    @Override
    public void setFrameRate(int rate) {
        frameRate = BaseGLRenderer.getFrameRate(rate);
    }

    @Override
    public int frameRate() {
        return frameRate;
    }

    @Override
    public int setSurfaceSize(int width, int height) {
        // The framebuffers are resized only when the base class accepts the size; a non-zero
        // result from it is returned unchanged.
        int ret = super.setSurfaceSize(width, height);
        if (ret != 0) {
            return ret;
        }

        // OpenGL资源.
        framebuffers.setSize(width, height);

        return 0;
    }

    /**
     * The texture and SurfaceTexture are created only once, but the program is rebuilt on every
     * call. textureListener must already be set; initWithListener sets it before calling this.
     */
    private void initGLResource() {
        // releaseGLResource nulls the texture ids and the SurfaceTexture, so the next call
        // recreates both and the listener is told about the new SurfaceTexture.
        if (textureIds == null) {
            textureIds = BaseGLUtils.genTextures(1, BaseGLUtils.TextureType.TEXTURE_EXTERNAL_OES);
        }
        if (surfaceTexture == null && textureIds != null) {
            surfaceTexture = new SurfaceTexture(textureIds[0]);
            textureListener.onSurfaceTextureCreated(surfaceTexture);
        }

        // 创建program.
        program = GLES20.glCreateProgram();
        BaseGLUtils.checkGLError("glCreateProgram()");
        if (program == 0) {
            throw new RuntimeException("glCreateProgram() = 0");
        }
        // Attribute locations must be bound before linkProgram, since a binding only takes effect
        // at link time.
        GLES20.glBindAttribLocation(program, positionLocation, "position");
        BaseGLUtils.checkGLError("glBindAttribLocation(program, position location)");
        GLES20.glBindAttribLocation(program, texCoordLocation, "inputTextureCoordinate");
        BaseGLUtils.checkGLError("glBindAttribLocation(program, inputTextureCoordinate location)");
        if (BaseGLUtils.linkProgram(program, VERTEX_SHADER, FRAGMENT_SHADER) < 0) {
            throw new RuntimeException("linkProgram() error!");
        }
        textureMatrixLocation = GLES20.glGetUniformLocation(program, "textureMatrix");
        BaseGLUtils.checkGLError("glGetUniformLocation(program, textureMatrix location)");
        int textureLocation = GLES20.glGetUniformLocation(program, "inputImageTexture");
        BaseGLUtils.checkGLError("glGetUniformLocation(program, inputImageTexture)");
        // A program must be in use to set a uniform; the sampler is set once to unit 0, matching
        // glActiveTexture(GL_TEXTURE0) in updateFramebuffer2.
        GLES20.glUseProgram(program);
        BaseGLUtils.checkGLError("glUseProgram(program)");
        GLES20.glUniform1i(textureLocation, 0);
        BaseGLUtils.checkGLError("glUniform1i(program, inputImageTexture location)");
        GLES20.glUseProgram(0);
        BaseGLUtils.checkGLError("glUseProgram(0)");

        // Sizes the framebuffers from the current surface, so resources built after setSurfaceSize
        // still match it.
        framebuffers.setSize(getSurfaceWidth(), getSurfaceHeight());
    }

    @Override
    protected void onInitGLResource() {
        initGLResource();
    }

    /**
     * Returns false once release has cleared ready, so no reader can start on buffers that release
     * is about to clear.
     */
    private boolean acquireDrawing() {
        synchronized (frameLock) {
            if (!ready) return false;
            drawingCount++;
            return true;
        }
    }

    private void releaseDrawing() {
        synchronized (frameLock) {
            // notify wakes release, which waits for drawingCount to reach zero.
            drawingCount--;
            frameLock.notify();
        }
    }

    private void releaseGLResource() {
        framebuffers.release();

        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        // Discards any error left by the deletions so a later checkGLError does not report it.
        GLES20.glGetError();

        if (surfaceTexture != null) {
            // 由监听者决定是否在此释放.
            if (textureListener.onSurfaceTextureDestroyed(surfaceTexture)) {
                surfaceTexture.release();
            }
            // The field is nulled either way, so when the listener returns false the
            // SurfaceTexture is left for it to release.
            surfaceTexture = null;
            frameAvailable = false;
        }

        if (textureIds != null) {
            BaseGLUtils.deleteTextures(textureIds);
            textureIds = null;
            textureUpdated = false;
        }
    }

    @Override
    protected void onReleaseGLResource() {
        releaseGLResource();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public void runOnDraw() {
        // 更新并送检.
        if (pendingBuffer.timestamp > detectingBuffer.timestamp) {
            if (!needDrawing
                    && textureFrameCallback == null && appTextureFrameCallback == null) {
                // With nothing to draw for, only the GL pass is skipped; the frame is still
                // swapped and offered to the buffer listeners below.
                frameAvailable = false;
            } else {
                // 更新.
                if (updateFramebuffer2()) {
                    LogDebug.i(TAG, "updateFramebuffer");
                    if (textureFrameCallback != null) {
                        // Without needEveryFrame the secondary callback gets one frame in seven:
                        // the counter goes from 1 to 6 with only a log, reaches 7, delivers a
                        // frame and resets to 0.
                        handsInterval = textureFrameCallback.needEveryFrame() ? 1 : 7;
                        if (++handsCounter >= handsInterval) {
                            handsCounter = 0;
                            AppTextureFrame frame = framebuffers.getHandsTextureFrame();
                            if (frame != null) {
                                textureFrameCallback.onTextureFrame(frame);
                            } else {
                                LogDebug.i(TAG, "appTextureFrame == null");
                            }
                        } else {
                            LogDebug.i(TAG, "mHandsCount: " + handsCounter + " < " + handsInterval);
                        }
                    }
                    if (appTextureFrameCallback != null) {
                        // drawInterval is 1 after initWithListener, so each drawn frame reaches
                        // the primary callback.
                        if (++drawCounter >= drawInterval) {
                            drawCounter = 0;
                            AppTextureFrame frame = framebuffers.getTextureFrame();
                            if (frame != null) {
                                appTextureFrameCallback.onTextureFrame(frame);
                            }
                        }
                    }
                }
                // A framebuffer texture existing is enough to mark a frame for onDrawSurface, even
                // if this pass did not draw.
                if (framebuffers.getTextureId() >= 0) {
                    frameAvailable = true;
                }
            }

            // 待送检的切换为送检中.
            MPUtils.ImageBuffer detecting = detectingBuffer;
            LogDebug.i(TAG, "Detecting buffer 1, timestamp: " + detectingBuffer.timestamp);
            synchronized (bufferLock) {
                while (detectingBuffer.useCount > 0) {
                    try {
                        bufferLock.wait();
                    } catch (InterruptedException ex) {
                        // The interrupt flag is restored and the wait goes on; the loop ends only
                        // when useCount is zero.
                        Thread.currentThread().interrupt();
                    }
                }
                detectingBuffer = pendingBuffer;
            }
            LogDebug.i(TAG, "Detecting buffer 2, timestamp: " + detectingBuffer.timestamp);
            pendingBuffer = detecting;
            // With the newest timestamp on the recycled pending buffer, the check at the top stays
            // false until a newer frame arrives, and setBuffer2 rejects frames that are not newer.
            pendingBuffer.timestamp = detectingBuffer.timestamp;

            // 送检.
            for (MPUtils.OnBufferAvailableListener listener : bufferListeners) {
                listener.onBufferAvailable(this);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private boolean updateFramebuffer2() {
        // Fails without a linked program, e.g. when GL resources were released, or were never
        // built because no EGL context existed at initWithListener.
        if (program <= 0) {
            LogDebug.e(TAG, "updateFramebuffer() error! (mProgram <= 0)");
            return false;
        }

        // Frame buffer.
        int framebuffer = framebuffers.getFramebuffer(pendingBuffer.timestamp);
        // A non-positive id means no framebuffer was given for this frame, so nothing is drawn and
        // runOnDraw fires no callback.
        if (framebuffer <= 0) {
            LogDebug.e(TAG, "updateFramebuffer() error! (framebuffer <= 0)");
            return false;
        }

        // 运行program.
        GLES20.glGetError();
        GLES20.glViewport(0, 0, getSurfaceWidth(), getSurfaceHeight());
        BaseGLUtils.checkGLError("glViewport()");
        GLES20.glEnableVertexAttribArray(positionLocation);
        BaseGLUtils.checkGLError("glEnableVertexAttribArray(position location)");
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0,
                vertexBuffer);
        BaseGLUtils.checkGLError("glVertexAttribPointer(position location)");
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        BaseGLUtils.checkGLError("glEnableVertexAttribArray(inputTextureCoordinate location)");
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0,
                textureCoordBuffer);
        BaseGLUtils.checkGLError("glVertexAttribPointer(inputTextureCoordinate location)");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        BaseGLUtils.checkGLError("glActiveTexture()");
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureIds[0]);
        BaseGLUtils.checkGLError("glBindTexture()");

        // Saves the current framebuffer binding and restores it at the end, so later drawing is
        // not left bound to the offscreen target.
        int[] fbo = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, fbo, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        BaseGLUtils.checkGLError("glBindFramebuffer()");

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        BaseGLUtils.checkGLError("glClear()");

        GLES20.glUseProgram(program);
        BaseGLUtils.checkGLError("glUseProgram(programOes)");
        // The matrix is the SurfaceTexture transform that setBuffer2 captured, applied to the
        // unit-square texture coordinates.
        GLES20.glUniformMatrix4fv(textureMatrixLocation, 1, false, pendingBuffer.textureMatrix, 0);
        BaseGLUtils.checkGLError("glUniformMatrix4fv(textureMatrix location)");
        // Four vertices as a triangle strip cover the viewport with the quad set up in
        // initWithListener.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        BaseGLUtils.checkGLError("glDrawArrays()");
        GLES20.glFlush();
        GLES20.glUseProgram(0);
        BaseGLUtils.checkGLError("glUseProgram(0)");

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[0]);
        BaseGLUtils.checkGLError("glBindFramebuffer(0)");
        return true;
    }

    @Override
    public int getDetectingBuffer(MPUtils.OnBufferListener listener) {
        // Returns -1 for a null listener or once release has begun; otherwise it returns whatever
        // the listener returns.
        if (listener == null) {
            return -1;
        }
        if (!acquireDrawing()) {
            return -1;
        }

        MPUtils.ImageBuffer buffer;
        // The use count stops runOnDraw from swapping this buffer away while the listener reads
        // it, and the listener runs outside the lock so a slow listener does not hold bufferLock.
        synchronized (bufferLock) {
            buffer = detectingBuffer;
            ++buffer.useCount;
        }

        int ret = listener.onBuffer(buffer);

        synchronized (bufferLock) {
            --detectingBuffer.useCount;
            // notify wakes runOnDraw if it is waiting for the count to reach zero.
            bufferLock.notify();
        }

        releaseDrawing();
        return ret;
    }

    @Override
    public void addDetectingBufferListener(MPUtils.OnBufferAvailableListener listener) {
        if (getWorkThread() != Thread.currentThread()) {
            LogDebug.e(TAG, "addDetectingBufferListener() error! (getWorkThread() != Thread.currentThread())");
            return;
        }
        if (listener == null) {
            LogDebug.e(TAG, "addDetectingBufferListener() error! (listener == null)");
            return;
        }
        // Identity check, so adding the same listener twice registers it once.
        for (MPUtils.OnBufferAvailableListener l : bufferListeners) {
            if (l == listener) {
                return;
            }
        }
        bufferListeners.add(listener);
    }

    @Override
    public void removeDetectingBufferListener(MPUtils.OnBufferAvailableListener listener) {
        if (getWorkThread() != Thread.currentThread()) {
            LogDebug.e(TAG, "removeDetectingBufferListener() error! (getWorkThread() != Thread.currentThread())");
            return;
        }
        if (listener == null) {
            LogDebug.e(TAG, "removeDetectingBufferListener() error! (listener == null)");
            return;
        }
        bufferListeners.remove(listener);
    }

    public long getRenderingTimestamp2() {
        if (getWorkThread() != Thread.currentThread()) {
            LogDebug.e(TAG, "getRenderingTimestamp() error! (getWorkThread() != Thread.currentThread())");
            return -1;
        }
        return framebuffers.getRenderingTimestamp();
    }

    /**
     * Returns -1 for a non-positive frame rate, a null listener or a failed base init, and 0 on
     * success. GL resources are built here only if an EGL context already exists; otherwise they
     * are left to onInitGLResource.
     */
    public int initWithListener(boolean needDrawing, int frameRate, SurfaceTextureBaseSurface.SurfaceTextureListener textureListener) {
        if (frameRate <= 0 || textureListener == null) {
            return -1;
        }

        if (super.init() < 0) {
            return -1;
        }

        // 状态变量.
        this.needDrawing = needDrawing;
        setFrameRate(frameRate);
        this.textureListener = textureListener;
        textureUpdated = false;
        frameAvailable = false;

        // 顶点坐标数据.
        vertexBuffer = ByteBuffer.allocateDirect(4 * 8).order(
                ByteOrder.nativeOrder()).asFloatBuffer();
        // Quad in strip order: top-left, top-right, bottom-left, bottom-right.
        vertexBuffer.put(new float[]{
                -1.0f, 1.0f,
                1.0f, 1.0f,
                -1.0f, -1.0f,
                1.0f, -1.0f
        });
        vertexBuffer.position(0);

        // 纹理坐标数据.
        textureCoordBuffer = ByteBuffer.allocateDirect(4 * 8).order(
                ByteOrder.nativeOrder()).asFloatBuffer();
        // Pairs with the vertices in the same order, so (0,0) goes to the top-left vertex;
        // textureMatrix then maps these onto the camera image.
        textureCoordBuffer.put(new float[]{
                0.0f, 0.0f,
                1.0f, 0.0f,
                0.0f, 1.0f,
                1.0f, 1.0f
        });
        textureCoordBuffer.position(0);

        // 如果已经有EGL Context, 则GL资源初始化.
        if (EglCoreProxy.haveEGLContext()) {
            initGLResource();
        }

        // getDetectingBuffer()中会检查.
        synchronized (frameLock) {
            drawingCount = 0;
            // ready is set only after the state above, so readers admitted by acquireDrawing find
            // the object set up.
            ready = true;
        }

        // 识别间隔.
        handsInterval = 1;
        handsCounter = 0;
        // Draw间隔.
        drawInterval = 1;
        drawCounter = 0;
        return 0;
    }

    @Override
    protected BaseRender newDefaultBaseRender() {
        return new SquareTexturesBaseRender();
    }

    public void setNeedDrawing2(boolean needDrawing) {
        if (getWorkThread() != Thread.currentThread()) {
            LogDebug.e(TAG, "setNeedDrawing() error! (getWorkThread() != Thread.currentThread())");
            return;
        }
        this.needDrawing = needDrawing;
    }

    /**
     * Called per camera frame on the work thread and returns an array the caller can reuse. If the
     * frame is accepted, that is the previous pending array, or a fresh one when the size changed;
     * if not, it is the caller's own array.
     */
    public byte[] setBuffer2(byte[] imageBuffer, int width, int height, long timestamp,
            int cameraId, int senserOrientation, int displayRotation) {
        if (getWorkThread() != Thread.currentThread()) {
            return imageBuffer;
        }

        byte[] ret = imageBuffer;
        // Milliseconds to microseconds, e.g. 33 ms becomes 33000.
        long usTimestamp = timestamp * MICROS_PER_MILLI;
        // The loop runs at most once and acts as an if: a frame is taken only when it is non-null,
        // its size is positive, it is newer than the pending frame and it comes from the back or
        // front camera.
        while (imageBuffer != null && width > 0 && height > 0 && usTimestamp > pendingBuffer.timestamp
                && (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                || cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT)) {
            if (pendingBuffer.imageWidth != width || pendingBuffer.imageHeight != height) {
                pendingBuffer.imageWidth = width;
                pendingBuffer.imageHeight = height;
                // The new array matches the incoming frame's length, so the caller gets back an
                // array of the right size.
                pendingBuffer.data = new byte[imageBuffer.length];
            }
            ret = pendingBuffer.data;
            pendingBuffer.data = imageBuffer;
            pendingBuffer.timestamp = usTimestamp;
            pendingBuffer.cameraId = cameraId;
            pendingBuffer.sensorOrientation = senserOrientation;
            pendingBuffer.displayRotation = displayRotation;
            LogDebug.i(TAG, "setBuffer(), width: " + width + ", height: " + height
                    + ", timestamp: " + usTimestamp + ", camera id: " + cameraId
                    + ", senser orientation: " + senserOrientation
                    + ", display rotation: " + displayRotation);

            if (surfaceTexture != null) {
                // Updates the external texture and stores its transform together with the new
                // pending data.
                surfaceTexture.updateTexImage();
                surfaceTexture.getTransformMatrix(pendingBuffer.textureMatrix);
            }
            break;
        }
        return ret;
    }

    public void clearFramebuffer() {
        if (getWorkThread() != Thread.currentThread()) {
            return;
        }

        framebuffers.clear();
    }

    public void resetFramebuffer() {
        if (getWorkThread() != Thread.currentThread()) {
            return;
        }

        framebuffers.reset();
    }

    public void setSecondaryTextureFrame(MPUtils.TextureFrameInterface listener) {
        if (getWorkThread() != Thread.currentThread()) {
            return;
        }

        textureFrameCallback = listener;
    }

    /**
     * Takes back the frames lent to the primary (face-mesh) consumer, for when it closes and will
     * not hand them back. Only on the work thread.
     */
    public void lockBuffer() {
        if (getWorkThread() != Thread.currentThread()) {
            return;
        }

        framebuffers.releasePrimaryFrames();
    }

    /**
     * Takes back the frames lent to the secondary (hands) consumer, for when it closes. Only on
     * the work thread.
     */
    public void unlockBuffer() {
        if (getWorkThread() != Thread.currentThread()) {
            return;
        }

        framebuffers.releaseSecondaryFrames();
    }

    @Override
    public void release() {
        if (getWorkThread() != Thread.currentThread()) {
            LogDebug.e(TAG, "release() error! (getWorkThread() != Thread.currentThread())");
            return;
        }

        // Callbacks are dropped and GL objects freed first; then ready is cleared, and release
        // waits until every getDetectingBuffer caller has finished before clearing both buffers
        // and the listener list.
        textureFrameCallback = null;
        appTextureFrameCallback = null;
        releaseGLResource();
        textureListener = null;
        needDrawing = false;
        super.release();
        LogDebug.i(TAG, "release 1");
        synchronized (frameLock) {
            ready = false;
            // Waits for readers admitted by acquireDrawing; releaseDrawing notifies on each exit.
            while (drawingCount > 0) {
                try {
                    frameLock.wait();
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                }
            }
            detectingBuffer.clear();
            bufferListeners.clear();
            pendingBuffer.clear();
        }
        LogDebug.i(TAG, "release 2");
    }

    @Override
    protected int onDrawSurface() {
        // Returns 0 when a new frame was passed to the listener on this call, 1 when no new frame
        // arrived but an earlier one was passed, and 2 when drawing is off or no frame has been
        // passed yet.
        if (needDrawing) {
            if (frameAvailable) {
                frameAvailable = false;
                textureListener.onFrameAvailable(surfaceTexture);

                LogDebug.i(TAG, "Rendering buffer, timestamp: " + framebuffers.getRenderingTimestamp());
                // Stays true until releaseGLResource resets it, so idle calls return 1 from then
                // on.
                textureUpdated = true;
                return 0;
            } else if (textureUpdated) {
                return 1;
            }
        }
        return 2;
    }
}
