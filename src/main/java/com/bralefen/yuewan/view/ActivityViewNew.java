/*
 * Auto-scrolling banner carousel: a ViewPager backed by ExploreHotBannerAdapter, with a
 * BannerIndicator marking the current card. refreshData loads the cards, moves the pager to index
 * count*200 and starts a timer that calls showNext at each interval. showNext later keeps the
 * index at or below count*401-1. Pager positions are reduced modulo the card count for the
 * indicator and the listener. The loop starts on attach or on a data refresh, and it ends on
 * detach or stopLoop, which sets loopInterval to -1 so a pending run does not post itself again.
 */
package com.bralefen.yuewan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.bralefen.R;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.main.explore.activity.BannerIndicator;
import com.bralefen.main.explore.activity.ExploreHotBannerAdapter;
import com.bralefen.main.home.bean.CardInfo;
import com.bralefen.utils.DisplayUtils;

import java.util.List;

public class ActivityViewNew extends RelativeLayout {


    /**
     * onBannerShow receives the card and its real index, and only when the pager's left edge sits
     * at screen x = 0.
     */
    public interface Listener extends ExploreHotBannerAdapter.Listener {
        public void onBannerShow(CardInfo info, int position);
    }

    private static final String TAG = "ActivityView";
    private ViewPager viewPager;
    private ExploreHotBannerAdapter adapter;
    private BannerIndicator indicator;
    private int count = 0;
    private Listener listener;
    private int currentIndex = 0;
    private int loopInterval;
    /**
     * Static and mutable, so a delay passed to refreshData(list, delay) applies to every instance
     * created afterwards and to later attaches.
     */
    private static int CHANGE_BANNER_DELAY = 5000;
    private int screenWidth;

    /**
     * Height-to-width ratio of the default banner; for example, a 1080 px width gives a height of
     * (int)(1080*216/630) = 370 px.
     */
    public static final float BANNDER_ASPECT = 1.0f * 216 / 630;

    protected boolean isBackgroundRandomColor() {
        return true;
    }

    public ExploreHotBannerAdapter getBannerAdapter(){
        return adapter;
    }

    /**
     * Reposts itself only while the view is attached (getHandler is not null) and loopInterval is
     * positive, so stopLoop ends the chain.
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

    public ActivityViewNew(Context context) {
        this(context, null);
    }

    public ActivityViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.z4, this,
                true);
        initView();
    }


    /**
     * Outside a BaseFragmentActivity the view always counts as visible, so the loop keeps
     * advancing there.
     */
    private boolean isOnscreen() {
        if (getContext() instanceof BaseFragmentActivity) {
            return ((BaseFragmentActivity) getContext()).isActivityVisible();
        } else {
            return true;
        }
    }

    protected void initView() {
        viewPager = findViewById(R.id.y3);
        int widthPixels = getContext().getResources().getDisplayMetrics().widthPixels;
        int heightPixels = getContext().getResources().getDisplayMetrics().heightPixels;
        // Uses the shorter display side, so the banner keeps its portrait width in landscape as
        // well.
        if (widthPixels < heightPixels) {
            screenWidth = widthPixels;
        } else {
            screenWidth = heightPixels;
        }

        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(screenWidth, (int) (screenWidth * BANNDER_ASPECT));
        } else {
            layoutParams.height = (int) (screenWidth * BANNDER_ASPECT);
            layoutParams.width = screenWidth;
        }
        viewPager.setLayoutParams(layoutParams);
        adapter = new ExploreHotBannerAdapter(getContext(), isBackgroundRandomColor());
        viewPager.setAdapter(adapter);

        indicator = findViewById(R.id.s3);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Maps the pager index to a card: with 5 cards, position 1001 gives card 1.
                int pos = position % indicator.getCount();
                int [] location = new int[2];

                // The listener is skipped while the pager is shifted horizontally on screen.
                viewPager.getLocationOnScreen(location);

                if (listener != null && location[0] == 0){
                    CardInfo adsBean = adapter.getAdsBean(pos);
                    listener.onBannerShow(adsBean, pos);
                }

                indicator.setPosition(pos);
                currentIndex = position;
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        // Restarts the loop on reattach only when cards are loaded, using the current static
        // delay.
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

    public void refreshData(List<CardInfo> list) {
        // A null or empty list is ignored, so the existing cards and loop stay as they are.
        if (list == null || list.size() == 0) {
            return;
        }
        adapter.setAdsBeans(list);

        count = list.size();
        indicator.setCount(count);
        if (viewPager.getCurrentItem() == 0) {
            indicator.setPosition(0);
        }
        // Starts far from index 0 on a multiple of count: with 5 cards this is 1000, and 1000 % 5
        // = 0 selects the first card.
        currentIndex = count * 200;
        viewPager.setCurrentItem(currentIndex);
        startLoop(CHANGE_BANNER_DELAY);
    }

    public void refreshData(List<CardInfo> list, int delay) {
        // A non-positive delay keeps the previous shared delay.
        if (delay > 0) {
            CHANGE_BANNER_DELAY = delay;
        }
        refreshData(list);
    }

    public void setAuchorId(String uid_auchor) {
        if (adapter != null) {
            adapter.setAuchorId(uid_auchor);
        }
    }

    public void setBackgroundRandomColor(boolean isBackgroundRandomColor) {
        adapter.setBackgroundRandomColor(isBackgroundRandomColor);
    }

    public void setDot(boolean is_from_personal_page, boolean is_show) {
        if (indicator != null) {
            indicator.setDrawStyle(is_from_personal_page, is_show);
        }
    }

    public void setListener(Listener l) {
        this.listener = l;
        adapter.setListener(listener);
    }

    public void setRelateId(String mRelateId) {
        if (adapter != null) {
            adapter.setRelateId(mRelateId);
        }
    }

    public void setViewPagerParam(int margin, int radius) {
        adapter.setCornersRadius(DisplayUtils.dip2px(radius));
        viewPager.setPadding(DisplayUtils.dip2px((float) margin), 0, DisplayUtils.dip2px((float) margin), 0);
    }

    //不同比例
    public void setViewPagerParam(int margin, int radius, float width, float height) {
        // Height follows the given proportion: 750 by 300 gives 0.4, so a 1080 px screen width
        // gets 432 px.
        float scaleInDetail = height / width;
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(screenWidth, (int) (screenWidth * scaleInDetail));
        } else {
            layoutParams.height = (int) (screenWidth * scaleInDetail);
            layoutParams.width = screenWidth;
        }
        viewPager.setLayoutParams(layoutParams);
        adapter.setCornersRadius(DisplayUtils.dip2px(radius));
        viewPager.setPadding(DisplayUtils.dip2px((float) margin), 0, DisplayUtils.dip2px((float) margin), 0);
    }

    public void setViewPagerParam(int padding_left, int padding_top, int padding_right, int padding_bottom, int radius) {
        adapter.setCornersRadius(DisplayUtils.dip2px(radius));
        viewPager.setPadding(DisplayUtils.dip2px(padding_left), DisplayUtils.dip2px(padding_top), DisplayUtils.dip2px(padding_right), DisplayUtils.dip2px(padding_bottom));
    }

    public void show(int position) {
        // position is a raw card index from 0 to count-1; onPageSelected then sets currentIndex to
        // it.
        if (viewPager != null && indicator != null && count > position && position >= 0) {
            viewPager.setCurrentItem(position);
            indicator.setPosition(position);
        }
    }

    public void showDivider(boolean need) {
        View divider = findViewById(R.id.Sa);
        if (divider != null) {
            if (need) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
            }
        }
    }

    public void showNext() {
        if (!isOnscreen()) {
            return;
        }
        if (viewPager != null && indicator != null && count > 0) {
            // Pulls the index back once it reaches count*401-1: with 5 cards it goes from 2004
            // back to 1000, so the next item is 1001, shown as card 1.
            if (currentIndex == count * 401 - 1) {
                currentIndex = count * 200;
            }
            int next = currentIndex + 1;
            viewPager.setCurrentItem(next);
            int position = next % count;
            indicator.setPosition(position);
            currentIndex = next;
        }
    }

    /**
     * Removes any queued run before posting, so repeated calls do not stack timers. Before
     * attachment, the View queues the run through postDelayed.
     */
    public void startLoop(int interval) {
        if (interval <= 0) {
            return;
        }
        loopInterval = interval;
        if (getHandler() != null) {
            getHandler().removeCallbacks(loopRunnable);
            getHandler().postDelayed(loopRunnable, interval);
        } else {
            postDelayed(loopRunnable, interval);
        }
    }

    public void stopLoop() {
        // The -1 also stops a run that is already executing from posting itself again.
        loopInterval = -1;
        if (getHandler() != null) {
            getHandler().removeCallbacks(loopRunnable);
        }
    }
}
