/*
 * Pager adapter that shows a list of banner images and opens a banner's target when it is tapped.
 * Pages are SimpleDraweeView instances kept in a small pool: destroyItem returns a removed view to
 * the pool, and instantiateItem reuses a pooled view before it creates another. Each page's
 * BannerItem is stored as the view's tag, so the click handler acts on whatever item is bound to
 * that view now. setAuthorInfo supplies the author and live ids that go along when a target is
 * opened.
 */
package com.bralefen.payment.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.payment.bean.BannerItem;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.JumpUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BannerAdapter extends PagerAdapter {

	private Context mContext;
	private String mAuthorID;
	private String mLiveID;
	private List<BannerItem> mItems = new ArrayList<BannerItem>();
	/**
	 * Pool of detached page views. Views are pushed and polled at the head, so it works as a
	 * stack.
	 */
	private LinkedList<SimpleDraweeView> mListViews = new LinkedList<SimpleDraweeView>();

	public BannerAdapter(Context context) {
		mContext = context;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		SimpleDraweeView view = (SimpleDraweeView) object;
		container.removeView(view);
		mListViews.addFirst(view);
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Only freshly created views get layout params, a scale type and a failure image. A pooled
		// view keeps the ones set when it was first built.
		SimpleDraweeView image = mListViews.poll();
		if (image == null) {
			image = new SimpleDraweeView(container.getContext());
			image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			GenericDraweeHierarchy hierarchy = image.getHierarchy();
			hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
			hierarchy.setFailureImage(mContext.getResources().getDrawable(R.drawable.Fp), ScalingUtils.ScaleType.CENTER_CROP);
		}
		BannerItem banner = mItems.get(position);
		image.setTag(banner);
		// A null item skips image loading but is still set as the tag, so taps on that page do
		// nothing.
		if (banner != null) {
			FrescoImageLoader.getInstance().loadWithDefaults(image, banner.image);
		}
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tracker.onClick(v);
				BannerItem bannerItem = (BannerItem) v.getTag();
				if (bannerItem == null) {
					return;
				}
				onDealBeanAction(v.getContext(), bannerItem);
				EventAgentWrapper.onPaymentBannerClick(BaseApplication.getContext(), bannerItem.title);
			}
		});
		container.addView(image);
		return image;
	}
	
	/**
	 * Does nothing when the target is empty. Otherwise the author and live ids are read at click
	 * time and sent with the URL. They are null if setAuthorInfo was never called.
	 */
	public void onDealBeanAction(Context context,BannerItem item){
		String href = item.target;
		if(TextUtils.isEmpty(href)){
			return;
		}
		JumpUtils.H5Inner.fromUrl(href).setAuthorId(mAuthorID).setLiveId(mLiveID).launchSupportScheme(context);
	}

    public void setAuthorInfo(String authorId, String liveId) {
        mAuthorID = authorId;
        mLiveID = liveId;
    }

	/**
	 * Keeps the caller's list itself rather than a copy, then asks the pager to rebuild its pages.
	 */
	public void setData(List<BannerItem> bannerItems) {
		mItems = bannerItems;
		notifyDataSetChanged();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
