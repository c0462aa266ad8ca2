/*
 * A FrameLayout that shows short-lived "+Exp" text and old-to-new level labels at the bottom left
 * and floats them upward using LevelAnimation. Each request builds an UpdateViewCallBack. It adds
 * its view when the animation starts, moves it on each frame and removes it on end or cancel. Exp
 * requests start immediately. Level requests run one at a time: extras wait in levelAnimList and
 * are started when the previous one ends.
 */
package com.bralefen.yuewan.gift.level;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralefen.R;
import com.bralefen.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class LevelUpgradeView extends FrameLayout {
    public static final String TAG = "LevelUpgradeView";
    private int expBottom;
    private int levelBottom;
    private LevelAnimation levelAnimation;
    /**
     * FIFO queue of level callbacks waiting for the running level set to finish.
     */
    private List<UpdateViewCallBack> levelAnimList;

    {
        init();
    }

    private void init() {
        levelAnimation = new LevelAnimation();
        levelAnimation.init();
        // Pixel gap kept between a label and this view's bottom edge.
        expBottom = DensityUtil.dp2px(15);
        levelBottom = DensityUtil.dp2px(15);
        levelAnimList = new ArrayList<>();
    }

    public LevelUpgradeView(@NonNull Context context) {
        super(context);
    }

    public LevelUpgradeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LevelUpgradeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts at once, even while another exp animation runs; each run owns its own TextView.
     */
    public void addExpAnimation(final long exp) {
        levelAnimation.doExpAnim(new UpdateViewCallBack(exp) {
            @Override
            public void onAnimationEnd() {
                if (getView() != null) {
                    // removeViewInLayout skips requestLayout. bindView(null) turns any later frame
                    // or end call into a no-op.
                    removeViewInLayout(getView());
                    bindView(null);
                }
            }

            @Override
            public void onAnimationStart() {
                TextView textView = new TextView(LevelUpgradeView.this.getContext());
                textView.setText(String.format("+Exp %d", getExp()));
                int width = ViewGroup.LayoutParams.WRAP_CONTENT;
                int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                LayoutParams layoutParams = new LayoutParams(width, height);
                layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                layoutParams.leftMargin = DensityUtil.dp2px(12);
                textView.setLayoutParams(layoutParams);
                textView.setTextSize(16);
                textView.setTextColor(Color.parseColor("#FFDB44"));
                addView(textView);
                bindView(textView);
            }

            @Override
            public void onViewLocationOnEnter(float locationY, float alpha) {
                if (getView() != null) {
                    // Y is measured from the top: height - (offset + label height + gap). Example:
                    // height 400, label 40 and gap 45 give y 315 at offset 0 and y 225 at offset
                    // 90, so the label rises.
                    getView().setY(LevelUpgradeView.this.getHeight() - (locationY + getView().getHeight() + expBottom));
                    getView().setAlpha(alpha);
                }
            }

            @Override
            public void onViewLocationOnExit(float locationY, float alpha) {
                if (getView() != null) {
                    // Adding expEnterDistance makes the exit's offset 0 match the position where
                    // the enter ended, so the label keeps rising.
                    getView().setY(LevelUpgradeView.this.getHeight() - (locationY + getView().getHeight() + levelAnimation.expEnterDistance + expBottom));
                    getView().setAlpha(alpha);
                }
            }
        });
    }

    public void addLevelAnimation(final int oldVer, final int newVer) {
        UpdateViewCallBack updateViewCallBack = new UpdateViewCallBack(oldVer, newVer) {
            @Override
            public void onAnimationEnd() {
                if (getView() != null) {
                    removeViewInLayout(getView());
                    bindView(null);
                    // Starts the next queued level animation, but only after a bound view was
                    // removed.
                    refreshLevelList();
                }
            }

            @Override
            public void onAnimationStart() {
                int layoutId = R.layout.r8;
                // Inflating against this view yields FrameLayout params, which makes the cast
                // below valid; the view is attached explicitly later.
                View view = LayoutInflater.from(LevelUpgradeView.this.getContext()).inflate(layoutId, LevelUpgradeView.this, false);
                TextView levelOld = view.findViewById(R.id.cn);
                TextView levelNew = view.findViewById(R.id.an);
                levelOld.setText(String.format("Lv%d  ", getOldVer()));
                levelNew.setText(String.format("Lv%d", getNewVer()));
                LayoutParams lp = (LayoutParams) view.getLayoutParams();
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                lp.leftMargin = DensityUtil.dp2px(7);
                view.setLayoutParams(lp);
                addView(view);
                bindView(view);
            }

            @Override
            public void onViewLocationOnEnter(float locationY, float alpha) {
                if (getView() != null) {
                    getView().setY(LevelUpgradeView.this.getHeight() - (locationY + getView().getHeight() + levelBottom));
                    getView().setAlpha(alpha);
                }
            }

            @Override
            public void onViewLocationOnExit(float locationY, float alpha) {
                if (getView() != null) {
                    // The level exit also adds expEnterDistance. init makes it equal to
                    // levelEnterDistance (both 30dp), so the exit resumes where the enter stopped.
                    getView().setY(LevelUpgradeView.this.getHeight() - (locationY + getView().getHeight() + levelAnimation.expEnterDistance + levelBottom));
                    getView().setAlpha(alpha);
                }
            }
        };
        // Queues the request while a level set is running; otherwise starts it now.
        if (levelAnimation.isInLevelAnimation()) {
            levelAnimList.add(updateViewCallBack);
        } else {
            levelAnimation.doLevelAnim(updateViewCallBack);
        }
    }

    /**
     * Starts the oldest queued callback. Returns early when the queue is empty or a level set is
     * still running.
     */
    private void refreshLevelList() {
        if (levelAnimList.isEmpty()) {
            return;
        }
        if (levelAnimation.isInLevelAnimation()) {
            return;
        }
        UpdateViewCallBack callBack = levelAnimList.remove(0);
        levelAnimation.doLevelAnim(callBack);
    }
}
