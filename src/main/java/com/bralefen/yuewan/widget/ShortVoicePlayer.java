/*
 * Plays one of two short notification sounds through a single lazily created SoundPool owned by a
 * singleton. Both play methods pass through checkValide, which creates the pool and blocks
 * playback until 10 seconds have passed since the last started sound, so sending and receiving
 * share one throttle window. Each sample is loaded on first use and its id is cached in a field.
 */
package com.bralefen.yuewan.widget;

import android.media.AudioManager;
import android.media.SoundPool;

import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.utils.LivingLog;

public class ShortVoicePlayer {

    private static ShortVoicePlayer mInstance;

    private SoundPool mPlayer;

    private int sendMessageResId;

    private int recieveMessageResId;

    /**
     * Wall-clock milliseconds of the last started sound; it starts at 0, so the first call passes
     * the 10-second check.
     */
    private long playTime;

    private ShortVoicePlayer() {


    }

    // lazily creates the pool; playback is allowed at most once every 10 seconds
    private boolean checkValide(){
        if( mPlayer == null) {
            // Up to 10 simultaneous streams on the system audio stream.
            mPlayer = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        }
        return System.currentTimeMillis() - playTime >= 10 * 1000;
    }

    public static ShortVoicePlayer getInstance() {
        if (mInstance == null) {
            mInstance = new ShortVoicePlayer();
        }
        return mInstance;
    }

    public void recieveMessage(){
        if(!checkValide()){
            return;
        }
        try {
            // A cached id of 0 or less means the sample is not loaded yet; load returns the id
            // before decoding finishes, so a play straight after the first load can return 0.
            if (recieveMessageResId <= 0) {
                recieveMessageResId = mPlayer.load(BaseApplication.getContext(), R.raw.l, 1);
            }
            // The timestamp is updated only when play starts a stream (a non-zero stream id).
            if (mPlayer.play(recieveMessageResId, 1, 1, 0, 0, 1) != 0) {
                playTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            LivingLog.logThrowable("ShortVoicePlayer","recieveMessage error",e);
        }
    }

    public void sendMessage(){
        if(!checkValide()){
            return;
        }
        try {
            if(sendMessageResId <= 0) {
                sendMessageResId = mPlayer.load(BaseApplication.getContext(), R.raw.p, 1);
            }
            if (mPlayer.play(sendMessageResId, 1, 1, 0, 0, 1) != 0) {
                playTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            LivingLog.logThrowable("ShortVoicePlayer","sendMessage error",e);
        }
    }
}
