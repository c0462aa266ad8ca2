package com.bralefen.video_render;

import android.graphics.SurfaceTexture;

import com.bralefen.audio.SGPlayerInfoEx;
import com.bralefen.video_render.base.IBaseCameraControl;

import java.util.List;
import java.util.Map;

/**
 * One picture source of the render engine (a camera, a stream player or a local video), drawn
 * into the SurfaceTexture it is attached to. VideoRenderItemContainer is the one LiveWidget uses.
 */
public interface IVideoRenderItem {

    void attach(SurfaceTexture texture, int width, int height);

    void detach(SurfaceTexture texture);

    void onSurfaceTextureSizeChanged(int width, int height);

    void setRenderInfo(RenderItemInfo info);

    RenderItemInfo getRenderItemInfo();

    /** Whether this item already shows what info describes. */
    boolean equals(RenderItemInfo info);

    boolean isMatch(String sn);

    boolean isMatchUid(String uid);

    void setCallback(IVideoRenderItemCallback callback);

    void start(int startPos);

    void stop(int state);

    void pause();

    void resume();

    void seekTo(long ts);

    void reversePlay(boolean reverse);

    void setLoopInfo(long start, long duration);

    void setEndPos(long position);

    long getCurrentStreamTime();

    long getDuration();

    int getID();

    int getRotate();

    boolean isInverse();

    void setVideoSize(int videoWidth, int videoHeight);

    int getVideoWidth();

    int getVideoHeight();

    int getRealWidth();

    int getRealHeight();

    void setMute(boolean mute);

    void setAudioMode(boolean enableAudio);

    void setInBackground(boolean isFullyBackground);

    void setLandMode(boolean landMode);

    void enableAudioVolumeIndication(boolean enable);

    /** The last volume reported, -1 when there is none. */
    int getAudioVolumeIndication();

    void startRecordAudio();

    void stopRecordAAC();

    void muteLocalVideoStream(boolean mute);

    boolean changeVirtualLiveMode(int mode);

    void stopCamera();

    IBaseCameraControl getCameraControl();

    Map<String, Object> getMediaInformation();

    List<SGPlayerInfoEx> getPlayingVideos();
}
