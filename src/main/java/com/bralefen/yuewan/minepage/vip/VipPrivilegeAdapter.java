package com.bralefen.yuewan.minepage.vip;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.yuewan.minepage.vip.model.bean.VipInfo;

/**
 * Binds each privilege to a row with its name, icon, background and text colour, with one
 * alternate style chosen by the status pair given to setVipStatus.
 */
public class VipPrivilegeAdapter extends BaseQuickAdapter<VipInfo.PrivilegeInfo, BaseViewHolder> {
    private String vipStatus;
    private String vipPop;


    public VipPrivilegeAdapter() {
        super(R.layout.N6);
    }

    /**
     * Only stores the values; convert reads them on every bind, so rows bound after this call use
     * them.
     */
    public void setVipStatus(String vipStatus, String vipPop) {
        this.vipStatus = vipStatus;
        this.vipPop = vipPop;
    }

    @Override
    protected void convert(BaseViewHolder helper, VipInfo.PrivilegeInfo item) {
        helper.setText(R.id.aM, item.getName());//权益名字
        // The defaults are set on every bind before the check, so a recycled row that last had the
        // alternate style is put back. Example: status "3" with pop "0" gets the alternate colour
        // and background, while status "3" with pop "1", or any other status, keeps the defaults.
        int textColor = mContext.getResources().getColor(R.color.P6);
        //背景
        helper.setBackgroundRes(R.id.ai, R.drawable.k5);
        if (TextUtils.equals("3", vipStatus) && !"1".equals(vipPop)) {
            textColor = mContext.getResources().getColor(R.color.r5);
            helper.setBackgroundRes(R.id.ai, R.drawable.P4);
        }
        // An empty icon skips loading and clears the image a recycled view showed before.
        if (!TextUtils.isEmpty(item.getIcon())) {
            FrescoImageLoader.getInstance().loadWithDefaults((SimpleDraweeView) helper.getView(R.id.hi), item.getIcon());//权益图标
        } else {
            ((SimpleDraweeView) helper.getView(R.id.hi)).setImageURI((String) null);
        }
        helper.setTextColor(R.id.aM, textColor);

    }
}
