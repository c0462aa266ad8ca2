/*
 * Item view holder for one gift in the interactive gift panel. onCreate looks up the views of
 * R.layout.m7, and onSetValues fills them from a GiftModel and the PositionInfo selection state.
 * The selected gift's icon gets an endless breathing scale animation, tracked through
 * mCurrentSelectView, pngAnimaStart and animatorSet, so each rebind first stops the previous one.
 * Gifts with free-gift info also show a remaining count, a SweepView and a countdown, which
 * setFreeGiftCountDownTime can refresh between binds.
 */
package com.bralefen.yuewan.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.detail.gift.model.GiftFreeInfoBean;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.proom.bean.ProomGiftTags;
import com.bralefen.proom.manage.ProomGiftTagsManager;
import com.bralefen.proom.view.SweepView;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;

public class GiftInteractPanelViewHolder extends ItemViewHolder {
    private static final String TAG = "GiftPanelViewHolder";
    private SimpleDraweeView mGiftLabel;
    private SimpleDraweeView mGiftIcon;
    private TextView mGiftPrice;
    /**
     * The single running breathing animation; it is cancelled before a new one is built, so two
     * never drive the icon at once.
     */
    private AnimatorSet animatorSet;
    /**
     * True while a breathing animation is started: showPngGif checks it to avoid restarting, and
     * hiddenPngGif clears it.
     */
    private boolean pngAnimaStart;
    /**
     * Icon currently animating, or null when this item is not selected; the next bind uses it to
     * stop that animation.
     */
    private View mCurrentSelectView;
    private View mCoverBg;
    private SweepView mSweepView;
    private TextView mTvGiftCount;
    /**
     * Free-gift info from the last bound model. setFreeGiftCountDownTime updates the countdown
     * text only while this is non-null.
     */
    private GiftFreeInfoBean freeInfoBean;
    private TextView activity_name;
    private TextView activity_desc;

    /**
     * Scales the view from 1.0 to 1.1 and back on both axes. Each 800 ms cycle is shaped by
     * BreatheInterpolator and repeats until cancelled.
     */
    private void startScaleBreathAnimation(View mPngGifIconView) {
        if (mPngGifIconView == null) {
            return;
        }
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mPngGifIconView, "scaleX", 1.0f, 1.1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mPngGifIconView, "scaleY", 1.0f, 1.1f);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.setDuration(800);
        animatorSet.setInterpolator(new BreatheInterpolator());
        animatorSet.start();
    }

    /**
     * Stops the breathing animation and snaps the view back to scale 1.0 with a zero-duration
     * property animation. A null view returns early without clearing pngAnimaStart.
     */
    protected void hiddenPngGif(View mPngGifIconView) {
        if (mPngGifIconView == null) {
            return;
        }
        pngAnimaStart = false;
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        ViewPropertyAnimator baseAnimator = mPngGifIconView.animate();
        baseAnimator.scaleX(1.0F);
        baseAnimator.scaleY(1.0F);
        baseAnimator.setDuration(0);
        baseAnimator.start();
    }

    @Override
    public void onCreate(int position) {
        activity_name = (TextView) findViewById(R.id.h1);
        activity_desc = (TextView) findViewById(R.id.g1);
        mGiftLabel = (SimpleDraweeView) findViewById(R.id.hf);
        mGiftIcon = (SimpleDraweeView) findViewById(R.id.kf);
        mGiftPrice = (TextView) findViewById(R.id.jf);
        mCoverBg = findViewById(R.id.Z8);
        mSweepView = (SweepView) findViewById(R.id.CJ);
        mTvGiftCount = (TextView) findViewById(R.id.JO);
    }

    @Override
    public void onSetValues(Object value, PositionInfo positionInfo) {
        if (value instanceof GiftModel) {
            GiftModel model = (GiftModel) value;
            if (!TextUtils.isEmpty(model.activityName)) {
                activity_name.setText(model.activityName);
            } else {
                activity_name.setText("");
            }
            if (!TextUtils.isEmpty(model.activityDesc)) {
                activity_desc.setText(model.activityDesc);
            } else {
                activity_desc.setText("");
            }
            // gift_type 1 is priced with one unit label, and every other type with the other; both
            // are per use.
            if (model.gift_type == 1) {
                mGiftPrice.setText(model.amount + "罐头/次");
            } else {
                mGiftPrice.setText(model.amount + "豆/次");
            }
            FrescoImageLoader.getInstance().loadWithDefaults(mGiftIcon, model.icon);
            if (positionInfo.isSelected()) {
                mCoverBg.setBackgroundResource(R.drawable.ab);
                activity_name.setTextColor(Color.parseColor("#ffffffff"));
            } else {
                mCoverBg.setBackgroundResource(R.drawable.Za);
                activity_name.setTextColor(Color.parseColor("#ffc29cff"));
            }
            String tag = model.getTag();
            // While a PK is active, a tag configured for this giftid in ProomGiftTagsManager
            // overrides the model's own tag. An empty result hides the label as INVISIBLE, so it
            // still keeps its space in the layout.
            boolean isPkActive = ProomGiftTagsManager.getInstance().isPkActive();
            ProomGiftTags.GiftTagsBean giftTagsBean = ProomGiftTagsManager.getInstance().findGiftTag(model.giftid);
            if (isPkActive && giftTagsBean != null) {
                tag = giftTagsBean.tag;
            }
            if (!TextUtils.isEmpty(tag)) {
                mGiftLabel.setVisibility(View.VISIBLE);
                FrescoImageLoader.getInstance().loadWithDefaults(mGiftLabel, tag);
            } else {
                mGiftLabel.setVisibility(View.INVISIBLE);
            }

            // The previous selection's animation is stopped first, so a recycled holder does not
            // keep pulsing after it is bound to an unselected gift.
            hiddenPngGif(mCurrentSelectView);
            mCurrentSelectView = null;
            if (positionInfo.isSelected()) {
                mCurrentSelectView = mGiftIcon;
                showPngGif(positionInfo.isSelected(), mCurrentSelectView);
            }
            freeInfoBean = model.getGiftFreeInfoBean();
            if (freeInfoBean != null) {
                int giftCnt = freeInfoBean.getGiftCnt();
                if (giftCnt > 1) {
                    mTvGiftCount.setVisibility(View.VISIBLE);
                    mTvGiftCount.setText(String.valueOf(giftCnt));
                } else {
                    mTvGiftCount.setVisibility(View.GONE);
                }
                // freeInfoBean is non-null on this path, so setFreeGiftCountDownTime below
                // overwrites this text with the countdown.
                mGiftPrice.setText("" + freeInfoBean.getFrozenTime());
                mSweepView.setVisibility(View.VISIBLE);
                // A non-zero sweep angle stops the selected icon's breathing. For an unselected
                // item mCurrentSelectView is null, so the call does nothing.
                if (freeInfoBean.getAngle() != 0 || !positionInfo.isSelected()) {
                    hiddenPngGif(mCurrentSelectView);
                }
                setFreeGiftCountDownTime(freeInfoBean.getAngle(), freeInfoBean.getSeconds());
            } else {
                mTvGiftCount.setVisibility(View.GONE);
                mSweepView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Sets the SweepView angle, then formats seconds as zero-padded minutes and seconds; for
     * example, 125 gives "02:05". Exactly 0 shows string resource v5 instead. Minutes of 10 or
     * more are not padded, so 754 gives "12:34".
     */
    public void setFreeGiftCountDownTime(float sweepAngle, int seconds) {
        mSweepView.setSweepValue(sweepAngle);
        if (freeInfoBean != null) {
            int min = seconds / 60;
            int second = seconds % 60;
            String strMin = "";
            if (min == 0) {
                strMin = "00";
            } else if (min < 10) {
                strMin = "0" + min;
            } else {
                strMin = min + "";
            }
            String strSecond = "";
            if (second == 0) {
                strSecond = "00";
            } else if (second < 10) {
                strSecond = "0" + second;
            } else {
                strSecond = second + "";
            }
            if (TextUtils.equals(strMin, "00") && TextUtils.equals(strSecond, "00")) {
                mGiftPrice.setText(R.string.v5);
            } else {
                mGiftPrice.setText(strMin + ":" + strSecond);
            }
        }
    }

    /**
     * Starts the animation only when b is true, the view is non-null and none is already started.
     */
    protected void showPngGif(boolean b, View pngGifiConView) {
        if (b && !pngAnimaStart) {
            if (pngGifiConView != null) {
                pngAnimaStart = true;
                startScaleBreathAnimation(pngGifiConView);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.m7;
    }

    /**
     * Curve for one breathing cycle. x = input * 6 splits it into a rise over [0, 2) and a fall
     * over [2, 6), and the output 0 to 1 maps onto scale 1.0 to 1.1.
     */
    public static class BreatheInterpolator implements TimeInterpolator {
        @Override
        public float getInterpolation(float input) {
            float x = input * 6.0f;
            float min = 0;
            float max = 6;

            //0-2的时候，快速放大
            if (x >= min && x < (1 - 0.6666666f) * max) {
                float growRange = max * 0.33333334f;

                // Half a sine wave from trough to crest: x = 0 gives 0, x = 1 gives 0.5 and x near
                // 2 gives 1. The icon therefore reaches full scale in the first third of the
                // cycle.
                return (float) (Math.sin(3.1416f / growRange * (x - growRange / 2.0f - min)) * 0.5 + 0.5);
            } else if (x >= (1 - 0.6666666f) * max && x < max) {
                //2-6以内恢复原始大小
                return (float) Math.pow((Math.sin(3.1416f / (0.6666666f * max) * (x - 2.6666667f * max / 2.0f - min)) * 0.5 + 0.5), 2.0);
            } else {
                // The fall branch squares a sine that goes from 1 at x = 2, through 0.25 at x = 4,
                // to 0 at x = 6. Input outside [0, 1), including 1 itself, returns 0.
                return 0.0f;
            }
        }
    }
}
