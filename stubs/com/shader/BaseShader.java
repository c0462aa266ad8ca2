// Stand-in for the app's native effects engine (com.shader.BaseShader): owns the external (OES)
// texture a camera or player SurfaceTexture is attached to. The engine's drawing of that texture
// is not here: proc and proc_mirror take the newest image into the texture and draw nothing.
package com.shader;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

public class BaseShader {
    private int textureId = 0;

    /** Makes the OES texture; 0, or -1 when GL gives none. */
    public int init(int style) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        if (ids[0] == 0) {
            return -1;
        }
        textureId = ids[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        return 0;
    }

    public int getTextureId() {
        return textureId;
    }

    public int proc(SurfaceTexture texture, int rotation, int texId, boolean update, float ratioX, float ratioY) {
        if (update && texture != null) {
            texture.updateTexImage();
        }
        return 0;
    }

    public int proc_mirror(SurfaceTexture texture, int rotation, int texId, boolean update, float ratioX, float ratioY) {
        return proc(texture, rotation, texId, update, ratioX, ratioY);
    }

    public void release() {
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
    }
}
