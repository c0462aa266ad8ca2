package com.bralefen.yuewan.minepage.vip.view;

import android.content.Context;

import com.bralefen.yuewan.minepage.vip.model.bean.VipInfo;

/**
 * The VIP page as VipPresenter and the header views see it.
 */
public interface IVipView {

    Context getContext();

    void updateView(VipInfo vipInfo);

    void switchStyle(VipInfo vipInfo);

    void showLevelDialog();

    void closeLevelDialog();

    void onPlayAnimator(VipInfo vipInfo);

    void onEmptyView(String msg);

    void onClickMore();

    void onGiftBagClick(int type, String awardId, String title);
}
