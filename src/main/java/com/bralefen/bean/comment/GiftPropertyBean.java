package com.bralefen.bean.comment;

import com.bralefen.detail.gift.model.GiftEffectModel;

/**
 * Effect flags and texts of a gift; property_android holds the Android resources.
 */
public class GiftPropertyBean {

    public int repeatGift;
    public int effectGift;
    public int smallGift;
    public int effectWebmGift;
    public int effectH264Gift;
    public int effectGiftRepeat;
    public int effectPngGift;
    public int privilege;
    public String desctop;
    public String descexp;
    public String desc;
    public String packname;
    public int level;
    public String level_icon;
    public String buff_type;
    public int buff_time;
    public float buff_ratio;
    public GiftEffectModel buff_effect;
    public int business_id;
    public int repeat_gift_num;
    public String repeat_gift_name;
    public int skin_index;
    public GiftPropertyAndroid property_android;

    /**
     * True when a repeat run shows its effect once instead of for every gift.
     */
    public boolean isHideRepeatGift() {
        return effectGiftRepeat == 1;
    }

    public boolean isH264Gift() {
        return effectH264Gift == 1;
    }

    public boolean isPngGift() {
        return effectPngGift == 1;
    }

    public boolean isWebm() {
        return effectWebmGift == 1;
    }
}
