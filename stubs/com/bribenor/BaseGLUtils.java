// Stand-in for the app's native video/effects engine (com.bribenor.BaseGLUtils): GL helpers. They
// call OpenGL ES only when the calling thread has a current EGL context; without one (as off a
// device) they report failure (null / -1) and touch nothing.
package com.bribenor;

import android.opengl.EGL14;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

/**
 * Each public GL helper first calls haveContext, which also counts any exception thrown by EGL14
 * (as off a device) as no context. Without a context, genTextures gives null, deleteTextures does
 * nothing, checkGLError and the two-string linkProgram give 0, and the three-argument linkProgram
 * gives -1. normalizeAngle needs no context: for -90, -90 % 360 is -90, and adding 360 gives 270.
 */
public class BaseGLUtils {
    private static final String TAG = "BaseGLUtils";

    public enum TextureType {
        TEXTURE_2D, TEXTURE_EXTERNAL_OES
    }

    public enum BlendSrcType {
        BLEND_SRC_NONE, BLEND_SRC_ALPHA, BLEND_SRC_LEFT_RIGHT, BLEND_SRC_TOP_BOTTOM
    }

    private BaseGLUtils() {
    }

    static boolean haveContext() {
        try {
            return EGL14.eglGetCurrentContext() != null && !EGL14.EGL_NO_CONTEXT.equals(EGL14.eglGetCurrentContext());
        } catch (Throwable t) {
            return false;
        }
    }

    public static int[] genTextures(int count, TextureType type) {
        if (count <= 0 || !haveContext()) {
            return null;
        }
        int[] textures = new int[count];
        GLES20.glGenTextures(count, textures, 0);
        int target = type == TextureType.TEXTURE_EXTERNAL_OES ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
        for (int t : textures) {
            GLES20.glBindTexture(target, t);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        GLES20.glBindTexture(target, 0);
        return textures;
    }

    public static void deleteTextures(int[] textures) {
        if (textures != null && textures.length > 0 && haveContext()) {
            GLES20.glDeleteTextures(textures.length, textures, 0);
        }
    }

    /** Logs and returns the pending GL error (0 when none or without a context). */
    public static int checkGLError(String op) {
        if (!haveContext()) {
            return 0;
        }
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError " + error);
        }
        return error;
    }

    /** Compiles and links a program; 0 on failure or without a context. */
    public static int linkProgram(String vertexSource, String fragmentSource) {
        if (!haveContext()) {
            return 0;
        }
        int vs = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fs = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vs == 0 || fs == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        GLES20.glDeleteShader(vs);
        GLES20.glDeleteShader(fs);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "linkProgram: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    /** Compiles the two shaders into program and links it; 0 when linked, -1 otherwise. */
    public static int linkProgram(int program, String vertexSource, String fragmentSource) {
        if (!haveContext() || program == 0) {
            return -1;
        }
        int vs = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fs = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vs == 0 || fs == 0) {
            return -1;
        }
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        GLES20.glDeleteShader(vs);
        GLES20.glDeleteShader(fs);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "linkProgram: " + GLES20.glGetProgramInfoLog(program));
            return -1;
        }
        return 0;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e(TAG, "compile: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /** An angle in degrees brought into [0, 360). */
    public static int normalizeAngle(int degrees) {
        int a = degrees % 360;
        return a < 0 ? a + 360 : a;
    }
}
