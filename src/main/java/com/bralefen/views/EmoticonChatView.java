/*
 * Renders an emoticon row whose icon, divider line and spacer are resized frame by frame by two
 * 300 ms animators, one running 0 to 1 to reveal the icon and one running 1 to 0 to collapse it.
 * Both animators feed the same sizing routine, so show and hide mirror each other exactly. Each
 * call is guarded by the icon's current visibility, so repeating a call while already in that
 * state starts nothing. Taps on the icon go to a single registered listener, and both animators
 * are cancelled when the view leaves the window.
 */
package com.bralefen.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.utils.DisplayUtils;

public class EmoticonChatView extends RelativeLayout implements View.OnClickListener {
    /**
     * 表情图片
     */
    private ImageView imageIcon;
    private View lineView;
    private View viewSpace;
    /**
     * 表情文字
     */
    private TextView textView;
    /**
     * 展示表情时动画
     */
    private ValueAnimator mShowValueAnimator = ValueAnimator.ofFloat(0, 1);
    /**
     * 隐藏表情时的动画
     */
    private ValueAnimator mHideValueAnimator = ValueAnimator.ofFloat(1, 0);

    public EmoticonChatView(Context context) {
        this(context, null);
    }

    public EmoticonChatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmoticonChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The sizing routine casts the icon, line and spacer parameters to RelativeLayout parameters,
     * so the inflated layout must place them directly in this RelativeLayout.
     */
    private void initView(Context context) {
        inflate(context, R.layout.Wc, this);
        imageIcon = findViewById(R.id.Bi);
        lineView = findViewById(R.id.un);
        viewSpace = findViewById(R.id.uS);
        textView = findViewById(R.id.SK);
        // The view itself is the click listener, so onClick has to filter by id.
        imageIcon.setOnClickListener(this);
        //展示时图标动画 表情图标由0变成32dp，行间隔由0变成18dp，空白5.5dp变成0dp
        mShowValueAnimator.setDuration(300);
        mShowValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                initViewByAnimator(value);
            }
        });
        //隐藏时图标动画
        mHideValueAnimator.setDuration(300);
        mHideValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                initViewByAnimator(value);
            }
        });

    }

    /**
     * Maps an animation fraction to child sizes: icon side 32dp times value, line height 18dp
     * times value, spacer side 5.5dp times one minus value. At value 0.5 that gives a 16dp icon, a
     * 9dp line and a 2.75dp spacer before pixel conversion.
     */
    private void initViewByAnimator(float value) {
        // Below 0.01 the icon and line are hidden outright rather than sized to a sliver, and the
        // spacer keeps whatever size the last frame set. This GONE state is what lets showEmoticon
        // start again.
        if (value < 0.01f) {
            if (imageIcon != null) {
                imageIcon.setVisibility(GONE);
                imageIcon.setPivotY(0.5f);
                imageIcon.setPivotX(0);
            }
            if (lineView != null) {
                lineView.setVisibility(GONE);
                lineView.setPivotY(0.5f);
                lineView.setPivotX(0);
            }
        } else {
            if (imageIcon != null) {
                // Once the icon is visible on the first real frame, hideEmoticon's guard treats it
                // as shown, even mid-animation.
                if (imageIcon.getVisibility() != VISIBLE) {
                    imageIcon.setVisibility(VISIBLE);
                }
                LayoutParams layoutParams = (LayoutParams) imageIcon.getLayoutParams();
                layoutParams.width = DisplayUtils.dip2px(32f * value);
                layoutParams.height = DisplayUtils.dip2px(32f * value);
                imageIcon.setLayoutParams(layoutParams);
            }
            if (lineView != null) {
                if (lineView.getVisibility() != VISIBLE) {
                    lineView.setVisibility(VISIBLE);
                }
                LayoutParams layoutParams = (LayoutParams) lineView.getLayoutParams();
                layoutParams.height = DisplayUtils.dip2px(18f * value);
                lineView.setLayoutParams(layoutParams);
            }
            if (viewSpace != null) {
                LayoutParams layoutParams = (LayoutParams) viewSpace.getLayoutParams();
                layoutParams.width = DisplayUtils.dip2px(5.5f * (1 - value));
                layoutParams.height = DisplayUtils.dip2px(5.5f * (1 - value));
                viewSpace.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Safe to call right after construction, because every constructor inflates the layout before
     * returning.
     */
    public void setTextEmotion(String str){
        textView.setText(str);
    }

    /**
     * Starts nothing if the icon is already visible, including during a show animation that is
     * past its first frame.
     */
    public void showEmoticon() {
        if (imageIcon != null) {
            if (imageIcon.getVisibility() != VISIBLE) {
                mShowValueAnimator.start();
            }
        }
    }

    public void hideEmoticon() {
        if (imageIcon != null) {
            if (imageIcon.getVisibility() == VISIBLE) {
                mHideValueAnimator.start();
            }
        }
    }

    public interface OnEmoticonClickListener {
        void onEmoticonClick();
    }

    private OnEmoticonClickListener mOnEmoticonClickListener = null;

    public void setOnEmoticonClickListener(OnEmoticonClickListener listener) {
        mOnEmoticonClickListener = listener;
    }

    /**
     * Reports the click to the applog tracker first, then calls the listener only for the icon and
     * only if one is set.
     */
    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        if (v.getId() == R.id.Bi) {
            if (mOnEmoticonClickListener != null) {
                mOnEmoticonClickListener.onEmoticonClick();
            }
        }
    }

    /**
     * Cancelling stops the update callbacks from resizing children of a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (mShowValueAnimator != null) {
            mShowValueAnimator.cancel();
        }
        if (mHideValueAnimator != null) {
            mHideValueAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }


}
