/*
 * Paging adapter for the VIP banner carousel. It repeats the banner list across a long virtual
 * page range so the pager can scroll far in both directions. Each page maps back to a banner by
 * modulo, and the banner image loads into a drawee view. Pages the pager removes go into a pool
 * that instantiateItem reuses. A click on a page opens the banner's jump target, logs an ad click
 * and notifies the optional Listener.
 */
package com.bralefen.yuewan.minepage.vip.view;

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
import com.bralefen.R;
import com.bralefen.main.home.bean.CommonJumpUtils;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.yuewan.minepage.vip.model.bean.VipInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VipBannerAdapter extends PagerAdapter {
    /**
     * Number of virtual pages per banner. VipBannerView starts at count * HALF_MUTI and wraps near
     * count * TOTAL_MUTI.
     */
    public static final int TOTAL_MUTI = 401;
    public static final int HALF_MUTI = 200;

    private String auchorId;

    private String relateId;

    private Listener listener;

    private List<VipInfo.BannerInfo> mAdsBeans = new ArrayList<>();

    /**
     * Pool of detached page views: destroyItem pushes to the front and instantiateItem polls from
     * the front.
     */
    private LinkedList<SimpleDraweeView> mListViews = new LinkedList<>();

    /**
     * Number of upcoming getItemPosition calls that will answer POSITION_NONE; setAdsBeans resets
     * it to the list size.
     */
    private int countForInstantiate = mAdsBeans.size();
    private Context context;
    /**
     * Corner radius in pixels. A negative value means unset and becomes 80dp when the first view
     * is created; zero leaves views unrounded.
     */
    private int mRadius = -1;
    private boolean isBackgroundRandomColor;

    public interface Listener {
        void onBannerClick(VipInfo.BannerInfo bean, int pos);
    }

    public VipBannerAdapter(Context context, boolean isBackgroundRandomColor) {
        this.context = context;
        this.isBackgroundRandomColor = isBackgroundRandomColor;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        LivingLog.log("wzt-hj", "destroyitem, position:" + position + ", object:" + object);
        SimpleDraweeView draweeView = (SimpleDraweeView) object;
        container.removeView(draweeView);
        mListViews.addFirst(draweeView);
    }

    /**
     * Indexed by data position (0 to size-1), not by virtual page; out-of-range positions return
     * null.
     */
    public VipInfo.BannerInfo getCardInfo(int position) {
        if (position >= 0 && position < mAdsBeans.size()) {
            return mAdsBeans.get(position);
        }
        return null;
    }

    /**
     * A single banner gives one page, so it cannot loop. Otherwise each banner repeats 401 times:
     * 3 banners give 1203 pages, and an empty list gives 0.
     */
    @Override
    public int getCount() {
        if(1 == mAdsBeans.size()){
            return 1;
        }
        return mAdsBeans.size() * 401;
    }

    /**
     * After a data change, the first N calls report POSITION_NONE so that notifyDataSetChanged
     * makes the pager drop and rebuild its existing pages. Later calls fall back to the default
     * answer.
     */
    @Override
    public int getItemPosition(Object object) {
        if (countForInstantiate > 0) {
            countForInstantiate--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    public String getRelateId() {
        return relateId;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SimpleDraweeView draweeView = mListViews.poll();
        if(draweeView == null) {
            draweeView = new SimpleDraweeView(container.getContext());
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .MATCH_PARENT);
            draweeView.setLayoutParams(lp);
            GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            if (mRadius < 0) {
                mRadius = DisplayUtils.dip2px(80.0f);
            }
            if(mRadius > 0) {
                RoundingParams params = RoundingParams.fromCornersRadius(mRadius);
                hierarchy.setRoundingParams(params);
            }
            hierarchy.setFailureImage(this.context.getResources().getDrawable(R.drawable.vip_banner_failure), ScalingUtils.ScaleType
                    .CENTER_CROP);
        }
        // Maps the virtual page to a banner: page 605 with 3 banners gives 605 % 3 = 2.
        int dataPosition = position % mAdsBeans.size();
        VipInfo.BannerInfo bean = mAdsBeans.get(dataPosition);
        // The bean and its data position are stored as tags, so the click listener reads the
        // current banner even after the view is recycled for another page.
        draweeView.setTag(bean);
        draweeView.setTag(R.id.vip_banner_position, dataPosition);
        FrescoImageLoader.getInstance().loadWithDefaults(draweeView, bean.getImage());

        draweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                VipInfo.BannerInfo data = (VipInfo.BannerInfo) view.getTag();
                Integer pos = (Integer) view.getTag(R.id.vip_banner_position);
                if (data != null) {
                    if (data.getJumpData() != null) {
                        CommonJumpUtils.getInstance().jump(context, data.getJumpData());
                    }
                    // A missing position tag is reported as -1, and the ad click is logged even
                    // when the banner has no jump data.
                    EventAgentWrapper.onAdsClick(context, data.getTarget(), pos == null ? -1 : pos);
                    if (listener != null) {
                        listener.onBannerClick(data, pos == null ? -1 : pos);
                    }
                }
            }
        });
        container.addView(draweeView);
        return draweeView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Null or empty input is ignored and the previous banners stay.
     */
    public void setAdsBeans(List<VipInfo.BannerInfo> beans) {
        if (beans != null && beans.size() > 0) {
            mAdsBeans.clear();
            mAdsBeans.addAll(beans);
            countForInstantiate = mAdsBeans.size();
            notifyDataSetChanged();
        }
    }

    public void setAuchorId(String auchorid) {
        this.auchorId = auchorid;
    }

    public void setBackgroundRandomColor(boolean isBackgroundRandomColor) {
        this.isBackgroundRandomColor = isBackgroundRandomColor;
    }

    public void setCornersRadius(int radius) {
        this.mRadius= radius;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setRelateId(String relateid) {
        this.relateId = relateid;
    }
}
