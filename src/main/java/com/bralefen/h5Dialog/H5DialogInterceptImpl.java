/*
 * Decides whether a queued H5 dialog bean counts as handled, opening or refreshing the in-app
 * dialog page for the "current" alert type. A false result leaves the bean queued, and
 * H5DialogManager retries it later.
 */
package com.bralefen.h5Dialog;

import android.app.Activity;

import com.bralefen.base.AppPageManager;
import com.bralefen.utils.JumpUtils;

public class H5DialogInterceptImpl {

    public boolean intercept(PRoomH5Bean bean) {
        if (bean == null) {
            return false;
        }
        // While the block flag is set, every bean is reported unhandled, so the manager keeps it
        // and retries it.
        if (H5PropertyManager.getInstance().isBlocked()) {
            return false;
        }

        Activity activity = AppPageManager.getInstance().getCurrentActivity();

        if (activity != null) {
            // Only "current" and "other" count as handled; any other alert_type returns false.
            switch (bean.alert_type) {
                case "current":
                    // If the dialog page is already in front, its content is replaced in place
                    // rather than stacking a second page; either way "current" then falls into the
                    // handled return.
                    if (activity instanceof H5_250DialogActivity) {
                        ((H5_250DialogActivity) activity).updateBean(bean);
                    } else {
                        JumpUtils.H5250Dialog.forUrl(bean.web_url)
                                .setRoomBean(bean)
                                .launch(activity);
                    }
                    // falls through
                case "other":
                    return true;

                default:
                    return false;
            }
        }

        // With no foreground activity nothing can be shown, so the bean stays unhandled.
        return false;
    }
}
