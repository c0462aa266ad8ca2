package com.bralefen.detail.gift.model;

import com.lidroid.xutils.BaseBean;

/**
 * The free-gift state of a gift: how many can be sent now, how many wait frozen and for how long,
 * and the countdown shown on the gift (angle of the ring, seconds left).
 */
public class GiftFreeInfoBean extends BaseBean {

    private String freeTk;
    private int giftCnt;
    private int frozenCnt;
    private int frozenTime;
    private int totalFrozenTime;
    private int isClose;
    private int isFirst;
    private int isNew;
    private float angle;
    private Integer seconds;

    public String getFreeTk() {
        return freeTk;
    }

    public int getGiftCnt() {
        return giftCnt;
    }

    public void setGiftCnt(int giftCnt) {
        this.giftCnt = giftCnt;
    }

    public int getFrozenCnt() {
        return frozenCnt;
    }

    public int getFrozenTime() {
        return frozenTime;
    }

    public int getTotalFrozenTime() {
        return totalFrozenTime;
    }

    public int getIsClose() {
        return isClose;
    }

    public int getIsFirst() {
        return isFirst;
    }

    public int getIsNew() {
        return isNew;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    /**
     * 0 before a countdown was set.
     */
    public int getSeconds() {
        return seconds == null ? 0 : seconds;
    }

    public void setSeconds(Integer seconds) {
        this.seconds = seconds;
    }
}
