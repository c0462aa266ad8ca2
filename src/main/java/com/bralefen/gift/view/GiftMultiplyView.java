/*
 * Shows combo multipliers as text in a fixed italic font when it is available, and passes the
 * view's own animation start and end to a HitAnimEndListener. GiftFlyAnimView sets itself as that
 * listener and moves to the next combo step from onAnimationEnd, so every combo animation played
 * on this view is what drives the combo chain forward.
 */
package com.bralefen.gift.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;

import com.bralefen.GlobalFunctions;
import com.bralefen.views.MagicTextView;

public class GiftMultiplyView extends MagicTextView {
    private HitAnimEndListener hitListener;
    /**
     * Shared span that shrinks the leading x to 76% of the text size.
     */
    private RelativeSizeSpan span = new RelativeSizeSpan(0.76f);


    public interface HitAnimEndListener {
        void onHitAnimStart();
        void onHitAnimEnd();
    }

    public GiftMultiplyView(Context context) {
        super(context);
        applyTypeface(context);
    }

    public GiftMultiplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context);
    }

    public GiftMultiplyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface(context);
    }

    private void applyTypeface(Context context) {
        Typeface typeface = GlobalFunctions.getFontDinBlackItalic();
        if(typeface!=null) {
            setTypeface(typeface);
        }
    }

    public void setHitListener(HitAnimEndListener hitListener) {
        this.hitListener = hitListener;
    }

    /**
     * Always passes type 2 to setComboCount.
     */
    public void showCombo(int comboValue) {
        setComboCount(comboValue,2);
    }

    /**
     * Values of 1 or less clear the text; 5 becomes "x5", with only the first character, the x,
     * shrunk by the span.
     */
    public void setComboCount(int comboValue, int type) {
        if (comboValue <= 1) {
            setText("");
        } else {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            //缩小x的字号
            sb.append("x"+ comboValue);
            sb.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            setText(sb);
        }
    }

    /**
     * Plain number with no x; values below 1 clear the text, so 1 still shows here while
     * setComboCount hides it.
     */
    public void setCount(int comboValue) {
        if (comboValue < 1) {
            setText("");
        } else {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append(String.valueOf(comboValue));
            setText(sb);
        }
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        if(hitListener!=null) {
            hitListener.onHitAnimEnd();
        }
    }

    @Override
    protected void onAnimationStart() {
        super.onAnimationStart();
        if(hitListener!=null) {
            hitListener.onHitAnimStart();
        }
    }
}
