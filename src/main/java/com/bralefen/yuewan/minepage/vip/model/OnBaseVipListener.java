package com.bralefen.yuewan.minepage.vip.model;

/**
 * Failure half of every VIP callback; each sub-interface adds its own onSuccess.
 */
public interface OnBaseVipListener {

    /**
     * 获取Vip数据失败
     *
     * @param msg 错误信息
     */
    void onFail(String msg);
}
