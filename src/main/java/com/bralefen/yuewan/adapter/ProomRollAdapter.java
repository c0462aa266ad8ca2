/*
 * Pager adapter for the blurred room background carousel. With two or more RoomRollBean covers it
 * cycles through them across many pages; otherwise it shows the single mImageBg image. Every page
 * is blurred with radius 10 through FrescoImageLoader.
 */
package com.bralefen.yuewan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.yuewan.bean.RoomRollBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间轮播图
 */
public class ProomRollAdapter extends PagerAdapter {

    private List<RoomRollBean> mRoomRollList;
    private String mImageBg;

    public ProomRollAdapter(String imageBg) {
        mImageBg = imageBg;
    }

    @Override
    public int getCount() {
        // Two or more covers give size * 1000 pages, so paging appears endless. For example, 3
        // covers give 3000 pages, and position 4 shows cover 4 % 3 = 1. Null, empty or single-item
        // lists give one page.
        if (mRoomRollList != null && mRoomRollList.size() > 1) {
            return mRoomRollList.size() * 1000;
        } else {
            return 1;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View inflate = LayoutInflater.from(container.getContext()).inflate(R.layout.ed, null);
        SimpleDraweeView imageView = inflate.findViewById(R.id.MJ);
        if (mRoomRollList != null && mRoomRollList.size() > 1) {
            FrescoImageLoader.getInstance().loadBlurredWithRadius(imageView,
                    mRoomRollList.get(position % mRoomRollList.size()).getCover(), 10);
        } else {
            FrescoImageLoader.getInstance().loadBlurredWithRadius(imageView, mImageBg, 10);
        }
        // The page view's id is set to its position so destroyItem can find and remove it by that
        // id.
        inflate.setId(position);
        container.addView(inflate);
        return inflate;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(container.findViewById(position));
    }

    public void setNewData(@Nullable List<RoomRollBean> data) {
        // A null list is stored as an empty list, which gives one page showing mImageBg.
        mRoomRollList = (data == null ? new ArrayList<>() : data);
        notifyDataSetChanged();
    }
}
