package com.bralefen.video_render;

import android.graphics.SurfaceTexture;

import com.bralefen.audio.SGPlayerInfoEx;
import com.bralefen.video_render.base.IBaseCameraControl;

import java.util.List;
import java.util.Map;

/**
 * The render item inside a VideoRenderItemContainer that does the drawing: a camera
 * (CameraHardRender, CameraSoftRender) or a player. The container keeps the state and passes the
 * calls on.
 */
public interface IVideoDoRenderItem {

    void setRenderInfo(RenderItemInfo info);

    /** Draws into surfaceTexture from now on; null stops drawing. */
    void setSurface(SurfaceTexture surfaceTexture, int width, int height);

    void onSurfaceTextureSizeChanged(int width, int height);

    /**
     * @return true when the item has released the texture itself
     */
    boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture);

    void start(int startPos);

    void stop(int state);

    void pause();

    void resume();

    void seekTo(long ts);

    void destroy();

    void stopCamera();

    void reversePlay(boolean reverse);

    void setLoopInfo(long start, long duration);

    void setEndPos(long position);

    long getCurrentStreamTime();

    long getDuration();

    int getID();

    int getRotate();

    boolean isInverse();

    int getRealWidth();

    int getRealHeight();

    void setMute(boolean mute);

    void setInBackground(boolean inBackground);

    void setLandMode(boolean landMode);

    void enableAudioVolumeIndication(boolean enable);

    int getAudioVolumeIndication();

    void startRecordAudio();

    void stopRecordAAC();

    void muteLocalVideoStream(boolean mute);

    void changeVirtualLiveMode(int mode);

    IBaseCameraControl getCameraControl();

    Map<String, Object> getMediaInformation();

    List<SGPlayerInfoEx> getPlayingVideos();
}
