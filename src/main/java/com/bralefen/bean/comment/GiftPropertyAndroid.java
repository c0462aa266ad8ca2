/*
 * Holds the Android effect settings of a gift as plain fields: int flags, texts, GiftEffectModel
 * previews and GiftPropertyEffect files for the effect, repeat webp, webm and H264 forms. The is
 * methods turn five of the flags into booleans; GiftBean reaches this object through
 * GiftPropertyBean.property_android to ask about 3D, FaceU, interactive and graffiti gifts, and
 * GiftRelativeInfo checks repeatWebp for webp repeat support.
 */
package com.bralefen.bean.comment;

import com.bralefen.detail.gift.model.GiftEffectModel;

import java.util.List;

/**
 * The Android part of a gift's effect: which kind of effect it is and where its files are.
 */
public class GiftPropertyAndroid {

    public int graffitiGift;
    public int repeatGift;
    public String effectType;
    public int faceuGift;
    public String faceuRepeatNum;
    public int effectGift;
    public int interactiveGift;
    public int business_id;
    public int repeat_gift_num;
    public String repeat_gift_name;
    public int ugly_time;
    public int privilege;
    public int effectPngGift;
    /**
     * No check here reads effectPngGift, effectWebmGift or effectH264Gift; GiftBean's H264 and
     * webm checks use the flags of GiftPropertyBean instead.
     */
    public int effectWebmGift;
    public int effectH264Gift;
    public int effect3DGift;
    public String rand_pic;
    public List<String> rand_pics;
    public int isWorldGift;
    public String worldDesc;
    public String worldHeadIcon;
    public String worldBackground;
    public String worldIcon;
    public String worldTitle;
    public String worldDuration;
    public String screenshottime;
    public String buff_type;
    public float buff_ratio;
    public int buff_time;
    public String pic;
    public String desctop;
    public String desc;
    public int level;
    public String tagImage;
    public List<GiftRepeatPag> repeatPag;
    public String click_toast;
    public String activity_gift;
    public String activity_skip_toast;
    public GiftEffectModel preview;
    public int is_guard;
    public int guard_life;
    public GiftEffectModel guard_preview;
    public GiftPropertyEffect effect;
    /**
     * A non-null repeatWebp is enough for GiftRelativeInfo.isSupportWebpSendGift to return true.
     */
    public GiftPropertyEffect repeatWebp;
    public GiftPropertyEffect effectWebm;
    public GiftPropertyEffect effectH264;

    /**
     * Each check is true only for exactly 1; for example graffitiGift 2 makes isTuyaGift false.
     */
    public boolean isTuyaGift() {
        return graffitiGift == 1;
    }

    public boolean isFaceU() {
        return faceuGift == 1;
    }

    public boolean isInteractive() {
        return interactiveGift == 1;
    }

    public boolean is3DGift() {
        return effect3DGift == 1;
    }

    public boolean isPrivilegeGift() {
        return privilege == 1;
    }
}
