package com.bralefen.detail.refactor.livefeature.proom.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.MusicBean;
import com.bralefen.bean.chat.SwitchMusicBean;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.live.layout.bean.ContentsBean;

/**
 * The music seat: a turning disc with the avatar of whoever plays the music, and the song's name
 * under it. The disc turns while music is bound and stops on release.
 */
public class ProomMusicView extends FrameLayout {

    /** The disc; its place on screen is where music gifts fly to. */
    public SimpleDraweeView discView;
    private final TextView nameView;
    private ObjectAnimator discAnimator;

    public ProomMusicView(Context context) {
        this(context, null);
    }

    public ProomMusicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProomMusicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        int discSize = (int) (48 * density);
        discView = new SimpleDraweeView(context);
        addView(discView, new LayoutParams(discSize, discSize, Gravity.CENTER));

        nameView = new TextView(context);
        nameView.setTextSize(10);
        nameView.setTextColor(Color.WHITE);
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setGravity(Gravity.CENTER);
        addView(nameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /** Shows the music playing and turns the disc. */
    public void bindMusic(MusicBean music) {
        if (music == null) {
            return;
        }
        nameView.setText(music.name);
        if (!TextUtils.isEmpty(music.getAvatar())) {
            FrescoImageLoader.getInstance().loadRounded(discView, music.getAvatar());
        }
        startDisc();
    }

    /** The room's feed names the music playing now. */
    public void setLiveFeed(LiveFeed liveFeed) {
        if (liveFeed != null && liveFeed.musicBean != null) {
            bindMusic(liveFeed.musicBean);
        }
    }

    /** The music seat's content: the user on it, shown on the disc. */
    public void bindSeat(int seatType, ContentsBean contents) {
        AuchorBean auchor = contents == null || contents.getContent() == null ? null : contents.getContent().getAuthor();
        if (auchor != null && !TextUtils.isEmpty(auchor.avatar)) {
            FrescoImageLoader.getInstance().loadRounded(discView, auchor.avatar);
        }
    }

    /** Someone switched the music: their avatar goes on the disc. */
    public void switchMusic(SwitchMusicBean bean) {
        if (bean != null && bean.mAuthorBean != null && !TextUtils.isEmpty(bean.mAuthorBean.avatar)) {
            FrescoImageLoader.getInstance().loadRounded(discView, bean.mAuthorBean.avatar);
        }
        startDisc();
    }

    private void startDisc() {
        if (discAnimator == null) {
            discAnimator = ObjectAnimator.ofFloat(discView, "rotation", 0f, 360f);
            discAnimator.setDuration(8000);
            discAnimator.setInterpolator(new LinearInterpolator());
            discAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        if (!discAnimator.isRunning()) {
            discAnimator.start();
        }
    }

    /** Stops the disc when the room closes. */
    public void release() {
        if (discAnimator != null) {
            discAnimator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }
}
