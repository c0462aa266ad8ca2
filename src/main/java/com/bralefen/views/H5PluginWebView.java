/*
 * Lets a web view accept touch input only inside a list of hot areas given in pixels, and passes
 * JavaScript callbacks into the page. On each down event the raw touch point is shifted up by the
 * status bar height, or by zero in fullscreen, and tested against the hot areas. A hit lets the
 * whole gesture reach the web view and stops the optional pager controller from scrolling. A miss
 * makes dispatch return false, so the gesture is not handled here. The pager may scroll again at
 * the end of every gesture.
 */
package com.bralefen.views;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.detail.view.ScrollController;
import com.bralefen.h5plugin.bridge.IJSCallback;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;

import java.util.ArrayList;

import org.json.JSONObject;

public class H5PluginWebView extends CommonWebView implements IJSCallback {
    private ArrayList<Rect> hotList = new ArrayList<>();

    /**
     * Set by a hit on down and cleared on up or cancel; it decides whether the rest of the gesture
     * is delivered.
     */
    boolean shouldIntercept = false;

    private int statusBarHeight;//状态栏高度

    private ScrollController mViewpagerController;//用于阻止左右切换
    /**
     * Vertical offset subtracted from the raw touch y. It starts at the status bar height and is
     * switched by fullScreenChange.
     */
    private int barstate;
    public H5PluginWebView(Context context) {
        super(context);
        statusBarHeight = DisplayUtils.getStatusBarHeight(context);
        barstate = statusBarHeight;
    }

    public H5PluginWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        statusBarHeight = DisplayUtils.getStatusBarHeight(context);
        barstate = statusBarHeight;
    }

    public H5PluginWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        statusBarHeight = DisplayUtils.getStatusBarHeight(context);
        barstate = statusBarHeight;
    }

    @Override
    public void callbackJS(String function, JSONObject params) {
        if (!TextUtils.isEmpty(function)) {
            if(params!=null) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    this.evaluateJavascript(function + "(" + params.toString() + ")", null);
                } else {
                    Tracker.loadUrl(this, "javascript:" + function + "(" + params.toString() + ")");
                }
            } else {
                Tracker.loadUrl(this, "javascript:" + function + "()");
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float x = ev.getRawX();
        // Screen y is shifted by barstate before the hot area test. At raw y 300 with a 75px bar,
        // the test uses 225.
        float y = ev.getRawY() - barstate;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                LivingLog.log("H5PluginWebView", "dispatchTouchEvent====down====");
                //判断是否命中某个热区，如果命中，则拦截事件，同时，在up事件中，再将拦截置为false
                if (isClickH5HotArea(x, y)) {
                    shouldIntercept = true;
                    if(mViewpagerController!=null){
                        mViewpagerController.setCanScroll(false);
                    }
                }
                break;
            // Pager scrolling is restored on every UP or CANCEL, whether or not the gesture hit a
            // hot area.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(mViewpagerController!=null){
                    mViewpagerController.setCanScroll(true);
                }
                break;
        }

        // The flag is cleared on UP or CANCEL, after the event is still dispatched, so the next
        // gesture is tested afresh.
        if (shouldIntercept) {//命中的话，则消耗触摸事件
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                shouldIntercept = false;
            }
            return super.dispatchTouchEvent(ev);
        }
        // Returning false without calling the base class means the web view does not process the
        // event at all.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getRawX();
        float y = event.getRawY();
        return super.onTouchEvent(event);
    }

    /**
     * 设置web内可以点击的区域，单位是像素
     */
    public void setHotList(ArrayList<Rect> rectList) {
        // A null or empty list clears every hot area, which makes each later down event a miss.
        if (rectList != null && rectList.size() != 0) {
            hotList.clear();
            hotList.addAll(rectList);
        } else {
            hotList.clear();
        }
    }

    /**
     * 判断是否命中了热区
     */
    private boolean isClickH5HotArea(float x, float y) {
        LivingLog.log("H5PluginWebView", "触摸点坐标   x= " + x + "   y= " + y);
        if (hotList != null && hotList.size() > 0) {
            for (Rect rect : hotList) {
                LivingLog.log("H5PluginWebView", "热区 left= " + rect.left + "   top= " + rect.top + "   right= " + rect.right + "   bottom= " + rect.bottom);
                // Edges are inclusive, and the first matching rectangle ends the search.
                if (x <= rect.right && x >= rect.left && y <= rect.bottom && y >= rect.top) {
                    LivingLog.log("H5PluginWebView", "命中热区");
                    return true;
                }
            }
        }
        return false;
    }

    public void setViewPagerController(ScrollController controller) {
        mViewpagerController = controller;
    }
    //全屏情况改变时，调整成0
    public void fullScreenChange(boolean isFullScreen){
        // Fullscreen sets the y offset to zero; otherwise it goes back to the status bar height
        // measured at construction.
        if(isFullScreen){
            barstate = 0;
        } else {//非全屏情况
            barstate = statusBarHeight;
        }
    }
}
