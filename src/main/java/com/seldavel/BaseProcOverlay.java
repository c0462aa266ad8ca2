/*
 * Renders camera and player SurfaceTextures with OpenGL ES, either to a preview viewport through
 * display or into an encoder surface through record_overlay. init_shader must run first, because
 * display, get_texture_id, set_animation and the recording path all use the shaders it creates.
 * record_overlay does nothing until open_encode has created the EffectEncode. verify_param derives
 * cover-fit scale ratios for the display and for the encoder from the camera size and rotation,
 * and these ratios are passed to the camera shader on every draw. Each recorded frame makes the
 * encoder context current, draws the camera over the whole canvas, blends the player into its
 * rectangle, and then swaps with the encoder timestamp.
 */
package com.seldavel;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import com.hw.gles.EglCore;
import com.interf.video_cap_interf;
import com.nativecore.utils.LogDebug;
import com.shader.BaseShader;
import com.shader.DstShader;
import com.shader.EffectEncode;
import com.shader.EffectTexList;
import com.shader.FadeMixShader;
import com.shader.LastBlurFadeShader;

import java.nio.ByteBuffer;

public class BaseProcOverlay
{
    private static final String TAG = "BaseProcOverlay";
    
    public static final int DISPLAY_CAMERA = 1;
    public static final int DISPLAY_PLAYER = 2;
    
    /**
     * Created by init_shader with the three timing values, flushed whenever the recording flags
     * are reset, and the target of set_animation.
     */
    private LastBlurFadeShader m_blur_fade_shader = null;
    /**
     * Single-entry texture list sized to the last-frame dimensions given to init_shader.
     */
    private EffectTexList m_last_img_list = null;
    
    /**
     * Null when no encode session is open, which makes record_overlay return without drawing and
     * makes get_vid_extra and adjust_bitrate fail.
     */
    private EffectEncode m_eff_enc = null;
    
    private boolean m_bDebug = false;
    private BaseShader m_camera_baseShader = null;
    private BaseShader m_player_baseShader = null;
    private DstShader m_dst_shader = null;
    
    /**
     * Last camera size accepted by verify_param and compared on each call to detect a size change;
     * it ends up holding the unrotated size that was passed in.
     */
    private int m_nCameraW = 0;
    private int m_nCameraH = 0;
    private int m_nCameraRotate = 0;
    /**
     * Scratch outputs of the five-argument pri_set_window_scale, read back right after each call
     * and overwritten by the next one.
     */
    private float m_x_ratio = 0;
    private float m_y_ratio = 0;
    
    /**
     * Preview canvas sizes, set through set_display_area and used as the viewport by display.
     */
    private int m_nCameraTextureW = 0;
    private int m_nCameraTextureH = 0;
    
    private int m_nPlayerTextureW = 0;
    private int m_nPlayerTextureH = 0;
    
    /**
     * Scale ratios for the preview and for the encoder; they stay 1 until verify_param first sees
     * a camera size or rotation change.
     */
    private float m_display_ratio_x = 1;
    private float m_display_ratio_y = 1;
    private float m_enc_ratio_x = 1;
    private float m_enc_ratio_y = 1;
    
    private EffectTexList m_com_list = null;
    
    private int m_logo_off_x = 0;
    private int m_logo_off_y = 0;
    private Bitmap m_log_bitmap = null;
    
    private int m_fade_img_off_x = 0;
    private int m_fade_img_off_y = 0;
    private Bitmap m_fade_img_bitmap = null;
    
    private int m_lyric_off_x = 0;
    private int m_lyric_off_y = 0;
    private Bitmap m_lyric_bitmap = null;
    
    private FadeMixShader m_fade_shader = null;
    private int m_title_off_x = 0;
    private int m_title_off_y = 0;
    private float m_title_alpha = 0;//自定义Title如果没设置，alpha应该为0.0f
    private Bitmap m_title_bitmap = null;
    
    /**
     * Player rectangle in the encoder canvas, measured from the top-left; detail_overlay flips the
     * y offset into the GL bottom-left origin.
     */
    private int m_player_off_x = 0;
    private int m_player_off_y = 0;
    private int m_player_rec_w = 0;
    private int m_player_rec_h = 0;
    
    
    /**
     * Timestamp of the most recent frame swapped into the encoder, so a repeated final frame can
     * continue from it.
     */
    private long m_last_time = 0;
    private SurfaceTexture m_last_texture = null;
    
    private boolean m_Record_last_frame = false;//已请求录制最后一帧
    
    private boolean m_Record_wait_eof = false;
    
    /**
     * Alpha is clamped into 0..1, so 1.5 becomes 1 and -0.2 becomes 0; a null bitmap makes
     * set_fade_bitmap release the fade shader instead of drawing.
     */
    public int set_title_info(final int title_off_x,final int title_off_y,Bitmap title_bitmap,float alpha)
    {
        m_title_off_x = title_off_x;
        m_title_off_y = title_off_y;
        m_title_bitmap = title_bitmap;
        m_title_alpha = alpha;
        if(m_title_alpha>1.0f)
        {
            m_title_alpha = 1.0f;
        }
        if(m_title_alpha<0.0f)
        {
            m_title_alpha = 0.0f;
        }
        return 0;
    }
    
    public int set_logo_info(final int logo_off_x,final int logo_off_y,Bitmap log_bitmap)
    {
        m_logo_off_x = logo_off_x;
        m_logo_off_y = logo_off_y;
        m_log_bitmap = log_bitmap;
        return 0;
    }
    
    public int set_lyric_info(final int lyric_off_x,final int lyric_off_y,Bitmap lyric_bitmap)
    {
        m_lyric_off_x = lyric_off_x;
        m_lyric_off_y = lyric_off_y;
        m_lyric_bitmap = lyric_bitmap;
        return 0;
    }
    
    public int set_fade_info(final int fImgOffX,final int fImgOffY,Bitmap fade_img_bitmap)
    {
        m_fade_img_off_x = fImgOffX;
        m_fade_img_off_y = fImgOffY;
        m_fade_img_bitmap = fade_img_bitmap;
        return 0;
    }
    
    private int pri_record_draw_last(final SurfaceTexture texture,int duration,boolean bSwitch)
    {
        return 0;
    }
    
    //标记进入最后一帧的录制
    public int set_last_flag()
    {
        // Only raises the flag; pri_reset_record_val clears it again, and that runs from
        // open_encode, close_encode and release.
        m_Record_last_frame = true;
        return 0;
    }
    
    /**
     * Creates the blur-fade shader, the last-image list, both base shaders and the destination
     * shader in that order, and returns the first negative init result. Objects created before a
     * failure stay assigned and are freed by release. The three timing values go only to the
     * blur-fade shader, and both base shaders use style 0.
     */
    public int init_shader(int m_last_width,int m_last_height,int m_NaturalFadeTime,int m_EnlargeTime,int m_ShrinkTime)
    {
        m_blur_fade_shader = new LastBlurFadeShader(m_NaturalFadeTime, m_EnlargeTime, m_ShrinkTime);
        if(m_blur_fade_shader==null)
            return -1;
        int nRet = m_blur_fade_shader.init(m_last_width, m_last_height);
        if(nRet<0)
        {
            return nRet;
        }
        
        m_last_img_list = new EffectTexList();
        if(m_last_img_list==null)
        {
            return -1;
        }
        nRet = m_last_img_list.init(1,  m_last_width,  m_last_height);
        if(nRet<0)
        {
            return nRet;
        }
        m_camera_baseShader = new BaseShader();
        if(m_camera_baseShader==null)
            return -1;
        nRet = m_camera_baseShader.init(0);
        if(nRet<0)
        {
            return nRet;
        }
        m_player_baseShader = new BaseShader();
        if(m_player_baseShader==null)
            return -1;
        nRet = m_player_baseShader.init(0);
        if(nRet<0)
        {
            return nRet;
        }
        m_dst_shader = new DstShader();
        if(m_dst_shader==null)
            return -1;
        nRet = m_dst_shader.init(0);
        return nRet;
    }
    
    //分别计算显示窗口和编码窗口的缩放比例
    private void pri_set_window_scale(int nDisplayWidth,int nDisplayHeight,int nEncWidth,int nEncHeight,int nCameraWidth,int nCameraHeight,int rotate)
    {
        // Both passes share the same scratch fields, so each pair of ratios has to be copied out
        // before the second call overwrites it.
        pri_set_window_scale(nDisplayWidth, nDisplayHeight, nCameraWidth, nCameraHeight, rotate);
        m_display_ratio_x = pri_get_ratio_x();
        m_display_ratio_y = pri_get_ratio_y();
        pri_set_window_scale(nEncWidth, nEncHeight, nCameraWidth, nCameraHeight, rotate);
        m_enc_ratio_x = pri_get_ratio_x();
        m_enc_ratio_y = pri_get_ratio_y();
        LogDebug.i(TAG,"20161010 set scale disw " + nDisplayWidth + " dish " + nDisplayHeight + " encw " + nEncWidth + " ench " + nEncHeight);
        LogDebug.i(TAG,"20161010 set scale cameraw " + nCameraWidth + " camerah " + nCameraHeight + " rotate " + rotate);
        LogDebug.i(TAG,"20161010 set scale disx_ratio " + m_display_ratio_x + " dis_y_ratio " + m_display_ratio_y
                + " enc_x_ratio " + m_enc_ratio_x + " enc_y_ratio " + m_enc_ratio_y);
    }
    
    /**
     * Works out how large the rotated source must be drawn to cover the destination while keeping
     * its aspect, as drawn size over destination size on each axis. For example, a 1280x720 camera
     * at rotation 90 becomes 720x1280 (ratio 0.5625). In a 1080x1080 window, 1.0 is not below
     * 0.5625, so the image is 1080 wide and 1920 high, giving x 1.0 and y about 1.78.
     */
    private int pri_set_window_scale(int nDestWindowWidth,int nDestWindowHeight,int nSrcWindowWidth,int nSrcWindowHeight,int rotate)
    {
        switch (rotate) 
        {
        case 90:
        case 270: {
            // XOR swap of width and height, because a quarter turn exchanges the source axes.
            nSrcWindowWidth ^= nSrcWindowHeight;
            nSrcWindowHeight ^= nSrcWindowWidth;
            nSrcWindowWidth ^= nSrcWindowHeight;
        } break;
        case 0:
        case 180: break;
        default:
            nSrcWindowWidth = 0;
            nSrcWindowHeight = 0;
            break;
        }
        double images_ratio = (double)nSrcWindowWidth/(double)nSrcWindowHeight;
        double windows_ratio = (double)nDestWindowWidth/(double)nDestWindowHeight;
        
        int nImagesWindowWidth = 0;
        int nImagesWindowHeight = 0;
        // When the window is proportionally narrower than the image, the heights are matched and
        // the width overflows. For example, a 1280x720 image in a 720x1280 window becomes 2275
        // wide, so x is about 3.16.
        if(windows_ratio<images_ratio)
        {
            nImagesWindowWidth = (int) (nDestWindowHeight*images_ratio);
            nImagesWindowHeight = nDestWindowHeight;
        }
        else
        {
            nImagesWindowWidth = nDestWindowWidth;
            nImagesWindowHeight = (int) (nDestWindowWidth/images_ratio);
        }
        
        m_x_ratio = (float)((float)nImagesWindowWidth/(float)nDestWindowWidth);
        m_y_ratio = (float)((float)nImagesWindowHeight/(float)nDestWindowHeight);
        return 0;
    }
    
    /**
     * Recomputes the scale ratios only when the camera size or rotation differs from the last
     * accepted call, so a change in display or encoder size alone leaves the old ratios in place.
     * It always returns 0.
     */
    public int verify_param(int m_display_window_width,int m_display_window_height,int m_enc_width,int m_enc_height,int nCameraWidth, int nCameraHeight,int nRotate)
    {
        boolean bSizeChange = false;
        if(m_nCameraW!=nCameraWidth||m_nCameraH!=nCameraHeight)
        {
            bSizeChange = true;
        }
        // A rotation change alone triggers the ratio update without taking the size path.
        boolean bUpdateParam = bSizeChange;
        if(bUpdateParam==false)
        {
            if(m_nCameraRotate!=nRotate)
            {
                bUpdateParam = true;
            }
        }
        boolean bRestart = false;
        if(bSizeChange)
        {
            //旋转90/270度时宽高互换
            int prev_width = nCameraWidth;
            int prev_height = nCameraHeight;
            if(nRotate==90||nRotate==270)
            {
                prev_width = nCameraHeight;
                prev_height = nCameraWidth;
            }
            // pri_update_frame_buf receives the rotated size, but the block at the end overwrites
            // the stored size with the raw one, so later comparisons use the unrotated size.
            pri_update_frame_buf(prev_width, prev_height);
            bRestart = true;
            LogDebug.i(TAG,"20161010 verify_param restartFb, cameraW " + nCameraWidth + " cameraH " + nCameraHeight);
        }
        if(bUpdateParam)
        {
            pri_set_window_scale(m_display_window_width, m_display_window_height, m_enc_width, m_enc_height, nCameraWidth, nCameraHeight, nRotate);
            m_nCameraRotate = nRotate;
            bRestart = true;
        }
        if(bRestart)
        {
            m_nCameraW = nCameraWidth;
            m_nCameraH = nCameraHeight;
        }
        return 0;
    }
    
    public int set_display_area(int nCameraTextureW,int nCameraTextureH,int nPlayerTextureW,int nPlayerTextureH)
    {
        m_nCameraTextureW = nCameraTextureW;
        m_nCameraTextureH = nCameraTextureH;
        m_nPlayerTextureW = nPlayerTextureW;
        m_nPlayerTextureH = nPlayerTextureH;
        return 0;
    }
    
    /**
     * Creates the list only on the first call; later calls return 0 whatever size is passed and
     * keep the first size.
     */
    private int create_com_framebuf(int width,int height)
    {
        int nRet = 0;
        if (m_com_list == null)
        {
            m_com_list = new EffectTexList();
            if(m_com_list==null)
            {
                return -1;
            }
            LogDebug.i(TAG,"20161011 create_com_framebuf frame buffer" + m_com_list.hashCode());
            nRet = m_com_list.init(1, width, height);
        }
        return nRet;
    }

    /**
     * Stores the given size as the current camera size when it differs, and always returns 0.
     */
    private int pri_update_frame_buf(int prev_width, int prev_height)
    {
        if(m_nCameraW!=prev_width||m_nCameraH!=prev_height)
        {
            m_nCameraW = prev_width;
            m_nCameraH = prev_height;
        }
        return 0;
    }
    
    /**
     * Releases any previous encoder and resets the recording flags before initialising the new
     * encoder, then returns the encoder init result.
     */
    public int open_encode(EglCore egl_core,video_cap_interf vcam,int nDstWidth,int nDstHeight,int nEncStyle,int nBitrate,int nFramerate)
    {
        if(m_eff_enc!=null)
        {
            m_eff_enc.release();
            m_eff_enc=null;
        }
        pri_reset_record_val();
        m_eff_enc = new EffectEncode();
        if(m_eff_enc==null)
            return -1;
        return m_eff_enc.init(egl_core, vcam, nDstWidth, nDstHeight, nEncStyle, nBitrate, nFramerate);
    }
    
    /**
     * Also drops the title fade shader and resets the recording flags. With no encoder open it
     * does only those two steps, so it can run more than once.
     */
    public int close_encode()
    {
        if(m_eff_enc!=null)
        {
            m_eff_enc.release();
            m_eff_enc=null;
        }
        release_fade_shader();
        pri_reset_record_val();
        return 0;
    }
    
    /**
     * Creates the fade shader lazily on first use; later calls return 0 without initialising it
     * again.
     */
    private int create_fade_shader()
    {
        int nRet = 0;
        if(m_fade_shader==null)
        {
            m_fade_shader = new FadeMixShader();
            if(m_fade_shader==null)
            {
                return -1;
            }
            nRet = m_fade_shader.init(1);
        }
        return nRet;
    }
    
    private void release_fade_shader()
    {
        if(m_fade_shader!=null)
        {
            m_fade_shader.release();
            m_fade_shader=null;
        }
    }
    
    /**
     * Draws the title bitmap with its alpha through the fade shader when a title is set. When the
     * title is cleared it releases the fade shader, which is then recreated for the next title.
     */
    private int set_fade_bitmap(final SurfaceTexture texture,int rot,boolean reverse,int nDstWidth,int nDstHeight)
    {
        int nRet = 0;
        if(m_title_bitmap!=null)
        {
            nRet = create_fade_shader();
            if(nRet == 0)
            {
                // The GL viewport origin is bottom-left, so the top-based offset is flipped: a
                // 1280-high target with offset 100 and a 200-high bitmap gives a viewport starting
                // at y 980.
                GLES20.glViewport(m_title_off_x, nDstHeight-(m_title_off_y+m_title_bitmap.getHeight()), m_title_bitmap.getWidth(), m_title_bitmap.getHeight());
                nRet = m_fade_shader.proc(texture, rot, reverse, 1, m_title_bitmap,m_title_alpha);
                if(nRet!=0)
                    return nRet;
            }
        }
        else
        {
            release_fade_shader();
        }
        return nRet;
    }
    
    /**
     * Returns null when no encoder is open, otherwise whatever the encoder returns; nFlag is only
     * logged.
     */
    public ByteBuffer get_vid_extra(int nFlag)
    {
        LogDebug.i(TAG,"get_vid_extra flag " + nFlag);
        if(m_eff_enc==null)
        {
            LogDebug.e(TAG,"adjust bitrate encode null i_nFlag " + nFlag);
            return null;
        }
        return m_eff_enc.get_vid_extra();
    }
    
    /**
     * Returns -1 when no encoder is open; nFlag is only logged and the bitrate goes straight to
     * the encoder.
     */
    public int adjust_bitrate(int nFlag,int bitrate)
    {
        LogDebug.i(TAG,"adjust bitrate encode flag " + nFlag + " targetBitrate " + bitrate);
        if(m_eff_enc==null)
        {
            LogDebug.e(TAG,"adjust bitrate encode null i_nFlag " + nFlag);
            return -1;
        }
        return m_eff_enc.adjust_bitrate(bitrate);
    }
    
    private SurfaceTexture get_last_texture()
    {
        return m_last_texture;
    }
    
    private long get_last_time()
    {
        return m_last_time;
    }
    
    private void save_last_time(long last_time)
    {
        m_last_time = last_time;
    }
    
    private void save_last_texture(SurfaceTexture mt)
    {
        m_last_texture = mt;
    }
    
    private float pri_get_ratio_x()
    {
        return m_x_ratio;
    }
    
    private float pri_get_ratio_y()
    {
        return m_y_ratio;
    }
    
    /**
     * Shared by open_encode and close_encode; clears all four recording flags and flushes the
     * blur-fade shader if it exists.
     */
    private int pri_reset_record_val()
    {
        m_Record_last_frame = false;
        m_Record_wait_eof = false;
        m_Record_last_end = false;
        m_bMakeLastTex = false;
        if(m_blur_fade_shader!=null)
        {
            m_blur_fade_shader.flush();
        }
        return 0;
    }
    
    public int release()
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
        if(m_dst_shader!=null)
        {
            m_dst_shader.release();
            m_dst_shader=null;
        }
        // close_encode must run before the blur-fade shader is released below, because it flushes
        // that shader through pri_reset_record_val.
        close_encode();
        if(m_last_img_list!=null)
        {
            m_last_img_list.release();
            m_last_img_list = null;
        }
        if(m_blur_fade_shader!=null)
        {
            m_blur_fade_shader.release();
            m_blur_fade_shader = null;
        }
        return 0;
    }
    
    /**
     * Once the end flag is set it returns 0 without drawing. Otherwise, after a successful draw,
     * it moves the saved timestamp forward by the fixed step 66000000 and swaps the encoder with
     * it, so repeated calls give increasing times. It needs an open encoder.
     */
    private int h264_last_frame(final SurfaceTexture texture,boolean reverse,int rot)
    {
        int nRet = 0;
        if(m_Record_last_end)
        {
            nRet = 0;//已经完了，不再做任何其他
        }
        else
        {
            nRet = pri_record_draw_last(texture, rot, reverse);
            if(nRet==0)
            {
                long last_time = get_last_time()+66000000L;
                save_last_time(last_time);
                nRet = m_eff_enc.swap_enc(last_time);
                return nRet;
            }
        }
        return nRet;
    }
    
    private int pri_overlay()
    {
        return m_eff_enc.make_ctx();
    }
    
    private boolean m_Record_last_end = false;//录制已经结束，不再做任何操作
    private boolean m_bMakeLastTex = false;
    
    /**
     * With no encoder open it returns 0 without drawing. pri_overlay calls make_ctx before any
     * drawing, and any negative step ends the frame before the swap.
     */
    public int record_overlay(final SurfaceTexture texture,final SurfaceTexture player,boolean bMirror)
    {
        if(m_eff_enc==null)
            return 0;
        int nRet = pri_overlay();
        if(nRet<0)
            return nRet;
        nRet = detail_overlay(texture, player, bMirror);
        if(nRet<0)
            return nRet;
        return post_overlay();
    }
    
    private int detail_overlay(final SurfaceTexture texture,final SurfaceTexture player,boolean bMirror)
    {
        int nRet = 0;
        
        // The canvas size comes from the encoder rather than from verify_param, and the camera
        // pass uses the encoder scale ratios.
        int nCanvasWidth = m_eff_enc.enc_width();
        int nCanvasHeight = m_eff_enc.enc_height();
        
        //摄像头画面铺满整个编码画布
        nRet = pri_camera_proc_ex(texture,0,bMirror,m_camera_baseShader.getTextureId(),
                nCanvasWidth,nCanvasHeight,m_enc_ratio_x,m_enc_ratio_y);
        if(nRet<0)
            return nRet;
       
        //播放器画面混合到录制区域，GL坐标原点在左下角
        GLES20.glViewport(m_player_off_x,nCanvasHeight-(m_player_off_y+m_player_rec_h),m_player_rec_w, m_player_rec_h);
        nRet = m_dst_shader.proc_blend_texture(player, 0, false, 0, m_player_baseShader.getTextureId());
        return nRet;
    }
    
    private int post_overlay()
    {
        long fb_time = m_eff_enc.enc_time();
        // The encoder timestamp is saved before the swap so that h264_last_frame continues from
        // the last real frame.
        save_last_time(fb_time);
        return m_eff_enc.swap_enc(fb_time);
    }
    
    /**
     * Always draws over the whole window from 0,0; reverse selects the mirrored camera pass.
     */
    private int pri_camera_proc_ex(final SurfaceTexture texture,int rot,boolean reverse,int tex_id,int window_width,int window_height,float ratio_x,float ratio_y)
    {
        int nRet = 0;
        GLES20.glViewport(0, 0, window_width, window_height);
        if(reverse)
        {
            nRet = m_camera_baseShader.proc_mirror(texture, rot, tex_id, true, ratio_x, ratio_y);
        }
        else
        {
            nRet = m_camera_baseShader.proc(texture, rot, tex_id, true, ratio_x, ratio_y);
        }
        return nRet;
    }
    
    /**
     * 将摄像头或播放器的纹理绘制到对应的显示区域
     * @param texture
     * @param nDevType DISPLAY_CAMERA为摄像头，其他为播放器
     * @return
     */
    public int display(final SurfaceTexture texture,final int nDevType)
    {
        // Camera draws use the preview canvas and the display scale ratios. Any other nDevType is
        // treated as the player and drawn at ratio 1 into the player canvas. init_shader must have
        // run first.
        int nCanvasWidth = m_nCameraTextureW;
        int nCanvasHeight = m_nCameraTextureH;
        float ratio_x = m_display_ratio_x;
        float ratio_y = m_display_ratio_y;
        BaseShader pBse = m_camera_baseShader;
        if(nDevType != DISPLAY_CAMERA)
        {
            nCanvasWidth = m_nPlayerTextureW;
            nCanvasHeight = m_nPlayerTextureH;
            ratio_x = 1.0f;
            ratio_y = 1.0f;
            pBse = m_player_baseShader;
        }
        GLES20.glViewport(0, 0, nCanvasWidth, nCanvasHeight);
        int nRet = pBse.proc(texture, 0, pBse.getTextureId(), true, ratio_x, ratio_y);
        return nRet;
    }
    
    /**
     * Offsets are measured from the top-left of the encoder canvas, and the values are stored
     * without checks.
     */
    public int set_player_record_area(final int off_x,final int off_y,final int width,final int height)
    {
        m_player_off_x = off_x;
        m_player_off_y = off_y;
        m_player_rec_w = width;
        m_player_rec_h = height;
        return 0;
    }
    
    /**
     * 获取摄像头或播放器对应的纹理Id
     * @param nDevType
     * @return
     */
    public int get_texture_id(int nDevType)
    {
        // Any value other than DISPLAY_CAMERA returns the player texture id.
        return nDevType==DISPLAY_CAMERA?m_camera_baseShader.getTextureId():m_player_baseShader.getTextureId();
    }
    
    public void set_animation(String type,int pos,int src_id,int dst_id,int layer)
    {
        // Forwards to the blur-fade shader, so init_shader must have run first.
        m_blur_fade_shader.set_animation(type, pos, src_id, dst_id, layer);
    }
}
