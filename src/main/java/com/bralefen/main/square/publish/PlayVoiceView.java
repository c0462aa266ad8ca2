/*
 * A FrameLayout that builds its children in code (play button, loading spinner, remaining-time
 * label and an animated image) and plays one voice clip through MediaPlayerClient. initData or
 * prepareMediaPlay sets the clip, and tapping the view or the button toggles play and stop. The
 * EasyPlayerListener callbacks swap spinner and button, run the animation and count the label
 * down. In lock mode taps go to a LockEventListener instead of playing.
 */
package com.bralefen.main.square.publish;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.main.media.gallery.LocalMediaData;
import com.bralefen.main.media.player.EasyPlayerListener;
import com.bralefen.main.media.player.MediaPlayerClient;
import com.bralefen.utils.DensityUtil;
import com.bralefen.utils.ViewUtils;

import java.util.Random;

public class PlayVoiceView extends FrameLayout {
    private ImageView playBtn;
    private ProgressBar mProgressBar;
    private ImageView playAnim;
    private TextView playTimeTV;

    /**
     * isPlaying and stop query this client as a whole, not only this view's clip.
     */
    private MediaPlayerClient client;
    private EasyPlayerListener<String> playerListener;
    private LocalMediaData currentMusic;
    /**
     * While true, taps are handed to lockEventListener and playback is never started.
     */
    private boolean isInLockMode;

    public PlayVoiceView(@NonNull Context context) {
        super(context);
        init();
    }

    public PlayVoiceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayVoiceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private LockEventListener lockEventListener;

    public abstract static class LockEventListener {
        public abstract void onLockClickEvent();
    }

    public void setLockEventListener(LockEventListener mLockEventListener) {
        this.lockEventListener = mLockEventListener;
    }

    /**
     * Needs init to have run, since it uses playBtn and client; the icon depends on lock mode
     * first, then on whether the client is playing.
     */
    public void setInLockMode(boolean isInLockMode) {
        this.isInLockMode = isInLockMode;
        if (isInLockMode) {
            playBtn.setImageResource(R.drawable.Wu);
        } else if(client.isPlaying()){
            playBtn.setImageResource(R.drawable.dv);
        } else {
            playBtn.setImageResource(R.drawable.cv);
        }
    }

    private void init() {
        // A random background is set first; setPublishBg can replace it later.
        initRandomBg();

        playerListener = new EasyPlayerListener<String>() {
            @Override
            public void onMediaStart() {
                hideProgress();
                // The cast holds because init sets an animation-list drawable as playAnim's
                // background.
                AnimationDrawable drawble = (AnimationDrawable) playAnim.getBackground();
                if (drawble != null && !drawble.isRunning()) {
                    drawble.start();
                }
                playBtn.setImageResource(R.drawable.dv);
            }

            @Override
            public void onMediaProgress(int now, int buffer, int total) {
                hideProgress();
                refreshTime(total - now);
            }

            @Override
            public void onMediaEnd() {
                hideProgress();
                playBtn.setImageResource(R.drawable.cv);
                // Resets the label to the full clip length; currentMusic is set because play only
                // starts when it is non-null.
                refreshTime(currentMusic.duration);
                clearMyAnimation();
            }
        };
        client = MediaPlayerClient.getInstance();

        playBtn = new ImageView(getContext());
        playBtn.setImageResource(R.drawable.cv);
        LayoutParams lp = new LayoutParams(DensityUtil.dip2px(26), DensityUtil.dip2px(26));
        lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        lp.leftMargin = DensityUtil.dip2px(3);
        playBtn.setLayoutParams(lp);
        addView(playBtn);

        mProgressBar = new ProgressBar(getContext());
        mProgressBar.setIndeterminateDrawable(ContextCompat.getDrawable(getContext(), R.drawable.Tt));
        LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp1.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        // The negative margin shifts the spinner left over the button's spot, which it replaces
        // while loading.
        lp1.leftMargin = DensityUtil.dip2px(-5);
        mProgressBar.setLayoutParams(lp1);
        addView(mProgressBar);
        // Hidden until openVoice calls showProgress.
        mProgressBar.setVisibility(GONE);

        playTimeTV = new TextView(getContext());
        playTimeTV.setTextColor(Color.parseColor("#ffffffff"));
        playTimeTV.setTextSize(14);
        LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.CENTER;
        playTimeTV.setLayoutParams(lp2);
        addView(playTimeTV);

        playAnim = new ImageView(getContext());
        LayoutParams lp3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp3.gravity = Gravity.CENTER;
        playAnim.setLayoutParams(lp3);
        playAnim.setBackgroundResource(R.drawable.Qu);
        addView(playAnim);

        // Both the whole view and the button route to openVoice, so tapping either toggles
        // playback.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                openVoice();
            }
        });

        playBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                openVoice();
            }
        });
    }

    private void initRandomBg() {
        Random random = new Random();
        // nextInt(20) gives 0..19, and each remainder mod 4 comes from five of them, so each
        // background has a 1 in 4 chance; 13 gives 1.
        int index = random.nextInt(20) % 4;
        int res;
        switch (index) {
            case 0:
                res = R.drawable.Yu;
                break;
            case 1:
                res = R.drawable.Zu;
                break;
            case 2:
                res = R.drawable.av;
                break;
            case 3:
            // Unreachable, but it gives res a value on every path so the compiler accepts it.
            default:
                res = R.drawable.bv;
                break;
        }
        setBackgroundResource(res);
    }

    public void setPublishBg() {
        setBackgroundResource(R.drawable.Xu);
    }

    private void openVoice() {
        if (isInLockMode) {
            if (lockEventListener != null) {
                lockEventListener.onLockClickEvent();
            }
            return;
        }
        // A second tap during playback stops it instead of restarting.
        if (client.isPlaying()) {
            client.stop();
        } else {
            // Before any clip is set, a tap does nothing.
            if (currentMusic != null) {
                showProgress();
                client.play(currentMusic.path, playerListener, true, false);
            }
        }
    }

    private void showProgress() {
        ViewUtils.setVisible(mProgressBar);
        ViewUtils.setGone(playBtn);
    }

    private void hideProgress() {
        ViewUtils.setGone(mProgressBar);
        ViewUtils.setVisible(playBtn);
    }

    private void clearMyAnimation() {
        AnimationDrawable drawble = (AnimationDrawable) playAnim.getBackground();
        if (drawble != null) {
            if (drawble.isRunning()) {
                drawble.stop();
            }
        }
    }

    private void refreshTime(long time) {
        // Integer division truncates: 2999 ms shows "2s".
        playTimeTV.setText(time / 1000 + "s");
    }

    /**
     * Stops playback and the animation; the button icon and label are left as they are.
     */
    public void clearVideo() {
        client.stop();
        clearMyAnimation();
    }

    public void initData(LocalMediaData data) {
        // A null argument is ignored and keeps the previous clip.
        if (data != null) {
            currentMusic = data;
            refreshTime(currentMusic.duration);
        }
    }

    /**
     * Wraps url and duration (milliseconds) in a LocalMediaData and hands it to initData.
     */
    public void prepareMediaPlay(String url, long duration, String title) {
        LocalMediaData data = new LocalMediaData();
        data.path = url;
        data.duration = duration;
        initData(data);
    }
}
