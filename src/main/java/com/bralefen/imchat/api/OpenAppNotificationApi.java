package com.bralefen.imchat.api;

import android.app.Activity;
import android.app.AlertDialog;

import com.bralefen.R;
import com.bralefen.utils.NotificationsUtils;

/**
 * Asks the user to turn the app's notifications on when the system has them off, so that news
 * from people they follow reaches them; the positive answer opens the system settings page.
 */
public class OpenAppNotificationApi {

    private static final OpenAppNotificationApi INSTANCE = new OpenAppNotificationApi();

    public static OpenAppNotificationApi getInstance() {
        return INSTANCE;
    }

    public void checkNotificationPermission(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (NotificationsUtils.isNotificationEnabled(activity)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.notification_open_title)
                .setMessage(R.string.notification_open_message)
                .setPositiveButton(R.string.notification_open_confirm,
                        (dialog, which) -> NotificationsUtils.openNotificationSettings(activity))
                .setNegativeButton(R.string.notification_open_cancel, null)
                .show();
    }
}
