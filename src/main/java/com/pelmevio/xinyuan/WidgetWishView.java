/*
 * Wraps an AutoScrollWishViewPager and binds a list of gifts to it for one of four page types. XML
 * attributes set the indicator flag, auto-scroll flag and dot size on the pager at construction.
 * bindData builds a new WidgetWishViewPagerAdapter, relays page selections and clicks to one
 * OnPageSelected listener, hands the adapter to the pager and, for room pages, starts or disables
 * scrolling by gift count.
 */
package com.pelmevio.xinyuan;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.bean.WishTodayListBean;

import java.util.List;

public class WidgetWishView extends FrameLayout {

    public static final String PAGE_ROOM = "room";

    public static final String PAGE_HOME = "home";

    public static final String PAGE_GIFT = "gift";

    public static final String PAGE_PLAY = "play";

    private Context context;
    private AutoScrollWishViewPager viewPager;
    private WidgetWishViewPagerAdapter adapter;
    private boolean circleImage;
    public OnPageSelected onPageSelectedListener;

    public WidgetWishView(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public WidgetWishView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public WidgetWishView(@NonNull Context context, @Nullable AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.widget_wish_view, this);

        viewPager = findViewById(R.id.wish_view_pager);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WidgetWishView);
            // Indices 2, 0 and 1 are read as the indicator flag, auto-scroll flag and dot size,
            // and must match the positions in R.styleable.WidgetWishView.
            boolean showIndicator = typedArray.getBoolean(2, false);
            viewPager.setShowIndicator(showIndicator);
            boolean enableScroll = typedArray.getBoolean(0, false);
            viewPager.setAutoScrollEnabled(enableScroll);
            float dotSize = typedArray.getDimension(1, 0f);
            viewPager.setDotSize(dotSize);
            // Returns the TypedArray to the shared pool; it must not be read after this.
            typedArray.recycle();
        }
    }

    /**
     * @param pageType 页面类型
     * @param gifts    礼物商品
     */
    public void bindData(final String pageType, List<WishTodayListBean.GiftBean> gifts) {
        if (viewPager == null) {
            return;
        }
        // A fresh adapter on each call; the click callback reads the adapter field, so after a
        // rebind it reduces positions by the newest list's size.
        adapter = new WidgetWishViewPagerAdapter(gifts, new WidgetWishViewPagerAdapter.OnClickListen() {
            @Override
            public void onClick(int position) {
                // position is the virtual pager index; with 3 gifts, a tap on page 1502 logs 2.
                HLog.d("WidgetActivityView", "onClick::position " + position % adapter.getRealCount());
                if (onPageSelectedListener != null) {
                    onPageSelectedListener.onClick();
                }
                // pageType must be non-null, as equals is called on it. On home and play pages a
                // tap queues one page turn a second later; more turns follow only if auto-scroll
                // is enabled.
                if (pageType.equals(PAGE_HOME) || pageType.equals(PAGE_PLAY)) {
                    viewPager.startAutoScroll(1000);
                }

            }
        });
        // circleImage is copied here, so setCircleImage2 must come before bindData to take effect.
        adapter.setCircleImage(circleImage);

        viewPager.setOnPageSelectedListener(new AutoScrollWishViewPager.OnPageSelected() {
            @Override
            public void onPageSelected(int position) {
                if (onPageSelectedListener != null) {
                    // Forwards the pager's 1-based gift number unchanged.
                    onPageSelectedListener.onPageSelected(position);
                }
            }
        });

        viewPager.setAdapter(adapter);

        if (pageType.equals(PAGE_ROOM)) {
            // startAutoScroll does not set the enabled flag, so with more than one gift scrolling
            // continues past the first turn only if the XML attribute enabled it; with one gift or
            // none, ticks are turned off.
            if (adapter.getRealCount() > 1) {// 大于1对应的图片 则自动播放
                viewPager.startAutoScroll(5000);
            } else {
                viewPager.setAutoScrollEnabled(false);
            }
        }
    }

    public void setCircleImage2(boolean circleImage) {
        this.circleImage = circleImage;
    }

    public void setOnPageSelectedListener(OnPageSelected onPageSelectedListener) {
        this.onPageSelectedListener = onPageSelectedListener;
    }

    public interface OnPageSelected {
        void onPageSelected(int position);

        void onClick();
    }
}
