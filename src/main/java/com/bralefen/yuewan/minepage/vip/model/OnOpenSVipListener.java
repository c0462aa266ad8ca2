package com.bralefen.yuewan.minepage.vip.model;

import com.bralefen.yuewan.minepage.vip.model.bean.VipInfo;

/**
 * 购买成为超级会员弹窗
 * <p>
 * 请求超级会员弹页面data数据
 */
public interface OnOpenSVipListener extends OnBaseVipListener {


    /**
     * 获取Vip数据成功
     *
     * @param vipInfo vipInfo
     */
    void onSuccess(VipInfo vipInfo);
}
