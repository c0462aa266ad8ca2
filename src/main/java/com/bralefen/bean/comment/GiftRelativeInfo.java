package com.bralefen.bean.comment;

import android.text.TextUtils;

import com.bralefen.detail.gift.model.GiftCustomRepeatBean;

import java.util.List;

/**
 * How a sent gift repeats and shows: its repeat group and count, the effect property and the
 * text styles by count.
 */
public class GiftRelativeInfo {

    public String repeatId;
    public int repeatNum;
    public int sendNum;
    public int ktv;
    public String pointArray;
    public float displayRatio = 1.0f;
    public float displayTime;
    public GiftPropertyBean property;
    public GiftCustomRepeatBean customRepeat;
    public List<GiftRepeatStyleInfo> repeat_style;

    /**
     * For gift messages without relative info: one gift in a repeat group of its own.
     */
    public static GiftRelativeInfo createCompatible() {
        GiftRelativeInfo info = new GiftRelativeInfo();
        info.repeatId = String.valueOf(System.nanoTime());
        info.repeatNum = 1;
        info.sendNum = 1;
        return info;
    }

    public static GiftRelativeInfo createGiftFlyCompatible() {
        return createCompatible();
    }

    public boolean isEmpty() {
        return property == null && customRepeat == null && TextUtils.isEmpty(repeatId);
    }

    public boolean isKTV() {
        return ktv == 1;
    }

    public boolean isSupportEffectGift() {
        return property != null && property.effectGift == 1;
    }

    public boolean isSupportRepeatSendGift() {
        return property != null && property.repeatGift == 1;
    }

    public boolean isSupportWebpSendGift() {
        return property != null && property.property_android != null && property.property_android.repeatWebp != null;
    }
}
