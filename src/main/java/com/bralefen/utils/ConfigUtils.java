/*
 * Keeps one flag across runs, whether the card room step has run, through PreferenceManagerLite
 * under a single key; before any write, reading it gives false.
 */
package com.bralefen.utils;

import com.bralefen.manager.PreferenceManagerLite;

/**
 * Flags kept across runs.
 */
public class ConfigUtils {

    private static final String CARD_ROOM_EXECUTED_KEY = "key_card_room_executed";

    public static boolean isCardRoomExecuted() {
        return PreferenceManagerLite.getBooleanPreference(CARD_ROOM_EXECUTED_KEY, false);
    }

    public static void setCardRoomExecuted(boolean executed) {
        PreferenceManagerLite.setBooleanPreference(CARD_ROOM_EXECUTED_KEY, executed);
    }
}
