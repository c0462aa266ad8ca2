/*
 * Refresh header for a chat list that implements the swipe-to-load trigger interfaces on top of
 * the shared header base class. Its behaviour is the drag arithmetic in updateHeaderHeight. That
 * method clamps the header height and moves the state between normal and ready at the normal
 * height. Every swipe callback and state-transition action here has an empty body, and both
 * tip-view getters return null.
 */
package com.bralefen.yuewan.message.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeRefreshTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.views.listview.header.AbsRefreshHeader;
import com.bralefen.views.refresh.FootLoadingLayout;

public class ChatRefreshHeader extends AbsRefreshHeader implements SwipeRefreshTrigger, SwipeTrigger {

    protected FootLoadingLayout loadingLayout;
    private int mHeaderHeight;
    private static final String TAG = "RecyclerViewHeader";

    private Context mContext = null;

    /**
     * Shared by all three constructors. It builds a loading layout with full width and wrapped
     * height, pins content to the top and records a 50dp header height.
     */
    private void initView(Context context) {
        this.mContext = context;
        loadingLayout = new FootLoadingLayout(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingLayout.setLayoutParams(layoutParams);
        setGravity(Gravity.TOP);
        mHeaderHeight = DisplayUtils.dpToPx(50);
    }

    @Override
    public void setVisiableHeight(int height) {
    }

    public ChatRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ChatRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public ChatRefreshHeader(Context context) {
        super(context);
        initView(context);
    }

    @Override
    public void updateHeaderHeight(int dy) {
        if (dy == 0) {
            return;
        }
        if (!isStateFinish()) {
            // While refreshing, the height is kept between the normal height and twice the normal
            // height.
            if (isStateRefresh()) {
                if (dy > 0) {
                    setVisiableHeight(Math.min(getHeaderNormalHeight() * 2, getVisiableHeight() + dy));
                } else {
                    setVisiableHeight(Math.max(getHeaderNormalHeight(), getVisiableHeight() + dy));
                }
            } else {
                // Otherwise dy is trimmed so the height lands in 0..2x normal. For example, normal
                // 100, visible 150 and dy 80 give 230, so dy becomes 50 and the height 200;
                // visible 30 with dy -50 gives dy -30 and height 0.
                if (getVisiableHeight() + dy >= getHeaderNormalHeight() * 2) {
                    dy = getHeaderNormalHeight() * 2 - getVisiableHeight();
                } else {
                    if (getVisiableHeight() + dy <= 0) {
                        dy = -getVisiableHeight();
                    }
                }
                setVisiableHeight(getVisiableHeight() + dy);
                // Reaching the normal height switches normal to ready, and dropping back below it
                // switches ready to normal.
                if (isStateNormal()) {
                    if (getVisiableHeight() >= getHeaderNormalHeight()) {
                        setStateReady();
                    }
                } else if (isStateReady() && getVisiableHeight() < getHeaderNormalHeight()) {
                    setStateNormal();
                }
            }
        }
    }

    @Override
    public void setShowTips(boolean isShowTips) {
    }

    @Override
    public void action_failed_to_normal() {
    }

    @Override
    public void action_normal_to_ready() {
    }

    @Override
    public void action_ready_to_refresh() {
    }

    @Override
    public void action_refresh_to_success() {
    }

    @Override
    public void action_refresh_to_failed() {
    }

    @Override
    public void action_success_to_normal() {
    }

    @Override
    public void action_refresh_to_normal() {
    }

    @Override
    public void action_normal_to_refresh() {
    }

    @Override
    public void action_ready_to_normal() {
    }

    /**
     * Both tip getters return null, so callers must not expect a tips view from this header.
     */
    @Override
    public TextView getTipsContentTv() {
        return null;
    }

    @Override
    public TextView getTipsStatusTv() {
        return null;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onMove(int yScrolled, boolean isComplete, boolean automatic) {
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onReset() {
    }
}
