/*
 * Binds each TeenagerListBean to one grid cell of a BaseQuickAdapter list: it loads the cover into
 * a Fresco drawee view with the loader's default options and sets the nickname and prname text
 * views.
 */
package com.bralefen.teenager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.yuewan.bean.TeenagerListBean;

public class TeenagerAdapter extends BaseQuickAdapter<TeenagerListBean,BaseViewHolder> {


    public TeenagerAdapter() {
        super(R.layout.v1);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeenagerListBean item) {
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView)helper.getView(R.id.tK);
        FrescoImageLoader.getInstance().loadWithDefaults(simpleDraweeView, item.getCover());
        helper.setText(R.id.sK,item.getNickname());
        helper.setText(R.id.uK,item.getPrname());
    }
}
