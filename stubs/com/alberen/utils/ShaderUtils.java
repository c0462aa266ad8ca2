// Stand-in for the app's native effects engine (com.alberen.utils.ShaderUtils): the vertex data of
// a full-view quad (x, y, s, t per vertex, drawn as a 4-vertex triangle strip) and its binding to
// a program's position and texture-coordinate attributes. The engine's shape styles are not here:
// every style gets the same quad.
package com.alberen.utils;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class ShaderUtils {
    private static final int FLOATS_PER_VERTEX = 4;
    private static final float[] QUAD = {
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f,
    };

    private FloatBuffer buffer;

    public ShaderUtils(int style) {
        buffer = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(QUAD).position(0);
    }

    public FloatBuffer get_buffer() {
        return buffer;
    }

    /** Points the two attributes at the quad and enables them; 0, or -1 on a GL error. */
    public int setPointer(FloatBuffer vertices, int positionHandle, int coordHandle) {
        int stride = FLOATS_PER_VERTEX * 4;
        vertices.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, stride, vertices);
        GLES20.glEnableVertexAttribArray(positionHandle);
        vertices.position(2);
        GLES20.glVertexAttribPointer(coordHandle, 2, GLES20.GL_FLOAT, false, stride, vertices);
        GLES20.glEnableVertexAttribArray(coordHandle);
        vertices.position(0);
        return GLES20.glGetError() == GLES20.GL_NO_ERROR ? 0 : -1;
    }

    public void release() {
        buffer = null;
    }
}
