/*
 * Keeps one static record of the gift last passed to fillEventInfo and reports render failures to
 * statistics from it. It also builds placeholder full-screen gift messages and checks whether a
 * gift qualifies as an effect gift. Call fillEventInfo before setSessionKey, because fillEventInfo
 * resets the session key to empty and reportRenderFailure only reports when its key matches. All
 * state is static, so every caller shares and overwrites it.
 */
package com.bralefen.detail.refactor.livefeature.gift;

import com.bralefen.base.BaseApplication;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.bean.comment.GiftRelativeInfo;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.TimeUtils;

import java.util.HashMap;

public class GiftUtil {

    public static final int TYPE_10 = 10;
    public static final int TYPE_11 = 11;
    public static final int TYPE_20 = 20;
    public static final int TYPE_21 = 21;
    public static final int TYPE_22 = 22;
    public static final int TYPE_30 = 30;
    public static final int TYPE_31 = 31;
    public static final int TYPE_32 = 32;
    public static final int TYPE_40 = 40;
    public static final int TYPE_41 = 41;

    /**
     * A global switch set and read only through setEnabled and isEnabled.
     */
    private static boolean enabled;

    /**
     * One shared record that each fillEventInfo call overwrites.
     */
    public static GiftEventBean eventInfo = new GiftEventBean();

    /**
     * giftId, the uids and the session key are reset before filling, so values from the previous
     * gift never remain. roomId is not reset, so when the message or its gift bean is null it
     * keeps the earlier room.
     */
    public static void fillEventInfo(ChatGift chatGift) {
        eventInfo.giftId = null;
        eventInfo.senderUid = "";
        eventInfo.receiverUid = "";
        eventInfo.sessionKey = "";
        if (chatGift != null && chatGift.mGiftBean != null) {
            eventInfo.giftId = chatGift.mGiftBean.giftid;
            eventInfo.roomId = chatGift.roomId;
            if (chatGift.mAuthorBean != null) {
                eventInfo.senderUid = chatGift.mAuthorBean.getUid();
            }
            if (chatGift.mReceiver != null) {
                eventInfo.receiverUid = chatGift.mReceiver.getUid();
            }
        }
    }

    /**
     * Must follow fillEventInfo, which clears this value.
     */
    public static void setSessionKey(String sessionKey) {
        eventInfo.sessionKey = sessionKey;
    }

    /**
     * Type 0 carries an animation URL, while createDefaultFullScreenGift uses type 1 without one.
     */
    public static ChatGift createFullScreenGift(String giftUrl) {
        ChatGift chatGift = new ChatGift();
        chatGift.fullScreenAnimUrl = giftUrl;
        chatGift.fullScreenType = 0;
        return chatGift;
    }

    public static ChatGift createDefaultFullScreenGift() {
        ChatGift chatGift = new ChatGift();
        chatGift.fullScreenType = 1;
        return chatGift;
    }

    /**
     * Reports without any gift or session check, so map values may be null, for example giftId
     * after fillEventInfo(null).
     */
    public static void reportCurrentRenderFailure(int type) {
        if (eventInfo != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("giftID", eventInfo.giftId);
            map.put("senderUID", eventInfo.senderUid);
            map.put("receiverUID", eventInfo.receiverUid);
            map.put("roomID", eventInfo.roomId);
            map.put("reason", type + "");
            // The time is formatted in UTC, not local time.
            map.put("time", TimeUtils.formatUtc(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
            EventAgentWrapper.onEvent(BaseApplication.getContext(), "gift_render_failure", map);
        }
    }

    /**
     * Reports only when a gift has been recorded and the session key equals the stored one. A null
     * key never matches. For example, after setSessionKey("s1"), a call with "s2" sends nothing.
     */
    public static void reportRenderFailure(int type, String sessionKey) {
        if (eventInfo != null && eventInfo.giftId != null) {
            if (sessionKey != null && sessionKey.equals(eventInfo.sessionKey)) {
                HashMap<String, String> map = new HashMap<>();
                map.put("giftID", eventInfo.giftId);
                map.put("senderUID", eventInfo.senderUid);
                map.put("receiverUID", eventInfo.receiverUid);
                map.put("roomID", eventInfo.roomId);
                map.put("reason", type + "");
                map.put("time", TimeUtils.formatUtc(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                EventAgentWrapper.onEvent(BaseApplication.getContext(), "gift_render_failure", map);
            }
        }
    }

    /**
     * Returns false at the first null in chatGift, its gift bean or relative info. Otherwise the
     * gift must support effects and have a sender.
     */
    public static boolean isEffectGift(ChatGift chatGift) {
        if (chatGift == null) return false;

        GiftBean giftBean = chatGift.mGiftBean;
        if (giftBean == null) return false;

        GiftRelativeInfo relativeInfo = giftBean.relativeInfo;
        return relativeInfo != null && relativeInfo.isSupportEffectGift() && chatGift.mAuthorBean != null;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        GiftUtil.enabled = enabled;
    }

    private static class GiftEventBean {
        public String giftId;
        public String senderUid;
        public String receiverUid;
        public String sessionKey;
        public String roomId;
    }
}
