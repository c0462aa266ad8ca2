package com.bralefen.payment.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.bralefen.payment.bean.BannerItem;

import java.util.List;

/**
 * Banner strip of the payment pages: pages through its banners by itself (every LOOP_INTERVAL ms,
 * wrapping to the first) until stopLoop. Taps open the banner's target with the author and live
 * ids of the room the payment page was opened from.
 */
public class BannerView extends ViewPager {

    private static final long LOOP_INTERVAL = 3000;

    private final BannerAdapter adapter;
    private boolean looping;

    private final Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            int count = adapter.getCount();
            if (!looping || count < 2) {
                return;
            }
            setCurrentItem((getCurrentItem() + 1) % count, true);
            postDelayed(this, LOOP_INTERVAL);
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new BannerAdapter(context);
        setAdapter(adapter);
    }

    public void setAuthorInfo(String authorId, String liveId) {
        adapter.setAuthorInfo(authorId, liveId);
    }

    /** Shows the banners from the first and starts paging when there is more than one. */
    public void setData(List<BannerItem> items) {
        stopLoop();
        adapter.setData(items);
        setCurrentItem(0, false);
        looping = true;
        postDelayed(loopRunnable, LOOP_INTERVAL);
    }

    public void stopLoop() {
        looping = false;
        removeCallbacks(loopRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoop();
        super.onDetachedFromWindow();
    }
}
