/*
 * Binds one gift cell in a bag's grid: its title, its icon, a status-driven pair of marker views,
 * and colors and backgrounds that depend on vip_status. The bag adapter sets vip_status on each
 * new grid adapter before handing it the data.
 */
package com.bralefen.yuewan.minepage.vip;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.yuewan.minepage.vip.model.bean.VipInfo;

public class VipGiftBagGridAdapter extends BaseQuickAdapter<VipInfo.GiftBagInfo.GiftBagList, BaseViewHolder> {

    private String vip_status;

    public VipGiftBagGridAdapter() {
        super(R.layout.M6);
    }

    public void setVip_status(String vip_status) {
        this.vip_status = vip_status;
    }

    @Override
    protected void convert(BaseViewHolder helper, VipInfo.GiftBagInfo.GiftBagList item) {
        helper.setText(R.id.aM, item.title);
        ImageView view = (ImageView) helper.getView(R.id.ai);
        // Only status 1 shows both the ai image view and the St view. Any other value hides both,
        // so a recycled cell is reset either way.
        if (item.status == 1) {
            view.setVisibility(View.VISIBLE);
            helper.setVisible(R.id.St,true);
        } else {
            view.setVisibility(View.GONE);
            helper.setVisible(R.id.St,false);
        }
        // An empty icon loads a placeholder drawable here instead of clearing the image.
        if (!TextUtils.isEmpty(item.icon)) {
            FrescoImageLoader.getInstance().loadWithDefaults((SimpleDraweeView) helper.getView(R.id.hi), item.icon);
        } else {
            FrescoImageLoader.getInstance().loadResourceId((SimpleDraweeView) helper.getView(R.id.hi), R.drawable.Nk);
        }
        Drawable vague_bg;
        Drawable active_bg;
        // The "3" branch and the default branch each set the St image, the title color and both
        // drawables, so all four are refreshed on every bind.
        if (TextUtils.equals("3", vip_status)) {
            helper.setImageResource(R.id.St, R.drawable.rk);
            helper.setTextColor(R.id.aM, Color.parseColor("#FFE299"));
            vague_bg = mContext.getResources().getDrawable(R.drawable.O4);
            active_bg = mContext.getResources().getDrawable(R.drawable.N4);
        } else {
            vague_bg = mContext.getResources().getDrawable(R.drawable.j5);
            active_bg = mContext.getResources().getDrawable(R.drawable.i5);

            helper.setImageResource(R.id.St, R.drawable.Ok);
            helper.setTextColor(R.id.aM, Color.parseColor("#915442"));
        }

        // active_bg goes into the image view that is visible only for status 1, and vague_bg
        // becomes the background of the di container.
        view.setImageDrawable(active_bg);
        ((RelativeLayout)helper.getView(R.id.di)).setBackground(vague_bg);
    }
}
