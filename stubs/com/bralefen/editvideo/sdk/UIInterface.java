// Stand-in for the app's native media engine (com.bralefen.editvideo.sdk.UIInterface): the
// events a BaseMediaCtrl reports to its owner.
package com.bralefen.editvideo.sdk;

public interface UIInterface {
    void onCompletion(BaseMediaCtrl mediaCtrl);

    void onError(BaseMediaCtrl mediaCtrl, int what, int extra);

    /** Asked before each event; an owner that is gone gets none. */
    boolean isAlive();

    void onPrepared(BaseMediaCtrl mediaCtrl);

    void onInfo(BaseMediaCtrl mediaCtrl, int what);

    void onVideoSizeChanged(BaseMediaCtrl mediaCtrl, int w, int h);

    void onPlayTime(BaseMediaCtrl mediaCtrl, int playTime);

    /** The media is open and ready to start; w and h are 0 for audio. */
    void onOpened(BaseMediaCtrl mediaCtrl, int w, int h);

    void onRotate(int degree);

    void onSeekComplete();
}
