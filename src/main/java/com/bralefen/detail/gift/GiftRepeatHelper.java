package com.bralefen.detail.gift;

import com.bralefen.user.UserUtilsLite;

/**
 * Makes the "repeatId" sent with a gift: one id for each combo, so the server counts the sends of
 * one combo together. A new combo, or a single send, takes a new id.
 */
public class GiftRepeatHelper {

    /**
     * The sender, the room (out_id and relateid) and the time in ms: the same sender in the same
     * room gets a new id every time.
     */
    public static String createRepeatId(String outId, String relateId) {
        return UserUtilsLite.getUid() + "_" + outId + "_" + relateId + "_" + System.currentTimeMillis();
    }

    public static String getRepeatId(String outId, String relateId) {
        return createRepeatId(outId, relateId);
    }
}
