/*
 * Horizontal banner carousel made of a ViewPager fed by ExploreHotBannerAdapter, with a
 * BannerIndicator showing the data index. Pages are addressed in a large virtual range: setBanners
 * jumps to page 200*itemCount, and any page maps to its data item by page % itemCount. Auto-scroll
 * posts a Runnable that calls scrollToNext and re-posts itself while currentDelay is positive.
 * startAutoScroll sets that delay, and stopAutoScroll sets it to -1 and removes pending runs;
 * attaching and detaching the view start and stop it. The listener is told which banner became
 * visible when a page is selected while the pager's left edge is at screen x 0.
 */
package com.bralefen.main.explore.activity;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.baseui.R;
import com.bralefen.main.home.bean.CardInfo;
import com.bralefen.utils.DisplayUtils;

import java.util.List;

/**
 * 发现页热门活动顶部banner view
 */
public class ActivityView extends RelativeLayout {

    /**
     * Banner height divided by width. Example: a 1080-pixel banner is (int)(1080*120/350) = 370
     * pixels tall.
     */
    public static final float ASPECT_RATIO = 120f/350f;

    private static final String TAG = "ActivityView";

    private ViewPager viewPager;
    private BannerIndicator indicator;
    private int bannerWidth;
    /**
     * Number of real banners. It stays 0 until setBanners receives data, and scrollToNext and
     * selectItem then do nothing.
     */
    private int itemCount = 0;
    private Listener listener;
    /**
     * Page index in the virtual range, not a data index. Both onPageSelected and scrollToNext
     * update it.
     */
    private int currentPosition = 0;

    // 当前播放步调，每个 ActivityView 各自一份
    private int autoScrollDelay = 5000;
    /**
     * Delay the runnable re-posts itself with. stopAutoScroll sets it to -1, which ends the chain.
     */
    private int currentDelay;
    
    private ExploreHotBannerAdapter adapter;
    public ActivityView(Context context) {
        this(context, null);
    }

    public ExploreHotBannerAdapter getAdapter(){
        return adapter;
    }

    public interface Listener extends ExploreHotBannerAdapter.Listener {
        void onBannerShow(CardInfo info, int position);
    }

    /**
     * Called from initViews during construction, so a subclass override runs before that
     * subclass's own fields are initialized.
     */
    protected boolean isAutoScrollEnabled() {
        return true;
    }

    public ActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_activity_banner, this, true);
        initViews();
    }

    /**
     * A host that is not a BaseFragmentActivity counts as visible, so auto-scroll keeps running
     * there.
     */
    private boolean isHostVisible() {
        if (getContext() instanceof BaseFragmentActivity) {
            return ((BaseFragmentActivity) getContext()).isActivityVisible();
        } else {
            return true;
        }
    }

    /**
     * Uses the shorter screen side as the banner width, so the size stays the same in landscape.
     * Example: 1080x2340 gives 1080 by 370.
     */
    protected void initViews(){
        viewPager = findViewById(R.id.activity_banner_pager);
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        int height = getContext().getResources().getDisplayMetrics().heightPixels;
        if (width < height) {
            bannerWidth =  width;
        } else {
            bannerWidth =  height;
        }
        ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
        if(lp == null){
            lp = new RelativeLayout.LayoutParams(bannerWidth, (int) (bannerWidth * ASPECT_RATIO));
        } else {
            lp.height = (int) (bannerWidth * ASPECT_RATIO);
            lp.width = bannerWidth;
        }
        viewPager.setLayoutParams(lp);
        adapter = new ExploreHotBannerAdapter(getContext(), isAutoScrollEnabled());
        viewPager.setAdapter(adapter);
        indicator = findViewById(R.id.activity_banner_indicator);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                // Maps the virtual page to a data index. Example: with 3 banners, page 601 is
                // index 1. The listener fires only when the pager's left edge is at screen x 0.
                int checkPosition = position % indicator.getCount();
                int[] location = new int[2];
                viewPager.getLocationOnScreen(location);
                if(listener != null && location[0] == 0){
                    CardInfo checkInfo = adapter.getAdsBean(checkPosition);
                    listener.onBannerShow(checkInfo, checkPosition);
                }
                indicator.setPosition(checkPosition);
                currentPosition = position;
            }
        });
    }

    /**
     * Null or empty data leaves the current banners unchanged. Example: 4 banners jump to page
     * 800, which is data index 0, with enough pages on both sides to swipe either way.
     */
    public void setBanners(List<CardInfo> adData){
        if(adData == null || adData.size() == 0){
             return;
        }
        adapter.setAdsBeans(adData);
        itemCount = adData.size();
        indicator.setCount(itemCount);
        if (viewPager.getCurrentItem() == 0) {
            indicator.setPosition(0);
        }
        viewPager.setCurrentItem(200 * itemCount);
        currentPosition = 200 * itemCount;
        startAutoScroll(autoScrollDelay);
    }

    public void setBannersWithDelay(List<CardInfo> adData, int delay) {
        if(delay > 0) {
            // A delay of 0 or less keeps the current delay.
            autoScrollDelay = delay;
        }
        setBanners(adData);
    }

    public void setAuthorId(String authorId){
        if(adapter != null)
            adapter.setAuchorId(authorId);
    }

    public void setRandomBackground(boolean isRandomBackground) {
        adapter.setBackgroundRandomColor(isRandomBackground);
    }
    
    public void setIndicatorStyle(boolean indicatorEnd, boolean indicatorPiller) {
        if (indicator != null) {
            indicator.setDrawStyle(indicatorEnd, indicatorPiller);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        if (adapter != null && adapter.getCount() > 0) {
            startAutoScroll(autoScrollDelay);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
    
    /**
     * The same listener also goes to the adapter, because Listener extends the adapter's listener
     * type.
     */
    public void setListener(Listener listener){
        this.listener = listener;
        adapter.setListener(listener);
    }

    /**
     * 自动轮播任务
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            scrollToNext();
            if (getHandler() != null && currentDelay > 0) {
                getHandler().postDelayed(this, currentDelay);
            }
        }
    };

    public void setRelateId(String relateId){
        if(adapter != null)
            adapter.setRelateId(relateId);
    }

    public void setCornersAndPadding(int paddingDp, int radiusDp) {
        adapter.setCornersRadius(DisplayUtils.dip2px(radiusDp));
        viewPager.setPadding(DisplayUtils.dip2px(paddingDp), 0, DisplayUtils.dip2px(paddingDp), 0);
    }

    public void setLayoutRatio(int paddingDp, int radiusDp, float width, float height) {
        // The ratio is used as a height multiplier, so passing width 120 and height 350 reproduces
        // the default ASPECT_RATIO.
        float ratio = width / height;

        ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(bannerWidth, (int) (bannerWidth * ratio));
        } else {
            lp.height = (int) (bannerWidth * ratio);
            lp.width = bannerWidth;
        }
        viewPager.setLayoutParams(lp);

        adapter.setCornersRadius(DisplayUtils.dip2px(radiusDp));
        viewPager.setPadding(DisplayUtils.dip2px(paddingDp), 0, DisplayUtils.dip2px(paddingDp), 0);
    }

    public void setPaddingAndRadius(int left, int top, int right, int bottom, int radiusDp) {
        adapter.setCornersRadius(DisplayUtils.dip2px(radiusDp));
        viewPager.setPadding(DisplayUtils.dip2px(left), DisplayUtils.dip2px(top), DisplayUtils.dip2px(right), DisplayUtils.dip2px(bottom));
    }

    public void selectItem(int index){
        // index is a data index, and it is mapped to the page for that index in the current
        // round of the virtual range.
        if(viewPager != null && indicator != null && itemCount > index && index >= 0){
            // Example: at page 805 with 4 banners, index 2 selects 805 - 1 + 2 = 806. Indexes
            // outside 0..itemCount-1 are ignored.
            viewPager.setCurrentItem(currentPosition - currentPosition % itemCount + index);
            indicator.setPosition(index);
        }
    }

    public void setViewVisible(boolean visible) {
        final View view = findViewById(R.id.activity_banner_optional_view);
        if (view != null) {
            if (visible) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    // 循环滚到到下一个索引项
    public void scrollToNext() {
        // Each tick is skipped while the host activity is hidden, but the runnable still re-posts
        // itself, so scrolling resumes on the next tick after the host becomes visible.
        if (!isHostVisible()) {
            // 如果宿主界面不是可见状态，则不进行轮播
            return;
        }

        if (viewPager == null || indicator == null || itemCount <= 0) {
            return;
        }

        // 控制永远都是往前走
        int maxPageIndex = 200 * itemCount * 2 + itemCount - 1;
        int realNextPageIndex = currentPosition;
        if (realNextPageIndex == maxPageIndex) {
            realNextPageIndex = 200 * itemCount;
        }

        // Example: with 3 banners at page 600, the next page is 601 and the indicator shows 1.
        realNextPageIndex++;

        viewPager.setCurrentItem(realNextPageIndex);
        currentPosition = realNextPageIndex;

        int checkPosition = realNextPageIndex % itemCount;
        indicator.setPosition(checkPosition);
    }

    // 开始轮播
    public void startAutoScroll(int playDelayTime) {
        // 不接受毫秒数为负数和0 的输入
        if (playDelayTime <= 0) {
            return;
        }

        // Stored so the runnable re-posts with this same delay.
        currentDelay = playDelayTime;

        // Removing the callback first keeps a single pending run on the handler. Before attachment
        // getHandler is null, so the post goes through the view itself.
        final Handler handler = getHandler();
        if (handler != null) {
            handler.removeCallbacks(autoScrollRunnable);
            handler.postDelayed(autoScrollRunnable, playDelayTime);
        } else {
            postDelayed(autoScrollRunnable, playDelayTime);
        }
    }

    // 停止播放
    public void stopAutoScroll() {
        // A negative delay makes a runnable that is already executing skip its re-post.
        currentDelay = -1;
        if (getHandler() != null) {
            getHandler().removeCallbacks(autoScrollRunnable);
        }
    }
}
