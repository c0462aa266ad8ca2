/*
 * Feeds a ViewPager with image pages that seem to loop without end: the reported count is the real
 * list size times 1000, and each pager position maps back to an item through a modulo. Views
 * removed by the pager go into a pool and are reused by later instantiateItem calls, so few image
 * views exist at once. Clicks report the raw pager position to the OnClickListen callback.
 * Rounding is set only when a view is first created, so setCircleImage must be called before the
 * first pages are built.
 */
package com.bralefen.yuewan.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bytedance.applog.tracker.Tracker;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.yuewan.bean.WidgetViewBean;

import java.util.LinkedList;
import java.util.List;

/**
 * 无限循环图
 */
public class WidgetViewPagerAdapter extends PagerAdapter {
    /**
     * A null list gives a count of 0, as does an empty one, so instantiateItem is not asked for
     * pages and the modulo by size is not reached.
     */
    private List<WidgetViewBean> mList;
    /**
     * destroyItem pushes to the front and poll takes from the front, so the most recently removed
     * view is reused first.
     */
    private LinkedList<SimpleDraweeView> mListViews=new LinkedList<>();
    private OnClickListen mOnClickListen;
    /**
     * Boxed and possibly null; Boolean.TRUE.equals treats null the same as false.
     */
    private Boolean isCircleImage;

    public WidgetViewPagerAdapter(List<WidgetViewBean> list, OnClickListen listen){
        mList=list;
        mOnClickListen=listen;
    }
    public void setCircleImage(boolean isCircle){
        this.isCircleImage = isCircle;
    }
    //true:view和object是否相同
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    //销毁，object通过isViewFromObject判断是否销毁的是这个view
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // The cast holds because every page object comes from instantiateItem as a
        // SimpleDraweeView.
        mListViews.addFirst((SimpleDraweeView) object);

    }
    //实例化
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        SimpleDraweeView view;
        // poll returns null when the pool is empty, which leads to creating a new view below.
        view=mListViews.poll();
        if(view ==null) {
            view=new SimpleDraweeView(container.getContext());
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);
            GenericDraweeHierarchy hierarchy=view.getHierarchy();
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            if(Boolean.TRUE.equals(isCircleImage)){
                RoundingParams roundingParams = new RoundingParams();
                roundingParams.setRoundAsCircle(true);
                hierarchy.setRoundingParams(roundingParams);
            } else{
                RoundingParams roundingParams = new RoundingParams();
                roundingParams.setRoundAsCircle(false);
                hierarchy.setRoundingParams(roundingParams);
            }
        }
        // The listener is set on every bind, including reused views, so the click reports the
        // position this view now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                if (mOnClickListen != null) {
                    // This is the pager position, not the list index; with 3 images, position 7
                    // maps to item 7 % 3 = 1.
                    mOnClickListen.onClick(position);
                }
            }
        });

        // With 3 images, pages 0, 3, 6 and so on all load the first item's image.
        FrescoImageLoader.getInstance().loadWithDefaults(view,mList.get(position % mList.size()).getDynamic_img());
        container.addView(view);//添加到viewPager
        return view;
    }

    //放大数量以实现循环滑动
    @Override
    public int getCount() {
        // With 5 items the pager sees 5000 pages.
        return mList ==null?0: mList.size()*1000;
    }

    //获取真实数量
    public int getRealCount(){
        return mList ==null?0: mList.size();
    }

    public interface OnClickListen{
        void onClick(int position);
    }
}
