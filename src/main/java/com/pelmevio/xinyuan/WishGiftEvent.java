package com.pelmevio.xinyuan;

import com.bralefen.bean.WishTodayListBean;

/**
 * EventBus event: the user chose to give a wish gift to a user; the room opens its gift panel
 * for that user with the gift preselected and stops that user's wish animation.
 */
public class WishGiftEvent {
    /**
     * 心愿发起人 uid
     */
    public String uid;
    /**
     * 心愿发起人头像
     */
    public String avatar;
    public WishTodayListBean.GiftBean giftBean;
}
