/*
 * Plays one user-join banner per task run by the shared UserJoinTaskManager. onUserJoin wraps
 * binding, background setup and the start in a UserJoinTask, and the manager decides when execute
 * runs. The banner bounces in horizontally over 500 ms and waits 3000 ms on an Rx timer. It then
 * rises 24dp while fading out, and the fade's end resets y and reports onTaskFinished to the
 * manager. Detaching clears pending tasks, stops every animator and the timer, and reports the
 * task finished itself.
 */
package com.bralefen.gift.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.alipay.face.camera.utils.DisplayUtil;
import com.bralefen.R;
import com.bralefen.bean.chat.ChatJoinQuit;
import com.bralefen.env.AppEnvLite;
import com.bralefen.gift.Task.UserJoinTask;
import com.bralefen.gift.Task.UserJoinTaskManager;
import com.bralefen.utils.DensityUtil;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.rx.RxUtils;
import com.bralefen.yuewan.level.AppResLocalMgr;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class UserEnterAnimView extends RelativeLayout {
    private static final String TAG = "UserEnterAnimView";
    private UserNormalEnterView normalEnterView;
    private ImageView levelBgView;
    private ValueAnimator translateAnim;
    private ValueAnimator fadeAnim;
    private ValueAnimator moveUpAnim;
    private AnimatorSet animSet;
    private Disposable delayTask;
    /**
     * Wait between the end of the slide-in and the start of the fade-out.
     */
    private static final Long hideDelay = 3000L;
    /**
     * Shared length of the slide-in, the fade and the upward move.
     */
    private static final Long animDuration = 500L;

    public UserEnterAnimView(Context context) {
        this(context, null);
    }

    public UserEnterAnimView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserEnterAnimView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void disposeQuietly(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private void initView(Context context) {
        View view = inflate(context, R.layout.Gc, this);
        normalEnterView = view.findViewById(R.id.yt);
        levelBgView = view.findViewById(R.id.d9);

        initAnimators();
    }

    private void initAnimators() {
        // Keyframes on translationX: from 1000 px to the right, overshooting to -100, bouncing to
        // 40 and 20, and landing at 0, all within 500 ms. Its end schedules the fade-out.
        translateAnim = ObjectAnimator.ofFloat(this, "translationX", 1000,
                -100, 40, 20, 0);
        translateAnim.setDuration(animDuration);
        translateAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel( Animator animation) {

                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd( Animator animation) {

                super.onAnimationEnd(animation);
                scheduleFadeOut();
            }

            @Override
            public void onAnimationStart( Animator animation) {

                super.onAnimationStart(animation);
            }
        });
        fadeAnim = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        fadeAnim.setDuration(animDuration);

        moveUpAnim = ObjectAnimator.ofFloat(this, "translationY", 0, -DensityUtil.dp2px(24));
        moveUpAnim.setDuration(animDuration);

        // Cancelling clears the manager's pending tasks; the end moves the view back to its rest y
        // and reports the task finished.
        fadeAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel( Animator animation) {
                super.onAnimationCancel(animation);
                UserJoinTaskManager.getInstance().clearPending();
            }

            @Override
            public void onAnimationEnd( Animator animation) {

                super.onAnimationEnd(animation);
                resetY();
                UserJoinTaskManager.getInstance().onTaskFinished();
            }

            @Override
            public void onAnimationStart( Animator animation) {

                super.onAnimationStart(animation);
            }
        });

        // The rise and the fade run together, so the banner drifts up 24dp as it vanishes.
        animSet = new AnimatorSet();
        animSet.playTogether(moveUpAnim, fadeAnim);
    }

    /**
     * Sets absolute y to 12dp, which makes translationY 12dp minus the layout top, so the next
     * entry does not start from the raised position.
     */
    private void resetY() {
        setY(DensityUtil.dp2px(12));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UserJoinTaskManager.getInstance().clearPending();
        translateAnim.cancel();
        disposeQuietly(delayTask);
        animSet.cancel();
        // A cancelled entry never reaches its fade end, so the shared manager is freed here.
        UserJoinTaskManager.getInstance().onTaskFinished();
    }

    /**
     * Disposes any earlier timer first, so only one fade is scheduled; the runnable starts the
     * fade set after 3000 ms.
     */
    private void scheduleFadeOut() {

        disposeQuietly(delayTask);
        delayTask = RxUtils.runDelayed(new Runnable() {
            @Override
            public void run() {

                animSet.start();
            }
        }, hideDelay, TimeUnit.MILLISECONDS);
    }

    /**
     * Cancels a pending fade and restores full alpha, since the previous fade left the view
     * transparent.
     */
    private void startEnter() {
        disposeQuietly(delayTask);
        setVisibility(VISIBLE);
        setAlpha(1f);
        translateAnim.start();
    }

    /**
     * Loads the level background file for the bean, decoding it as a 320 dpi image scaled to the
     * screen's density, and sizes the image view to the bitmap. The offsets decide which view
     * moves: a negative x or y gives normalEnterView a left or top margin of that magnitude, while
     * a non-negative one shifts the background instead. For example, x = -10 dp gives
     * normalEnterView a 10 dp left margin. When no path is found, the background is cleared and
     * hidden.
     */
    private void applyLevelBg(ChatJoinQuit bean) {
        if (bean == null) {
            return;
        }
        int xs = DisplayUtil.dip2px(getContext(), bean.mView_url_x);
        int ys = DisplayUtils.dip2px(getContext(), bean.mView_url_y);
        String path = AppResLocalMgr.getInstance().getUserLevelBg(bean.mView_url);
        if (!TextUtils.isEmpty(path)) {
            // New params on each call, so margins from an earlier bean never carry over.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            normalEnterView.setLayoutParams(params);
            Bitmap bitmap = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDensity = DisplayMetrics.DENSITY_DEFAULT * 2;
            options.inTargetDensity = AppEnvLite.getContext().getResources().getDisplayMetrics().densityDpi;
            bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap != null) {
                BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                frameParams.width = bitmap.getWidth();
                frameParams.height = bitmap.getHeight();
                levelBgView.setLayoutParams(frameParams);
                levelBgView.setScaleType(ImageView.ScaleType.CENTER);
                levelBgView.setImageDrawable(drawable);
            } else {
                levelBgView.setImageDrawable(null);
            }
            levelBgView.setVisibility(View.VISIBLE);
            if (xs < 0) {
                params.leftMargin = Math.abs(xs);
                normalEnterView.setLayoutParams(params);
            } else {
                frameParams.leftMargin = Math.abs(xs);
                levelBgView.setLayoutParams(frameParams);
            }
            if (ys < 0) {
                params.topMargin = Math.abs(ys);
                normalEnterView.setLayoutParams(params);
            } else {
                frameParams.topMargin = Math.abs(ys);
                levelBgView.setLayoutParams(frameParams);
            }
        } else {
            levelBgView.setImageDrawable(null);
            levelBgView.setVisibility(View.GONE);
        }
    }

    /**
     * Binding and animating are deferred into a task, so they happen only when the manager runs
     * it, not when the join arrives.
     */
    public void onUserJoin(final ChatJoinQuit quit) {
        UserJoinTask task = new UserJoinTask() {
            @Override
            public void execute() {
                normalEnterView.bindData(quit);
                applyLevelBg(quit);
                startEnter();
            }
        };
        UserJoinTaskManager.getInstance().enqueue(task);
    }
}
