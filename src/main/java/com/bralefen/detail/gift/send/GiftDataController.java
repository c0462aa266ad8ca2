/*
 * Hands out repeat ids that group successive gifts. A repeatable request matching a stored entry
 * gets that entry's id back; any other request stores a new entry with id "repeatId" plus a
 * counter. Single-slot and multi-slot requests keep separate lists and counters, so both can
 * return the same text, such as repeatId1.
 */
package com.bralefen.detail.gift.send;

import java.util.ArrayList;
import java.util.List;

public class GiftDataController {
    private int listKeyCounter;
    private int keyCounter;

    private List<GiftDataBean> beans = new ArrayList<>();
    private List<GiftDataBean> listBeans = new ArrayList<>();

    public String getRepeatIdForList(String userId, String giftId, List<String> slotKeys, boolean repeatable) {
        for (GiftDataBean bean : listBeans) {
            // giftId is ignored here, and slotKeys are compared with List.equals, so order
            // matters. Entries are never removed, and a non-repeatable request always adds a new
            // one.
            if (bean.userId.equals(userId)
                    && bean.slotKeys.equals(slotKeys)) {
                if (repeatable && bean.active) {
                    return bean.repeatId;
                }
            }
        }

        listKeyCounter++;
        GiftDataBean bean = new GiftDataBean();
        bean.giftId = giftId;
        bean.userId = userId;
        bean.slotKeys = slotKeys;
        bean.repeatable = repeatable;
        bean.active = true;
        String format = "repeatId" + listKeyCounter;
        format = String.format(format);
        bean.repeatId = format;
        listBeans.add(bean);
        return bean.repeatId;
    }

    public String getRepeatId(String userId, String giftId, String slotKey, boolean repeatable, boolean active) {
        for (GiftDataBean bean : beans) {
            if (bean.userId.equals(userId)
                    && bean.giftId.equals(giftId)
                    && bean.slotKey.equals(slotKey)) {
                // The stored active flag must equal the requested one. So active and inactive
                // requests for the same user, gift and slot get different ids.
                if (repeatable && bean.active == active) {
                    return bean.repeatId;
                }
            }
        }

        keyCounter++;
        GiftDataBean bean = new GiftDataBean();
        bean.giftId = giftId;
        bean.userId = userId;
        bean.slotKey = slotKey;
        bean.repeatable = repeatable;
        bean.active = active;
        String format = "repeatId" + keyCounter;
        format = String.format(format);
        bean.repeatId = format;
        beans.add(bean);
        return bean.repeatId;
    }

    private static class GiftDataBean {
        String userId;
        String giftId;
        String slotKey;
        String repeatId;
        List<String> slotKeys;

        boolean repeatable;
        boolean active;
    }
}
