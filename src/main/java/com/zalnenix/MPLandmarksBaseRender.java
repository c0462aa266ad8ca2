/*
 * Draws landmarks from a LandmarksInterface source as GL points shaded green by depth, and gives
 * subclasses a drawOverlay hook. BaseRender drives the lifecycle: onConfigGLResource sizes the
 * vertex buffer and the landmark array from the source's count, and onInitGLResource links the
 * shader program. Each frame, onDrawTargetSurface fetches landmarks and a matrix, calls
 * normalizeLandmarks, uploads the data and draws. Perspective mode uses full positions and
 * projection×vertexMatrix. The other mode flattens points to 2D, derives point size and shade from
 * z, and maps coordinates to [-1,1]. setSourceSize2 must run on the work thread with a positive
 * size; it stores the size that subclasses use and sets the perspective projection.
 */
package com.zalnenix;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.nativecore.utils.LogDebug;
import com.bribenor.BaseGLUtils;
import com.bribenor.BaseRender;
import com.bribenor.SourceBaseSurface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * class: MPLandmarksBaseRender
 * description: draws landmarks as points.
 */

public class MPLandmarksBaseRender extends BaseRender {

    private static final String LOG_TAG = "MediaPipe.MPLandmarksBaseRender";

    private static final String VERTEX_SHADER;
    private static final String POINT_VERTEX_SHADER;
    private static final String FRAGMENT_SHADER;

    static {
        // Perspective shader: fixed 5 px points in full green (z = 1). Three floats per vertex
        // feed a vec4 whose w defaults to 1.
        VERTEX_SHADER = "" +
                "attribute vec4 position;\n" +
                "uniform mat4 vertexMatrix;\n" +
                "varying float z;\n" +
                "void main() {\n" +
                "    gl_Position = vertexMatrix * position;\n" +
                "    gl_PointSize = 5.0;\n" +
                "    z = 1.0;\n" +
                "}";

        // Depth drives size and shade, not placement: z = -0.5 gives 15 px and shade 1.0, while z
        // = 0 gives 10 px and shade about 0.67.
        POINT_VERTEX_SHADER = "" +
                "attribute vec3 position;\n" +
                "uniform mat4 vertexMatrix;\n" +
                "varying float z;\n" +
                "void main() {\n" +
                "    gl_Position = vertexMatrix * vec4(position.x, position.y, 0.0, 1.0);\n" +
                "    gl_PointSize = (1.0 - position.z) * 10.0;\n" +
                "    z = (1.0 - position.z) / 1.5;\n" +
                "}";

        // Red and blue are zero; green comes from the z varying.
        FRAGMENT_SHADER = "" +
                "precision mediump float;\n" +
                "varying float z;\n" +
                "void main() {\n" +
                "    gl_FragColor = vec4(0.0, z, 0.0, 1.0);\n" +
                "}";
    }

    private final boolean perspective;
    /**
     * Fixed attribute slot, bound to "position" before linking so the binding takes effect.
     */
    private final int positionLocation = 5;
    private int program;
    private int matrixLocation;
    /**
     * Filled by the landmark source each frame; subclasses may overwrite it before drawing.
     */
    protected final float[] vertexMatrix = new float[16];
    private final float[] mvpMatrix = new float[16];
    private final float[] projectionMatrix = new float[16];
    /**
     * Direct buffer in native order, because glVertexAttribPointer with a Buffer reads client
     * memory at draw time.
     */
    protected FloatBuffer vertexBuffer;
    /**
     * Packed xyz per landmark, refilled every frame and sized landmarkCount×3 in
     * onConfigGLResource.
     */
    protected float[] landmarks;
    private final String vertexShaderSource;
    private final MPUtils.LandmarksInterface landmarksSource;
    private int landmarkCount;
    protected int sourceWidth;
    protected int sourceHeight;

    public MPLandmarksBaseRender(MPUtils.LandmarksInterface landmarksSource, boolean perspective) {
        this.landmarksSource = landmarksSource;
        this.perspective = perspective;
        if (perspective) {
            vertexShaderSource = VERTEX_SHADER;
        } else {
            vertexShaderSource = POINT_VERTEX_SHADER;
        }
    }

    /**
     * Returns -1 when called off the work thread or with a non-positive size. In perspective mode
     * it builds a 63° vertical-FOV projection with aspect width/height, near 1 and far 10000.
     */
    public int setSourceSize2(int source_width, int source_height) {
        if (getWorkThread() != Thread.currentThread()) {
            LogDebug.e(LOG_TAG, "setSourceSize() error! (getWorkThread() != Thread.currentThread())");
            return -1;
        } else if (source_width <= 0 || source_height <= 0) {
            LogDebug.e(LOG_TAG, "setSourceSize() error! (width <= 0 || height <= 0)");
            return -1;
        } else {
            if (perspective) {
                Matrix.perspectiveM(projectionMatrix, 0, 63.0f, source_width / (float) source_height,
                        1, 10000);
            }
            sourceWidth = source_width;
            sourceHeight = source_height;
            return 0;
        }
    }

    @Override
    protected void sourceSurfaceSizeChanged(SourceBaseSurface base_surface) {

    }

    @Override
    protected boolean isGLResourceInited() {
        // A nonzero program means initialized; onReleaseGLResource zeroes it.
        return program != 0;
    }

    @Override
    protected int onConfigGLResource(SourceBaseSurface[] source_surfaces) {
        if (landmarksSource == null) {
            return -1;
        }

        // The source's count fixes the size of both arrays; a count of 0 or less fails
        // configuration.
        landmarkCount = landmarksSource.getLandmarksSize();
        if (landmarkCount <= 0) {
            return -1;
        }
        // 3 floats of 4 bytes per landmark, e.g. 21 landmarks give 252 bytes.
        ByteBuffer vbb = ByteBuffer.allocateDirect(landmarkCount * 3 * 4);
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asFloatBuffer();
        landmarks = new float[landmarkCount * 3];
        return 0;
    }

    @Override
    protected void onInitGLResource() {
        program = GLES20.glCreateProgram();
        BaseGLUtils.checkGLError("glCreateProgram()");
        if (program != 0) {
            GLES20.glBindAttribLocation(program, positionLocation, "position");
            BaseGLUtils.checkGLError("glBindAttribLocation()");
            // On link failure, or if glCreateProgram returned 0, the release below resets program
            // to 0 so isGLResourceInited reports false.
            if (BaseGLUtils.linkProgram(program, vertexShaderSource, FRAGMENT_SHADER) >= 0) {
                matrixLocation = GLES20.glGetUniformLocation(program, "vertexMatrix");
                BaseGLUtils.checkGLError("glGetUniformLocation(program, vertexMatrix location)");
                return;
            }
        }
        onReleaseGLResource();
    }

    @Override
    protected void onReleaseGLResource() {
        if (0 != program) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        // Clears pending GL errors so they are not reported by a later check.
        GLES20.glGetError(); //clear pending GL errors
    }

    @Override
    protected void preDrawTargetSurface() {

    }

    /**
     * Returns -1 to skip drawing. Perspective mode leaves the data raw; otherwise x and y map from
     * [0,1] to [-1,1]. For example, y = 0.25 becomes 0.5 normally and -0.5 with vertical flip.
     */
    protected int normalizeLandmarks(int numberOfHands) {
        if (numberOfHands == 0) {
            return -1; //don't draw
        }

        //convert to portrait orientation and X=[-1..1] scale
        if (perspective) {
            return 0; //no normalization
        }
        for (int k3 = 0; k3 < landmarkCount; ++k3) {
            final int k = k3 * 3;
            landmarks[k] = landmarks[k] * 2 - 1;
            if(isVerticalFlip()){
                landmarks[k + 1] = landmarks[k + 1] * 2 - 1;
            }else{
                landmarks[k + 1] = 1.0f - landmarks[k + 1] * 2;
            }
            landmarks[k + 2] *= 2;
        }

        return 0;
    }

    @Override
    protected void onDrawTargetSurface() {
        //normalization
        int nums = landmarksSource.getLandmarks(-1, landmarks, vertexMatrix, 1);
        // The count returned by the source is passed on, and 0 means nothing is drawn this frame.
        if (normalizeLandmarks(nums) < 0) return;

        //draw points
        vertexBuffer.put(landmarks).position(0);
        // The attribute pointer set here stays bound while drawOverlay runs, so overlays index the
        // same vertices.
        GLES20.glEnableVertexAttribArray(positionLocation);
        BaseGLUtils.checkGLError("glEnableVertexAttribArray()");
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        BaseGLUtils.checkGLError("glVertexAttribPointer()");
        GLES20.glUseProgram(program);
        BaseGLUtils.checkGLError("glUseProgram()");
        if (perspective) {
            // Projection is applied on the CPU in perspective mode; the other mode uses
            // vertexMatrix as is.
            Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, vertexMatrix, 0);
            GLES20.glUniformMatrix4fv(matrixLocation, 1, false, mvpMatrix, 0);
        } else {
            GLES20.glUniformMatrix4fv(matrixLocation, 1, false, vertexMatrix, 0);
        }
        BaseGLUtils.checkGLError("glUniformMatrix4fv(vertexMatrix location)");
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, landmarkCount);
        BaseGLUtils.checkGLError("glDrawArrays()");
        // Called while the program is still in use, so overlays share the shader and matrix.
        drawOverlay();

        // Unbinds the program after the overlay has drawn.
        GLES20.glUseProgram(0);
        BaseGLUtils.checkGLError("glUseProgram(0)");
    }

    /**
     * Hook for extra geometry; empty by default.
     */
    protected void drawOverlay() {

    }
}
