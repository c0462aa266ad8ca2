/*
 * Shows a top-pinned dialog with one main card and up to eight surrounding card frames, filled
 * from a list sorted by position. showCards waits on the main avatar's queue, measures each frame
 * and the main avatar in screen coordinates, hides all frames, then shows one frame per extra list
 * entry. It then posts cardLayoutTask, which centers the frames on the main avatar and slides each
 * visible one back out to its measured spot while fading it in. A tap in the top 338dp selects the
 * main card through DismissListener, and an upward drag past a quarter of the window height closes
 * the dialog. show vibrates and arms a 10-second auto-dismiss, and dismiss clears the handler's
 * pending work.
 */
package com.bralefen.dialog.user;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.base.WeakHandler;
import com.bralefen.main.home.bean.CardBean;
import com.bralefen.utils.DeviceUtils;
import com.bralefen.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 立即加入的弹窗
 */
public class JoinNowDialog extends Dialog implements WeakHandler.IHandler {

    /**
     * Kept for the vibrator lookup and the dp-to-pixel conversion of the card touch area.
     */
    private final Context context;

    /**
     * Null until setDismissListener is called; while null, Back with dismissal disabled does
     * nothing, and a tap in the card area neither selects nor closes.
     */
    private DismissListener dismissListener = null;

    /**
     * Every delayed step in this class goes through this handler: the Lottie start, cardLayoutTask
     * and the auto-dismiss timer. That lets dismiss cancel them in one place.
     */
    WeakHandler handler = new WeakHandler(this);

    /**
     * Avatar images inside the eight surrounding frames; showCards loads each from the list entry
     * mapped to its frame.
     */
    private SimpleDraweeView avatarThree;

    private SimpleDraweeView avatarSix;

    private SimpleDraweeView avatarFive;

    private SimpleDraweeView avatarEight;

    private SimpleDraweeView avatarSeven;

    private SimpleDraweeView avatarTwo;

    private SimpleDraweeView avatarFour;

    private SimpleDraweeView avatarNine;

    /**
     * Image for the main card, which is the first entry after sorting; its layout id is also the
     * anchor every frame is re-constrained to in cardLayoutTask.
     */
    private SimpleDraweeView mainAvatar;

    private TextView nicknameView;

    private ImageView genderIcon;

    /**
     * Surrounding card frames. Their visibility decides which ones animate; all eight are hidden
     * before the ones with data are shown again.
     */
    private FrameLayout cardThree;

    private FrameLayout cardSix;

    private FrameLayout cardFive;

    private FrameLayout cardEight;

    private FrameLayout cardSeven;

    private FrameLayout cardTwo;

    private FrameLayout cardFour;

    private FrameLayout cardNine;

    /**
     * Constraint root that cardLayoutTask clones, rewrites and applies back.
     */
    private ConstraintLayout rootLayout;

    /**
     * Screen-space bounds captured by measureCards and read by cardLayoutTask; they stay null
     * until the first measure, and the task is only posted after measuring.
     */
    private Rect cardThreeBounds;

    private Rect cardSixBounds;

    private Rect cardFiveBounds;

    private Rect cardEightBounds;

    private Rect cardSevenBounds;

    private Rect cardTwoBounds;

    private Rect cardFourBounds;

    private Rect cardNineBounds;

    private Rect mainAvatarBounds;

    /**
     * Center of the main avatar in the same screen coordinates as the frame bounds, so the
     * difference between the two gives each frame's travel distance.
     */
    private float mainCenterX;

    private float mainCenterY;

    /**
     * Posted once per showCards, after measuring. It moves every frame's anchor onto the main
     * avatar and runs, for each visible frame, a 500 ms combined slide and fade whose end
     * translation puts the frame back where it was measured.
     */
    private final Runnable cardLayoutTask = new Runnable() {

        /**
         * 动态修改卡片约束，并启动各卡片的位移与透明度动画
         */
        @Override
        public void run() {
            // Cloning first keeps the rest of the root layout's constraints; only the eight frames
            // are rewritten below.
            ConstraintSet set = new ConstraintSet();
            set.clone(rootLayout);
            // Each frame loses its old placement before it is tied to the main avatar, so the
            // previous anchors do not compete with the new ones.
            set.clear(R.id.Bd);
            set.clear(R.id.Cd);
            set.clear(R.id.Dd);
            set.clear(R.id.Ed);
            set.clear(R.id.Fd);
            set.clear(R.id.Gd);
            set.clear(R.id.Hd);
            set.clear(R.id.Id);
            // Pinning left to left, top to top, right to right and bottom to bottom centers the
            // frame on the main avatar once the set is applied.
            set.connect(R.id.Bd, ConstraintSet.LEFT, R.id.kF, ConstraintSet.LEFT);
            set.connect(R.id.Bd, ConstraintSet.TOP, R.id.kF, ConstraintSet.TOP);
            set.connect(R.id.Bd, ConstraintSet.RIGHT, R.id.kF, ConstraintSet.RIGHT);
            set.connect(R.id.Bd, ConstraintSet.BOTTOM, R.id.kF, ConstraintSet.BOTTOM);
            // The half-width is divided as an int before the cast, so odd sizes round down: left
            // 100 and right 301 give 201 / 2 = 100, which makes the center 200.0.
            float center3X = (float) ((cardThreeBounds.right - cardThreeBounds.left) / 2) + cardThreeBounds.left;
            float center3Y = (float) ((cardThreeBounds.bottom - cardThreeBounds.top) / 2) + cardThreeBounds.top;
            // The end value equals center3X - mainCenterX, the offset from the main avatar's
            // center back to the frame's measured center. Example: a main center of 540 and a
            // frame center of 300 end at -240, which is 240 px left of the main center.
            ObjectAnimator card3XR = ObjectAnimator.ofFloat(cardThree, "translationX", 0, -(mainCenterX - center3X));
            ObjectAnimator card3YB = ObjectAnimator.ofFloat(cardThree, "translationY", 0, -(mainCenterY - center3Y));
            ObjectAnimator card3Alpha = ObjectAnimator.ofFloat(cardThree, "alpha", 0, 1);
            AnimatorSet animatorSet3 = new AnimatorSet();
            // All three property animators share the set's duration and start delay and run
            // together.
            animatorSet3.play(card3XR).with(card3YB).with(card3Alpha);
            animatorSet3.setDuration(500);
            // Frames start in two waves: Two, Six, Seven and Nine after 1130 ms, then Three, Four,
            // Five and Eight after 1230 ms.
            animatorSet3.setStartDelay(1230);
            // These listeners only log start and end; no state depends on them.
            animatorSet3.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    Log.d("TAG-AnimatorSet", "onAnimationEnd: ");
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    Log.d("TAG-AnimatorSet", "onAnimationStart: ");


                }
            });
            // Frames with no list entry were left GONE by showCards and are not animated, although
            // their constraints are still rewritten.
            if (cardThree.getVisibility() == View.VISIBLE) {
                animatorSet3.start();
            }

            // 图6
            set.connect(R.id.Cd, ConstraintSet.LEFT, R.id.kF, ConstraintSet.LEFT);
            set.connect(R.id.Cd, ConstraintSet.TOP, R.id.kF, ConstraintSet.TOP);
            set.connect(R.id.Cd, ConstraintSet.RIGHT, R.id.kF, ConstraintSet.RIGHT);
            set.connect(R.id.Cd, ConstraintSet.BOTTOM, R.id.kF, ConstraintSet.BOTTOM);

            float center6X = (float) ((cardSixBounds.right - cardSixBounds.left) / 2) + cardSixBounds.left;
            float center6Y = (float) ((cardSixBounds.bottom - cardSixBounds.top) / 2) + cardSixBounds.top;
            ObjectAnimator card6XR = ObjectAnimator.ofFloat(cardSix, "translationX", 0, -(mainCenterX - center6X));
            ObjectAnimator card6YB = ObjectAnimator.ofFloat(cardSix, "translationY", 0, -(mainCenterY - center6Y));
            ObjectAnimator card6Alpha = ObjectAnimator.ofFloat(cardSix, "alpha", 0, 1);
            AnimatorSet animatorSet6 = new AnimatorSet();
            animatorSet6.play(card6XR).with(card6YB).with(card6Alpha);
            animatorSet6.setDuration(500);
            animatorSet6.setStartDelay(1130);
            animatorSet6.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    Log.d("TAG-AnimatorSet", "onAnimationStart: ");


                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    Log.d("TAG-AnimatorSet", "onAnimationEnd: ");
                }

            });
            if (cardSix.getVisibility() == View.VISIBLE) {
                animatorSet6.start();
            }

            // 图5
            set.connect(R.id.Dd, ConstraintSet.LEFT, R.id.kF, ConstraintSet.LEFT);
            set.connect(R.id.Dd, ConstraintSet.TOP, R.id.kF, ConstraintSet.TOP);
            set.connect(R.id.Dd, ConstraintSet.RIGHT, R.id.kF, ConstraintSet.RIGHT);
            set.connect(R.id.Dd, ConstraintSet.BOTTOM, R.id.kF, ConstraintSet.BOTTOM);

            float center5X = (float) ((cardFiveBounds.right - cardFiveBounds.left) / 2) + cardFiveBounds.left;
            float center5Y = (float) ((cardFiveBounds.bottom - cardFiveBounds.top) / 2) + cardFiveBounds.top;
            ObjectAnimator card5XR = ObjectAnimator.ofFloat(cardFive, "translationX", 0, -(mainCenterX - center5X));
            ObjectAnimator card5YB = ObjectAnimator.ofFloat(cardFive, "translationY", 0, -(mainCenterY - center5Y));
            // This frame fades in only to 0.7; Seven and Nine stop at 0.6, and the rest reach full
            // opacity.
            ObjectAnimator card5Alpha = ObjectAnimator.ofFloat(cardFive, "alpha", 0, 0.7f);
            AnimatorSet animatorSet5 = new AnimatorSet();
            animatorSet5.play(card5XR).with(card5YB).with(card5Alpha);
            animatorSet5.setDuration(500);
            animatorSet5.setStartDelay(1230);
            animatorSet5.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    Log.d("TAG-AnimatorSet", "onAnimationEnd: ");
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    Log.d("TAG-AnimatorSet", "onAnimationStart: ");


                }
            });
            if (cardFive.getVisibility() == View.VISIBLE) {
                animatorSet5.start();
            }

            // 图8
            set.connect(R.id.Ed, ConstraintSet.LEFT, R.id.kF, ConstraintSet.LEFT);
            set.connect(R.id.Ed, ConstraintSet.TOP, R.id.kF, ConstraintSet.TOP);
            set.connect(R.id.Ed, ConstraintSet.RIGHT, R.id.kF, ConstraintSet.RIGHT);
            set.connect(R.id.Ed, ConstraintSet.BOTTOM, R.id.kF, ConstraintSet.BOTTOM);

            float center8X = (float) ((cardEightBounds.right - cardEightBounds.left) / 2) + cardEightBounds.left;
            float center8Y = (float) ((cardEightBounds.bottom - cardEightBounds.top) / 2) + cardEightBounds.top;
            ObjectAnimator card8XR = ObjectAnimator.ofFloat(cardEight, "translationX", 0, -(mainCenterX - center8X));
            ObjectAnimator card8YB = ObjectAnimator.ofFloat(cardEight, "translationY", 0, -(mainCenterY - center8Y));
            ObjectAnimator card8Alpha = ObjectAnimator.ofFloat(cardEight, "alpha", 0, 1);
            AnimatorSet animatorSet8 = new AnimatorSet();
            animatorSet8.play(card8XR).with(card8YB).with(card8Alpha);
            animatorSet8.setDuration(500);
            animatorSet8.setStartDelay(1230);
            animatorSet8.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    Log.d("TAG-AnimatorSet", "onAnimationEnd: ");
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    Log.d("TAG-AnimatorSet", "onAnimationStart: ");


                }
            });
            if (cardEight.getVisibility() == View.VISIBLE) {
                animatorSet8.start();
            }

            // 图7
            set.connect(R.id.Fd, ConstraintSet.LEFT, R.id.kF, ConstraintSet.LEFT);
            set.connect(R.id.Fd, ConstraintSet.TOP, R.id.kF, ConstraintSet.TOP);
            set.connect(R.id.Fd, ConstraintSet.RIGHT, R.id.kF, ConstraintSet.RIGHT);
            set.connect(R.id.Fd, ConstraintSet.BOTTOM, R.id.kF, ConstraintSet.BOTTOM);

            float center7X = (float) ((cardSevenBounds.right - cardSevenBounds.left) / 2) + cardSevenBounds.left;
            float center7Y = (float) ((cardSevenBounds.bottom - cardSevenBounds.top) / 2) + cardSevenBounds.top;
            // Same offset as the other frames, written as center minus main center instead of the
            // negated difference.
            ObjectAnimator card7XR = ObjectAnimator.ofFloat(cardSeven, "translationX", 0, (center7X - mainCenterX));
            ObjectAnimator card7YB = ObjectAnimator.ofFloat(cardSeven, "translationY", 0, -(mainCenterY - center7Y));
            ObjectAnimator card7Alpha = ObjectAnimator.ofFloat(cardSeven, "alpha", 0, 0.6f);
            AnimatorSet animatorSet7 = new AnimatorSet();
            animatorSet7.play(card7XR).with(card7YB).with(card7Alpha);
            animatorSet7.setDuration(500);
            animatorSet7.setStartDelay(1130);
            animatorSet7.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    Log.d("TAG-AnimatorSet", "onAnimationStart: ");


                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    Log.d("TAG-AnimatorSet", "onAnimationEnd: ");
                }

            });
            if (cardSeven.getVisibility() == View.VISIBLE) {
                animatorSet7.start();
            }

            //  图2
            set.connect(R.id.Gd, ConstraintSet.LEFT, R.id.kF, ConstraintSet.LEFT);
            set.connect(R.id.Gd, ConstraintSet.TOP, R.id.kF, ConstraintSet.TOP);
            set.connect(R.id.Gd, ConstraintSet.RIGHT, R.id.kF, ConstraintSet.RIGHT);
            set.connect(R.id.Gd, ConstraintSet.BOTTOM, R.id.kF, ConstraintSet.BOTTOM);

            float center2X = (float) ((cardTwoBounds.right - cardTwoBounds.left) / 2) + cardTwoBounds.left;
            float center2Y = (float) ((cardTwoBounds.bottom - cardTwoBounds.top) / 2) + cardTwoBounds.top;
            ObjectAnimator card2XR = ObjectAnimator.ofFloat(cardTwo, "translationX", 0, (center2X - mainCenterX));
            ObjectAnimator card2YB = ObjectAnimator.ofFloat(cardTwo, "translationY", 0, -(mainCenterY - center2Y));
            ObjectAnimator card2Alpha = ObjectAnimator.ofFloat(cardTwo, "alpha", 0, 1);
            AnimatorSet animatorSet2 = new AnimatorSet();
            animatorSet2.play(card2XR).with(card2YB).with(card2Alpha);
            animatorSet2.setDuration(500);
            animatorSet2.setStartDelay(1130);
            animatorSet2.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    Log.d("TAG-AnimatorSet", "onAnimationStart: ");


                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    Log.d("TAG-AnimatorSet", "onAnimationEnd: ");
                }

            });
            if (cardTwo.getVisibility() == View.VISIBLE) {
                animatorSet2.start();
            }

            //  图4
            set.connect(R.id.Hd, ConstraintSet.LEFT, R.id.kF, ConstraintSet.LEFT);
            set.connect(R.id.Hd, ConstraintSet.TOP, R.id.kF, ConstraintSet.TOP);
            set.connect(R.id.Hd, ConstraintSet.RIGHT, R.id.kF, ConstraintSet.RIGHT);
            set.connect(R.id.Hd, ConstraintSet.BOTTOM, R.id.kF, ConstraintSet.BOTTOM);

            float center4X = (float) ((cardFourBounds.right - cardFourBounds.left) / 2) + cardFourBounds.left;
            float center4Y = (float) ((cardFourBounds.bottom - cardFourBounds.top) / 2) + cardFourBounds.top;
            ObjectAnimator card4XR = ObjectAnimator.ofFloat(cardFour, "translationX", 0, (center4X - mainCenterX));
            ObjectAnimator card4YB = ObjectAnimator.ofFloat(cardFour, "translationY", 0, -(mainCenterY - center4Y));
            ObjectAnimator card4Alpha = ObjectAnimator.ofFloat(cardFour, "alpha", 0, 1);
            AnimatorSet animatorSet4 = new AnimatorSet();
            animatorSet4.play(card4XR).with(card4YB).with(card4Alpha);
            animatorSet4.setDuration(500);
            animatorSet4.setStartDelay(1230);
            animatorSet4.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    Log.d("TAG-AnimatorSet", "onAnimationEnd: ");
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    Log.d("TAG-AnimatorSet", "onAnimationStart: ");


                }
            });
            if (cardFour.getVisibility() == View.VISIBLE) {
                animatorSet4.start();
            }

            //  图9
            set.connect(R.id.Id, ConstraintSet.LEFT, R.id.kF, ConstraintSet.LEFT);
            set.connect(R.id.Id, ConstraintSet.TOP, R.id.kF, ConstraintSet.TOP);
            set.connect(R.id.Id, ConstraintSet.RIGHT, R.id.kF, ConstraintSet.RIGHT);
            set.connect(R.id.Id, ConstraintSet.BOTTOM, R.id.kF, ConstraintSet.BOTTOM);

            float center9X = (float) ((cardNineBounds.right - cardNineBounds.left) / 2) + cardNineBounds.left;
            float center9Y = (float) ((cardNineBounds.bottom - cardNineBounds.top) / 2) + cardNineBounds.top;
            ObjectAnimator card9XR = ObjectAnimator.ofFloat(cardNine, "translationX", 0, (center9X - mainCenterX));
            ObjectAnimator card9YB = ObjectAnimator.ofFloat(cardNine, "translationY", 0, -(mainCenterY - center9Y));
            ObjectAnimator card9Alpha = ObjectAnimator.ofFloat(cardNine, "alpha", 0, 0.6f);
            AnimatorSet animatorSet9 = new AnimatorSet();
            animatorSet9.play(card9XR).with(card9YB).with(card9Alpha);
            animatorSet9.setDuration(500);
            animatorSet9.setStartDelay(1130);
            animatorSet9.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    Log.d("TAG-AnimatorSet", "onAnimationStart: ");


                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    Log.d("TAG-AnimatorSet", "onAnimationEnd: ");
                }

            });
            if (cardNine.getVisibility() == View.VISIBLE) {
                animatorSet9.start();
            }

            // Applied last. The animators' delays of over a second give the centered layout time
            // to take effect before any frame moves.
            set.applyTo(rootLayout);
        }
    };

    /**
     * The caller's own list; sorting in showCards and shuffling on a tap both reorder it in place.
     */
    private List<CardBean> cardList;

    /**
     * Set only inside the posted run of showCards, and only when the list is non-empty; a later
     * empty list leaves the previous value in place.
     */
    private CardBean topCard;

    /**
     * Applies the dialog style and binds the views at once, so showCards can be called right after
     * construction.
     */
    public JoinNowDialog(Context context) {
        super(context, R.style.o3);
        this.context = context;
        initContentView();
    }

    private void startLoopAnimation(View view, int duration, final float translateX, final float translateY) {
        Rect locCard1 = new Rect();
        view.getGlobalVisibleRect(locCard1);
        Log.d("TAG-RECT", "run: view1::" + locCard1);

        List<View> list = new ArrayList<>();
        ObjectAnimator ab = ObjectAnimator.ofFloat(view, "translationX", 0 + translateX,
                translateX - 6.0f);
        ab.setDuration(1500);
        ab.setRepeatCount(ValueAnimator.INFINITE);
        ab.setRepeatMode(ValueAnimator.RESTART);
        ab.start();
    }

    /**
     * Must run while the frames are still visible, which is why showCards calls it before
     * hideCards: a hidden frame has no visible area to report. The main center uses the same int
     * halving as the frame centers.
     */
    private void measureCards() {
        cardThreeBounds = new Rect();
        cardThree.getGlobalVisibleRect(cardThreeBounds);

        cardSixBounds = new Rect();
        cardSix.getGlobalVisibleRect(cardSixBounds);

        cardFiveBounds = new Rect();
        cardFive.getGlobalVisibleRect(cardFiveBounds);

        cardEightBounds = new Rect();
        cardEight.getGlobalVisibleRect(cardEightBounds);

        cardSevenBounds = new Rect();
        cardSeven.getGlobalVisibleRect(cardSevenBounds);

        cardTwoBounds = new Rect();
        cardTwo.getGlobalVisibleRect(cardTwoBounds);

        cardFourBounds = new Rect();
        cardFour.getGlobalVisibleRect(cardFourBounds);

        cardNineBounds = new Rect();
        cardNine.getGlobalVisibleRect(cardNineBounds);

        mainAvatarBounds = new Rect();
        mainAvatar.getGlobalVisibleRect(mainAvatarBounds);
        mainCenterX = mainAvatarBounds.left + ((mainAvatarBounds.right - mainAvatarBounds.left) / 2);
        mainCenterY = mainAvatarBounds.top + ((mainAvatarBounds.bottom - mainAvatarBounds.top) / 2);
    }

    /**
     * Resets all frames, so a list shorter than an earlier one does not leave stale frames
     * showing; showCards then shows one frame for each entry after the first.
     */
    private void hideCards() {
        cardThree.setVisibility(View.GONE);
        cardSix.setVisibility(View.GONE);
        cardFive.setVisibility(View.GONE);
        cardEight.setVisibility(View.GONE);
        cardSeven.setVisibility(View.GONE);
        cardTwo.setVisibility(View.GONE);
        cardFour.setVisibility(View.GONE);
        cardNine.setVisibility(View.GONE);
    }

    /**
     * Counts a touch as on the cards when the event's Y is above 0 and at most 338dp, about 1014
     * px at density 3. Y equal to 0 counts as outside.
     */
    private Boolean isTouchInCardArea(MotionEvent event) {
        float touchY = event.getY();
        return touchY > 0 && touchY <= DeviceUtils.dip2px(context, 338.0f);
    }

    /**
     * loadingView is bound first because the delayed runnable below reads it. The loop starts 250
     * ms later from frame 0 and repeats until dismiss ends it.
     */
    public void bindViews() {
        loadingView = findViewById(R.id.Sl);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingView.setProgress(0.0f);
                loadingView.setRepeatCount(LottieDrawable.INFINITE);
                loadingView.playAnimation();
            }
        }, 250);

        avatarThree = findViewById(R.id.ZE);
        avatarSix = findViewById(R.id.aF);
        avatarFive = findViewById(R.id.bF);
        avatarEight = findViewById(R.id.cF);
        avatarSeven = findViewById(R.id.dF);
        avatarTwo = findViewById(R.id.eF);
        avatarFour = findViewById(R.id.fF);
        avatarNine = findViewById(R.id.gF);
        mainAvatar = findViewById(R.id.kF);

        nicknameView = findViewById(R.id.AN);
        genderIcon = findViewById(R.id.wk);

        // These frame ids are the ones cardLayoutTask clears and re-anchors, and R.id.kF is the
        // main avatar they are centered on.
        cardThree = findViewById(R.id.Bd);
        cardSix = findViewById(R.id.Cd);
        cardFive = findViewById(R.id.Dd);
        cardEight = findViewById(R.id.Ed);
        cardSeven = findViewById(R.id.Fd);
        cardTwo = findViewById(R.id.Gd);
        cardFour = findViewById(R.id.Hd);
        cardNine = findViewById(R.id.Id);

        rootLayout = findViewById(R.id.A7);
    }

    /**
     * Inflates the layout before binding, since findViewById only finds views in the content
     * already set.
     */
    public void initContentView() {
        setContentView(R.layout.R6);
        bindViews();
    }

    private boolean backPressDismissable = true; // 触发返回时如果不允许消失则调用 DismissListener.onCancel

    /**
     * Read on each Back press, so it can be changed while the dialog is open.
     */
    public void setBackPressDismissable(boolean backPressDismissable) {
        this.backPressDismissable = backPressDismissable;
    }

    /**
     * A null list is ignored and the dialog stays as it was. The list is stored at once, but
     * sorting and binding wait for the posted run, so a tap in between finds cardList filled while
     * topCard is still unset.
     */
    public void showCards(List<CardBean> cards) {
        if (cards == null) {
            return;
        }
        cardList = cards;
        // Deferred through the main avatar's queue, so the rects are read after the layout pass
        // rather than during this call.
        mainAvatar.post(new Runnable() {

            // Orders by position, ascending; equal positions compare as 0, and Collections.sort is
            // stable, so equal entries keep their incoming order.
            private static int compareCards(CardBean cardBean, CardBean t1) {
                if (cardBean.position > t1.position) {
                    return 1;
                } else if (cardBean.position == t1.position) {
                    return 0;
                } else {
                    return -1;
                }
            }

            @Override
            public void run() {
                measureCards();
                hideCards();
                Comparator<CardBean> comparator = (cardBean, t1) -> compareCards(cardBean, t1);
                // The sort runs after measuring, so frame positions do not depend on list order;
                // only which avatar goes into which frame does.
                Collections.sort(cards, comparator);
                // 主卡
                if (cards.size() > 0) {
                    topCard = cards.get(0);
                    nicknameView.setText(topCard.nickname);
                    // The icon is made visible again on each call. N hides it, F and M pick their
                    // drawables, and any other value keeps it visible with whatever background it
                    // already had.
                    genderIcon.setVisibility(View.VISIBLE);
                    if (TextUtils.equals("N", topCard.gender)) {
                        genderIcon.setVisibility(View.GONE);
                    }
                    if (TextUtils.equals("F", topCard.gender)) {
                        genderIcon.setBackgroundResource(R.drawable.Bb);
                    }
                    if (TextUtils.equals("M", topCard.gender)) {
                        genderIcon.setBackgroundResource(R.drawable.H5);
                    }
                    FrescoImageLoader.getInstance().loadImage(mainAvatar, topCard.avatar);
                }
                // 卡片1
                if (cards.size() > 1) {
                    // Entry 1 goes to frame Two, entry 2 to frame Three, and so on up to entry 8
                    // in frame Nine; entries after index 8 are not shown. A list of 4 shows frames
                    // Two, Three and Four.
                    cardTwo.setVisibility(View.VISIBLE);
                    CardBean cardBean = cards.get(1);
                    FrescoImageLoader.getInstance().loadImage(avatarTwo, cardBean.avatar);
                }
                // 卡片2
                if (cards.size() > 2) {
                    cardThree.setVisibility(View.VISIBLE);
                    CardBean cardBean = cards.get(2);
                    FrescoImageLoader.getInstance().loadImage(avatarThree, cardBean.avatar);
                }
                // 卡片3
                if (cards.size() > 3) {
                    cardFour.setVisibility(View.VISIBLE);
                    CardBean cardBean = cards.get(3);
                    FrescoImageLoader.getInstance().loadImage(avatarFour, cardBean.avatar);
                }
                // 卡片4
                if (cards.size() > 4) {
                    cardFive.setVisibility(View.VISIBLE);
                    CardBean cardBean = cards.get(4);
                    FrescoImageLoader.getInstance().loadImage(avatarFive, cardBean.avatar);
                }
                // 卡片5
                if (cards.size() > 5) {
                    cardSix.setVisibility(View.VISIBLE);
                    CardBean cardBean = cards.get(5);
                    FrescoImageLoader.getInstance().loadImage(avatarSix, cardBean.avatar);
                }
                // 卡片6
                if (cards.size() > 6) {
                    cardSeven.setVisibility(View.VISIBLE);
                    CardBean cardBean = cards.get(6);
                    FrescoImageLoader.getInstance().loadImage(avatarSeven, cardBean.avatar);
                }
                // 卡片7
                if (cards.size() > 7) {
                    cardEight.setVisibility(View.VISIBLE);
                    CardBean cardBean = cards.get(7);
                    FrescoImageLoader.getInstance().loadImage(avatarEight, cardBean.avatar);
                }
                // 卡片8
                if (cards.size() > 8) {
                    cardNine.setVisibility(View.VISIBLE);
                    CardBean cardBean = cards.get(8);
                    FrescoImageLoader.getInstance().loadImage(avatarNine, cardBean.avatar);
                }
                // Posted only after visibility is set, because the task animates only the visible
                // frames.
                handler.post(cardLayoutTask);
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null turns selection off again.
     */
    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * 弹窗中的监听器
     */
    public static abstract class DismissListener {

        /**
         * 选择了某一个对象
         *
         * @param obj 对象
         */
        public abstract void onSelect(Object obj);

        /**
         * 不允许返回时消失则返回时调用
         */
        public void onCancel() {
        }
    }


    /**
     * Assigned in bindViews and checked for null in dismiss.
     */
    private LottieAnimationView loadingView;

    @Override
    public void dismiss() {
        // Setting the repeat count to 0 stops the infinite loop from repeating.
        if (loadingView != null) {
            loadingView.setRepeatCount(0);
        }
        // Clears pending work on the handler, including the queued layout task, the delayed Lottie
        // start and the auto-dismiss timer, so none of them fires after close.
        handler.removeCallbacksAndMessages(cardLayoutTask);
        handler.removeCallbacksAndMessages(null);
        super.dismiss();

    }

    @Override
    public void onBackPressed() {
        // When backPressDismissable is false, Back only calls onCancel and the dialog stays open.
        // When it is true, the default Back handling closes it.
        if (!backPressDismissable) {
            if (dismissListener != null) {
                dismissListener.onCancel();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the orientation when the dialog is created, so the width follows the configuration
        // at that moment.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DisplayUtils.getScreenWidth();
        // Portrait uses the full width. Landscape uses 321dp. Both wrap the height and pin the
        // window to the top.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = DisplayUtils.dip2px(321.0f);
        }
        params.gravity = Gravity.TOP;
        window.setAttributes(params);
    }

    /**
     * Positive when the last move went up. It is not reset on ACTION_DOWN, so it holds the last
     * move step, which may come from an earlier gesture.
     */
    float dragOffset = 0.0f; // 用于记录拖动的Y轴距离
    /**
     * Y of the previous touch point in the card area, set on down and after each move.
     */
    float lastTouchY;

    // 重写onTouchEvent方法以监听滑动事件
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isTouchInCardArea(event)) {
                    // 记录下触摸开始的位置
                    lastTouchY = event.getY();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (isTouchInCardArea(event)) {
                    // 计算滑动距离并更新Dialog的位置
                    dragOffset = lastTouchY - event.getY();
                    // Moving the finger up by 20 px gives dragOffset 20 and scrolls the window
                    // content up by 20; the int cast drops any fraction.
                    getWindow().getDecorView().scrollBy(0, (int) (dragOffset));
                    lastTouchY = event.getY();
                    // 确保Dialog不会向下滚动超出原位置
                    if (getWindow().getDecorView().getScrollY() < 0) {
                        getWindow().getDecorView().scrollTo(0, 0);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                // 检查是否需要关闭Dialog
                if (getWindow().getDecorView().getScrollY() > getWindow().getDecorView().getHeight() / 4 && dragOffset > 0) {
                    dismiss();
                } else {
                    // A release that does not close the dialog counts as a tap, including a short
                    // drag that ends in the card area. Without a listener nothing is selected and
                    // the dialog stays open.
                    if (isTouchInCardArea(event)) {
                        if (dismissListener != null) {
                            if (topCard != null) {
                                dismissListener.onSelect(topCard);
                            } else {
                                if (cardList != null && cardList.size() > 0) { // 如果主卡为空随机返回一个
                                    Collections.shuffle(cardList);
                                    // The shuffle above reorders the caller's list in place before
                                    // the first entry is taken.
                                    CardBean cardBean = cardList.get(0);
                                    dismissListener.onSelect(cardBean);
                                }
                            }
                            dismiss();
                        }
                    }
                }
                // The scroll is reset on every release, so a drag that did not close the dialog
                // snaps the window back.
                getWindow().getDecorView().scrollTo(0, 0);
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Lets the 10-second timer from show close the dialog only if it is still open.
     */
    private void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Vibrates for one second, and returns without vibrating when there is no context or no
     * vibrator service. The platform needs the VIBRATE permission for this call.
     */
    private void vibrate() {
        if (context == null) return;
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(1000);
        }
    }

    @Override
    public void show() {
        // The timer is armed only on the first show, but vibrate runs on every call, even when the
        // dialog is already showing. Any exception from showing or vibrating is swallowed, so the
        // caller is never told the dialog failed to appear.
        try {
            if (!isShowing()) {
                super.show();
                handler.postDelayed(this::dismissIfShowing, 10000);
            }
            vibrate();
        } catch (Exception exception) {
        }
    }

    /**
     * Only runnables are posted through handler in this class, so no message reaches this method.
     */
    @Override
    public void handleMessage(Message msg) {

    }
}
