/*
 * Binds each ChatPrivateCardBean to one cell of the R.layout.m1 layout. The thumb URL is loaded as
 * a rounded image through FrescoImageLoader, and a type icon is shown for any item that is not an
 * image.
 */
package com.bralefen.yuewan.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.yuewan.bean.ChatPrivateCardBean;

import java.util.List;

/**
 * 卡片动态相册
 */
public class CardDynamicAdapter extends BaseQuickAdapter<ChatPrivateCardBean, BaseViewHolder> {

    public CardDynamicAdapter() {
        super(R.layout.m1);
    }

    @Override
    public void setNewData(List<ChatPrivateCardBean> data) {
        super.setNewData(data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ChatPrivateCardBean item) {
        SimpleDraweeView img = holder.getView(R.id.LE);
        ImageView imgType = holder.getView(R.id.bk);
        // TextUtils.equals accepts null, so an item with a null type also shows the icon.
        if (!TextUtils.equals(item.getType(), "image")){
            imgType.setVisibility(View.VISIBLE);
        }else {
            imgType.setVisibility(View.GONE);
        }
        FrescoImageLoader.getInstance().loadRounded(img,item.getThumb());
    }
}
