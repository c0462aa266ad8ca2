package com.bralefen.detail.gift.views;

import com.bralefen.detail.gift.model.backpack.BackpackItem;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The older backpack cooldown helper (BackpackItemCoolHelperViewNew replaced it): the server time
 * the cooldowns are measured against, and the end of an item's cooldown.
 */
public class BackpackItemCoolHelper {

    private static final AtomicLong currentServerTimeStamp = new AtomicLong();

    public long getCurrentServerTimeStamp() {
        return currentServerTimeStamp.get();
    }

    /** The item is idle again: its last use no longer falls within its cooldown. */
    public static void finishCool(BackpackItem item) {
        if (item != null && item.user_property != null) {
            item.user_property.last_usetime = 0;
        }
    }

    /** Forgets the server time, as when the gift panel starts over. */
    public static void reset() {
        currentServerTimeStamp.set(0);
    }
}
