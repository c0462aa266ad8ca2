// Stand-in for the Agora media player (io.agora.mediaplayer.IMediaPlayer): the player interface.
package io.agora.mediaplayer;

import android.view.View;

public interface IMediaPlayer {
    int open(String url, long startPos);

    int play();

    int pause();

    int stop();

    int destroy();

    int setView(View view);

    int setRenderMode(int renderMode);

    int setPlayerOption(String key, int value);

    int setPlayerOption(String key, String value);

    boolean registerPlayerObserver(IMediaPlayerObserver observer);

    boolean unRegisterPlayerObserver(IMediaPlayerObserver observer);
}
