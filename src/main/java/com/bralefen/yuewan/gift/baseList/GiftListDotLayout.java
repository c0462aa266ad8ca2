/*
 * Page indicator that shows one dot per page. It reuses its child ImageViews across calls and
 * hides the ones it does not need.
 */
package com.bralefen.yuewan.gift.baseList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralefen.R;
import com.bralefen.utils.DensityUtil;
import com.bralefen.utils.ViewUtils;

/**
 * 礼物滑动指示器
 */
public class GiftListDotLayout extends LinearLayout {

    /**
     * Margin in pixels on each side of a dot, 3.5 dp.
     */
    private int offset;

    public GiftListDotLayout(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        offset = DensityUtil.dip2px(3.5f);
    }

    public GiftListDotLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GiftListDotLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The whole indicator is hidden when there is one page or none.
     */
    public void refreshDotList(int selectIndex, int dotCount) {
        if (dotCount <= 1) {
            ViewUtils.setInvisible(this);
        } else {
            ViewUtils.setVisible(this);
        }
        for (int i = 0; i < dotCount; i++) {
            View view;
            // Existing children are reused. New ones are 5 dp squares with margins on both sides.
            if(getChildCount() -1 >= i){
                 view = getChildAt(i);
            }else {
                view = new ImageView(getContext());
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(DensityUtil.dip2px(5f), DensityUtil.dip2px(5f));
                layoutParams.leftMargin = offset;
                layoutParams.rightMargin = offset;
                view.setLayoutParams(layoutParams);
                addView(view);
            }

            // A selectIndex outside 0 to dotCount - 1 highlights no dot.
            if (i == selectIndex) {
                view.setBackgroundResource(R.drawable.lb);
            } else {
                view.setBackgroundResource(R.drawable.mb);
            }
            ViewUtils.setVisible(view);
        }
        // Children left from an earlier, longer call are hidden rather than removed. For example,
        // 3 dots and then 2 leaves the third dot gone.
        for (int i = dotCount; i < getChildCount(); i++) {
            ViewUtils.setGone(getChildAt(i));
        }
    }
}
