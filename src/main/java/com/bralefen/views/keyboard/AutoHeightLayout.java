package com.bralefen.views.keyboard;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * A layout that watches its window for the soft keyboard: when the visible part of the window
 * shrinks by more than a keyboard's worth it reports the keyboard up (OnSoftPop, with its height,
 * and onSoftKeyboardHeightChanged when that height changes), and OnSoftClose when it is gone.
 * Until a keyboard has been measured mSoftKeyboardHeight holds the default of 220 dp.
 */
public abstract class AutoHeightLayout extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    private static final int DEFAULT_HEIGHT_DP = 220;
    private static final int MIN_KEYBOARD_DP = 100;

    protected int mSoftKeyboardHeight;
    private boolean softKeyboardPop;
    private int maxBottom;
    private final int minKeyboardHeight;

    public AutoHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSoftKeyboardHeight = EmoticonsKeyboardUtils.dip2px(context, DEFAULT_HEIGHT_DP);
        minKeyboardHeight = EmoticonsKeyboardUtils.dip2px(context, MIN_KEYBOARD_DP);
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        getRootView().getWindowVisibleDisplayFrame(rect);
        if (rect.bottom > maxBottom) {
            maxBottom = rect.bottom;
        }
        int height = maxBottom - rect.bottom;
        if (height > minKeyboardHeight) {
            if (height != mSoftKeyboardHeight) {
                mSoftKeyboardHeight = height;
                onSoftKeyboardHeightChanged(height);
            }
            if (!softKeyboardPop) {
                softKeyboardPop = true;
                OnSoftPop(height);
            }
        } else if (softKeyboardPop) {
            softKeyboardPop = false;
            OnSoftClose();
        }
    }

    public boolean isSoftKeyboardPop() {
        return softKeyboardPop;
    }

    public void OnSoftPop(int height) {
    }

    public void OnSoftClose() {
    }

    public abstract void onSoftKeyboardHeightChanged(int height);
}
