/*
 * Blends a camera image over a background image by using a mask, drawn as one full quad with an
 * OpenGL ES 2.0 program. init resets the four coordinate matrices and builds the program, then
 * looks up its attribute and uniform locations. draw binds the camera, mask and background
 * textures to units 0, 1 and 2. It has the helper set the vertex attributes, uploads the matrices
 * and draws a four-vertex strip. set_back_style chooses whether the background is an external OES
 * texture or a plain 2D texture, and rebuilds the program to match. Every GL call needs a current
 * context, and init must succeed before draw.
 */
package com.alberen.utils;

import android.annotation.SuppressLint;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.welsatix.utils.MTColor;
import com.shader.GlUtil;

import java.nio.FloatBuffer;

@SuppressLint("NewApi")
public class FabbyBlendShader {
    private static final String TAG = "FabbyBlendShader";

    /**
     * Turns each vertex position by uMVPMatrix. It derives three texture coordinate sets from the
     * same aCoordv, each through its own matrix, so the camera, background and mask lookups can be
     * flipped or shifted independently.
     */
    private final static String mFabbyVertexShader =
            "uniform mat4 uMVPMatrix;\n" +
                    "uniform mat4 uCameraMatrix;\n" +
                    "uniform mat4 uBackgroundMatrix;\n" +
                    "uniform mat4 uMaskMatrix;\n" +
                    "attribute vec4 aPosition;\n"+
                    "attribute vec4 aCoordv;\n"+
                    "varying vec2 vCameraCoord;\n"+
                    "varying vec2 vBackgroundCoord;\n"+
                    "varying vec2 vMaskCoord;\n"+
                    "void main() {\n" +
                    "  gl_Position = uMVPMatrix * aPosition;\n" +
                    "  vCameraCoord =  (uCameraMatrix * aCoordv).xy;\n" +
                    "  vBackgroundCoord = (uBackgroundMatrix * aCoordv).xy;\n" +
                    "  vMaskCoord = (uMaskMatrix * aCoordv).xy;\n" +
                    "}\n";

    /**
     * Variant for an external OES background. Around each camera coordinate it samples a 5x5 grid
     * with steps of 2/320 across and 2/180 down. Each neighbour gets a weight of exp(-50 * squared
     * RGB distance) from the centre camera colour, and the mask's red channel is averaged with
     * those weights. For example, a neighbour differing by 0.1 in each channel gives 0.03 * 50 =
     * 1.5, so its weight is exp(-1.5), about 0.22. The centre sample always weighs exp(0) = 1, so
     * the divisor is never zero. The average maps to 1 above 0.8 and to 0 below 0.4, and between
     * those it ramps linearly, so 0.6 gives (0.6 - 0.4) * 2.5 = 0.5. The output is camera * acc +
     * background * (1 - acc).
     */
    private final static String mFabbyFragmentShaderOES =
            "#extension GL_OES_EGL_image_external : require\n"+ //
                    "precision mediump float;\n"+ //
                    "varying vec2 vCameraCoord;\n"+ //
                    "varying vec2 vBackgroundCoord;\n"+ //
                    "varying vec2 vMaskCoord;\n"+ //
                    "uniform sampler2D inputImageTexture;\n"+ //
                    "uniform samplerExternalOES inputImageTexture2;\n"+ //
                    "uniform sampler2D inputImageTexture3;\n"+ //
                    "void main() \n"+ //
                    "{\n"+ //
                    "	vec4 in1 = texture2D(inputImageTexture, vCameraCoord); \n"+ //
                    "	vec4 in3 = texture2D(inputImageTexture2, vBackgroundCoord); \n"+ //
                    "	float rx = 2.0 / 320.0; \n"+ //
                    "	float ry = 2.0 / 180.0; \n"+ //
                    "	vec2 idx[25]; \n"+ //
                    "	idx[0] = vCameraCoord + vec2(-2.0 * rx, -2.0 * ry); \n"+ //
                    "	idx[1] = vCameraCoord + vec2(-1.0 * rx, -2.0 * ry); \n"+ //
                    "	idx[2] = vCameraCoord + vec2(0.0 * rx, -2.0 * ry); \n"+ //
                    "	idx[3] = vCameraCoord + vec2(1.0 * rx, -2.0 * ry); \n"+ //
                    "	idx[4] = vCameraCoord + vec2(2.0 * rx, -2.0 * ry); \n"+ //
                    "	idx[5] = vCameraCoord + vec2(-2.0 * rx, -1.0 * ry); \n"+ //
                    "	idx[6] = vCameraCoord + vec2(-1.0 * rx, -1.0 * ry); \n"+ //
                    "	idx[7] = vCameraCoord + vec2(0.0 * rx, -1.0 * ry); \n"+ //
                    "	idx[8] = vCameraCoord + vec2(1.0 * rx, -1.0 * ry); \n"+ //
                    "	idx[9] = vCameraCoord + vec2(2.0 * rx, -1.0 * ry); \n"+ //
                    "	idx[10] = vCameraCoord + vec2(-2.0 * rx, 0.0 * ry);\n"+ //
                    "	idx[11] = vCameraCoord + vec2(-1.0 * rx, 0.0 * ry); \n"+ //
                    "	idx[12] = vCameraCoord + vec2(0.0 * rx, 0.0 * ry); \n"+ //
                    "	idx[13] = vCameraCoord + vec2(1.0 * rx, 0.0 * ry); \n"+ //
                    "	idx[14] = vCameraCoord + vec2(2.0 * rx, 0.0 * ry); \n"+ //
                    "	idx[15] = vCameraCoord + vec2(-2.0 * rx, 1.0 * ry); \n"+ //
                    "	idx[16] = vCameraCoord + vec2(-1.0 * rx, 1.0 * ry); \n"+ //
                    "	idx[17] = vCameraCoord + vec2(0.0 * rx, 1.0 * ry); \n"+ //
                    "	idx[18] = vCameraCoord + vec2(1.0 * rx, 1.0 * ry); \n"+ //
                    "	idx[19] = vCameraCoord + vec2(2.0 * rx, 1.0 * ry); \n"+ //
                    "	idx[20] = vCameraCoord + vec2(-2.0 * rx, 2.0 * ry); \n"+ //
                    "	idx[21] = vCameraCoord + vec2(-1.0 * rx, 2.0 * ry); \n"+ //
                    "	idx[22] = vCameraCoord + vec2(0.0 * rx, 2.0 * ry); \n"+ //
                    "	idx[23] = vCameraCoord + vec2(1.0 * rx, 2.0 * ry); \n"+ //
                    "	idx[24] = vCameraCoord + vec2(2.0 * rx, 2.0 * ry); \n"+ //
                    "	float acc = 0.0; \n"+ //
                    "	float dev = 0.0; \n"+ //
                    "	for (int i = 0; i < 25; i++) \n"+ //
                    "	{ \n"+ //
                    "	vec4 ccolor = texture2D(inputImageTexture, idx[i]); \n"+ //
                    "	float cdis = -1.0 * ((ccolor.g - in1.g) * (ccolor.g - in1.g) + (ccolor.r - in1.r) * (ccolor.r - in1.r) + (ccolor.b - in1.b) * (ccolor.b - in1.b)) * 50.0; \n"+ //
                    "	float weight = exp(cdis); \n"+ //
                    "	acc += texture2D(inputImageTexture3, idx[i]).r * weight; \n"+ //
                    "	dev += weight; \n"+ //
                    "	} \n"+ //
                    "	acc /= dev; \n"+ //
                    "	if (acc > 0.8) \n"+ //
                    "	{ \n"+ //
                    "	acc = 1.0; \n"+ //
                    "	} \n"+ //
                    "	else if (acc < 0.4) \n"+ //
                    "	{ \n"+ //
                    "	acc = 0.0; \n"+ //
                    "	} \n"+ //
                    "	else \n"+ //
                    "	{ \n"+ //
                    "	acc = (acc - 0.4) * 2.5;\n"+ //
                    "	} \n"+ //
                    "	gl_FragColor = in1 * acc + in3 * (1.0 - acc); \n"+ //
                    "}\n";

    /**
     * Same filter and blend as the OES variant, except the background uses a sampler2D and there
     * is no extension directive. Edits to one string must be mirrored in the other to keep the two
     * styles alike.
     */
    private final static String mFabbyFragmentShader2D =
            "precision mediump float;\n"+ //
                    "varying vec2 vCameraCoord;\n"+ //
                    "varying vec2 vBackgroundCoord;\n"+ //
                    "varying vec2 vMaskCoord;\n"+ //
                    "uniform sampler2D inputImageTexture;\n"+ //
                    "uniform sampler2D inputImageTexture2;\n"+ //
                    "uniform sampler2D inputImageTexture3;\n"+ //
                    "void main() \n"+ //
                    "{\n"+ //
                    "	vec4 in1 = texture2D(inputImageTexture, vCameraCoord); \n"+ //
                    "	vec4 in3 = texture2D(inputImageTexture2, vBackgroundCoord); \n"+ //
                    "	float rx = 2.0 / 320.0; \n"+ //
                    "	float ry = 2.0 / 180.0; \n"+ //
                    "	vec2 idx[25]; \n"+ //
                    "	idx[0] = vCameraCoord + vec2(-2.0 * rx, -2.0 * ry); \n"+ //
                    "	idx[1] = vCameraCoord + vec2(-1.0 * rx, -2.0 * ry); \n"+ //
                    "	idx[2] = vCameraCoord + vec2(0.0 * rx, -2.0 * ry); \n"+ //
                    "	idx[3] = vCameraCoord + vec2(1.0 * rx, -2.0 * ry); \n"+ //
                    "	idx[4] = vCameraCoord + vec2(2.0 * rx, -2.0 * ry); \n"+ //
                    "	idx[5] = vCameraCoord + vec2(-2.0 * rx, -1.0 * ry); \n"+ //
                    "	idx[6] = vCameraCoord + vec2(-1.0 * rx, -1.0 * ry); \n"+ //
                    "	idx[7] = vCameraCoord + vec2(0.0 * rx, -1.0 * ry); \n"+ //
                    "	idx[8] = vCameraCoord + vec2(1.0 * rx, -1.0 * ry); \n"+ //
                    "	idx[9] = vCameraCoord + vec2(2.0 * rx, -1.0 * ry); \n"+ //
                    "	idx[10] = vCameraCoord + vec2(-2.0 * rx, 0.0 * ry);\n"+ //
                    "	idx[11] = vCameraCoord + vec2(-1.0 * rx, 0.0 * ry); \n"+ //
                    "	idx[12] = vCameraCoord + vec2(0.0 * rx, 0.0 * ry); \n"+ //
                    "	idx[13] = vCameraCoord + vec2(1.0 * rx, 0.0 * ry); \n"+ //
                    "	idx[14] = vCameraCoord + vec2(2.0 * rx, 0.0 * ry); \n"+ //
                    "	idx[15] = vCameraCoord + vec2(-2.0 * rx, 1.0 * ry); \n"+ //
                    "	idx[16] = vCameraCoord + vec2(-1.0 * rx, 1.0 * ry); \n"+ //
                    "	idx[17] = vCameraCoord + vec2(0.0 * rx, 1.0 * ry); \n"+ //
                    "	idx[18] = vCameraCoord + vec2(1.0 * rx, 1.0 * ry); \n"+ //
                    "	idx[19] = vCameraCoord + vec2(2.0 * rx, 1.0 * ry); \n"+ //
                    "	idx[20] = vCameraCoord + vec2(-2.0 * rx, 2.0 * ry); \n"+ //
                    "	idx[21] = vCameraCoord + vec2(-1.0 * rx, 2.0 * ry); \n"+ //
                    "	idx[22] = vCameraCoord + vec2(0.0 * rx, 2.0 * ry); \n"+ //
                    "	idx[23] = vCameraCoord + vec2(1.0 * rx, 2.0 * ry); \n"+ //
                    "	idx[24] = vCameraCoord + vec2(2.0 * rx, 2.0 * ry); \n"+ //
                    "	float acc = 0.0; \n"+ //
                    "	float dev = 0.0; \n"+ //
                    "	for (int i = 0; i < 25; i++) \n"+ //
                    "	{ \n"+ //
                    "	vec4 ccolor = texture2D(inputImageTexture, idx[i]); \n"+ //
                    "	float cdis = -1.0 * ((ccolor.g - in1.g) * (ccolor.g - in1.g) + (ccolor.r - in1.r) * (ccolor.r - in1.r) + (ccolor.b - in1.b) * (ccolor.b - in1.b)) * 50.0; \n"+ //
                    "	float weight = exp(cdis); \n"+ //
                    "	acc += texture2D(inputImageTexture3, idx[i]).r * weight; \n"+ //
                    "	dev += weight; \n"+ //
                    "	} \n"+ //
                    "	acc /= dev; \n"+ //
                    "	if (acc > 0.8) \n"+ //
                    "	{ \n"+ //
                    "	acc = 1.0; \n"+ //
                    "	} \n"+ //
                    "	else if (acc < 0.4) \n"+ //
                    "	{ \n"+ //
                    "	acc = 0.0; \n"+ //
                    "	} \n"+ //
                    "	else \n"+ //
                    "	{ \n"+ //
                    "	acc = (acc - 0.4) * 2.5;\n"+ //
                    "	} \n"+ //
                    "	gl_FragColor = in1 * acc + in3 * (1.0 - acc); \n"+ //
                    "}\n";

    /**
     * Built from the constructor's argument. It supplies the vertex buffer and sets the attribute
     * pointers during draw. release sets it to null.
     */
    private ShaderUtils m_shader_info = null;

    /* matrix helper */
    private float[] mMVPMatrix = new float[16];
    private float[] mCameraMatrix = new float[16];
    /**
     * After createVertex, flips the background's texture coordinate vertically. The other three
     * matrices stay identity.
     */
    private float[] mBackgroundMatrix = new float[16];
    private float[] mMaskMatrix = new float[16];

    /* parameters */
    private int m_back_style = 1;  //0 is oes,1 is tex2d

    /**
     * Zero means no program has been built. ConfigParam, set_back_style and release all read or
     * replace it.
     */
    private int mProgram = 0;
    private int maPositionHandle = 0;
    private int maCoordHandle = 0;
    private int muMVPMatrixHandle = 0;
    private int mCameraMatrixHandle = 0;
    private int mBackgroundMatrixHandle = 0;
    private int mMaskMatrixHandle = 0;
    /**
     * Sampler locations. mTextureHandler is the camera on unit 0, mTextureHandler2 is the mask on
     * unit 1, and mTextureHandler1 is the background on unit 2. These are the unit numbers draw
     * assigns.
     */
    private int mTextureHandler = 0;
    private int mTextureHandler1 = 0;
    private int mTextureHandler2 = 0;

    /**
     * Makes no GL calls. The program is only built later, by init.
     */
    public FabbyBlendShader(int color_conv_std) {
        m_shader_info = new ShaderUtils(color_conv_std);
    }

    /**
     * Builds the program for the current m_back_style and then fetches each location in turn. It
     * stops at the first check that returns a negative value. It returns -1 when program creation
     * gives a value of zero or below; otherwise it returns the result of the last check it ran.
     */
    private int ConfigParam() {
        int ret = 0;
        mProgram = GlUtil.createProgram(mFabbyVertexShader,
                (m_back_style == 0) ? mFabbyFragmentShaderOES : mFabbyFragmentShader2D);

        // createProgram's result is treated as a failure at zero or below, and in that case no
        // location is fetched.
        if (mProgram <= 0) {
            ret = -1;
        } else {
            //Get the address of each variable in the shader
            maPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
            // Throughout this class, a negative value from checkGlError counts as failure, and a
            // value of zero or more lets the next step run.
            ret = GlUtil.checkGlError("glGetAttribLocation maPositionHandle");
            if (ret >= 0) {
                maCoordHandle = GLES20.glGetAttribLocation(mProgram, "aCoordv");
                ret = GlUtil.checkGlError("glGetAttribLocation maCoordHandle");
                if (ret >= 0) {
                    muMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
                    ret = GlUtil.checkGlError("glGetUniformLocation muMVPMatrixHandle");
                    if (ret >= 0) {
                        mCameraMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uCameraMatrix");
                        ret = GlUtil.checkGlError("glGetUniformLocation mCameraMatrixHandle");
                        if (ret >= 0) {
                            mBackgroundMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uBackgroundMatrix");
                            ret = GlUtil.checkGlError("glGetUniformLocation mBackgroundMatrixHandle");
                            if (ret >= 0) {
                                mMaskMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMaskMatrix");
                                ret = GlUtil.checkGlError("glGetUniformLocation mMaskMatrixHandle");
                                if (ret >= 0) {
                                    mTextureHandler = GLES20.glGetUniformLocation(mProgram, "inputImageTexture");
                                    ret = GlUtil.checkGlError("glGetUniformLocation mTextureHandler");
                                    if (ret >= 0) {
                                        mTextureHandler1 = GLES20.glGetUniformLocation(mProgram, "inputImageTexture2");
                                        ret = GlUtil.checkGlError("glGetUniformLocation mTextureHandler1");
                                        if (ret >= 0) {
                                            mTextureHandler2 = GLES20.glGetUniformLocation(mProgram, "inputImageTexture3");
                                            ret = GlUtil.checkGlError("glGetUniformLocation mTextureHandler2");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Resets all four matrices and always returns 0.
     */
    private int createVertex() {
        Matrix.setIdentityM(mMVPMatrix, 0);
        Matrix.setIdentityM(mCameraMatrix, 0);
        Matrix.setIdentityM(mBackgroundMatrix, 0);
        // The matrix is column-major, so element 5 scales y and element 13 offsets it, giving t' =
        // 1 - t. For example, t = 0 maps to 1, and t = 0.25 maps to 0.75.
        mBackgroundMatrix[5] = -1;
        mBackgroundMatrix[13] = 1;
        Matrix.setIdentityM(mMaskMatrix, 0);
        return 0;
    }

    /**
     * Returns the first negative status from the chain, or the draw check's result. The unbinding
     * and glUseProgram(0) cleanup runs only when every earlier step succeeded.
     */
    public int draw(int CameraTextureId, int MaskTextureId, int BackgroundTextureId) {
        FloatBuffer mvtx_buffer;
        GLES20.glUseProgram(mProgram);
        int ret = GlUtil.checkGlError("glUseProgram");
        if (ret >= 0) {
            // glUniform1i sets values on the program that is currently in use, so it has to come
            // after glUseProgram.
            GLES20.glUniform1i(mTextureHandler1, 2);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            // The bind target has to match the sampler type compiled for the current style.
            // m_back_style should therefore change only through set_back_style, which rebuilds the
            // program.
            GLES20.glBindTexture((m_back_style == 0) ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D, BackgroundTextureId);
            ret = GlUtil.checkGlError("glBindTexture");
            if (ret >= 0) {
                GLES20.glUniform1i(mTextureHandler, 0);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, CameraTextureId);
                ret = GlUtil.checkGlError("glBindTexture");
                if (ret >= 0) {
                    GLES20.glUniform1i(mTextureHandler2, 1);
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, MaskTextureId);
                    ret = GlUtil.checkGlError("glBindTexture");
                    if (ret >= 0) {
                        mvtx_buffer = m_shader_info.get_buffer();
                        // Passes the position and coordinate locations found by ConfigParam. A
                        // negative result skips the draw and leaves everything bound.
                        ret = m_shader_info.setPointer(mvtx_buffer, maPositionHandle, maCoordHandle);
                        if (ret >= 0) {
                            GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false, mMVPMatrix, 0);
                            GLES20.glUniformMatrix4fv(mCameraMatrixHandle, 1, false, mCameraMatrix, 0);
                            GLES20.glUniformMatrix4fv(mBackgroundMatrixHandle, 1, false, mBackgroundMatrix, 0);
                            GLES20.glUniformMatrix4fv(mMaskMatrixHandle, 1, false, mMaskMatrix, 0);
                            // Four vertices in a triangle strip cover the quad as two triangles.
                            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                            ret = GlUtil.checkGlError("glDrawArrays");
                            if (ret >= 0) {
                                GLES20.glFlush();
                                GLES20.glDisableVertexAttribArray(maPositionHandle);
                                GLES20.glDisableVertexAttribArray(maCoordHandle);
                                // Texture unit 1 is still active here, so this unbinds the mask.
                                // Next come unit 2, using the style's target, and then unit 0,
                                // which is left active.
                                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                                GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                                GLES20.glBindTexture((m_back_style == 0) ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D, 0);
                                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                                GLES20.glUseProgram(0);
                            }
                        }
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Returns createVertex's status, which is always 0, and then ConfigParam's status. Both
     * matrices and program are set up again on every call.
     */
    public int init() {
        int ret = createVertex();
        if (ret >= 0) {
            mProgram = 0;
            ret = ConfigParam();
            if (ret >= 0) {
                GlUtil.checkGlError("glBindTexture");
            }
        }

        return ret;
    }

    /**
     * A value of 0 selects OES, and any other value selects 2D. If the value is unchanged it
     * returns 0 with no GL work. Otherwise it deletes the current program and returns
     * ConfigParam's result, and the matrices are left untouched.
     */
    public int set_back_style(int val) {
        if (m_back_style == val) return 0;

        m_back_style = val;
        GLES20.glDeleteProgram(mProgram);
        return ConfigParam();
    }

    public void updateParams(MTColor color1, MTColor color2,
                             boolean isOpenChromaKey, int chromaKeyLevel, boolean isTwoSide) {
    }

    /**
     * Frees the ShaderUtils helper and the GL program. A second call does nothing.
     */
    public int release() {
        if (m_shader_info != null) {
            m_shader_info.release();
            m_shader_info = null;
        }
        // The check skips glDeleteProgram when no program was ever built, or when creating it
        // failed with a value of zero or below.
        if (mProgram > 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
        // Always returns 0, including when there was nothing to free.
        return 0;
    }

}
