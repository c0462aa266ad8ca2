/*
 * Puts a small draggable floating view in the bottom-right corner of a given FrameLayout and
 * removes it again. showView records the parent's context and builds the view, binding it to the
 * manager singleton's minimize info when there is any; hideView stops its rotation, detaches it
 * and clears the context. Touches go to a GestureDetector that moves the view by changing its
 * right and bottom margins within bounds worked out from the screen size, and a single tap opens
 * the watch list. When the finger lifts, the view snaps to whichever horizontal edge is nearer.
 * One layoutParams object is reused across show and hide cycles, so a view shown again starts
 * where the last one was left.
 */
package com.bralefen.detail.minimize;

import android.content.Context;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.engine.logfile.HLog;
import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.DensityUtil;
import com.bralefen.utils.DisplayUtils;
import com.prinono.zego.uitl.PlayViewUtil;

public class WatchesMinimizeViewGroup {
    public static final String TAG = "WatchesMinimizeViewGroup";
    private WatchesMinimizeView minimizeView;
    private GestureDetector gestureDetector;
    private FrameLayout.LayoutParams layoutParams;
    private int lastRawX;
    private int lastRawY;
    /**
     * Margin bounds in pixels; middleX is the rightMargin threshold that decides which edge the
     * view snaps to on release.
     */
    private int minRightMargin, maxRightMargin, minBottomMargin, maxBottomMargin, middleX;
    private boolean dragging;
    private Context context;

    /**
     * 初始化布局
     */
    private void initLayoutParams() {
        // Starts at 180x46 dp, anchored bottom-right, 4 dp from the right edge and 118 dp from the
        // bottom.
        layoutParams = new FrameLayout.LayoutParams(DensityUtil.dp2px(180), DensityUtil.dp2px(46));
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        layoutParams.rightMargin = DensityUtil.dip2px(AppEnvLite.getContext(), 4);
        layoutParams.bottomMargin = DensityUtil.dip2px(AppEnvLite.getContext(), 118);
        layoutParams.width = DensityUtil.dp2px(180);
        layoutParams.height = DensityUtil.dp2px(46);
    }

    private void addViewToLayout(FrameLayout child){
        // Built only once, so margins changed by earlier drags carry over to the next showView.
        if (layoutParams == null) {
            initLayoutParams();
        }
        minimizeView = new WatchesMinimizeView(context);
        child.addView(minimizeView, layoutParams);
        WatchesMinimizeInfo info = WatchesMinimizeManager.Companion.getInstance().getMinimizeInfo();
        if (info != null) {
            minimizeView.bindInfo(info);
        }
        // The listener reads gestureDetector when a touch arrives, so assigning it further down in
        // this method is enough.
        minimizeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Because onDown returns true, the detector consumes the gesture and the view
                // keeps receiving the following move and up events.
                boolean isTapSup = gestureDetector.onTouchEvent(event);
                int action = event.getAction();
                // Edge snap example at density 3 on a 1080 px wide screen: middleX = (1080 - 540)
                // / 2 = 270, so a rightMargin of 300 jumps to maxRightMargin = 1080 - 552 = 528
                // (left edge), and a rightMargin of 200 jumps to 12 (right edge).
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    dragging = false;
                    //记录贴边动作
                    if (layoutParams.rightMargin > middleX) {
                        layoutParams.rightMargin = maxRightMargin;
                    } else {
                        layoutParams.rightMargin = minRightMargin;
                    }
                    if (minimizeView != null) {
                        minimizeView.setLayoutParams(layoutParams);
                    }
                }
                // Updated after the detector has run, so onScroll subtracts the previous event's
                // position and moves the view by per-event deltas.
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                return isTapSup;
            }
        });

        int widthScreen = DisplayUtils.getScreenWidth();
        int heightScreen = PlayViewUtil.getScreenHeight();

        minRightMargin = DensityUtil.dp2px(4);
        // Leaves room for the 180 dp width plus the 4 dp gap, so the view stays fully on screen.
        maxRightMargin = widthScreen - DensityUtil.dp2px(184);
        minBottomMargin = DensityUtil.dp2px(54);
        maxBottomMargin = heightScreen - DensityUtil.dp2px(138);
        middleX = (widthScreen - DensityUtil.dp2px(180)) / 2;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onDown(MotionEvent e) {
                dragging = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                int x = (int)e2.getRawX();
                int y = (int)e2.getRawY();
                // Margins are measured from the right and bottom, so moving the finger right or
                // down shrinks them; x going from 500 to 520 lowers rightMargin by 20.
                layoutParams.rightMargin -= (x - lastRawX);
                layoutParams.bottomMargin -= (y - lastRawY);
                // Clamps both margins into their bounds before the layout is applied.
                layoutParams.rightMargin = Math.max(minRightMargin, layoutParams.rightMargin);
                layoutParams.rightMargin = Math.min(maxRightMargin, layoutParams.rightMargin);
                layoutParams.bottomMargin = Math.max(minBottomMargin, layoutParams.bottomMargin);
                layoutParams.bottomMargin = Math.min(maxBottomMargin, layoutParams.bottomMargin);
                if (minimizeView != null) {
                    minimizeView.setLayoutParams(layoutParams);
                }
                dragging = true;
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                HLog.d(TAG,"WatchesMinimizeViewGroup onSingleTapUp!");
                if (minimizeView != null) {
                    minimizeView.openWatchList();
                }
                return true;
            }
        });
    }

    public Context getContext() {
        return context;
    }

    public void hideView(){
        HLog.d(TAG,"WatchesMinimizeViewGroup hideView!");
        if (minimizeView != null) {
            try {
                minimizeView.stopRotation();
                minimizeView.clearAnimation();
                // Removes the view from whatever parent it is attached to.
                if (minimizeView.getParent() != null) {
                    ((ViewGroup)minimizeView.getParent()).removeView(minimizeView);
                }
                minimizeView.setOnTouchListener(null);
                minimizeView = null;
            } catch (Exception e) {
                HLog.writeException(TAG,"WatchesMinimizeViewGroup hideView error!",e);
            }
        }
        // Cleared even if no view was showing.
        context = null;
    }

    public void showView(FrameLayout parent){
        // Must be set before addViewToLayout, which creates the view with this context.
        context = parent.getContext();
        HLog.d(TAG,"WatchesMinimizeViewGroup showView!");
        try {
            addViewToLayout(parent);
        } catch (Exception e) {
            HLog.writeException(TAG,"WatchesMinimizeViewGroup showView error!",e);
        }
    }
}
