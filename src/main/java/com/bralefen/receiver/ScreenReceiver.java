package com.bralefen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bralefen.statistics.FinderCacheManeger;
import com.bralefen.utils.LivingLog;

/**
 * Registered by MainActivity for screen off/on: time with the screen off does not count as time on
 * a tab, so the stay on the current tabs is reported when the screen goes off and their clocks
 * start again when it comes back on.
 */
public class ScreenReceiver extends BroadcastReceiver {

    private static final String TAG = "ScreenReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        LivingLog.log(TAG, "screen action: " + action);
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            FinderCacheManeger.getInstance().onEventByNavTab();
            FinderCacheManeger.getInstance().onEventByFirstTab();
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            FinderCacheManeger.getInstance().resetTimeByNavTab();
            FinderCacheManeger.getInstance().resetTimeByFirstTab();
        }
    }
}
