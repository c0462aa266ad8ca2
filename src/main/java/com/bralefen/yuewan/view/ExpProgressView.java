/*
 * Draws a two-layer experience bar for levels whose thresholds come from a JSON map, and animates
 * it as gifts are previewed and sent. setExpData must run first: it loads the thresholds, the
 * current level and the experience within that level, then sizes both bars. The first bar shows
 * experience already earned in the level. The second bar shows that plus a previewed amount from
 * setSelectGiftModel or updateSelectMicAnchor. Each width change runs through startAddAnim. When
 * the first bar reaches full width, that animation's end handler resets both bars, advances the
 * level, reports it to the listener and redraws for the new level.
 */
package com.bralefen.yuewan.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpProgressView extends FrameLayout {
    private ImageView mFirstView;
    private ImageView mSecondView;
    private TextView mExpRank;
    private TextView mExpNumber;
    private int mCurrentLevel;
    private int mMaxLevel;
    /**
     * Cumulative threshold of the current level and of the next one, as read in setExpData.
     */
    private long mCurrentLevelMaxValue;
    private long mNextLevelMaxValue;
    private long mCurrentExp;
    /**
     * Experience gained inside the current level; divided by mMaxValue to give the first bar's
     * fill fraction.
     */
    private long mCurrentExtraExp;
    private long mMaxExp;
    /**
     * Experience span of the current level (next threshold minus current threshold). It starts at
     * 1 so the fill fractions have a non-zero divisor before setExpData runs.
     */
    private long mMaxValue = 1;
    private JSONObject mExpLevelObject;
    /**
     * Multiplier from a gift's value to experience, read from "bean_to_exp".
     */
    private long mDouToExp = 1;
    private ExpAndLevelsListener mExpAndLevelsListener;
    /**
     * Amount sent by the last sendGiftSuccess; the second bar's end handler replays it as a
     * preview once, then clears it.
     */
    private long lastSelectExp;

    /**
     * Level 0 always has threshold 0. Otherwise the level's "exp" entry is read from
     * exp_level_map. A missing map gives mMaxExp, and so does a missing entry, because
     * getJSONObject throws and the catch falls through to the last return.
     */
    private long calculatTargetLevelExp(int level) {
        if (level == 0) {
            return 0;
        }
        try {
            if (mExpLevelObject == null || mExpLevelObject.getJSONObject(String.valueOf(level)) == null) {
                return mMaxExp;
            } else {
                return mExpLevelObject.getJSONObject(String.valueOf(level)).getLong("exp");
            }
        } catch (JSONException e) {
            HLog.d("ExpProgressView", LogUtils.getStackTraceString(e));
        }
        return mMaxExp;
    }

    public ExpProgressView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ExpProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ExpProgressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor calls this, so the four child views are non-null once construction ends.
     */
    private void initView(Context context) {
        inflate(context, R.layout.k7, this);
        mFirstView = findViewById(R.id.Bc);
        mSecondView = findViewById(R.id.Gc);
        mExpRank = findViewById(R.id.Fc);
        mExpNumber = findViewById(R.id.Ec);
    }

    /**
     * Animates the view's layout width from startWidth to newWidth over 500 ms. An update is
     * skipped if the view has no layout params yet.
     */
    private void startAddAnim(final ImageView view, int startWidth, final int newWidth){
        ValueAnimator animator = ValueAnimator.ofInt(startWidth,newWidth);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if(layoutParams == null){
                    return;
                }
                layoutParams.width = (int) animation.getAnimatedValue();
                view.setLayoutParams(layoutParams);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // first bar filled up: reset both bars and move on to the next level
                if(newWidth == getMeasuredWidth() && view == mFirstView){
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    if(layoutParams == null){
                        return;
                    }
                    layoutParams.width = 0;
                    view.setLayoutParams(layoutParams);
                    ViewGroup.LayoutParams secondLayoutParams = mSecondView.getLayoutParams();
                    if(secondLayoutParams == null){
                        return;
                    }
                    secondLayoutParams.width = 0;
                    mSecondView.setLayoutParams(secondLayoutParams);
                    // Levels up only when the level span is used up and the overall cap is not
                    // reached. For example, thresholds 250 for level 2 and 500 for level 3, exp
                    // 300: the pending level is 2 and the extra becomes 300 - 250 = 50.
                    if (mCurrentExtraExp >= mMaxValue && mCurrentExp < mMaxExp) {
                        int pendingLevel = calculatePendingLevel(mCurrentExp);
                        if (null != mExpAndLevelsListener && getVisibility() == VISIBLE) {
                            mExpAndLevelsListener.upgradeShow(mCurrentLevel,pendingLevel);
                        }
                        mCurrentLevel = pendingLevel;
                        mExpRank.setText("Lv." + mCurrentLevel);
                        mCurrentExtraExp = mCurrentExp - calculatTargetLevelExp(mCurrentLevel);
                    }
                    // Recomputes the span for the now-current level, e.g. 500 - 250 = 250, before
                    // the bars are redrawn against it.
                    setMaxValue(calculatTargetLevelExp(mCurrentLevel + 1) - calculatTargetLevelExp(mCurrentLevel));
                    // At or above mMaxExp both bars are left at zero width.
                    if(mCurrentExp < mMaxExp){
                        setFirstProgress();
                        setSecondProgress(0);
                    }
                }
                // After the second bar settles, a sent gift's amount is shown once more as a
                // preview, and lastSelectExp is cleared so this happens only once.
                if(view == mSecondView && lastSelectExp != 0){
                    setSecondProgress(lastSelectExp);
                    lastSelectExp = 0;
                }
            }
        });
        animator.setDuration(500);
        animator.start();
    }

    /**
     * Scans upward from mCurrentLevel for the highest level whose threshold is at or below exp.
     * With thresholds 100, 250, 500 for levels 1 to 3, current level 1 and exp 300, it returns 2.
     * If no threshold up to and including mMaxLevel is above exp, it returns mMaxLevel.
     */
    public int calculatePendingLevel(long exp) {
        int i = mCurrentLevel;
        for (; i <= mMaxLevel; i++) {
            long targetExp = calculatTargetLevelExp(i);
            // If exp is below the threshold of mCurrentLevel itself, the result is one level
            // lower.
            if (exp < targetExp) {
                return i - 1;
            } else if (exp == targetExp) {
                return i;
            }
        }
        return mMaxLevel;
    }

    /**
     * Total is exp × amount × count, e.g. 5 × 2 × 3 = 30. It is added both to overall experience
     * and to the in-level amount before both bars animate. The listener is told only while the
     * view is visible.
     */
    public void sendGiftSuccess(long giftId, long amount,int count,long exp){
        long totalExp = exp * amount * count;
        mCurrentExp += totalExp;
        mCurrentExtraExp += totalExp;
        lastSelectExp = totalExp;
        setFirstProgress();
        setSecondProgress(0);
        if(null != mExpAndLevelsListener && getVisibility() == VISIBLE){
            mExpAndLevelsListener.addExpNum(totalExp);
        }
    }

    public void setExpAndLevelsListener(ExpAndLevelsListener expAndLevelsListener) {
        mExpAndLevelsListener = expAndLevelsListener;
    }

    /**
     * Fields are filled in order so that mMaxLevel, mMaxExp and the level map exist before
     * calculatTargetLevelExp is used. Any parse failure hides the view, and fields assigned before
     * the failure keep their new values.
     */
    public void setExpData(String expData) {
        try {
            JSONObject jsonObject = new JSONObject(expData);
            mMaxLevel = jsonObject.getJSONObject("max_level").getInt("level");
            mMaxExp = jsonObject.getJSONObject("max_level").getInt("exp");
            mCurrentLevel = jsonObject.getInt("level");
            mExpLevelObject = jsonObject.getJSONObject("exp_level_map");

            mCurrentExp = jsonObject.getLong("exp");
            mCurrentLevelMaxValue = calculatTargetLevelExp(mCurrentLevel);
            mNextLevelMaxValue = calculatTargetLevelExp(mCurrentLevel + 1);
            setMaxValue(mNextLevelMaxValue - mCurrentLevelMaxValue);
            mCurrentExtraExp = jsonObject.getLong("exp_extra");
            mDouToExp = jsonObject.getLong("bean_to_exp");
            setFirstProgress();
            setSecondProgress(0);
            mExpRank.setText("Lv." + mCurrentLevel);
        } catch (Exception e) {
            e.printStackTrace();
            setVisibility(INVISIBLE);
            HLog.d("expProgressview", e.getLocalizedMessage());
        }
    }

    public void setFirstProgress() {
        // Fraction of the level span already earned. For example, extra 50 with span 200 on a
        // 400-pixel-wide view gives 0.25, so a 100-pixel bar. At 1 or more the bar goes to full
        // width, which triggers the level-up path.
        float percent = mCurrentExtraExp * 1.0f / mMaxValue;
        if (percent >= 1) {
            startAddAnim(mFirstView,mFirstView.getMeasuredWidth(),getMeasuredWidth());
        } else {
            startAddAnim(mFirstView,mFirstView.getMeasuredWidth(),(int)(percent * getMeasuredWidth()));
        }
    }

    public void setIsShowExpView(boolean isShowExpView) {
        setVisibility(isShowExpView ? VISIBLE : INVISIBLE);
    }

    public void setMaxValue(long maxValue) {
        mMaxValue = maxValue;
    }

    /**
     * Same fraction as the first bar, with secondValue added to the earned amount. Reaching full
     * width here does not level up.
     */
    public void setSecondProgress(long secondValue) {
        float percent = (mCurrentExtraExp + secondValue) * 1.0f / mMaxValue;
        if (percent >= 1) {
            startAddAnim(mSecondView,mSecondView.getMeasuredWidth(),getMeasuredWidth());
        } else {
            startAddAnim(mSecondView,mSecondView.getMeasuredWidth(),(int)(percent * getMeasuredWidth()));
        }
    }

    public void setSelectGiftModel(GiftModel mModel, GiftCustomRepeatBean model) {
        if(mModel == null){
            return;
        }
        // Preview is quanmaiSize × amount × mDouToExp, e.g. 10 × 2 × 3 = 60. Setting lastSelectExp
        // to 0 stops a pending replay from overwriting this preview.
        long modelExp = mModel.quanmaiSize * mModel.amount * mDouToExp;
        lastSelectExp = 0;
        // With no repeat bean or a non-positive number, one unit is previewed. Otherwise it is
        // multiplied, e.g. 60 × 5 = 300. The "+N" label is hidden when the amount is 0.
        if(model == null || model.number <= 0){
            setSecondProgress(modelExp);
            mExpNumber.setText("+"+modelExp);
            if(modelExp == 0){
                mExpNumber.setVisibility(INVISIBLE);
            } else {
                mExpNumber.setVisibility(VISIBLE);
            }
        } else {
            long exp = modelExp * model.number;
            setSecondProgress(exp);
            mExpNumber.setText("+"+exp);
            if(exp == 0){
                mExpNumber.setVisibility(INVISIBLE);
            } else {
                mExpNumber.setVisibility(VISIBLE);
            }
        }
    }
    /**
     * Preview is micexp × customNum, multiplied again by customNumSelect when that is positive: 4
     * × 3 × 2 = 24. The label is hidden only when customNum is 0, not when micexp is.
     */
    public void updateSelectMicAnchor(long customNum,long customNumSelect,long micexp){
        long exp = micexp * customNum;
        lastSelectExp = 0;
        if(customNumSelect > 0){
            exp = exp * customNumSelect;
            setSecondProgress(exp);
            mExpNumber.setText("+"+exp);
            if(customNum == 0){
                mExpNumber.setVisibility(INVISIBLE);
            } else {
                mExpNumber.setVisibility(VISIBLE);
            }
        } else {
            setSecondProgress(exp);
            mExpNumber.setText("+"+exp);
            if(customNum == 0){
                mExpNumber.setVisibility(INVISIBLE);
            } else {
                mExpNumber.setVisibility(VISIBLE);
            }
        }
    }




    /**
     * Receives level-up events (old level and new level) and each sent amount. Both callbacks fire
     * only while the view is visible.
     */
    public interface ExpAndLevelsListener{
        void upgradeShow(int oldLevel,int pendingLevel);
        void addExpNum(long addNum);
    }
}
