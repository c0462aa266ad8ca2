/*
 * Binds game-center list entries to R.layout.I8 rows. Each entry's name goes into a text view, and
 * its list_img URL is loaded into a SimpleDraweeView through FrescoImageLoader with default
 * options.
 */
package com.bralefen.yuewan.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.pelmevio.gamecenter.GameCenterBean;

/**
 * 游戏中心列表
 */
public class GameCenterAdapter extends BaseQuickAdapter<GameCenterBean.ListBean, BaseViewHolder> {

    public GameCenterAdapter() {
        super(R.layout.I8);
    }

    @Override
    protected void convert(BaseViewHolder helper, GameCenterBean.ListBean item) {
        helper.setText(R.id.ir,item.name);
        SimpleDraweeView imgIcon = helper.getView(R.id.hr);
        FrescoImageLoader.getInstance().loadWithDefaults(imgIcon,item.list_img);
    }
}
