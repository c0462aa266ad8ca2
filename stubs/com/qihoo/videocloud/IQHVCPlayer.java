// Stand-in for the 360 VideoCloud player SDK (QHVCPlayer): the player interface and its
// listeners, as the app's players use them.
package com.qihoo.videocloud;

public interface IQHVCPlayer {
    /** Info: the player asks its display for a surface. */
    int INFO_DEVICE_RENDER_QUERY_SURFACE = 2010;
    /** Info: the first frame was rendered. */
    int INFO_RENDER_START = 2012;

    int ERROR_OPEN_FAILED = -1;

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnInfoListener {
        void onInfo(int handle, int what, int extra);
    }

    interface OnErrorListener {
        boolean onError(int handle, int what, int extra);
    }

    interface OnCompletionListener {
        void onCompletion(int handle);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(int handle);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int handle, int width, int height);
    }

    interface OnBufferingEventListener {
        void onBufferingStart(int handle);

        void onBufferingProgress(int handle, int progress);

        void onBufferingStop(int handle);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(int handle, int percent);
    }

    interface onProgressChangeListener {
        void onProgressChange(int handle, int position, int total);
    }

    int getPlayerId();

    int getRenderMode();

    void setDataSource(int playType, String url, String channelId);

    void setDataSource(int playType, String url, String channelId, java.util.Map<String, Object> options);

    void setDataSource(int playType, String sn, String channelId, String sign, java.util.Map<String, Object> options);

    void setDataSource(int playType, String[] sns, String[] urls, int index, String channelId, String sign, java.util.Map<String, Object> options);

    void setDisplay(com.qihoo.livecloud.play.callback.ILiveCloudDisplay display);

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void stop(int reason);

    void release();

    void seekTo(int positionMs);

    boolean isPlaying();

    boolean isPaused();

    int getCurrentPosition();

    int getDuration();

    void setMute(boolean mute);

    void setOnPreparedListener(OnPreparedListener l);

    void setOnInfoListener(OnInfoListener l);

    void setOnErrorListener(OnErrorListener l);

    void setOnCompletionListener(OnCompletionListener l);

    void setOnSeekCompleteListener(OnSeekCompleteListener l);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l);

    void setOnBufferingEventListener(OnBufferingEventListener l);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener l);

    void setOnProgressChangeListener(onProgressChangeListener l);
}
