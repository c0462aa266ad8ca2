/*
 * Keeps one shared registry of open activities, keyed by class name plus identity hash, and weak
 * references to a current and a previous activity. Activities go in through addActivity and come
 * out through removeActivity, which also finishes any that are not already finishing. Each bulk
 * operation (finishAll and the removals by name, by list or as duplicates) loops over a copy of
 * the map's values and calls removeActivity for each chosen entry. The has/get queries test key
 * strings for substrings, so they match any class whose canonical name contains the text. The map
 * holds strong references, so an activity stays reachable until removeActivity is called for it.
 */
package com.bralefen.base;

import android.app.Activity;

import com.engine.logfile.HLog;
import com.bralefen.utils.LivingLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppPageManager {
    private static final String TAG = "AppPageManager";
    private static AppPageManager instance;
    /**
     * Holds strong references under buildKey keys; a HashMap keeps no insertion order, so "first"
     * or "last" below means the map's iteration order.
     */
    private Map<String, Activity> activityMap;
    /**
     * Weak, so remembering a page here does not keep it alive; get() can return null once the
     * activity is collected.
     */
    private WeakReference<Activity> currentActivity;
    private WeakReference<Activity> previousActivity;

    private AppPageManager() {
        activityMap = new HashMap<String, Activity>();
    }

    private String buildKey(Activity a) {
        // Example: class com.x.MainActivity with hashCode 12345 gives "com.x.MainActivity12345",
        // so two instances of one class get different keys.
        return a.getClass().getCanonicalName() + a.hashCode();
    }

    /**
     * Created on the first call; every later call returns that same object.
     */
    public static AppPageManager getInstance() {
        if (instance == null) {
            instance = new AppPageManager();
        }
        return instance;
    }


    public void addActivity(Activity a) {
        LivingLog.log(TAG, "addActivity: " + a.getClass().getSimpleName() + ", task id: " + a.getTaskId());
        // Adding the same instance twice writes the same key, so it stays a single entry.
        activityMap.put(buildKey(a), a);
    }

    public void finishAll() {
        // Copying the values first lets removeActivity change the map while this loop runs,
        // instead of iterating the map's live view.
        List<Activity> activityArray = new ArrayList<Activity>();
        activityArray.addAll(activityMap.values());
        for (int i = 0; i < activityArray.size(); i++) {
            Activity activity = activityArray.get(i);
            if (activity != null) {
                removeActivity(activity);
            }
        }
    }

    public boolean hasLoginActivity() {
        Set<String> keys = activityMap.keySet();
        for (String key : keys) {
            // A substring test on the full key, so it also matches any class whose name merely
            // contains one of these words.
            if (key.contains("LoginAndRegisterActivity") || key.contains("BindMobileActivity")) {
                return true;
            }
        }
        return false;
    }

    public boolean hasMainActivity() {
        Set<String> keys = activityMap.keySet();
        for (String key : keys) {
            if (key.contains("MainActivity")) {
                return true;
            }
        }
        return false;
    }

    public boolean hasProomPlayActivity() {
        Set<String> keys = activityMap.keySet();
        for (String key : keys) {
            if (key.contains("ProomPlayActivity")) {
                return true;
            }
        }
        return false;
    }

    public Activity getLastNonProomActivity() {
        // Walks the keys backwards in the map's iteration order and returns the first whose key
        // lacks "ProomPlayActivity"; null when there are none or all match.
        Object[] keys = activityMap.keySet().toArray();
        for (int i = keys.length - 1; i >= 0; i--) {
            String key = (String) keys[i];
            if (!key.contains("ProomPlayActivity")) {
                return activityMap.get(key);
            }
        }
        return null;
    }

    public int countMatchingActivities(String filterSimpleName) {
        int count = 0;
        List<Activity> activityArray = new ArrayList<Activity>();
        activityArray.addAll(activityMap.values());
        for (int i = 0; i < activityArray.size(); i++) {
            Activity activity = activityArray.get(i);
            if (activity != null) {
                String name = activity.getClass().getSimpleName();
                // The filter must contain the class's simple name: with filter
                // "LoginActivity,MainActivity", a MainActivity counts 1 and a SplashActivity
                // counts 0.
                if (filterSimpleName.contains(name)) {
                    count++;
                }
            }
        }
        return count;
    }

    public Activity getProomPlayActivity() {
        Set<String> keys = activityMap.keySet();
        // With several matching entries, the first in iteration order is returned.
        for (String key : keys) {
            if (key.contains("ProomPlayActivity")) {
                return activityMap.get(key);
            }
        }
        return null;
    }

    public Activity getCurrentActivity() {
        if (currentActivity != null) {
            return currentActivity.get();
        }
        return null;
    }

    public Activity getPreviousActivity() {
        if (previousActivity != null) {
            return previousActivity.get();
        }
        return null;
    }

    public void removeActivity(Activity a) {
        // The key is rebuilt from the given instance; if it was never added, act is null and
        // nothing is logged or finished.
        Activity act = activityMap.remove(buildKey(a));
        if (act != null) {
            LivingLog.log(TAG, "removeActivity: " + a);
        }
        // Finishing is skipped for an activity already finishing, and each forced finish is logged
        // with a stack trace to show which caller triggered it.
        if (act != null && !act.isFinishing()) {
            HLog.writeException(TAG, "removeActivity finish:" + act, new Exception("removeActivity log"));
            act.finish();
        }
    }

    public void removeActivitiesBySimpleName(String name) {
        List<Activity> activityArray = new ArrayList<Activity>();
        activityArray.addAll(activityMap.values());
        for (int i = 0; i < activityArray.size(); i++) {
            Activity activity = activityArray.get(i);
            if (activity != null) {
                String activityName = activity.getClass().getSimpleName();
                if (name.equals(activityName)) {
                    removeActivity(activity);
                }
            }
        }
    }

    /**
     * Finishes every other registered instance with the same simple name while keeping a itself,
     * found by comparing full keys.
     */
    public void removeDuplicateActivities(Activity a) {
        List<Activity> activityArray = new ArrayList<Activity>();
        activityArray.addAll(activityMap.values());

        String key = buildKey(a);
        String simpleName = a.getClass().getSimpleName();
        for (int i = 0; i < activityArray.size(); i++) {
            Activity activity = activityArray.get(i);
            if (activity != null) {
                String activityKey = buildKey(activity);
                String activitySimpleName = activity.getClass().getSimpleName();
                if (!key.equals(activityKey) && simpleName.equals(activitySimpleName)) {
                    removeActivity(activity);
                }
            }
        }
    }

    public void clearPreviousActivity(Activity a) {
        if (a != null) {
            if (previousActivity != null) {
                Activity act = previousActivity.get();
                // Compared by identity, so the reference is cleared only if it still points at
                // this exact instance.
                if (act == a) {
                    previousActivity = null;
                }
            }
        }
    }

    public void removeActivitiesNotIn(List<String> names) {
        List<Activity> activityArray = new ArrayList<Activity>();
        activityArray.addAll(activityMap.values());
        for (int i = 0; i < activityArray.size(); i++) {
            Activity activity = activityArray.get(i);
            if (activity != null) {
                String activityName = activity.getClass().getSimpleName();
                // Simple names must match list entries exactly; an empty list removes every
                // registered activity.
                if (!names.contains(activityName)) {
                    removeActivity(activity);
                }
            }
        }
    }

    public void setCurrentActivity(Activity a) {
        if (a == null) {
            currentActivity = null;
        }
        currentActivity = new WeakReference<Activity>(a);
    }

    public void setPreviousActivity(Activity a) {
        if (a == null) {
            previousActivity = null;
        }
        previousActivity = new WeakReference<Activity>(a);
    }

    /**
     * Called just before a page is started: earlier instances of it are finished, so only the
     * new one stays.
     */
    public void recordPage(String simpleName) {
        removeActivitiesBySimpleName(simpleName);
    }

    public void addPage(String simpleName) {
        // Same effect as recordPage: all registered instances with this simple name are removed
        // and finished.
        recordPage(simpleName);
    }

    public void finishActivity(String simpleName) {
        removeActivitiesBySimpleName(simpleName);
    }

    public void finishPage(String simpleName) {
        removeActivitiesBySimpleName(simpleName);
    }

    public Activity getTopActivity() {
        return getCurrentActivity();
    }

    public Activity getLastActivity() {
        return getCurrentActivity();
    }

    /** Whether any page of the app is open. */
    public boolean isAppRunning() {
        // Stays true until every added activity has gone through removeActivity.
        return !activityMap.isEmpty();
    }
}
