/*
 * Shows a swipeable, full-screen list of images, one page per MediaBean, and reports taps on a
 * page through OnClickListen with that page's index. Pages removed by the pager are pooled and
 * reused by later instantiateItem calls, so a page view can carry the size, image and click
 * handler of an earlier position until it is rebound.
 */
package com.pelmevio.newdynamic;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.bralefen.bean.MediaBean;
import com.bralefen.utils.DisplayUtils;
import com.prinono.zego.uitl.PlayViewUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DynamicNewImagePreVIewPagerAdapter extends PagerAdapter {
	/**
	 * Pool of detached pages: destroyItem pushes to the front and instantiateItem polls from the
	 * front, so the most recently removed page is reused first.
	 */
	private LinkedList<DynamicNewPreImageView> recycledViews = new LinkedList();
	private List<MediaBean> mediaList = new ArrayList<>();
	private OnClickListen listener;

	public void setMediaList(List<MediaBean> mediaList) {
		// A null list is allowed, because getCount then reports zero pages and no page is built.
		this.mediaList = mediaList;
		notifyDataSetChanged();
	}

	public void setListener(OnClickListen listener) {
		this.listener = listener;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((DynamicNewPreImageView) object);
		// The page goes back to the pool only after it leaves the container, so a pooled view
		// never still has a parent when it is added again.
		recycledViews.addFirst((DynamicNewPreImageView) object);
	}

	@Override
	public int getCount() {
		return mediaList == null ? 0 : mediaList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		DynamicNewPreImageView recyledView = recycledViews.poll();
		if(recyledView == null){
			recyledView = new DynamicNewPreImageView(container.getContext());
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			recyledView.setLayoutParams(params);
		}
		// The listener is replaced on every bind, because a reused page would otherwise report the
		// position it showed before.
		recyledView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Tracker.onClick(view);
				if(listener != null){
					listener.onClick(position);
				}
			}
		});

		MediaBean mediaBean = mediaList.get(position);
		ViewGroup.LayoutParams mcurParams = recyledView.imageView.getLayoutParams();
		int width = mediaBean.width;
		int height = mediaBean.height;
		// Worked example: a 1080x720 image on a 1080-wide screen gives rate 0.667 and height 720,
		// which is then capped at PlayViewUtil.getMaxHeight(); without both sizes the image view
		// keeps its current size.
		if (width > 0 && height > 0) {//w,h大于0时，按比例调整图片尺寸，宽固定为内容宽度
			int contentWidth = DisplayUtils.getScreenWidth();
			float rate = (float)height / (float)width;
			int heightreally = (int) (rate * contentWidth);
			heightreally = Math.min(PlayViewUtil.getMaxHeight(), heightreally);
			// The params are only set again when the size changes, which skips a needless layout
			// request.
			if(mcurParams.width!=contentWidth || mcurParams.height!=heightreally ){
				mcurParams.width = contentWidth;
				mcurParams.height = heightreally;
				recyledView.imageView.setLayoutParams(mcurParams);
			}
		}
		FrescoImageLoader.getInstance().loadWithDefaults(recyledView.imageView,mediaList.get(position).url);
		container.addView(recyledView);
		return recyledView;
	}
	public interface  OnClickListen{
		void onClick(int position);
	}

}
