/*
 * Plays a queue of cards one at a time as an overlay. Each card's icon slides up and fades in,
 * then runs a loaded view animation, while a text line showing the card's heat slides up beside
 * it. show3 starts a card at once when idle and otherwise appends it to pendingCards. The icon
 * animation's end clears isAnimating and re-enters show3 with the queue head, so cards play in
 * arrival order. The icon and text views are built in onCreate and added to the overlay layout, so
 * onCreate must run before any card is shown.
 */
package com.bralefen.proom.holder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.chat.ChatBagHotCardBean;
import com.bralefen.proom.event.EventData;
import com.bralefen.utils.DensityUtil;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.rx.RxUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BagHotCardHolder extends BaseViewHolder {

    private FrameLayout overlayLayout;
    private FrameLayout contentLayout;
    private SimpleDraweeView iconView;
    private TextView messageView;
    /**
     * True from the moment show3 starts a card until that card's icon animation ends; only then
     * can the next queued card start.
     */
    private boolean isAnimating;
    /**
     * Cards that arrived while another was playing. The head is replayed through show3 and removed
     * when its icon animation ends.
     */
    private List<ChatBagHotCardBean> pendingCards = new ArrayList<>();

    private OnBagHotCardHolderListener listener;

    /**
     * Runs the icon sequence: a 500 ms slide up from 400 px below with a fade-in, a 300 ms pause,
     * then the loaded animation forced to 500 ms. A card therefore holds the queue for about 1300
     * ms.
     */
    private void showCard(final ChatBagHotCardBean card) {
        adjustIconPosition();
        iconView.setVisibility(View.VISIBLE);
        FrescoImageLoader.getInstance().loadWithDefaults(iconView, card.icon);
        final Animation iconAnimation = AnimationUtils.loadAnimation(BaseApplication.getContext(), R.anim.o);
        iconAnimation.setDuration(500);
        iconAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iconView.setVisibility(View.INVISIBLE);
                // A queued card is removed here after it has been replayed; a card shown straight
                // away was never added, so nothing is removed.
                pendingCards.remove(card);
                isAnimating = false;
                // continue with the next queued card
                if (pendingCards.size() > 0) {
                    show3(pendingCards.get(0));
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ObjectAnimator oa = ObjectAnimator.ofFloat(iconView, "translationY", 400.0F, 0.0F);
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(iconView, "alpha", 0.0F, 1.0F);
        AnimatorSet as = new AnimatorSet();
        as.play(oa).with(oa2);
        as.setDuration(500);
        as.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                RxUtils.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iconView.startAnimation(iconAnimation);
                    }
                }, 300, TimeUnit.MILLISECONDS);
            }
        });
        as.start();
    }

    /**
     * Places the icon so its bottom sits two thirds of the way down the content layout's on-screen
     * rect. Example: top 200, height 900 and icon height 180 give 200 + 600 - 180 = 620. A zero
     * rect gives -180, which is below 10 and falls back to 600.
     */
    private void adjustIconPosition() {
        Rect viewRect = new Rect();
        contentLayout.getGlobalVisibleRect(viewRect);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) iconView.getLayoutParams();
        lp.topMargin = viewRect.top + viewRect.height() * 2 / 3 - lp.height;
        if(lp.topMargin < 10) {
            lp.topMargin = 600;
        }
        iconView.setLayoutParams(lp);
    }

    public void setListener(OnBagHotCardHolderListener listener) {
        this.listener = listener;
    }

    /**
     * Icon and text start together only when nothing is playing. Otherwise the card waits in
     * pendingCards, and both its icon and text run only when it is replayed.
     */
    public void show3(ChatBagHotCardBean bean) {
        if (!isAnimating) {
            isAnimating = true;
            showCard(bean);
            showMessage(bean);
        } else {
            pendingCards.add(bean);
        }
    }

    /**
     * Slides the text up from 30 units below over 800 ms, keeps it for 300 ms, then hides it and
     * reports the card's fever. That happens about 1100 ms after the start, before the icon
     * finishes and the next card begins.
     */
    public void showMessage(final ChatBagHotCardBean card) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(messageView, "translationY", DensityUtil.dip2px(30.0F), 0.0F);
        AnimatorSet set = new AnimatorSet();
        set.play(anim);
        set.setDuration(800);
        set.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The text is set at animation start, so it appears only once the slide begins.
                messageView.setText(card.heat);
                messageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                RxUtils.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        messageView.setVisibility(View.INVISIBLE);
                        if (listener != null) {
                            listener.onCardFinished(card.fever);
                        }
                    }
                }, 300, TimeUnit.MILLISECONDS);
            }
        });
        set.start();
    }

    @Override
    public void onProomEvent(int type, EventData data) {

    }

    @Override
    public void onCreate(int layoutRes) {
        overlayLayout = findViewById(R.id.Md);
        contentLayout = findViewById(R.id.Uj);

        iconView = new SimpleDraweeView(getContext());
        iconView.setVisibility(View.INVISIBLE);
        iconView.setImageResource(R.drawable.xc);

        // The icon is a fixed square centred horizontally: with a 1080 px screen and a 180 px
        // icon, the left margin is (1080 - 180) / 2 = 450. The top margin of 600 is replaced by
        // adjustIconPosition before each card.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DisplayUtils.dip2px(60.0F), DisplayUtils.dip2px(60.0F));
        lp.leftMargin = (DisplayUtils.getScreenWidth() - DisplayUtils.dip2px(60.0F)) / 2;
        lp.topMargin = 600;
        iconView.setLayoutParams(lp);
        overlayLayout.addView(iconView);

        messageView = new TextView(getContext());
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp1.leftMargin = DensityUtil.dip2px(100.0F);
        messageView.setLayoutParams(lp1);
        messageView.setTextSize(16);
        messageView.setTextColor(Color.parseColor("#FFDB44"));
        overlayLayout.addView(messageView);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops cards still waiting to play.
        pendingCards.clear();
    }

    /**
     * Receives each card's fever value once its text line has been hidden.
     */
    public interface OnBagHotCardHolderListener {
        void onCardFinished(long fever);
    }
}
