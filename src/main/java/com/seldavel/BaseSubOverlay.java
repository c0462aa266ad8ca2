/*
 * Holds a camera shader and a player shader that share one style, and draws either texture over a
 * full viewport of the given size. init must succeed before display or get_texture_id, because
 * both use the shaders it creates; release frees both shaders and nulls them.
 */
package com.seldavel;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import com.shader.BaseShader;

public class BaseSubOverlay
{
    public static final int OVERLAY_CAMERA = 1;
    public static final int OVERLAY_PLAYER = 2;
    
    private static final String TAG = "BaseSubOverlay";
    
    private BaseShader m_camera_baseShader = null;
    private BaseShader m_player_baseShader = null;
    
    private int m_shader_style = 0;

    /**
     * Any dev_type other than OVERLAY_CAMERA selects the player shader, and the stored style is
     * passed on every draw.
     */
    public int display(int dev_type, SurfaceTexture texture, int width, int height, float x_ratio, float y_ratio) 
    {
        BaseShader bse = dev_type==OVERLAY_CAMERA?m_camera_baseShader:m_player_baseShader;
        GLES20.glViewport(0, 0, width, height);
        return bse.proc(texture, m_shader_style, bse.getTextureId(), true, x_ratio, y_ratio);
    }
    
    public int get_texture_id(int devType)
    {
        return devType==OVERLAY_CAMERA?m_camera_baseShader.getTextureId():m_player_baseShader.getTextureId();
    }
    
    /**
     * If the camera shader fails to init, the player shader is never created and stays null.
     */
    public int init(int shader_style)
    {
        int nRet = 0;
        m_shader_style = shader_style;
        m_camera_baseShader = new BaseShader();
        if(m_camera_baseShader==null)
            return -1;
        nRet = m_camera_baseShader.init(m_shader_style);
        if(nRet<0)
            return nRet;
        m_player_baseShader = new BaseShader();
        if(m_player_baseShader==null)
            return -1;
        nRet = m_player_baseShader.init(m_shader_style);
        return nRet;
    }
    
    public void release() 
    {
        if(m_camera_baseShader!=null)
        {
            m_camera_baseShader.release();
            m_camera_baseShader = null;
        }
        if(m_player_baseShader!=null)
        {
            m_player_baseShader.release();
            m_player_baseShader = null;
        }
    }

}
