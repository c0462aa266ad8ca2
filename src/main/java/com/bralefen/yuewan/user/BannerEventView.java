/*
 * A square layout whose touch handling can be handed over to an outside listener. While an
 * EventListener is set, dispatch, intercept and touch events all return the listener's result, and
 * the SquareLayout defaults are skipped. Without a listener, each method falls back to the default
 * handling.
 */
package com.bralefen.yuewan.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.bralefen.imchat.imchatview.SquareLayout;

public class BannerEventView extends SquareLayout {
    private EventListener eventListener;

    public BannerEventView(Context context) {
        super(context);
    }

    public BannerEventView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerEventView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (eventListener != null) {
            // The super call is skipped here, so children only receive the event if the listener
            // routes it to them.
            return eventListener.dispatchTouchEvent(ev);

        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (eventListener!=null){
            return eventListener.onInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (eventListener!=null){
            return eventListener.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Each method must return the value the matching View or ViewGroup method would return,
     * because that value is passed back to the parent as the result.
     */
    public interface EventListener{
        boolean dispatchTouchEvent(MotionEvent ev);
        boolean onInterceptTouchEvent(MotionEvent ev);
        boolean onTouchEvent(MotionEvent event);
    }
}
