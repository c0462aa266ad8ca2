/*
 * Adds private-message settings on top of PreferenceManagerLite's storage helpers, and
 * PreferenceManager builds on it in turn. Its main logic screens messages for sensitive words
 * against a comma-separated list. A match stores a one-hour expiry per user, during which that
 * user's later messages are not flagged again. The rest are key constants, fixed feature answers,
 * and getters with defaults or resource fallbacks.
 */
package com.bralefen.manager;

import android.text.TextUtils;

import com.bralefen.im.R;
import com.bralefen.utils.StringUtilsLite;

public class PreferenceManagerIM extends PreferenceManagerLite {

    /**
     * Fixed answer that ignores anything stored.
     */
    public static boolean isAlwaysDisplaySixin() {
        return true;
    }

    /**
     * 60 × 60 × 1000, the length of the suppression window after a match.
     */
    private static final long oneHourMillis = 3600000;
    /**
     * Followed directly by the userId to form a per-user expiry key.
     */
    private static final String sixinSensitiveExpiresKeyPrefix = "uid_sixin_sensitive_expires_time";
    public static final String upgradedSecretaryFollowerKey = "upgradedSecretaryFollower";
    public static final String upgradedSixinSessionKey = "upgradedSixinSession";
    public static final String recentlyNotificationKey = "recentlyNotification";
    public static final String recentlyFollowerKey = "recentlyFollower";
    public static final String recentlyDateplayKey = "recently_dateplay";
    public static final String recentlyCommentKey = "recentlyComment";
    public static final String recentlyAreaControllerKey = "recentlyAreaController";
    public static final String recentlyPrivilegeKey = "recentlyPrivilege";
    public static final String recentlyFollowingKey = "recentlyFollowing";
    public static final String recentlyTimeKey = "recentlyTime";
    public static final String sixinSensitiveWordsConfigKey = "hualian_sixin_sensitive_words_config";
    public static final String sixinSensitiveWordsTipsConfigKey = "hualian_sixin_sensitive_words_tips_config";

    public static final String chatMessageLoadImageCapacityKey = "chat_message_advance_loadimage_capacity";
    public static final String sixinKefuDisplayKey = "sixin_kefu_display";

    /**
     * Both the hidden and the suppressed method pairs read and write the same inherited key, so
     * either setter changes what both getters return. The default is false.
     */
    public static void setNobleInvisibleDialogHidden(boolean hidden) {
        PreferenceManagerLite.setBooleanPreference(nobleInvisibleDialogNotShowAgainKey, hidden);
    }

    public static void setNobleInvisibleDialogSuppressed(boolean suppressed) {
        setNobleInvisibleDialogHidden(suppressed);
    }

    public static boolean isNobleInvisibleDialogSuppressed() {
        return PreferenceManagerLite.getBooleanPreference(nobleInvisibleDialogNotShowAgainKey, false);
    }

    /**
     * Removing the expiry lets this user's next message be checked against the word list straight
     * away.
     */
    public static void clearSixinSensitiveExpires(String uid) {
        PreferenceManagerLite.removePreference(sixinSensitiveExpiresKeyPrefix + uid);
    }

    /**
     * Fixed answer that ignores anything stored.
     */
    public static boolean isSixinFeatureDisabled() {
        return false;
    }

    /**
     * Returns true only when this message should be flagged. It returns false for a message
     * already marked sensitive, one inside the user's window, an empty word list or empty text.
     * Otherwise, the first listed word contained in the text flags the message and sets the user's
     * expiry to its time plus one hour.
     */
    public static boolean isSixinMessageSensitive(String cancelOrdinary, boolean sensitive, String userId, long time) {
        int count = String.valueOf(time).length();
        // A 10-digit value is taken as seconds and scaled, so 1000000000 becomes 1000000000000.
        // Values of any other length are used as they are.
        if (count == 10) {//不够13 转成毫秒级
            time = time * 1000;
        }
        if (sensitive) {
            return false;
        }
        long expiresTime = PreferenceManagerLite.getLongPreference(sixinSensitiveExpiresKeyPrefix + userId, 0);
        if (time < expiresTime) {
            return false;
        }

        String words = PreferenceManagerLite.getStringPreference(sixinSensitiveWordsConfigKey);
        if (TextUtils.isEmpty(words) || TextUtils.isEmpty(cancelOrdinary)) {
            return false;
        }
        String[] sensitiveWords = words.split(",");
        if (sensitiveWords != null && sensitiveWords.length > 0) {
            for (String sensitiveWord : sensitiveWords) {
                if (cancelOrdinary.contains(sensitiveWord)) {
                    // The window is measured from the message's own time rather than the clock, so
                    // an old message can set a window that has already passed.
                    PreferenceManagerLite.setLongPreference(sixinSensitiveExpiresKeyPrefix + userId, time + oneHourMillis);
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * Defaults to 1024 when nothing is stored or the text is not a float.
     */
    public static float getChatMessageLoadImageCapacity() {
        return PreferenceManagerLite.getFloatPreference(chatMessageLoadImageCapacityKey, 1024);
    }

    public static boolean isNobleInvisibleDialogHidden() {
        return PreferenceManagerLite.getBooleanPreference(nobleInvisibleDialogNotShowAgainKey, false);
    }

    /**
     * Only the exact text "1" enables it; "true" or an unset key give false.
     */
    public static boolean isSixinKefuDisplayed() {
        String sixinKefuDisplay = PreferenceManagerLite.getStringPreference(sixinKefuDisplayKey);
        return TextUtils.equals(sixinKefuDisplay, "1");
    }

    /**
     * Falls back to a bundled resource when no tips text is configured.
     */
    public static String getSixinSensitiveWordsTips() {
        String tips = PreferenceManagerLite.getStringPreference(sixinSensitiveWordsTipsConfigKey);
        if(TextUtils.isEmpty(tips)){
            tips = StringUtilsLite.getStringRes(R.string.H1);
        }
        return tips;
    }
}
