/*
 * Feeds a ViewPager with banner pages that appear to loop: the page count is the banner count
 * multiplied by LOOP_FACTOR, and each position maps back to a banner by modulo. Pages are
 * SimpleDraweeView images. destroyItem pushes removed views onto a stack and instantiateItem takes
 * from that stack before creating new ones. setAdsBeans replaces the data and arms refreshCount so
 * that existing pages rebind. A click reads the banner and its index back from the view's tags,
 * opens the banner's jump target, notifies the Listener and logs an ads-click event.
 */
package com.bralefen.main.explore.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.baseui.R;
import com.bralefen.main.home.bean.CardInfo;
import com.bralefen.main.home.bean.CommonJumpUtils;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.LivingLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ExploreHotBannerAdapter extends PagerAdapter {
    /**
     * Callback for banner taps. It is called only when the tapped banner has jump_data, and only
     * after the jump has been started.
     */
    public interface Listener {
        void onBannerClick(CardInfo bean, int index);
    }

    public final static int MAX_ITEMS = 200;
    // banner循环因子
    public final static int LOOP_FACTOR = 401;

    /**
     * Backing list that is never replaced, only cleared and refilled by setAdsBeans. getAdsBean
     * indexes it directly with a banner index, not with the looped pager position.
     */
    private List<CardInfo> adsBeans = new ArrayList<>();
    /**
     * Views detached by destroyItem, newest first. instantiateItem takes from the front, so the
     * most recently removed view is reused first.
     */
    private LinkedList<SimpleDraweeView> recycledViews = new LinkedList<>();
    private String authorId;
    private String relateId;
    private Context context;
    /**
     * Number of upcoming getItemPosition calls that should return POSITION_NONE. It is set to the
     * banner count on each data change, and it starts at 0 because the list is empty at
     * construction.
     */
    private int refreshCount;
    private boolean backgroundRandomColor;
    private int cornersRadius;
    private ExploreHotBannerAdapter.Listener listener;

    public ExploreHotBannerAdapter(Context context, boolean randomBackground) {
        refreshCount = adsBeans.size();
        this.context = context;
        backgroundRandomColor = randomBackground;
    }

    /**
     * Takes a banner index from 0 to size-1, not a pager position. An out-of-range index gives
     * null instead of throwing.
     */
    public CardInfo getAdsBean(int position) {
        if (position >= 0 && position < adsBeans.size()) {
            return adsBeans.get(position);
        }
        return null;
    }

    public void setListener(ExploreHotBannerAdapter.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        LivingLog.debug("banner-adapter", "destroyitem, position:" + position + ", object:" + object);
        SimpleDraweeView view = (SimpleDraweeView)object;
        container.removeView(view);
        recycledViews.addFirst(view);
    }

    @Override
    public int getCount() {
        // A single banner is not multiplied, so it shows as one page that cannot be swiped
        // through.
        if (1 == adsBeans.size()) {
            return 1;
        }
        // 按循环因子放大数量以实现循环轮播
        return adsBeans.size() * LOOP_FACTOR;
    }

    @Override
    public int getItemPosition(Object object) {
        // After setAdsBeans with 3 banners, the first three calls report POSITION_NONE, so the
        // pager destroys those pages and builds them again with the new data. Later calls fall
        // back to the PagerAdapter default, which keeps the page.
        if(refreshCount > 0){
            refreshCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    public String getRelateId() {
        return relateId;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A reused view keeps the hierarchy settings from when it was created, so a corner radius
        // set later applies only to newly built views.
        SimpleDraweeView view = recycledViews.poll();
        if (view == null) {
            view = new SimpleDraweeView(container.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            GenericDraweeHierarchy hierarchy = view.getHierarchy();
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            if (cornersRadius > 0){
                hierarchy.setRoundingParams(RoundingParams.fromCornersRadius(cornersRadius));
            }
            hierarchy.setFailureImage(context.getResources().getDrawable(R.drawable.banner_load_failed), ScalingUtils.ScaleType.CENTER_CROP);
        }
        // Maps the looped position back to a banner; for example, position 1000 with 3 banners
        // gives index 1000 % 3 = 1.
        int depatchIndex = position % adsBeans.size();
        CardInfo bean = adsBeans.get(depatchIndex);
        // The bean and its index travel on the view's tags because the click listener reads them
        // from the clicked view. A recycled view therefore always carries the data of the page it
        // currently shows.
        view.setTag(bean);
        view.setTag(R.id.banner_index_tag, depatchIndex);
        FrescoImageLoader.getInstance().loadImage(view, bean.image);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                CardInfo bean = (CardInfo) view.getTag();
                Integer indexObj = (Integer)view.getTag(R.id.banner_index_tag);
                if (bean != null) {
                    // Only banners with jump data navigate and notify the listener. The ads-click
                    // event below is logged for any non-null bean, with -1 when the index tag is
                    // missing.
                    if (bean.jump_data != null) {
                        CommonJumpUtils.getInstance().jump(context, bean.jump_data);
                        if (listener != null) {
                            listener.onBannerClick(bean, indexObj);
                        }
                    }
                    EventAgentWrapper.onAdsClick(context, bean.target, indexObj == null ? -1 : indexObj.intValue());
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setAdsBeans(List<CardInfo> adsBeans) {
        if (adsBeans != null && adsBeans.size() > 0) {
            this.adsBeans.clear();
            this.adsBeans.addAll(adsBeans);
            refreshCount = this.adsBeans.size();
            notifyDataSetChanged();
        }
    }

    public void setAuchorId(String authorId) {
        this.authorId = authorId;
    }

    public void setBackgroundRandomColor(boolean backgroundRandomColor) {
        this.backgroundRandomColor = backgroundRandomColor;
    }

    public void setCornersRadius(int cornersRadius) {
        this.cornersRadius = cornersRadius;
    }

    public void setRelateId(String relateId) {
        this.relateId = relateId;
    }
}
