/*
 * Implements a tap-to-play chip for a voice clip. A tap starts or stops the current LocalMediaData
 * on the shared MediaPlayerClient, and player callbacks swap the spinner for the play button and
 * count down the remaining seconds. The click handler is wired before the listener and client
 * exist, which works because it reads them only when a click happens. initData must supply a clip
 * before a tap can start playback, and the owner calls onDetach to stop it.
 */
package com.bralefen.yuewan.reserve.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralefen.R;
import com.bralefen.main.media.gallery.LocalMediaData;
import com.bralefen.main.media.player.EasyPlayerListener;
import com.bralefen.main.media.player.MediaPlayerClient;
import com.bralefen.utils.ViewUtils;

public class PlayVoiceShortView extends FrameLayout {
    /**
     * Comes from MediaPlayerClient.getInstance(), so isPlaying and stop act on the one shared
     * player, not on this view's clip alone.
     */
    private MediaPlayerClient client;
    private LocalMediaData currentMusic;
    private ImageView play_btn;
    private EasyPlayerListener<String> playerListener;
    private ProgressBar progress_bar;
    private TextView time_tv;

    public PlayVoiceShortView(@NonNull Context context) {
        this(context, null);
    }

    private void hideProgress() {
        ViewUtils.hide(this.progress_bar);
        ViewUtils.show(this.play_btn);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.l9, this, true);
        play_btn = findViewById(R.id.Ew);
        progress_bar = findViewById(R.id.rx);
        time_tv = findViewById(R.id.XJ);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap stops any audio playing on the shared client, whoever started it; with
                // nothing playing and no clip set, a tap does nothing.
                if (client.isPlaying()) {
                    client.stop();
                } else if (currentMusic != null) {
                    showProgress();
                    client.play(currentMusic.path, playerListener, true, false);
                }
            }
        });
        setBackgroundResource(R.drawable.Ar);
    }

    private void initVoice() {
        playerListener = new EasyPlayerListener<String>() {
            @Override
            public void onMediaEnd() {
                hideProgress();
                play_btn.setImageResource(R.drawable.Cr);
                time_tv.setText("点击播放");
            }

            @Override
            public void onMediaProgress(int curPosition, int bufferPosition, int duration) {
                // Each progress tick hides the spinner, so it goes away even if onMediaStart is
                // never delivered.
                hideProgress();
                refreshTime(duration - curPosition);
            }

            @Override
            public void onMediaStart() {
                hideProgress();
                play_btn.setImageResource(R.drawable.Dr);
            }
        };
        client = MediaPlayerClient.getInstance();
    }

    private void refreshTime(long time) {
        // Integer division truncates, so 17500 shows as "17s" and anything below 1000 shows "0s".
        time_tv.setText(time / 1000 + "s");
    }

    private void showProgress() {
        ViewUtils.show(this.progress_bar);
        ViewUtils.hide(this.play_btn);
    }

    /**
     * "M" picks the Ar background, the same one initView sets; any other value, null included,
     * picks yr.
     */
    public void initData(LocalMediaData music, String gender) {
        if (TextUtils.equals(gender, "M")) {
            setBackgroundResource(R.drawable.Ar);
        } else {
            setBackgroundResource(R.drawable.yr);
        }
        initData(music);
    }

    /**
     * This is not a View lifecycle override, so playback continues unless the owner calls it.
     */
    public void onDetach() {
        client.stop();
    }

    public PlayVoiceShortView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayVoiceShortView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initVoice();
    }

    public void initData(LocalMediaData music) {
        // A null clip leaves the previous clip and label in place.
        if (music != null) {
            currentMusic = music;
            time_tv.setText("点击播放");
        }
    }
}
