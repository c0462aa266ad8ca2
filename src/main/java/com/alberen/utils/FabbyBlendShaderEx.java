/*
 * Draws one quad that blends a camera texture, an optional background texture and a mask texture
 * in a single GL program. Each fragment reads the mask: a pure red texel paints the outline, a
 * texel whose RGB channels sum to at least 1 paints the mask color or the camera pixel, and any
 * other texel shows the background or, failing that, the camera. init must run on a thread with a
 * current GL context before draw; updateParams and resetOutColorMask only change fields that the
 * next draw turns into uniforms. set_back_style rebuilds the program because the background
 * sampler type is fixed in the fragment shader source.
 */
package com.alberen.utils;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.welsatix.utils.MTColor;
import com.shader.GlUtil;

import java.nio.FloatBuffer;

/**
 * Blends a camera texture with a background texture using a mask texture,
 * optionally painting the mask and its outline with solid colors.
 * */
public class FabbyBlendShaderEx {
	private ShaderUtils m_shader_info = null;
	/**
	 * Passes each texture coordinate through its own matrix, so the camera, background and mask
	 * can be sampled with different transforms from one set of vertex coordinates.
	 */
	private static final String mFabbyVertexShader =
			"uniform mat4 uMVPMatrix;\n" +
					"uniform mat4 uCameraMatrix;\n" +
					"uniform mat4 uBackgroundMatrix;\n" +
					"uniform mat4 uMaskMatrix;\n" +
					"attribute vec4 aPosition;\n" +
					"attribute vec4 aCoordv;\n" +
					"varying vec2 vCameraCoord;\n" +
					"varying vec2 vBackgroundCoord;\n" +
					"varying vec2 vMaskCoord;\n" +
					"void main() {\n" +
					"  gl_Position = uMVPMatrix * aPosition;\n" +
					"  vCameraCoord =  (uCameraMatrix * aCoordv).xy;\n" +
					"  vBackgroundCoord = (uBackgroundMatrix * aCoordv).xy;\n" +
					"  vMaskCoord = (uMaskMatrix * aCoordv).xy;\n" +
					"}\n";
	/**
	 * Used when m_back_style is 0: only the background sampler is external OES, and the camera and
	 * mask stay sampler2D. The stroke test runs first because a stroke texel (1,0,0) also passes
	 * the mask test. For example (0.5,0.5,0) sums to 1.0 and counts as mask, while (0.2,0.3,0.4)
	 * sums to 0.9 and counts as background.
	 */
	private static final String mFabbyFragmentShaderOES =
			"#extension GL_OES_EGL_image_external : require\n" +
					"precision mediump float;\n" +
					"varying vec2 vCameraCoord;\n" +
					"varying vec2 vBackgroundCoord;\n" +
					"varying vec2 vMaskCoord;\n" +
					"uniform sampler2D inputCameraTexture;\n" +
					"uniform samplerExternalOES inputBackTexture;\n" +
					"uniform sampler2D inputMaskTexture;\n" +
					"uniform vec4 vOutlineColor;\n" +
					"uniform vec4 vMaskColor;\n" +
					"uniform bool useTexture2;\n" +
					"uniform bool hasOutline;\n" +
					"uniform bool useMaskColor;\n" +
					"uniform bool isFrontCamera;\n" +
					"void main() \n" +
					"{\n" +
					" highp vec4 maskColor = texture2D(inputMaskTexture, vMaskCoord); \n" +
					" bool isMask = (maskColor.r + maskColor.g + maskColor.b) >= 1.0; \n" +
					" bool isStroke = maskColor.r >= 1.0 && maskColor.g == 0.0 && maskColor.b == 0.0; \n" +
					" gl_FragColor = isStroke ? (hasOutline ? vOutlineColor : texture2D(inputCameraTexture, vCameraCoord))" +
					" : (isMask ? (useMaskColor ? vMaskColor : texture2D(inputCameraTexture, vCameraCoord))" +
					" : (useTexture2 ? texture2D(inputBackTexture, vBackgroundCoord)" +
					" : texture2D(inputCameraTexture, vCameraCoord)));" +
					"}\n";

	/**
	 * Same logic as the OES shader, but every sampler is sampler2D; used for any m_back_style
	 * other than 0.
	 */
	private static final String mFabbyFragmentShader2D =
			"precision mediump float;\n" +
					"varying vec2 vCameraCoord;\n" +
					"varying vec2 vBackgroundCoord;\n" +
					"varying vec2 vMaskCoord;\n" +
					"uniform sampler2D inputCameraTexture;\n" +
					"uniform sampler2D inputBackTexture;\n" +
					"uniform sampler2D inputMaskTexture;\n" +
					"uniform vec4 vOutlineColor;\n" +
					"uniform vec4 vMaskColor;\n" +
					"uniform bool useTexture2;\n" +
					"uniform bool hasOutline;\n" +
					"uniform bool useMaskColor;\n" +
					"uniform bool isFrontCamera;\n" +
					"void main() \n" +
					"{\n" +
					" highp vec4 maskColor = texture2D(inputMaskTexture, vMaskCoord); \n" +
					" bool isMask = (maskColor.r + maskColor.g + maskColor.b) >= 1.0; \n" +
					" bool isStroke = maskColor.r >= 1.0 && maskColor.g == 0.0 && maskColor.b == 0.0; \n" +
					" gl_FragColor = isStroke ? (hasOutline ? vOutlineColor : texture2D(inputCameraTexture, vCameraCoord))" +
					" : (isMask ? (useMaskColor ? vMaskColor : texture2D(inputCameraTexture, vCameraCoord))" +
					" : (useTexture2 ? texture2D(inputBackTexture, vBackgroundCoord)" +
					" : texture2D(inputCameraTexture, vCameraCoord)));" +
					"}\n";
	private static final String TAG = "FabbyBlendShaderEx";
	private float[] mMVPMatrix = new float[16];
	private float[] mCameraMatrix = new float[16];
	private float[] mBackgroundMatrix = new float[16];
	/**
	 * RGBA mask color; draw uses it only when it is non-null and has exactly 4 entries.
	 */
	public float[] mMaskColor;
	/**
	 * May refer to the shared static default array rather than a copy, so writing into it also
	 * changes outlineDefaultColor.
	 */
	public float[] mOutlineColor;
	private float[] mMaskMatrix = new float[16];

	/**
	 * Opaque white, used when an outline is requested but no outline color is set.
	 */
	private static float[] outlineDefaultColor = new float[]{1.0f, 1.0f, 1.0f, 1.0f};
	private boolean mIsFrontCamera;
	private boolean mHasOutline;

	/**
	 * Starts at 1, so the first program built uses the 2D fragment shader.
	 */
	private int m_back_style = 1;

	/**
	 * Attribute and uniform locations below are cached by ConfigParam; draw looks up the flag and
	 * color uniforms by name on every call instead.
	 */
	private int mProgram = 0;
	private int maPositionHandle = 0;
	private int maCoordHandle = 0;
	private int muMVPMatrixHandle = 0;
	private int mCameraMatrixHandle = 0;
	private int mBackgroundMatrixHandle = 0;
	private int mMaskMatrixHandle = 0;
	private int mCameraTextureHandler = 0;
	private int mBackTextureHandler = 0;
	private int mMaskTextureHandler = 0;
	private int mStrokeSize = 0;

	/**
	 * constructor
	 *
	 * @param shapetype shape type passed to ShaderUtils
	 */
	public FabbyBlendShaderEx(int shapetype) {
		m_shader_info = new ShaderUtils(shapetype);
	}

	/**
	 * Builds the program and looks up attribute and uniform locations.
	 *
	 * @return negative value on error
	 */
	private int ConfigParam() {
		int nret = 0;
		// The background style picks the fragment shader, so this must be called again whenever
		// m_back_style changes.
		mProgram = GlUtil.createProgram(mFabbyVertexShader, m_back_style == 0 ? mFabbyFragmentShaderOES : mFabbyFragmentShader2D);

		if (mProgram <= 0) {
			nret = -1;
		}

		// Each lookup runs only while nret is non-negative, so the first GL error stops the chain
		// and its value is returned.
		if (nret >= 0) {
			maPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
			nret = GlUtil.checkGlError("glGetAttribLocation maPositionHandle");
		}

		if (nret >= 0) {
			maCoordHandle = GLES20.glGetAttribLocation(mProgram, "aCoordv");
			nret = GlUtil.checkGlError("glGetAttribLocation maCoordHandle");
		}

		if (nret >= 0) {
			muMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
			nret = GlUtil.checkGlError("glGetUniformLocation muMVPMatrixHandle");
		}

		if (nret >= 0) {
			mCameraMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uCameraMatrix");
			nret = GlUtil.checkGlError("glGetUniformLocation mCameraMatrixHandle");
		}

		if (nret >= 0) {
			mBackgroundMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uBackgroundMatrix");
			nret = GlUtil.checkGlError("glGetUniformLocation mBackgroundMatrixHandle");
		}

		if (nret >= 0) {
			mMaskMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMaskMatrix");
			nret = GlUtil.checkGlError("glGetUniformLocation mMaskMatrixHandle");
		}

		if (nret >= 0) {
			mCameraTextureHandler = GLES20.glGetUniformLocation(mProgram, "inputCameraTexture");
			nret = GlUtil.checkGlError("glGetUniformLocation mCameraTextureHandler");
		}

		if (nret >= 0) {
			mBackTextureHandler = GLES20.glGetUniformLocation(mProgram, "inputBackTexture");
			nret = GlUtil.checkGlError("glGetUniformLocation mBackTextureHandler");
		}

		if (nret >= 0) {
			mMaskTextureHandler = GLES20.glGetUniformLocation(mProgram, "inputMaskTexture");
			nret = GlUtil.checkGlError("glGetUniformLocation mMaskTextureHandler");
		}
		return nret;
	}

	/**
	 * Resets the transform matrices; the background matrix flips the y axis.
	 *
	 * @return 0
	 */
	private int createVertex() {
		Matrix.setIdentityM(mMVPMatrix, 0);
		Matrix.setIdentityM(mCameraMatrix, 0);
		Matrix.setIdentityM(mBackgroundMatrix, 0);
		// Index 5 is the y scale and index 13 the y translation of the column-major matrix, giving
		// v' = 1 - v; for example v = 0.25 samples the background at 0.75.
		mBackgroundMatrix[5] = -1;
		mBackgroundMatrix[13] = 1;
		Matrix.setIdentityM(mMaskMatrix, 0);
		return 0;
	}

	/**
	 * Draws the blended result.
	 *
	 * @param inputCameraTexture camera texture ID (GL_TEXTURE_2D)
	 * @param mask               mask texture ID, negative to skip binding
	 * @param background         background texture ID, negative to use the camera texture instead
	 * @return negative value on error
	 */
	public int draw(int inputCameraTexture, int mask, int background) {
		int nret = 0;
		// Texture units are fixed: camera on unit 0, mask on unit 1, background on unit 2.
		GLES20.glUseProgram(mProgram);
		nret = GlUtil.checkGlError("glUseProgram");
		if (nret < 0) {
			return nret;
		}

		// With no background, useTexture2 is 0 and non-mask fragments fall back to the camera
		// texture, so nothing needs binding on unit 2.
		if (background >= 0) {
			GLES20.glUniform1i(mBackTextureHandler, 2);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
			GLES20.glBindTexture(m_back_style == 0 ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D, background);
			nret = GlUtil.checkGlError("glBindTexture");
			if (nret < 0) {
				return nret;
			} else {
				int hTexture = GLES20.glGetUniformLocation(mProgram, "useTexture2");
				GLES20.glUniform1i(hTexture, 1);
			}
		} else {
			int hTexture = GLES20.glGetUniformLocation(mProgram, "useTexture2");
			GLES20.glUniform1i(hTexture, 0);
		}
		GLES20.glUniform1i(mCameraTextureHandler, 0);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputCameraTexture);
		nret = GlUtil.checkGlError("glBindTexture");
		if (nret < 0) {
			return nret;
		}

		// A negative mask skips binding, so the mask sampler reads whatever texture unit 1 already
		// holds.
		if (mask >= 0) {
			GLES20.glUniform1i(mMaskTextureHandler, 1);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mask);
			nret = GlUtil.checkGlError("glBindTexture");
			if (nret < 0) {
				return nret;
			}
		}

		// An outline is drawn only when it is requested and the color has 4 entries; a null color
		// falls back to the white default first.
		if (mHasOutline) {
			if (mOutlineColor == null) {
				mOutlineColor = outlineDefaultColor;
			}

			if (mOutlineColor != null && mOutlineColor.length == 4) {
				int hMvpMatrix = GLES20.glGetUniformLocation(mProgram, "vOutlineColor");
				GLES20.glUniform4fv(hMvpMatrix, 1, mOutlineColor, 0);
				hMvpMatrix = GLES20.glGetUniformLocation(mProgram, "hasOutline");
				GLES20.glUniform1i(hMvpMatrix, 1);
			} else {
				int hMvpMatrix = GLES20.glGetUniformLocation(mProgram, "hasOutline");
				GLES20.glUniform1i(hMvpMatrix, 0);
			}

		} else {
			int hMvpMatrix = GLES20.glGetUniformLocation(mProgram, "hasOutline");
			GLES20.glUniform1i(hMvpMatrix, 0);
		}

		if (mMaskColor != null && mMaskColor.length == 4) {
			int hMvpMatrix = GLES20.glGetUniformLocation(mProgram, "vMaskColor");
			GLES20.glUniform4fv(hMvpMatrix, 1, mMaskColor, 0);
			hMvpMatrix = GLES20.glGetUniformLocation(mProgram, "useMaskColor");
			GLES20.glUniform1i(hMvpMatrix, 1);
		} else {
			int hMvpMatrix = GLES20.glGetUniformLocation(mProgram, "useMaskColor");
			GLES20.glUniform1i(hMvpMatrix, 0);
		}
		int hMvpMatrix = GLES20.glGetUniformLocation(mProgram, "isFrontCamera");
		GLES20.glUniform1i(hMvpMatrix, mIsFrontCamera ? 1 : 0);

		// Vertex attributes come from ShaderUtils; a negative result skips the draw and is
		// returned unchanged.
		FloatBuffer fboTexFloatBuffer = m_shader_info.get_buffer();
		nret = m_shader_info.setPointer(fboTexFloatBuffer, maPositionHandle, maCoordHandle);
		if (nret >= 0) {

			GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false, mMVPMatrix, 0);
			GLES20.glUniformMatrix4fv(mCameraMatrixHandle, 1, false, mCameraMatrix, 0);
			GLES20.glUniformMatrix4fv(mBackgroundMatrixHandle, 1, false, mBackgroundMatrix, 0);
			GLES20.glUniformMatrix4fv(mMaskMatrixHandle, 1, false, mMaskMatrix, 0);
			// Four strip vertices form the full quad.
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
			nret = GlUtil.checkGlError("glDrawArrays");
			if (nret < 0) {
				return nret;
			}
			GLES20.glFlush();
			GLES20.glDisableVertexAttribArray(maPositionHandle);
			GLES20.glDisableVertexAttribArray(maCoordHandle);

			// This unbinds only on the last active unit, which is unit 1 when a mask was bound and
			// otherwise unit 0.
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
			if (m_back_style == 0) {
				GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
			}
			GLES20.glUseProgram(0);
		}
		return nret;
	}

	/**
	 * create, init Program && Matrix
	 *
	 * @return negative value on error
	 */
	public int init() {
		// The matrices are reset before the program is built, so a later init also discards any
		// matrix state.
		int nret = createVertex();
		if (nret < 0) {
			return nret;
		}
		// The previous program id is overwritten here without being deleted.
		mProgram = 0;
		nret = ConfigParam();
		if (nret < 0) {
			return nret;
		}
		// The result of this check is ignored, so init returns ConfigParam's value.
		GlUtil.checkGlError("glBindTexture");
		return nret;
	}

	/**
	 * release resources
	 *
	 * @return 0
	 */
	public int release() {
		if (mProgram > 0) {
			GLES20.glDeleteProgram(mProgram);
			mProgram = 0;
		}
		// After this, m_shader_info is null, so draw cannot be used again on this instance.
		if (m_shader_info != null) {
			m_shader_info.release();
			m_shader_info = null;
		}
		return 0;
	}


	/**
	 * set background texture style: 0 for GL_TEXTURE_EXTERNAL_OES, otherwise GL_TEXTURE_2D
	 *
	 * @param style background texture style
	 * @return negative value on error
	 */
	public int set_back_style(int style) {
		int nret = 0;
		// Rebuilding only on change avoids deleting and recompiling the program on repeated calls
		// with the same style; it needs a current GL context.
		if (m_back_style != style) {
			m_back_style = style;
			GLES20.glDeleteProgram(mProgram);
			nret = ConfigParam();
		} else {
			nret = 0;
		}
		return nret;
	}

	/**
	 * Colors are converted to float arrays at this point, so draw always sees the values from the
	 * latest call. A null outlineColor leaves the white default, and a null maskColor disables the
	 * mask color so that mask regions show the camera.
	 */
	public void updateParams(MTColor maskColor, MTColor outlineColor, boolean hasOutline, int strokeSize, boolean isFrontCamera) {
		mStrokeSize = strokeSize;
		mHasOutline = hasOutline;
		mOutlineColor = outlineDefaultColor;
		mIsFrontCamera = isFrontCamera;
		if (outlineColor != null) {
			mOutlineColor = outlineColor.toFloatArray();
		}
		mMaskColor = maskColor != null ? maskColor.toFloatArray() : null;
	}

	/**
	 * After this, mask regions show the camera; if an outline is still enabled, the next draw
	 * restores the white default outline color.
	 */
	public void resetOutColorMask() {
		mMaskColor = null;
		mOutlineColor = null;
	}
}
