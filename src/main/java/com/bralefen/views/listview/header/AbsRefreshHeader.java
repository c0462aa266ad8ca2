package com.bralefen.views.listview.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Base of the pull-to-refresh headers. It keeps the state (normal, ready to refresh on release,
 * refreshing, finished with success or failure) and the shown height; a subclass draws each
 * state change in its action_* method and lays itself out for a height in setVisiableHeight.
 */
public abstract class AbsRefreshHeader extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESH = 2;
    public static final int STATE_SUCCESS = 3;
    public static final int STATE_FAILED = 4;

    /** Height at which a pull is ready to refresh, in dp. */
    private static final float NORMAL_HEIGHT_DP = 50f;

    protected int state = STATE_NORMAL;
    /** Height shown now, in px. */
    protected int height;
    /** When the current refresh began (epoch ms). */
    protected long beginMillis;

    public AbsRefreshHeader(Context context) {
        super(context);
    }

    public AbsRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsRefreshHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void action_failed_to_normal();

    public abstract void action_normal_to_ready();

    public abstract void action_normal_to_refresh();

    public abstract void action_ready_to_normal();

    public abstract void action_ready_to_refresh();

    public abstract void action_refresh_to_failed();

    public abstract void action_refresh_to_normal();

    public abstract void action_refresh_to_success();

    public abstract void action_success_to_normal();

    public abstract TextView getTipsContentTv();

    public abstract TextView getTipsStatusTv();

    public abstract void setShowTips(boolean show);

    public abstract void setVisiableHeight(int height);

    /** Follows a pull of dy px (negative: pushed back). */
    public abstract void updateHeaderHeight(int dy);

    public int getVisiableHeight() {
        return height;
    }

    public int getHeaderNormalHeight() {
        return (int) (NORMAL_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);
    }

    public boolean isStateNormal() {
        return state == STATE_NORMAL;
    }

    public boolean isStateReady() {
        return state == STATE_READY;
    }

    public boolean isStateRefresh() {
        return state == STATE_REFRESH;
    }

    public boolean isStateFinish() {
        return state == STATE_SUCCESS || state == STATE_FAILED;
    }

    public void setStateNormal() {
        switch (state) {
            case STATE_READY:
                action_ready_to_normal();
                break;
            case STATE_REFRESH:
                action_refresh_to_normal();
                break;
            case STATE_SUCCESS:
                action_success_to_normal();
                break;
            case STATE_FAILED:
                action_failed_to_normal();
                break;
            default:
                break;
        }
        state = STATE_NORMAL;
    }

    public void setStateReady() {
        if (state == STATE_NORMAL) {
            action_normal_to_ready();
            state = STATE_READY;
        }
    }

    public void setStateRefresh() {
        if (state == STATE_NORMAL) {
            action_normal_to_refresh();
        } else if (state == STATE_READY) {
            action_ready_to_refresh();
        } else {
            return;
        }
        state = STATE_REFRESH;
    }

    /** Ends a refresh, with success or not. */
    public void setStateFinish(boolean success) {
        if (state != STATE_REFRESH) {
            return;
        }
        if (success) {
            action_refresh_to_success();
            state = STATE_SUCCESS;
        } else {
            action_refresh_to_failed();
            state = STATE_FAILED;
        }
    }
}
