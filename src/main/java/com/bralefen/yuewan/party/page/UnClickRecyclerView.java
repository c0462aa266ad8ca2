package com.bralefen.yuewan.party.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * List that only scrolls from code (the recommended rooms' auto-scroll). It takes no touches, so
 * they go to its items and the page around it.
 */
public class UnClickRecyclerView extends RecyclerView {

    public UnClickRecyclerView(@NonNull Context context) {
        super(context);
    }

    public UnClickRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UnClickRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }
}
