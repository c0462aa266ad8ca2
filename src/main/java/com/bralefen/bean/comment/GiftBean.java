/*
 * Holds a gift's data and answers how it should be shown. Most effect checks go through
 * getProperty, which prefers the property carried in relativeInfo over the gift's own, and then
 * getPropertyAndroid, which takes that property's Android part; each check returns false as soon
 * as a link in this chain is null. Repeat and webp support are read from relativeInfo alone.
 */
package com.bralefen.bean.comment;

import android.text.TextUtils;

/**
 * A gift as a gift message carries it (ChatJsonUtils.parseGiftBean) or as GiftModel converts it.
 * subtype 2 is a plain gift, 3 a special one.
 */
public class GiftBean {

    public String giftid;
    public String giftname;
    public long amount;
    public String icon;
    public String pic;
    public String content;
    public int subtype;
    public int bgId;
    public String platform;
    public int ordernum;
    public boolean is_show;
    public String addtime;
    public String modtime;
    public long discount;
    public String activityName;
    public String activityDesc;
    public GiftPropertyBean property;
    public GiftRelativeInfo relativeInfo;
    public GiftInteractiveInfo interactive_info;

    public boolean isGift() {
        return subtype == 2;
    }

    /**
     * The animated picture of the effect, or the gift picture when there is none.
     */
    public String getAnimPic() {
        // Falls back to pic when there is no Android part or its pic is empty; for example an
        // Android pic of "" with pic "a.png" returns "a.png".
        GiftPropertyAndroid android = getPropertyAndroid();
        if (android != null && !TextUtils.isEmpty(android.pic)) {
            return android.pic;
        }
        return pic;
    }

    public String getAnimIcon() {
        // An empty or null icon falls back to pic, which may itself be null.
        return TextUtils.isEmpty(icon) ? pic : icon;
    }

    public boolean isSunGift() {
        return subtype == 3;
    }

    public boolean isH264() {
        // isH264 and isWebm read flags on the chosen property itself, not on its Android part.
        GiftPropertyBean p = getProperty();
        return p != null && p.isH264Gift();
    }

    public boolean isWebm() {
        GiftPropertyBean p = getProperty();
        return p != null && p.isWebm();
    }

    public boolean is3DGift() {
        GiftPropertyAndroid android = getPropertyAndroid();
        return android != null && android.is3DGift();
    }

    public boolean isAndroidFaceU() {
        GiftPropertyAndroid android = getPropertyAndroid();
        return android != null && android.isFaceU();
    }

    public boolean isAndroidInteractive() {
        GiftPropertyAndroid android = getPropertyAndroid();
        return android != null && android.isInteractive();
    }

    public boolean isAndroidTuya() {
        GiftPropertyAndroid android = getPropertyAndroid();
        return android != null && android.isTuyaGift();
    }

    /**
     * These look only at relativeInfo, never at the gift's own property field, so a gift without
     * relativeInfo never supports repeat or webp sending.
     */
    public boolean isSupportRepeatSendGift() {
        return relativeInfo != null && relativeInfo.isSupportRepeatSendGift();
    }

    public boolean isSupportWebpSendGift() {
        return relativeInfo != null && relativeInfo.isSupportWebpSendGift();
    }

    /**
     * The property sent with the message, or else the one from the gift list.
     */
    private GiftPropertyBean getProperty() {
        // The message's property wins even when the gift has its own; for example
        // relativeInfo.property with effectH264Gift 1 and property with 0 makes isH264 true.
        if (relativeInfo != null && relativeInfo.property != null) {
            return relativeInfo.property;
        }
        return property;
    }

    private GiftPropertyAndroid getPropertyAndroid() {
        // Null when there is no property at all or when the chosen one has no Android part.
        GiftPropertyBean p = getProperty();
        return p == null ? null : p.property_android;
    }
}
