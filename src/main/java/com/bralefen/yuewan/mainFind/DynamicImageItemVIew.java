/*
 * One thumbnail tile for a picture chosen when posting. It inflates an image view and a delete
 * button into itself and reports taps on the button through OnDeleteClickListener, passing the
 * LocalMediaData the caller stored in avatorData.
 */
package com.bralefen.yuewan.mainFind;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.applog.tracker.Tracker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.main.media.gallery.LocalMediaData;
import com.bralefen.views.adapter.EasyRecyclerAdapter;
import com.bralefen.yuewan.bean.HeadLineInfoBean;

/**
 * 圈子发布动态 图片列表
 */
public class DynamicImageItemVIew extends RelativeLayout{
    public SimpleDraweeView imageView;
    public EasyRecyclerAdapter<HeadLineInfoBean.RecentMsgBean> adapter;

    public interface OnDeleteClickListener {
        void onDeleteClick(LocalMediaData bean);
    }

    public ImageView deleteView;
    /** 选择图片的实体类 */
    public LocalMediaData avatorData;

    public DynamicImageItemVIew(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.D4, this);
        imageView = findViewById(R.id.cA);
        deleteView = findViewById(R.id.bA);
    }

    /**
     * avatorData is read when the tap happens, not when the listener is set, so the caller may
     * assign or replace it later. With a null listener, taps only reach Tracker.onClick. Calling
     * this again replaces the previous listener.
     */
    public void setDeleteClickListener(final OnDeleteClickListener onDeleteClickListener) {
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (onDeleteClickListener != null) {
                    onDeleteClickListener.onDeleteClick(avatorData);
                }
            }
        });
    }

    public DynamicImageItemVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
}
