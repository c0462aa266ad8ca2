package com.bralefen.view;

import android.content.Context;
import android.util.AttributeSet;

import com.bralefen.yuewan.view.VerticalViewPager;

/**
 * The app's pager base, which pages up and down as the room pager does. Its OnPageChangeListener
 * is ViewPager's, named here so that callers can write MyViewPager.OnPageChangeListener.
 */
public class MyViewPager extends VerticalViewPager {

    public interface OnPageChangeListener extends androidx.viewpager.widget.ViewPager.OnPageChangeListener {
    }

    public MyViewPager(Context context) {
        this(context, null);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
