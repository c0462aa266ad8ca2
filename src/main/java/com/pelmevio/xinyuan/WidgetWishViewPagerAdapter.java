/*
 * Feeds a looping gift carousel to a ViewPager: getCount multiplies the gift list by 1000 and each
 * virtual position maps to a gift by modulo. Pages are Fresco SimpleDraweeViews reused through a
 * pool, where destroyItem pushes a removed view to the front and instantiateItem takes from the
 * front before creating a new one. Taps report the virtual position to one OnClickListen.
 */
package com.pelmevio.xinyuan;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.bean.WishTodayListBean;

import java.util.LinkedList;
import java.util.List;

public class WidgetWishViewPagerAdapter extends PagerAdapter {

    /**
     * Views removed by the pager wait here, last in first out, because addFirst and poll both use
     * the head.
     */
    private LinkedList<SimpleDraweeView> recycledViews = new LinkedList<>();
    private List<WishTodayListBean.GiftBean> gifts;
    private OnClickListen clickListener;
    /**
     * Read only when a new view is created, so pooled views keep the rounding they were built
     * with.
     */
    private Boolean circleImage;

    public WidgetWishViewPagerAdapter(List<WishTodayListBean.GiftBean> gifts,
                                      OnClickListen onClickListen) {
        this.gifts = gifts;
        this.clickListener = onClickListen;
    }

    public void setCircleImage(boolean roundAsCircle) {
        this.circleImage = roundAsCircle;
    }

    @Override
    public int getCount() {
        if (gifts == null) {
            return 0;
        }
        // 1000 copies per gift let the pager start mid-range and swipe a long way in each
        // direction; 3 gifts give 3000 positions.
        return gifts.size() * 1000;
    }

    public int getRealCount() {
        if (gifts == null) {
            return 0;
        }
        return gifts.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is the view itself, as instantiateItem returns it.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        recycledViews.addFirst((SimpleDraweeView) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        SimpleDraweeView view = recycledViews.poll();
        if (view == null) {
            view = new SimpleDraweeView(container.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            GenericDraweeHierarchy gdh = view.getHierarchy();
            // FIT_CENTER scales the image to fit inside the view while keeping its aspect ratio.
            gdh.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);

            //设置圆形图片
            if (circleImage) {
                RoundingParams roundingParams = new RoundingParams();
                roundingParams.setRoundAsCircle(true);
                gdh.setRoundingParams(roundingParams);
            } else {
                //普通图片
                RoundingParams roundingParams = new RoundingParams();
                roundingParams.setRoundAsCircle(false);
                gdh.setRoundingParams(roundingParams);
            }
        }
        // Set on every call, reused views included, so the captured position matches the page now
        // shown.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (clickListener != null) {
                    clickListener.onClick(position);
                }
            }
        });

        // The virtual position is reduced modulo the list size: position 1502 with 3 gifts loads
        // gift 2. getCount returns 0 for a null or empty list, so the pager builds no pages then.
        FrescoImageLoader.getInstance().loadWithDefaults(view,
                gifts.get(position % gifts.size()).gift_image);
        container.addView(view);
        return view;
    }

    public interface OnClickListen {
        void onClick(int position);
    }
}
