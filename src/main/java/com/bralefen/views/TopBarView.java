/*
 * A title bar with left, center and right text slots, a right image, a divider and unread
 * indicators, inflated from a layout. The left slot gets a back icon and calls onBackPressed on
 * the hosting Activity when tapped. A view passed to setBehindLayerClickView can receive taps
 * through the bar, because dispatchTouchEvent checks each ACTION_UP against that view's bounds
 * before normal dispatch. Subclasses add their own setup in initInternal.
 */
package com.bralefen.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.baseui.R;
import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.DisplayUtils;

public class TopBarView extends RelativeLayout implements View.OnClickListener {

    private LayoutInflater mInflater;
    public TextView mLeft;
    public TextView mCenter;
    public TextView mRight;
    public ImageView mRightImage;
    public View line_bingbing;
    public ImageView imageUnreadPoint;
    public TextView textUnreadNumbers;

    private View mClickView;

    public enum Mode {
        DEFAULT, TRANSPARENT
    }

    public TopBarView(Context context) {
        super(context);
        init(context);
    }

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Event coordinates are local to this bar, while the target's position is taken in screen
     * coordinates and moved up by the status bar height. They line up when the bar begins at the
     * screen's left edge just below the status bar. Bounds are inclusive: a target at screen y 124
     * with a 24px status bar and a 48px height matches y from 100 to 148.
     */
    private boolean inRangeOfView(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1] - DisplayUtils.getStatusBarHeight(AppEnvLite.getContext());

        if (ev.getX() < x || ev.getX() > (x + view.getMeasuredWidth()) || ev.getY() < y
                || ev.getY() > (y + view.getMeasuredHeight())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Forwards a tap that lands on the view behind this bar to that view's click handler.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the finger-up event is redirected, so down and move events still reach the bar's
        // children. On a match, callOnClick's result is returned and the children never see the
        // event, so a target without a click listener makes this return false.
        if (mClickView != null && mClickView.isShown() && mClickView.isEnabled() &&
                ev.getAction() == MotionEvent.ACTION_UP &&
                inRangeOfView(mClickView, ev)) {
            return mClickView.callOnClick();
        }
        return super.dispatchTouchEvent(ev);
    }

    private void init(Context context) {
        // In the layout editor nothing is inflated, so every child field stays null.
        if (isInEditMode()) {
            return;
        }
        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.view_top_bar, this);
        mLeft = findViewById(R.id.wM);
        mLeft.setOnClickListener(this);
        mCenter = findViewById(R.id.top_bar_center);
        mRight = findViewById(R.id.yM);
        mRightImage = findViewById(R.id.top_bar_right_image);
        line_bingbing = findViewById(R.id.top_bar_divider);
        imageUnreadPoint = findViewById(R.id.top_bar_unread_point);
        textUnreadNumbers = findViewById(R.id.top_bar_unread_numbers);
        mLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.top_bar_back, 0, 0, 0);
        setBackgroundColor(getResources().getColor(R.color.top_bar_background));

        // Called last, so overrides can rely on all child views being bound.
        initInternal();
    }

    protected void initInternal() {

    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        int id = v.getId();
        if (id == R.id.wM) {
            // The back press is sent only when the view's context is itself an Activity. With any
            // other context the tap does nothing beyond the tracking call.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        }
    }

    public void setBehindLayerClickView(View view) {
        mClickView = view;
    }

    public void setTopBarMode(Mode mode) {
        switch (mode) {
            case DEFAULT:
                setBackgroundColor(getResources().getColor(R.color.top_bar_default_background));
                break;
            case TRANSPARENT:
                setBackgroundColor(Color.TRANSPARENT);
                break;
        }
    }

    public void showDivider(boolean show) {
        if (line_bingbing != null) {
            // INVISIBLE keeps the divider's space in the layout.
            line_bingbing.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void showMsgIndicator(boolean show) {
        if (imageUnreadPoint == null) {
            return;
        }
        if (show) {
            imageUnreadPoint.setVisibility(View.VISIBLE);
        } else {
            imageUnreadPoint.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Counts above 99 show "99+". The right margin shrinks as the text widens: 3dp for "99+", 5dp
     * for 10 to 99 and 9dp for 1 to 9. Zero or a negative count hides the number with GONE. The
     * cast requires the count view's layout params to be RelativeLayout ones.
     */
    public void setUnreadValue(int value) {
        if (value > 0) {
            textUnreadNumbers.setVisibility(View.VISIBLE);
            if (value > 99) {
                textUnreadNumbers.setText("99+");
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textUnreadNumbers.getLayoutParams();
                layoutParams.rightMargin = DisplayUtils.dip2px(AppEnvLite.getContext(), 3f);
                textUnreadNumbers.setLayoutParams(layoutParams);
            } else {
                textUnreadNumbers.setText(String.valueOf(value));
                if (value > 9) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textUnreadNumbers.getLayoutParams();
                    layoutParams.rightMargin = DisplayUtils.dip2px(AppEnvLite.getContext(), 5f);
                    textUnreadNumbers.setLayoutParams(layoutParams);
                } else {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textUnreadNumbers.getLayoutParams();
                    layoutParams.rightMargin = DisplayUtils.dip2px(AppEnvLite.getContext(), 9f);
                    textUnreadNumbers.setLayoutParams(layoutParams);
                }
            }
        } else {
            textUnreadNumbers.setVisibility(View.GONE);
        }
    }

}
