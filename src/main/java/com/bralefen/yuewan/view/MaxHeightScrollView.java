/*
 * Caps this scroll view's height at 60% of the default display's height. It replaces the incoming
 * height spec with an AT_MOST spec and then lets ScrollView measure. Width passes through
 * unchanged. If reading the display metrics throws, the parent's original height spec is kept.
 */
package com.bralefen.yuewan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ScrollView;

import com.bralefen.env.AppEnvLite;

public class MaxHeightScrollView extends ScrollView {

    public MaxHeightScrollView(Context context) {
        this(context, null);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //获取当前屏幕Y方向分辨率
        try {
            WindowManager wm = (WindowManager) AppEnvLite.getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            //这里0.6代表60%的高度
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (dm.heightPixels * 0.6), MeasureSpec.AT_MOST);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // AT_MOST lets shorter content stay short: with heightPixels 2000 the ceiling is 1200px,
        // so content 800px tall measures at 800.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
