/*
 * Builds a seat view in code: an avatar filling the frame, a badge with the seat number at the
 * bottom centre, and an oval ring drawn as the foreground. setData fills in the avatar and number
 * and turns the ring steadily on or off. setBreathingLight pulses the ring's alpha, and because
 * both methods share the ring, a running pulse takes precedence over setData's steady state.
 * Detaching from the window cancels the pulse.
 */
package com.bralefen.detail.gift.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.bean.AuchorBean;
import com.bralefen.live.layout.bean.ContentsBean;

/**
 * One seat in the gift panel's receiver row: the round avatar of the user on the seat with the
 * seat number at its foot. The breathing light (a pulsing ring) marks it as a receiver when the
 * whole mic is chosen.
 */
public class ProomGiftViewAuchorSingleView extends FrameLayout {

    private final SimpleDraweeView avatarView;
    private final TextView positionView;
    /**
     * Only the ring's alpha ever changes: 0 hides it, 255 shows it steadily, and it moves between
     * 40 and 255 while pulsing.
     */
    private final GradientDrawable ring = new GradientDrawable();
    private ObjectAnimator breathingAnimator;

    public ProomGiftViewAuchorSingleView(Context context) {
        this(context, null);
    }

    public ProomGiftViewAuchorSingleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProomGiftViewAuchorSingleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        ring.setShape(GradientDrawable.OVAL);
        // The stroke width scales with density, for example 2 px at density 1 and 6 px at density
        // 3.
        ring.setStroke((int) (2 * density), 0xffff3366);
        setForeground(ring);
        // The ring starts invisible; it stays set as the foreground and is shown by raising its
        // alpha.
        ring.setAlpha(0);

        avatarView = new SimpleDraweeView(context);
        addView(avatarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        positionView = new TextView(context);
        positionView.setTextSize(8);
        positionView.setTextColor(Color.WHITE);
        positionView.setGravity(Gravity.CENTER);
        GradientDrawable badge = new GradientDrawable();
        badge.setColor(0xffff3366);
        badge.setCornerRadius(6 * density);
        positionView.setBackground(badge);
        int padding = (int) (3 * density);
        positionView.setPadding(padding, 0, padding, 0);
        addView(positionView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /** Shows the user on the seat; selected lights the ring steadily. */
    public void setData(ContentsBean contentsBean, boolean selected) {
        if (contentsBean == null) {
            return;
        }
        // With no content or no author, the avatar keeps whatever image it had, but the number and
        // the ring still update.
        AuchorBean auchor = contentsBean.getContent() == null ? null : contentsBean.getContent().getAuthor();
        if (auchor != null) {
            FrescoImageLoader.getInstance().loadRounded(avatarView, auchor.avatar);
        }
        positionView.setText(String.valueOf(contentsBean.getPosition()));
        // While a pulse is running it owns the ring's alpha, so setData leaves the alpha alone
        // until setBreathingLight(false) stops the pulse.
        if (breathingAnimator == null || !breathingAnimator.isRunning()) {
            ring.setAlpha(selected ? 255 : 0);
        }
    }

    /** Starts or stops the pulsing ring. */
    public void setBreathingLight(boolean on) {
        if (on) {
            // The animator is built once and reused. Each start pulses the alpha from 40 up to 255
            // over 800 ms, then back down, without end.
            if (breathingAnimator == null) {
                breathingAnimator = ObjectAnimator.ofInt(ring, "alpha", 40, 255);
                breathingAnimator.setDuration(800);
                breathingAnimator.setRepeatMode(ValueAnimator.REVERSE);
                breathingAnimator.setRepeatCount(ValueAnimator.INFINITE);
            }
            if (!breathingAnimator.isRunning()) {
                breathingAnimator.start();
            }
        } else {
            if (breathingAnimator != null) {
                // Cancelling leaves the alpha wherever the pulse stopped, so it is forced to 0
                // afterwards, which also clears a steady selected ring.
                breathingAnimator.cancel();
            }
            ring.setAlpha(0);
        }
    }

    /** Shows or hides the avatar and its seat number (View.VISIBLE, GONE ...). */
    public void setAuchorVisibility(int visibility) {
        avatarView.setVisibility(visibility);
        positionView.setVisibility(visibility);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (breathingAnimator != null) {
            breathingAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
