/*
 * Holds one gift's receiver, display properties, id, source chat message and relate id so a large
 * gift effect can be played from it. It is built either from a chat gift message or from a room id
 * plus property JSON. getGiftModel picks one Android effect source by the property's format
 * checks: H264 first, then WebM, then the plain effect. Each format check returns false while
 * property is null.
 */
package com.bralefen.proom.effect.manager;

import com.engine.utils.JSONUtils;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.comment.GiftPropertyBean;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.lidroid.xutils.BaseBean;

/**
 * 做为播放大礼物，做中转使用
 */
public class BigGiftBean extends BaseBean {
    public AuchorBean mReceiver;
    public GiftPropertyBean property;
    public String giftid;
    public ChatGift chatGiftMsg;
    public String mRelateId;

    /**
     * Expects chatGiftMsg and its mGiftBean to be non-null, since both are dereferenced before any
     * check.
     */
    public static BigGiftBean create(ChatGift chatGiftMsg) {
        BigGiftBean ret = new BigGiftBean();
        ret.mReceiver = chatGiftMsg.mReceiver;
        ret.property = chatGiftMsg.mGiftBean.property;
        ret.giftid = chatGiftMsg.mGiftBean.giftid;
        // The related gift's property is only a fallback: it is used when the gift bean has none,
        // and ignored when both exist.
        if (ret.property == null && chatGiftMsg.mGiftBean.relativeInfo != null && chatGiftMsg.mGiftBean.relativeInfo.property != null) {
            ret.property = chatGiftMsg.mGiftBean.relativeInfo.property;
        }
        ret.chatGiftMsg = chatGiftMsg;
        ret.mRelateId = chatGiftMsg.mRelateId;
        return ret;
    }

    private GiftEffectModel mGiftModel;

    public GiftEffectModel getGiftModel() {
        // The field is never assigned, so the model is built anew on each call.
        GiftEffectModel model = mGiftModel;
        if (model == null && property != null && property.property_android != null
                && (property.property_android.effect != null
                || property.property_android.effectWebm != null
                || property.property_android.effectH264 != null)) {

            // Format wins over availability: if isH264Gift is true but only the plain effect is
            // set, no branch builds a model and null is returned.
            if (isH264Gift()) {
                if (property.property_android.effectH264 != null) {
                    model = property.property_android.effectH264.toEffectModel();
                }
            } else if (isWebmGift()) {
                if (property.property_android.effectWebm != null) {
                    model = property.property_android.effectWebm.toEffectModel();
                }
            } else {
                if (property.property_android.effect != null) {
                    model = property.property_android.effect.toEffectModel();
                }
            }
        }
        return model;
    }

    public boolean isH264Gift() {
        if (property == null) return false;
        return property.isH264Gift();
    }

    public boolean isPngGift() {
        if (property == null) return false;
        return property.isPngGift();
    }

    public boolean isWebmGift() {
        if (property == null) return false;
        return property.isWebm();
    }

    /**
     * Only property and mRelateId are filled; receiver, giftid and chatGiftMsg stay null, so
     * callers of this variant must not rely on them.
     */
    public static BigGiftBean create(String roomid, String json) {
        BigGiftBean ret = new BigGiftBean();
        ret.property = JSONUtils.fromJson(json, GiftPropertyBean.class);
        ret.mRelateId = roomid;
        return ret;
    }
}
