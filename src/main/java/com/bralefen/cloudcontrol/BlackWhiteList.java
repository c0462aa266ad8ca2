/*
 * Turns comma-separated device-model lists, passed to the set methods, into one stored boolean per
 * feature that says whether the current device is on that list. Each setter writes false at once
 * for an empty list. Otherwise it matches the list against Build.MODEL on AsyncTask's thread pool
 * and stores the result in PreferenceManagerLite under its key, so the getter sees the new value
 * only after that task has run. The getters read the preference on each call, except
 * isLocalVideoIosPlayError, which returns a static field. The custom-notification list uses the
 * loose matcher matchesDeviceModel; all other lists use matchesModelPattern.
 */
package com.bralefen.cloudcontrol;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.LivingLog;

public class BlackWhiteList {
    /**
     * Preference keys: each flag is stored under one of these and read back by its getter.
     */
    private static final String WHITE_LIST_SIZE_CHANGE = "WHITE_LIST_SIZE_CHANGE";
    private static final String WHITE_LIST_EAR_FEEDBACK = "white_list_ear_feed_back";
    private static final String WHITE_LIST_HARD_ENCODE = "white_list_hard_encode";
    private final static String BLACK_LIST_CAMERA_PLUGIN = "black_list_camera_plugin";
    private final static String BLACK_LIST_HARD_ENCODE = "black_list_hard_encode";
    private final static String BLACK_LIST_TOFFEE_PLUGIN = "black_list_toffee_plugin";
    private static final String BLACK_LIST_NOT_USE_CUSTOM_NOTIFICATION = "black_list_not_use_custom_notification";
    private static final String LIVEVIDEO_NOT_SETPREVIEWTEXTURE = "livevideo_not_setpreviewtexture";
    private static final String LOCALVIDEO_IOS_PLAY_ERROR = "localvideo_ios_play_error";

    /**
     * Read once when the class loads; after that only setLocalVideoIosPlayError changes it, and it
     * always writes the preference with the same value.
     */
    private static boolean localVideoIosPlayError = PreferenceManagerLite.getBoolean(LOCALVIDEO_IOS_PLAY_ERROR, false);


    /**
     * Loose matcher: entries are split on commas without trimming, so " x" keeps its leading
     * space. Empty input or an empty model gives false. The method is synchronized on the class,
     * as is matchesModelPattern, so the setters' pool tasks match one at a time.
     */
    private static synchronized boolean matchesDeviceModel(String appModels) {
        if (TextUtils.isEmpty(appModels) || TextUtils.isEmpty(Build.MODEL)) {
            return false;
        }
        final String[] models = appModels.split(",");
        if (models != null) {
            for (String modelStr : models) {
                if (!TextUtils.isEmpty(modelStr)) {
                    String model = Build.MODEL.toLowerCase();
                    String manufacturer = Build.MANUFACTURER.toLowerCase();
                    // Logs every non-empty entry next to the lowercased model and manufacturer.
                    LivingLog.log("zhang","modelStr=="+modelStr+"   model=="+model+"   manufacturer=="+manufacturer);
                    // Every '*' is stripped, and the entry matches if the model or manufacturer
                    // contains it or is contained in it. For example, "*mi*" becomes "mi" and
                    // matches model "mi 9"; a short model such as "mi" also matches the entry
                    // "*redmi note*".
                    if (modelStr.contains("*")) {
                        modelStr = modelStr.replace("*", "").toLowerCase();
                        if (model.contains(modelStr) || modelStr.contains(model) || manufacturer.contains(modelStr) || modelStr.contains(manufacturer)) {
                            return true;
                        }
                    } else {
                        // An entry without '*' must equal the whole model, ignoring case.
                        if (model.equals(modelStr.toLowerCase()) ) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
    /**
     * Stricter matcher used by every list except the notification list. A leading '*' means the
     * model must end with the entry minus its stars, so "*Pro" matches "Mate 20 Pro". Otherwise a
     * trailing '*' means the model must start with it, so "SM-*" matches "SM-G9600". Both of these
     * tests are case-sensitive. An entry with '*' only in the middle, such as "A*B", reaches
     * neither test and matches nothing.
     */
    private static synchronized boolean matchesModelPattern(String appModels) {
        if (TextUtils.isEmpty(appModels) || TextUtils.isEmpty(Build.MODEL)) {
            return false;
        }
        final String[] models = appModels.split(",");
        if (models != null) {
            for (String modelStr : models) {
                if (!TextUtils.isEmpty(modelStr)) {
                    if (modelStr.contains("*")) {
                        String pattern = modelStr.replace("*", "");
                        // a leading or trailing wildcard that does not match moves on to the next entry
                        if (modelStr.startsWith("*")) {
                            if (Build.MODEL.endsWith(pattern)) {
                                return true;
                            }
                            continue;
                        } else if (modelStr.endsWith("*")) {
                            if (Build.MODEL.startsWith(pattern)) {
                                return true;
                            }
                            continue;
                        }
                    } else {
                        // Entries without '*' compare case-insensitively, unlike the wildcard
                        // tests above.
                        if (Build.MODEL.toLowerCase().equals(modelStr.toLowerCase())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public static boolean isCameraPluginBlocked() {
        return PreferenceManagerLite.getBoolean(BLACK_LIST_CAMERA_PLUGIN, false);
    }

    public static boolean isHardEncodeBlocked() {
        return PreferenceManagerLite.getBoolean(BLACK_LIST_HARD_ENCODE, false);
    }

    /**
     * Models on the custom-notification black list get the system notification style.
     */
    public static boolean isSystemNotificationStyle() {
        return PreferenceManagerLite.getBoolean(BLACK_LIST_NOT_USE_CUSTOM_NOTIFICATION, false);
    }

    public static boolean isToffeePluginBlocked() {
        return PreferenceManagerLite.getBoolean(BLACK_LIST_TOFFEE_PLUGIN, false);
    }

    public static boolean isSizeChangeWhiteListed() {
        return PreferenceManagerLite.getBoolean(WHITE_LIST_SIZE_CHANGE, false);
    }

    public static boolean isEarFeedbackWhiteListed() {
        return PreferenceManagerLite.getBoolean(WHITE_LIST_EAR_FEEDBACK, false);
    }

    /**
     * Hard-encode white list: on these models the hard encoder pads non-key frames with zeros.
     */
    public static boolean isHardEncodeWhiteListed() {
        return PreferenceManagerLite.getBoolean(WHITE_LIST_HARD_ENCODE, false);
    }

    public static boolean isNotSetPreviewTexture() {
        return PreferenceManagerLite.getBoolean(LIVEVIDEO_NOT_SETPREVIEWTEXTURE, false);
    }

    /**
     * Returns the cached field instead of reading the preference.
     */
    public static boolean isLocalVideoIosPlayError() {
        return localVideoIosPlayError;
    }

    /**
     * Every setter below follows this pattern: a null or empty list clears the flag synchronously,
     * and any other list is matched on a pool thread. A getter called right after the setter may
     * therefore still return the previous value.
     */
    public static void setCameraPluginBlackList(final String list) {
        if (TextUtils.isEmpty(list)) {
            PreferenceManagerLite.setBoolean(BLACK_LIST_CAMERA_PLUGIN, false);
            return;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                PreferenceManagerLite.setBoolean(BLACK_LIST_CAMERA_PLUGIN, matchesModelPattern(list));
            }
        });
    }

    public static void setHardEncodeBlackList(final String list) {
        if (TextUtils.isEmpty(list)) {
            PreferenceManagerLite.setBoolean(BLACK_LIST_HARD_ENCODE, false);
            return;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                PreferenceManagerLite.setBoolean(BLACK_LIST_HARD_ENCODE, matchesModelPattern(list));
            }
        });
    }

    public static void setCustomNotificationBlackList(final String list) {
        if (TextUtils.isEmpty(list)) {
            PreferenceManagerLite.setBoolean(BLACK_LIST_NOT_USE_CUSTOM_NOTIFICATION, false);
            return;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Only this list uses the loose matcher, so a wildcard entry here can match on the
                // manufacturer as well as the model.
                PreferenceManagerLite.setBoolean(BLACK_LIST_NOT_USE_CUSTOM_NOTIFICATION, matchesDeviceModel(list));
            }
        });
    }

    public static void setToffeePluginBlackList(final String list) {
        if (TextUtils.isEmpty(list)) {
            PreferenceManagerLite.setBoolean(BLACK_LIST_TOFFEE_PLUGIN, false);
            return;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                PreferenceManagerLite.setBoolean(BLACK_LIST_TOFFEE_PLUGIN, matchesModelPattern(list));
            }
        });
    }

    public static void setEarFeedbackWhiteList(final String list) {
        if (TextUtils.isEmpty(list)) {
            PreferenceManagerLite.setBoolean(WHITE_LIST_EAR_FEEDBACK, false);
            return;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                PreferenceManagerLite.setBoolean(WHITE_LIST_EAR_FEEDBACK, matchesModelPattern(list));
            }
        });
    }

    public static void setSizeChangeWhiteList(final String list) {
        if (TextUtils.isEmpty(list)) {
            PreferenceManagerLite.setBoolean(WHITE_LIST_SIZE_CHANGE, false);
            return;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                PreferenceManagerLite.setBoolean(WHITE_LIST_SIZE_CHANGE, matchesModelPattern(list));
            }
        });
    }

    public static void setHardEncodeWhiteList(final String list) {
        if (TextUtils.isEmpty(list)) {
            PreferenceManagerLite.setBoolean(WHITE_LIST_HARD_ENCODE, false);
            return;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                PreferenceManagerLite.setBoolean(WHITE_LIST_HARD_ENCODE, matchesModelPattern(list));
            }
        });
    }

    public static void setLocalVideoIosPlayError(final String list) {
        if(TextUtils.isEmpty(list)){
            // Clears the cached field along with the preference, so the getter and the stored
            // value agree.
            localVideoIosPlayError=false;
            PreferenceManagerLite.setBoolean(LOCALVIDEO_IOS_PLAY_ERROR,false);
            return;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                boolean isMatch=matchesModelPattern(list);
                // The field is updated before the preference write, so the getter reflects the
                // match as soon as this line runs.
                localVideoIosPlayError=isMatch;
                PreferenceManagerLite.setBoolean(LOCALVIDEO_IOS_PLAY_ERROR,isMatch);
            }
        });
    }

    public static void setNotSetPreviewTexture(final String list) {
        if (TextUtils.isEmpty(list)) {
            PreferenceManagerLite.setBoolean(LIVEVIDEO_NOT_SETPREVIEWTEXTURE, false);
            return;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                PreferenceManagerLite.setBoolean(LIVEVIDEO_NOT_SETPREVIEWTEXTURE, matchesModelPattern(list));
            }
        });
    }

    public static boolean isSupported(){
        return true;
    }
}
