package com.bralefen.yuewan.minepage.vip.model;

import com.bralefen.yuewan.minepage.vip.model.bean.VipInfo;

/**
 * 获取超级会员页面 data数据
 */
public interface OnVipInfoListener extends OnBaseVipListener {

    /**
     * 获取Vip数据成功
     *
     * @param vipInfo vipInfo
     */
    void onSuccess(VipInfo vipInfo);
}
