package com.bralefen.detail.backpack;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the backpack web dialogs that are open (registered in onCreate, removed in onDestroy), so
 * they can be closed together.
 */
public class BackpackActivityCloseManager {

    private static final List<Activity> activities = new ArrayList<>();

    public static synchronized void register(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static synchronized void unregister(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every registered activity that is not finishing already. */
    public static synchronized void closeAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
