package com.bralefen.yuewan.minepage.vip.model;

import com.bralefen.yuewan.minepage.vip.model.bean.VipInfo;

/**
 * *get giftBag detail
 */
public interface OnGiftBagDetailListener extends OnBaseVipListener {

    /**
     * 获取Vip数据成功
     *
     * @param vipInfo vipInfo
     */
    void onSuccess(VipInfo vipInfo);
}
