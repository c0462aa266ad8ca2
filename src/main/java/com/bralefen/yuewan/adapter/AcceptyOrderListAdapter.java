package com.bralefen.yuewan.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.yuewan.bean.AcceptyOrderListBean;

/**
 * Description: 可抢的派单列表。XF 为抢单按钮，点击交给 OnItemChildClickListener。
 */
public class AcceptyOrderListAdapter extends BaseQuickAdapter<AcceptyOrderListBean.ListBean, BaseViewHolder> {

    public AcceptyOrderListAdapter() {
        super(R.layout.item_accepty_order_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, AcceptyOrderListBean.ListBean item) {
        SimpleDraweeView cover = helper.getView(R.id.sheet_ic);
        // INVISIBLE keeps the icon's space so rows without a cover stay aligned.
        if (!TextUtils.isEmpty(item.getSkill_cover())) {
            cover.setVisibility(View.VISIBLE);
            FrescoImageLoader.getInstance().loadImage(cover, item.getSkill_cover());
        } else {
            cover.setVisibility(View.INVISIBLE);
        }
        helper.setText(R.id.sheet_name, item.getSkill_name());
        helper.setText(R.id.sheet_tip, item.getOrder_num_hint());
        helper.setText(R.id.message_title_tv, item.getText());
        helper.setText(R.id.message_date, item.getCreate_time_hint());
        helper.addOnClickListener(R.id.XF);
    }
}
