/*
 * Auto-scrolling banner carousel built on a ViewPager and a dot indicator. refreshData hands the
 * banners to VipBannerAdapter, jumps to a page in the middle of the adapter's repeated range and
 * starts a timed loop. Each tick of the loop calls showNext, which advances one page and wraps
 * back toward the middle before the range runs out. Every page selection, whether from a swipe or
 * the loop, updates the dot, records currentIndex and reports banner exposure. Attaching to the
 * window restarts the loop and detaching stops it.
 */
package com.bralefen.yuewan.minepage.vip.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.bralefen.R;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.main.explore.activity.BannerIndicator;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.yuewan.minepage.vip.model.bean.VipInfo;

import java.util.List;

public class VipBannerView extends RelativeLayout {

    /**
     * Ratio of banner height to width: a 1080px screen width gives a pager (int)(1080 *
     * 0.342857...) = 370px tall.
     */
    public static final float BANNDER_ASPECT = 0.34285714285714286f;

    /**
     * Adds exposure reporting to the click callback; the one object passed to setListener receives
     * both.
     */
    public interface Listener extends VipBannerAdapter.Listener {
        void onBannerShow(VipInfo.BannerInfo bean, int pos);
    }

    private static final String TAG = "ActivityView";

    private ViewPager viewPager;
    private VipBannerAdapter adapter;
    private Listener listener;

    private int count = 0;

    /**
     * Virtual page index in the adapter's range, not a banner index; showNext advances it from
     * here.
     */
    private int currentIndex = 0;

    private BannerIndicator indicator;
    private int screenWidth;

    public VipBannerView(Context context) {
        this(context, null);
    }

    public VipBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.vip_banner_view, this, true);
        initView();

    }

    /**
     * Only a BaseFragmentActivity host can report itself hidden; any other context counts as
     * visible.
     */
    private boolean isOnscreen() {
        return getContext() instanceof BaseFragmentActivity ? ((BaseFragmentActivity) getContext()).isActivityVisible() : true;
    }

    public VipBannerAdapter getBannerAdapter() {
        return adapter;
    }

    protected void initView() {
        viewPager = findViewById(R.id.vip_banner_pager);
        int widthScreen = getContext().getResources().getDisplayMetrics().widthPixels;
        int heightScreen = getContext().getResources().getDisplayMetrics().heightPixels;
        // Uses the shorter display side, so the width matches the portrait width even in
        // landscape.
        if(widthScreen < heightScreen) {
            screenWidth = widthScreen;
        }else {
            screenWidth = heightScreen;
        }
        ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
        if(lp  == null) {
            lp = new RelativeLayout.LayoutParams(screenWidth, (int)(screenWidth*BANNDER_ASPECT));
        }else {
            lp.height = (int)(screenWidth*BANNDER_ASPECT);
            lp.width = screenWidth;
        }
        viewPager.setLayoutParams(lp);
        adapter = new VipBannerAdapter(getContext(), isBackgroundRandomColor());
        viewPager.setAdapter(adapter);
        indicator = findViewById(R.id.vip_banner_indicator);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The indicator count is the banner count set in refreshData, so this reduces the
                // virtual page to a banner index.
                int dataPosition = position % indicator.getCount();

                // 只在 viewPager 位于屏幕左边缘时回调曝光
                int[] location = new int[2];
                viewPager.getLocationOnScreen(location);
                if (listener != null && location[0] == 0) {
                    VipInfo.BannerInfo bean = adapter.getCardInfo(dataPosition);
                    listener.onBannerShow(bean, dataPosition);

                }

                indicator.setPosition(dataPosition);
                currentIndex = position;
            }
        });

    }

    /**
     * Restarts the loop on re-attach because detaching stopped it; the delay is the current shared
     * value.
     */
    @Override
    protected void onAttachedToWindow() {
        if (adapter != null && adapter.getCount() > 0) {
            startLoop(CHANGE_BANNER_DELAY);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoop();
        super.onDetachedFromWindow();
    }


    /**
     * The start page is count * 200, so the user can swipe about 200 rounds either way. For
     * example, 3 banners start at page 600 of 1203, which maps to the first banner. Null or empty
     * lists change nothing.
     */
    public void refreshData(List<VipInfo.BannerInfo> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        adapter.setAdsBeans(data);
        count = data.size();
        indicator.setCount(count);

        if (viewPager.getCurrentItem() == 0) {
            indicator.setPosition(0);

        }
        currentIndex = count * VipBannerAdapter.HALF_MUTI;
        viewPager.setCurrentItem(currentIndex);

        startLoop(CHANGE_BANNER_DELAY);
    }

    /**
     * The delay is static, so a positive value changes the loop delay for every VipBannerView;
     * zero or a negative value keeps the current delay.
     */
    public void refreshData(List<VipInfo.BannerInfo> data, int delayInMillis) {
        if(delayInMillis > 0){
            CHANGE_BANNER_DELAY = delayInMillis;
        }
        refreshData(data);
    }

    public void setAuchorId(String auchorid) {
        if (adapter != null) {
            adapter.setAuchorId(auchorid);
        }

    }

    public void setBackgroundRandomColor(boolean isBackgroundRandomColor) {
        adapter.setBackgroundRandomColor(isBackgroundRandomColor);
    }

    public void setDot(boolean isRing, boolean isHollow) {
        if(indicator != null){
            indicator.setDrawStyle(isRing, isHollow);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
        adapter.setListener(listener);
    }

    public void setRelateId(String relateid) {
        if (adapter != null) {
            adapter.setRelateId(relateid);
        }

    }

    /**
     * Sizes are in dp and converted to pixels; the radius only reaches pages that the adapter
     * creates from now on.
     */
    public void setViewPagerParam(int horizontalSpace, int cornersRadius) {
        adapter.setCornersRadius(DisplayUtils.dip2px(cornersRadius));
        viewPager.setPadding(DisplayUtils.dip2px((float) horizontalSpace), 0, DisplayUtils.dip2px((float) horizontalSpace), 0);
    }

    public void setViewPagerParam(int left, int top, int right, int bottom, int cornersRadius) {
        adapter.setCornersRadius(DisplayUtils.dip2px(cornersRadius));
        viewPager.setPadding(DisplayUtils.dip2px(left), DisplayUtils.dip2px(top), DisplayUtils.dip2px(right),  DisplayUtils.dip2px(bottom));
    }

    // viewPager 高度取屏幕宽度乘以 height / width
    public void setViewPagerParam(int horizontalSpace, int cornersRadius, float width, float height) {
        // A width of 350 and a height of 120 give an aspect of about 0.343, so a 1080px screen
        // width gives a pager 370px tall.
        float aspect = height / width;
        ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(screenWidth, (int)(screenWidth*aspect));
        } else {
            lp.height = (int) (screenWidth * aspect);
            lp.width = screenWidth;
        }
        viewPager.setLayoutParams(lp);

        adapter.setCornersRadius(DisplayUtils.dip2px(cornersRadius));
        viewPager.setPadding(DisplayUtils.dip2px((float) horizontalSpace), 0, DisplayUtils.dip2px((float) horizontalSpace), 0);
    }

    /**
     * Accepts only 0 <= index < count and uses index directly as both the pager page and the dot
     * position.
     */
    public void show(int index) {
        if (viewPager == null || indicator == null || count <= index || index < 0) {
            return;
        }
        viewPager.setCurrentItem(index);
        indicator.setPosition(index);
    }

    public void showDivider(boolean show) {
        View divider = findViewById(R.id.vip_banner_divider);
        if (divider != null) {
            if (show) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Skips the step while the host activity is not visible, but the loop keeps rescheduling
     * itself.
     */
    public void showNext() {
        if (!isOnscreen()) {
            return;
        }
        if (viewPager == null || indicator == null || count <= 0) {
            return;
        }
        // On the last virtual page the index jumps back to count * 200 before the increment; with
        // 3 banners, page 1202 is followed by page 601.
        if (currentIndex == (count * VipBannerAdapter.TOTAL_MUTI - 1)) {
            currentIndex = VipBannerAdapter.HALF_MUTI * count;
        }
        currentIndex++;
        viewPager.setCurrentItem(currentIndex);
        int position = currentIndex % count;
        indicator.setPosition(position);
    }

    /**
     * Reposts itself after each step while the view has a handler and loopInterval is positive.
     * stopLoop sets loopInterval to -1, so a run already in progress does not repost.
     */
    private Runnable loopRunnable = new Runnable() {

        @Override
        public void run() {
            showNext();
            if (getHandler() != null && loopInterval > 0) {
                getHandler().postDelayed(this, loopInterval);
            }
        }
    };
    private int loopInterval;

    /**
     * When attached, any pending run is removed first, so a repeated call replaces the pending run
     * rather than adding a second loop. Before attachment, View.postDelayed queues the run until
     * the view attaches. A delay that is zero or negative is ignored.
     */
    public void startLoop(int delay) {
        if (delay <= 0) {
            return;
        }
        loopInterval = delay;
        Handler handler = getHandler();
        if (handler != null) {
            handler.removeCallbacks(loopRunnable);
            handler.postDelayed(loopRunnable, loopInterval);
        } else {
            postDelayed(loopRunnable, loopInterval);
        }
    }

    public void stopLoop() {
        loopInterval = -1;
        if(getHandler() != null){
            getHandler().removeCallbacks(loopRunnable);
        }

    }

    /**
     * Passed to the adapter when it is created; a subclass can override it to change the starting
     * value.
     */
    protected boolean isBackgroundRandomColor() {
        return true;
    }

    private static int CHANGE_BANNER_DELAY = 5000;
}
