/*
 * Binds one gift-detail entry: its description text, an icon, and a background picked from four
 * drawables by two inputs, the constructor's type and vip_status.
 */
package com.bralefen.yuewan.minepage.vip;

import android.graphics.Color;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;

public class VipGiftBagDetailAdapter extends BaseQuickAdapter<VipBagDetailBean.ListBean, BaseViewHolder> {
    private String vip_status;
    /**
     * Fixed at construction. A value of 1 selects one pair of backgrounds and any other value
     * selects the other pair; the JL dialog passes 1.
     */
    private int type;

    public VipGiftBagDetailAdapter(int type) {
        super(R.layout.L6);
        this.type = type;
    }

    public void setVip_status(String vip_status) {
        this.vip_status = vip_status;
    }

    @Override
    protected void convert(BaseViewHolder helper, VipBagDetailBean.ListBean item) {
        helper.setText(R.id.aM, item.desc);
        // Status "3" uses one text color; null or any other status uses the other.
        if(TextUtils.equals("3",vip_status)){
            helper.setTextColor(R.id.aM, Color.parseColor("#FFCE99"));
        }else{
            helper.setTextColor(R.id.aM, Color.parseColor("#ff915442"));
        }
        // Example: type 1 with status "3" gives H4, type 1 with status "2" gives c5, and type 0
        // with status "3" gives I4.
        if (type == 1) {
            if(TextUtils.equals("3",vip_status)){
                helper.setBackgroundRes(R.id.di, R.drawable.H4);
            }else{
                helper.setBackgroundRes(R.id.di, R.drawable.c5);
            }
        } else {
            if(TextUtils.equals("3",vip_status)){
                helper.setBackgroundRes(R.id.di, R.drawable.I4);
            }else{
                helper.setBackgroundRes(R.id.di, R.drawable.d5);
            }
        }
        // An empty icon clears the image view.
        if (!TextUtils.isEmpty(item.icon)) {
            FrescoImageLoader.getInstance().loadWithDefaults((SimpleDraweeView) helper.getView(R.id.hi), item.icon);
        } else {
            ((SimpleDraweeView) helper.getView(R.id.hi)).setImageURI((String) null);
        }
    }
}
