package com.bralefen.yuewan.Utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;

import com.bralefen.imchat.newVersion.provider.ConversationInfoProvider;
import com.bralefen.imchat.newVersion.provider.NotifyInfoProvider;

/**
 * Launcher icon helpers: the unread badge and dp conversion.
 */
public class AppShortCutUtil {

    /**
     * Shows the total unread count (chats plus notices) on the launcher icon, through the badge
     * broadcast that launchers supporting it listen for.
     */
    public static void refreshAppIconNum(Context context) {
        int count = NotifyInfoProvider.getInstance().getTotalUnreadCount()
                + ConversationInfoProvider.getInstance().getTotalUnreadCount();
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent == null) {
            return;
        }
        ComponentName component = launchIntent.getComponent();
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", component != null ? component.getClassName() : "");
        context.sendBroadcast(intent);
    }

    public static int dipToPixels(Context context, float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }
}
