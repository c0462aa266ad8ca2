/*
 * Holds gift-sending constants: server result codes, the user-facing messages for them, a
 * code-to-message lookup built once at class load, shared mutable timestamps, and tags naming
 * where a gift list was requested from.
 */
package com.bralefen.detail.gift;

import java.util.HashMap;
import java.util.Map;

public class GiftConstant {

    /** Newest gift-count day seen by any room state; counts from older days are ignored. */
    public static long giftCacheDay;

    /**
     * Server result codes; every one except the send-failure code is paired with its message in
     * MESSAGES.
     */
    public static final int CODE_SEND_FAILED = 2202;
    public static final int CODE_ACCOUNT_FROZEN = 2210;
    public static final int CODE_RED_PACKET_LIMIT = 2908;
    public static final int CODE_TARGET_ABNORMAL = 2211;
    public static final int CODE_LOGIN_INVALID = 1104;
    public static final String MSG_SEND_FAILED = "发送失败，请稍后重试";
    public static final String MSG_ACCOUNT_FROZEN = "账号由于安全问题被冻结或锁定，请联系客服";
    public static final String MSG_TARGET_ABNORMAL = "对方账号异常，礼物发送失败";
    public static final String MSG_ONE_RED_PACKET = "一个直播间只能有一个人气红包";
    public static final String MSG_LOGIN_INVALID = "登录信息无效，请重新登录";
    /**
     * Private, so the noble-expired pair is reachable only through MESSAGES.
     */
    private static final String MSG_NOBLE_EXPIRED = "贵族已过期";

    private static final Integer CODE_NOBLE_EXPIRED = 5405;
    public static final String KEY_LAST_LAUNCH_TIME = "lastLaunchTime";

    /**
     * Mutable HashMap; get returns null for any code not put in below.
     */
    public static final Map<Integer, String> MESSAGES = new HashMap<>();

    static {
        // Runs once at class initialization; the int constants are autoboxed to Integer keys.
        MESSAGES.put(CODE_ACCOUNT_FROZEN, MSG_ACCOUNT_FROZEN);
        MESSAGES.put(CODE_RED_PACKET_LIMIT, MSG_ONE_RED_PACKET);
        MESSAGES.put(CODE_TARGET_ABNORMAL, MSG_TARGET_ABNORMAL);
        MESSAGES.put(CODE_LOGIN_INVALID, MSG_LOGIN_INVALID);
        MESSAGES.put(CODE_NOBLE_EXPIRED, MSG_NOBLE_EXPIRED);
    }
    /**
     * Static and mutable, shared by every user of the class; both start at zero.
     */
    public static long sLaunchTime = 0;
    public static long sGiftTime = 0;

    /**
     * Interface fields are implicitly public static final string tags.
     */
    public interface GetGiftListFrom {
        String SOURCE_START = "start";
        String SOURCE_BACKEND = "backend";
        String SOURCE_LIVE = "live";
        String SOURCE_GIFT_PANEL = "gift_pannel";
        String SOURCE_VIDEO = "video";
        String SOURCE_LOTTERY = "lottery";


    }
}
