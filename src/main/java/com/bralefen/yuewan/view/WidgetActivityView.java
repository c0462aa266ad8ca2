package com.bralefen.yuewan.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.engine.utils.JSONUtils;
import com.bralefen.main.home.bean.CommonJumpUtils;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.proom.holder.MiddlerRoomHolder;
import com.bralefen.yuewan.adapter.WidgetViewPagerAdapter;
import com.bralefen.yuewan.bean.WidgetViewBean;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * Activity pendant: the widgets the server configures for a position ("home", "room_tabbar",
 * "room"), shown as a looping pager that turns every few seconds. A tap opens the widget's jump
 * data. With no widgets the view hides itself, or tells its owner through Result.
 */
public class WidgetActivityView extends FrameLayout {

    private static final long TURN_INTERVAL = 3000L;

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<WidgetViewBean> widgets;

    private final Runnable turnRunnable = new Runnable() {
        @Override
        public void run() {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            handler.postDelayed(this, TURN_INTERVAL);
        }
    };

    public WidgetActivityView(Context context) {
        this(context, null);
    }

    public WidgetActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Loads the widgets of position; the view shows itself when there are some and hides
     * otherwise.
     */
    public void updateWidgetViewData(String position, String prid, String authorUid, String groupNum) {
        HttpNetHelper.miniPenDant(groupNum, position, prid, "", authorUid, new WidgetListener(null));
    }

    /**
     * Loads the widgets of group groupNum at position in room prid/liveId; result is told whether
     * the view should show.
     */
    public void updateWidgetViewData(String groupNum, String position, String prid, String liveId, String authorUid, MiddlerRoomHolder.Result result) {
        HttpNetHelper.miniPenDant(groupNum, position, prid, liveId, authorUid, new WidgetListener(result));
    }

    private void bindWidgets(List<WidgetViewBean> list) {
        handler.removeCallbacks(turnRunnable);
        widgets = list;
        WidgetViewPagerAdapter adapter = new WidgetViewPagerAdapter(list, new WidgetViewPagerAdapter.OnClickListen() {
            @Override
            public void onClick(int position) {
                WidgetViewBean bean = widgets.get(position % widgets.size());
                if (bean.getJump_data() != null) {
                    CommonJumpUtils.getInstance().jump(getContext(), bean.getJump_data());
                }
            }
        });
        viewPager.setAdapter(adapter);
        // Starting in the middle of the inflated page count lets the user swipe both ways.
        viewPager.setCurrentItem(adapter.getCount() / 2 - (adapter.getCount() / 2) % list.size(), false);
        if (list.size() > 1) {
            handler.postDelayed(turnRunnable, TURN_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(turnRunnable);
    }

    private class WidgetListener implements ModelRequestListener<BaseBean> {
        private final MiddlerRoomHolder.Result result;

        WidgetListener(MiddlerRoomHolder.Result result) {
            this.result = result;
        }

        @Override
        public void onAsyncResponse(BaseBean response) {
        }

        @Override
        public void onResponse(BaseBean response) {
            List<WidgetViewBean> list = null;
            if (response != null && response.errno == 0) {
                list = JSONUtils.fromJsonArray(WidgetViewBean[].class, response.data);
            }
            if (list != null && !list.isEmpty()) {
                bindWidgets(list);
                show(true);
            } else {
                show(false);
            }
        }

        @Override
        public void onFailure(HttpError error, int errno, String errmsg, BaseBean response) {
            show(false);
        }

        private void show(boolean visible) {
            if (result != null) {
                if (visible) {
                    result.onShow();
                } else {
                    result.onHide();
                }
            } else {
                setVisibility(visible ? VISIBLE : GONE);
            }
        }
    }
}
