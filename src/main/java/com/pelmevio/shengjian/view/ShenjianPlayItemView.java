/*
 * A rounded purple pill that plays a user's recorded voice and shows its length. setData keeps the
 * audio link and writes the duration, and a click toggles playback. The MineAudioPlayer is created
 * lazily on the first play; its callbacks switch the icon between play and pause. Detaching from
 * the window releases the player, and the next click creates a new one.
 */
package com.pelmevio.shengjian.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.bean.AuchorBean;
import com.pelmevio.shengjian.manager.MineAudioPlayer;

/**
 * 个人主页的声鉴卡条：播放/停止用户录入的声音，显示时长
 */
public class ShenjianPlayItemView extends LinearLayout {

    private ImageView playIcon;
    private TextView durationView;
    private MineAudioPlayer audioPlayer;
    private String audioUrl;

    public ShenjianPlayItemView(Context context) {
        this(context, null);
    }

    public ShenjianPlayItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(8);
        // Padding is 8 dp on the left, 4 dp top and bottom and 16 dp on the right, leaving room
        // after the duration text.
        setPadding(padding, padding / 2, padding * 2, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#B44CFF"));
        background.setCornerRadius(dp(16));
        setBackground(background);

        playIcon = new ImageView(context);
        playIcon.setImageResource(android.R.drawable.ic_media_play);
        addView(playIcon, new LayoutParams(dp(24), dp(24)));

        durationView = new TextView(context);
        durationView.setTextColor(Color.WHITE);
        durationView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LayoutParams durationParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        durationParams.leftMargin = dp(4);
        addView(durationView, durationParams);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracker.onClick reports the click to the bytedance applog tracker before the
                // toggle runs.
                Tracker.onClick(v);
                // Only a player in the STARTED state is stopped; no player, or any other state,
                // starts playback.
                if (audioPlayer != null && audioPlayer.getStatus() == MineAudioPlayer.Status.STARTED) {
                    stopPlay();
                } else {
                    startPlay();
                }
            }
        });
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setData(AuchorBean auchorBean) {
        // Missing data or audio leaves the current link, duration and playback as they are.
        if (auchorBean == null || auchorBean.audio == null) return;
        // 换了声音时先停掉正在播放的旧声音
        if (audioUrl != null && !audioUrl.equals(auchorBean.audio.audio_url)) {
            stopPlay();
        }
        audioUrl = auchorBean.audio.audio_url;
        // The duration is shown with a trailing double quote, so 15 reads as 15".
        durationView.setText(auchorBean.audio.duration + "\"");
    }

    private void startPlay() {
        // Without a link set by setData, a click does nothing.
        if (audioUrl == null) return;
        // The player and its listener are built once and reused for later plays until
        // onDetachedFromWindow clears them.
        if (audioPlayer == null) {
            audioPlayer = new MineAudioPlayer();
            audioPlayer.setListener(new MineAudioPlayer.OnMediaPlayListener() {
                @Override
                public void onStart() {
                    // The pause icon appears only when the player reports it has started, not at
                    // the moment of the click.
                    playIcon.setImageResource(android.R.drawable.ic_media_pause);
                }

                @Override
                public void onCompletion() {
                    playIcon.setImageResource(android.R.drawable.ic_media_play);
                }

                @Override
                public void onError() {
                    playIcon.setImageResource(android.R.drawable.ic_media_play);
                }
            });
        }
        audioPlayer.play(audioUrl);
    }

    public void stopPlay() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        // The icon is reset here, because no listener callback fires on a manual stop.
        playIcon.setImageResource(android.R.drawable.ic_media_play);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releasing and clearing the player means a view attached again builds a fresh player on
        // its next play.
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
    }
}
