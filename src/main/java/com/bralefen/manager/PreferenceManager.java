/*
 * Reads and writes scattered app settings, each under its own key, through the static storage
 * helpers inherited via PreferenceManagerIM from PreferenceManagerLite. Most methods are one-line
 * getters or setters with a default that applies when the key is absent. Several getters fall back
 * to a bundled string resource when the stored text is empty. A few values are kept in static
 * fields after their first read, so later writes to those keys are not seen until the process
 * restarts. Hard-decode and gift-render choices combine a stored override with checks on OS
 * version, device model and a per-user percentage.
 */
package com.bralefen.manager;

import android.os.Build;
import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.TimeUtils;
import com.bralefen.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用sp保存的一些零散数据，一个key对应一个config。
 */
public class PreferenceManager extends PreferenceManagerIM {

    /**
     * Public keys let other classes share these entries. Several methods below pass the same text
     * as a literal instead of the constant (canLoadH5Plugin, low_phone_mode, support_3d_gift), so
     * renaming a key means changing both places.
     */
    public static final String watchesMonitorSwitchNewKey = "key_watches_monitor_switch_new";
    public static final String watchesMonitorSwitchShowKey = "key_watches_monitor_switch_show";
    public static final String autoRecordMvKey = "key_setting_auto_record_mv";
    public static final String sunLayoutIsClickKey = "SUN_LAYOUT_ISCLICK";
    public static final String sunLayoutIsClickNumKey = "sun_layout_isclick_num";
    public static final String liveTimerCountSwitchKey = "setting_live_timer_count_switch";
    public static final String canLoadH5PluginKey = "canLoadH5Plugin";
    private static final String forceSoftDecodeKey = "forceSoftDecode";
    private static final String giftTopRenderKey = "support_gift_toprender";
    private static final String support3dGiftKey = "support_3d_gift";
    private static final String lowPhoneModeKey = "low_phone_mode";
    public static final String pdrawBeginKey = "pdraw_begin";
    public static final String pdrawEndKey = "pdraw_end";
    public static final String ldrawBeginKey = "ldraw_begin";
    public static final String ldrawEndKey = "ldraw_end";
    public static final String fastGiftCacheKey = "fast_gift_cache";
    public static final String fastGiftNoShowCheckKey = "fast_gift_no_show_check";
    public static final String notificationOpsCheckedKey = "is_checked_notification_ops";
    public static final String proomHostKey = "IS_PROOM_HOST";
    public static final String liveSkipBindKey = "is_live_skip_bind";
    public static final String needBindKey = "is_needbind";
    public static final String isOpenKey = "is_open";
    public static final String isForcedKey = "is_forced";
    public static final String isShowKey = "is_show";
    public static final String forcedKillAppKey = "is_forced_kill_app";
    public static final String onForceOfflineKey = "is_onforceoffline";
    public static final String emoticonFaceListKey = "key_emoticon_face_list";
    public static final String emoticonAlbumsListKey = "key_emoticon_albums_list";
    // level join texts parsed from the "danmu_join_text" preference, loaded lazily
    public static Map<String, String> danmuJoinTextCache;
    public static final String base64Text = "KAMUGMPn1xPCvylcHzhYaSvZrysD9u28E1OM9Y/rRbY=";
    public static final String clickMyCheckinStateTodayUidKeyPrefix = "key_click_my_checkin_state_today_uid_";
    public static final String firstVisitMyTaskKey = "key_first_visit_mytask";
    public static final String myTaskAwardTipKey = "my_task_award_tip";
    public static final String awardNotReceivedKey = "key_award_not_received";
    public static final String flyFreeDanmuIndicatorUidKeyPrefix = "key_today_flyfreedanmu_indicator_uid_";
    private static final String playerHardDecodeKey = "PlayerHardDecode";
    public static final String clickedAndSelectedCityKey = "key_is_clicked_and_selected_city";
    public static final String lastAutoLocationCityKey = "key_last_auto_location_city";
    public static final String firstAutoLocateCityKey = "key_is_firt_auto_locate_city";
    public static String cachedText;
    public static String cachedTextExtra;
    public static final boolean debugEnabled = false;
    /**
     * Appending AppEnvLite.getKeySuffix() gives each suffix its own stored switch. This key puts
     * an underscore before the suffix while the next two do not, so the exact string matters
     * wherever they are read.
     */
    public static final String zipLogModeKey = "key_zip_log_mode_" + AppEnvLite.getKeySuffix();
    public static final String watchesToastSwitchKey = "key_watches_toast_switch" + AppEnvLite.getKeySuffix();
    public static final String liveMonitorSwitchKey = "key_live_monitor_switch" + AppEnvLite.getKeySuffix();
    /** The debug screen's switches, under the names it reads them by. */
    public static final String KEY_LOG_MODE = zipLogModeKey;
    public static final String KEY_TOAST_SWITCH = watchesToastSwitchKey;
    public static final String KEY_LIVE_MONITOR_SWITCH = liveMonitorSwitchKey;
    /**
     * Null means not yet read. isUseNearComingText fills it from use_near_coming_text on the first
     * call and never reloads it.
     */
    private static Boolean cachedNearComingText = null;
    /**
     * Counters kept in process memory only and never written to preferences, so they are empty
     * again after a restart. getCachedValue reports -1 for an absent key.
     */
    static Map<String, Integer> cachedIntMap = new HashMap<>();
    /**
     * The uid is appended with no separator, so uid 42 gives key_task_award_count42.
     */
    private static String taskAwardCountKeyPrefix = "key_task_award_count";
    public static String userCloseColorDanmuSwitchKey = "USER_CLOSE_COLOR_DANMU_SWITCH";

    /**
     * Stores the URL only. saveRegistGuideUrlTime must be called separately to record the day it
     * was fetched.
     */
    public static void setRegistGuideUrl(String url) {
        PreferenceManagerLite.setStringPreference("last_request_regist_guide_url", url);
    }

    /**
     * A stored PlayerHardDecode boolean wins, and the device heuristic only supplies the default.
     * That heuristic is still evaluated on every call here, because Java evaluates the argument
     * before the lookup.
     */
    private static boolean shouldHardDecode() {
        return PreferenceManagerLite.getBooleanPreference("PlayerHardDecode",
                shouldUseHardwareDecode());
    }

    /**
     * Stores today as yyyyMMdd in the device's default time zone. isRegistGuideUrlExpired compares
     * against the same format, so the two patterns must stay identical.
     */
    public static void saveRegistGuideUrlTime() {
        PreferenceManagerLite.setStringPreference("last_request_regist_guide_url_time", new SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis()));
    }

    /**
     * Defaults to true, so plugins load until false is stored.
     */
    public static boolean canLoadH5Plugin() {
        return PreferenceManagerLite.getBooleanPreference("canLoadH5Plugin", true);
    }

    public static void setLowPhoneMode(boolean is) {
        PreferenceManagerLite.setBooleanPreference("low_phone_mode", is);
    }

    public static boolean isAutoRecordMv() {
        return PreferenceManagerLite.getBooleanPreference(autoRecordMvKey, true);
    }


    public static void setMyTaskAwardTip(boolean is) {
        PreferenceManagerLite.setBooleanPreference("my_task_award_tip", is);
    }


    /**
     * Counts live per uid, and a uid never written yields 0. The value is kept as text by
     * setIntPreference.
     */
    public static int getTaskAwardCount(String uid) {
        return PreferenceManagerLite.getIntPreference(taskAwardCountKeyPrefix + uid, 0);
    }

    /**
     * Overwrites any earlier value for the key, and nothing here is persisted.
     */
    public static void putCachedValue(String key, int value) {
        cachedIntMap.put(key, Integer.valueOf(value));
    }

    public static String getChangeNamePeriod() {
        return PreferenceManagerLite.getStringPreferenceWithDefault("hualian_change_name_period", "");
    }

    public static void set3dGiftSupport(boolean support) {
        PreferenceManagerLite.setBooleanPreference("support_3d_gift", support);
    }

    public static boolean isNotificationOpsChecked() {
        return PreferenceManagerLite.getBooleanPreference(notificationOpsCheckedKey, false);
    }

    public static void setGiftTopRenderSupport(boolean support) {
        PreferenceManagerLite.setBooleanPreference("support_gift_toprender", support);
    }

    /**
     * Returns "" rather than null when the list was never stored.
     */
    public static String getExpLevelList() {
        return PreferenceManagerLite.getStringPreference("exp_level_list");
    }

    private static boolean isUseNearComingText() {
        if (cachedNearComingText == null) {
            cachedNearComingText = PreferenceManagerLite.getBooleanPreference("use_near_coming_text", false);
        }
        return cachedNearComingText;
    }

    /**
     * An unset or empty config falls back to a bundled string resource, so the result is empty
     * only if that resource is.
     */
    public static String getHotWordsList() {
        String configWords = PreferenceManagerLite.getStringPreference("hot_words_list_config");
        if (TextUtils.isEmpty(configWords)) {
            configWords = StringUtils.getString(com.bralefen.R.string.kb);
        }
        return configWords;
    }

    public static String getRegistGuideUrl() {
        return PreferenceManagerLite.getStringPreference("last_request_regist_guide_url");
    }

    /**
     * Defaults of 0.1 here and 0.8 in getLDrawEnd apply when the key is absent or its text is not
     * a float. getFloatPreference also accepts a float stored natively.
     */
    public static float getLDrawBegin() {
        return PreferenceManagerLite.getFloatPreference(ldrawBeginKey, 0.1f);
    }

    public static float getLDrawEnd() {
        return PreferenceManagerLite.getFloatPreference(ldrawEndKey,0.8f);
    }

    /**
     * The config arrives as text. An empty value or one that does not parse as an int, such as
     * "1.5", gives 0, while "800" gives 800. The next two methods repeat this with their own keys.
     */
    public static int getGiftAnimationDuration1() {
        String duration = PreferenceManagerLite.getStringPreference("gift_animation_durtion_config_1");
        if (!TextUtils.isEmpty(duration)) {
            try {
                return Integer.parseInt(duration);
            } catch (Exception ignore) {
            }
        }
        return 0;
    }

    public static int getGiftAnimationDuration2() {
        String duration = PreferenceManagerLite.getStringPreference("gift_animation_durtion_config_2");
        if (!TextUtils.isEmpty(duration)) {
            try {
                return Integer.parseInt(duration);
            } catch (Exception ignore) {
            }
        }
        return 0;
    }


    public static int getGiftAnimationDuration3() {
        String duration = PreferenceManagerLite.getStringPreference("gift_animation_durtion_config_3");
        if (!TextUtils.isEmpty(duration)) {
            try {
                return Integer.parseInt(duration);
            } catch (Exception ignore) {
            }
        }
        return 0;
    }

    /**
     * Falls back to a bundled resource when no tip text is stored or it is empty.
     */
    public static String getLiveSafeTip() {
        String str = PreferenceManagerLite.getStringPreference("hualian_str_live_safe_tip_config");
        if (TextUtils.isEmpty(str)) {
            str = StringUtils.getString(com.bralefen.R.string.jb);
        }
        return str;
    }

    /**
     * Same fallback rule, using another resource for the signature.
     */
    public static String getDefaultSignature() {
        String str = PreferenceManagerLite.getStringPreference("hualian_user_default_signature_config");
        if (TextUtils.isEmpty(str)) {
            str = StringUtils.getString(com.bralefen.R.string.vb);
        }
        return str;
    }

    /**
     * The default -1 counts as enabled, so the channel is off only when the stored value is
     * exactly 0. Any other number, such as 2, leaves it on.
     */
    public static boolean isNewShareChannelEnabled() {
        int newValue = PreferenceManagerLite.getIntPreference("new_share_channel_switch_config", -1);
        return newValue != 0;
    }


    public static String getNewcomerLocatedDeclaration() {
        return PreferenceManagerLite.getStringPreference("newcomer_located_declaration");
    }

    /**
     * 200000 is returned when no limit is stored or the stored text is not an integer.
     */
    public static int getAlipayMaxValue() {
        return PreferenceManagerLite.getIntPreference("payment_alipay_max_value", 200000);
    }

    /**
     * Same rule, with a default of 3000.
     */
    public static int getWeixinMaxValue() {
        return PreferenceManagerLite.getIntPreference("payment_weixin_max_value", 3000);
    }

    /**
     * Defaults of 0.1 here and 0.5 in getPDrawEnd, read the same way as the L pair above.
     */
    public static float getPDrawBegin() {
        return PreferenceManagerLite.getFloatPreference(pdrawBeginKey, 0.1f);
    }

    public static float getPDrawEnd() {
        return PreferenceManagerLite.getFloatPreference(pdrawEndKey, 0.5f);
    }

    /**
     * The key is the constant followed by the current uid, so each account has its own flag. An
     * account with nothing stored counts as host.
     */
    public static boolean isProomHost() {
        return PreferenceManagerLite.getBooleanPreference(proomHostKey + UserUtilsLite.getUid(), true);
    }

    /**
     * -1 marks an absent key, so a counter stored as -1 cannot be told apart from a missing one.
     */
    public static int getCachedValue(String key) {
        Integer count = cachedIntMap.get(key);
        return count != null ? count : -1;
    }

    /**
     * Loads the parsed config on first use, then picks a bucket by level: 1, 2, 3-10, 11-20,
     * 21-30, 31-40, 41-50 and above 50. Each bucket falls back to its own string resource when its
     * config text is missing or empty. For example, level 10 uses the 3_10 entry and level 11 the
     * 10_20 entry. A level of 0 or below matches no branch and returns the empty string.
     */
    public static String getDanmuJoinText(int toLevel) {
        loadDanmuJoinTexts();
        String text = "";
        if(toLevel == 1){
            text = danmuJoinTextCache.get("danmu_level1_join_text");
            if(TextUtils.isEmpty(text)){
                text = StringUtils.getString(com.bralefen.R.string.lb);
            }
        }

        if(toLevel == 2){
            text = danmuJoinTextCache.get("danmu_level2_join_text");
            if(TextUtils.isEmpty(text)){
                text = StringUtils.getString(com.bralefen.R.string.mb);
            }
        }

        if(toLevel > 2 && toLevel <= 10){
            text = danmuJoinTextCache.get("danmu_level3_10_join_text");
            if(TextUtils.isEmpty(text)){
                text = StringUtils.getString(com.bralefen.R.string.nb);
            }
        }

        if(toLevel > 10 && toLevel <= 20){
            text = danmuJoinTextCache.get("danmu_level10_20_join_text");
            if(TextUtils.isEmpty(text)){
                text = StringUtils.getString(com.bralefen.R.string.ob);
            }
        }

        if(toLevel > 20 && toLevel <= 30){
            text = danmuJoinTextCache.get("danmu_level20_30_join_text");
            if(TextUtils.isEmpty(text)){
                text = StringUtils.getString(com.bralefen.R.string.pb);
            }
        }

        if(toLevel > 30 && toLevel <= 40){
            text = danmuJoinTextCache.get("danmu_level30_40_join_text");
            if(TextUtils.isEmpty(text)){
                text = StringUtils.getString(com.bralefen.R.string.qb);
            }
        }

        if(toLevel > 40 && toLevel <= 50){
            text = danmuJoinTextCache.get("danmu_level40_50_join_text");
            if(TextUtils.isEmpty(text)){
                text = StringUtils.getString(com.bralefen.R.string.rb);
            }
        }

        if(toLevel > 50){
            text = danmuJoinTextCache.get("danmu_level50_max_join_text");
            if(TextUtils.isEmpty(text)){
                text = StringUtils.getString(com.bralefen.R.string.sb);
            }
        }
        return text;
    }

    public static String getWebviewBlackWhiteSchemaList() {
        return PreferenceManagerLite.getStringPreference("hualian_webview_black_white_schema_list");
    }

    /**
     * Reads, then writes under the same uid key, so a stored 3 becomes 4 and a uid with nothing
     * stored becomes 1.
     */
    public static void incrementTaskAwardCount(String uid) {
        int count = getTaskAwardCount(uid);
        setTaskAwardCount(uid, count + 1);
    }

    /**
     * The map is assigned before parsing. A missing, empty or malformed danmu_join_text therefore
     * leaves it empty, and the preference is not read again in this process. Later changes to the
     * preference are also ignored once the map exists.
     */
    private static void loadDanmuJoinTexts() {
        if (danmuJoinTextCache == null) {
            danmuJoinTextCache = new HashMap<>();
            String cache = PreferenceManagerLite.getStringPreferenceWithDefault("danmu_join_text", null);
            if (!TextUtils.isEmpty(cache)) {
                try {
                    JSONObject json = new JSONObject(cache);
                    // optString yields "" for a missing field, which getDanmuJoinText treats like
                    // a missing entry and replaces with its resource fallback.
                    danmuJoinTextCache.put("danmu_level1_join_text", json.optString("danmu_level1_join_text"));
                    danmuJoinTextCache.put("danmu_level2_join_text", json.optString("danmu_level2_join_text"));
                    danmuJoinTextCache.put("danmu_level3_10_join_text", json.optString("danmu_level3_10_join_text"));
                    danmuJoinTextCache.put("danmu_level10_20_join_text", json.optString("danmu_level10_20_join_text"));
                    danmuJoinTextCache.put("danmu_level20_30_join_text", json.optString("danmu_level20_30_join_text"));
                    danmuJoinTextCache.put("danmu_level30_40_join_text", json.optString("danmu_level30_40_join_text"));
                    danmuJoinTextCache.put("danmu_level40_50_join_text", json.optString("danmu_level40_50_join_text"));
                    danmuJoinTextCache.put("danmu_level50_max_join_text", json.optString("danmu_level50_max_join_text"));
                    danmuJoinTextCache.put("danmu_discovery_join_text", json.optString("danmu_discovery_join_text"));
                    danmuJoinTextCache.put("danmu_newwelfare_join_text", json.optString("danmu_newwelfare_join_text"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * On only for a stored 1; 0, any other number or no value mean off.
     */
    public static boolean isAlipayFavourable() {
        return PreferenceManagerLite.getIntPreference("pay_alipay_favourable", 0) == 1;
    }

    public static boolean isFirstVisitMyTask() {
        return PreferenceManagerLite.getBooleanPreference(firstVisitMyTaskKey, true);
    }

    /**
     * Same rule: only a stored 1 turns it on.
     */
    public static boolean isLiveChoujiang() {
        int flag = PreferenceManagerLite.getIntPreference("live_choujiang", 0);
        return flag == 1;
    }

    /**
     * Defaults to false, so soft decoding is forced only after setForceSoftDecode(true).
     */
    public static boolean isForceSoftDecode() {
        return PreferenceManagerLite.getBooleanPreference(forceSoftDecodeKey, false);
    }

    /**
     * True on API 21 and above, except for one device model excluded by exact name. Older releases
     * always get false.
     */
    private static boolean isHardDecodeDevice() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if("MI 5C".equals(Build.MODEL)){
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * A stored support_gift_toprender value overrides the device check, which only supplies the
     * default.
     */
    public static boolean isGiftTopRenderEnabled() {
        return readGiftTopRender(isHardDecodeDevice());
    }

    /**
     * Looks up cachedIntMap by uid and is true only for a stored 1. An empty uid, a missing entry,
     * 0 or any other value give false.
     */
    public static boolean isCachedValueOne(String key, String uid) {
        if (!TextUtils.isEmpty(uid)) {
            Integer count = cachedIntMap.get(uid);
            if (count != null) {
                if (count == 1) {
                    return true;
                } else if (count == 0) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Shares the low_phone_mode literal with setLowPhoneMode and defaults to false.
     */
    public static boolean isLowPhoneMode() {
        return PreferenceManagerLite.getBooleanPreference("low_phone_mode", false);
    }

    /**
     * True whenever the stored day differs from today. This includes the case where nothing was
     * ever saved, because "" never equals an eight-digit stamp. It turns false after
     * saveRegistGuideUrlTime that day and true again the next day.
     */
    public static boolean isRegistGuideUrlExpired() {
        return !TextUtils.equals(PreferenceManagerLite.getStringPreference("last_request_regist_guide_url_time"),
                new SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis()));
    }

    /**
     * Defaults to 1, so the switch is on unless another number is stored.
     */
    public static boolean isMyTaskSwitchOn() {
        return PreferenceManagerLite.getIntPreference("mytask_task_switch", 1) == 1;
    }

    /**
     * An empty config enables the mode for everyone, and "all" and "no" are matched ignoring case.
     * Any other text is read as a comma-separated list of channels: "a,B" with channel "b" returns
     * true, and a list without the current channel returns false. Empty list entries are skipped.
     */
    public static boolean isYoukeMode() {
        String youkeModeConfig = PreferenceManagerLite.getStringPreference("youke_mode_config_new");
        if (TextUtils.isEmpty(youkeModeConfig))
            return true;
        if ("all".equalsIgnoreCase(youkeModeConfig)) {
            return true;
        } else if ("no".equalsIgnoreCase(youkeModeConfig)) {
            return false;
        } else {
            String[] channels = youkeModeConfig.split(",");
            if (channels != null && channels.length > 0) {
                for (String channel : channels) {
                    if (!TextUtils.isEmpty(channel) && channel.equalsIgnoreCase(AppEnvLite.getChannel())) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Cache for isPlayerHardDecode. The first call evaluates shouldHardDecode and later calls
     * return that result, so changing PlayerHardDecode afterwards only takes effect in a new
     * process.
     */
    private static boolean playerHardDecodeLoaded = false;
    private static boolean playerHardDecodeValue = false;
    public static boolean isPlayerHardDecode() {
        if (!playerHardDecodeLoaded) {
            playerHardDecodeValue = shouldHardDecode();
            playerHardDecodeLoaded = true;
        }
        return playerHardDecodeValue;
    }

    /**
     * The key joins the prefix, the current UTC day as yyyy-MM-dd and the uid. The flag is
     * therefore per user and starts false again each UTC day.
     */
    public static boolean isFlyFreeDanmuIndicatorShown() {
        String date = TimeUtils.formatUtc(System.currentTimeMillis(), "yyyy-MM-dd");
        return PreferenceManagerLite.getBooleanPreference(flyFreeDanmuIndicatorUidKeyPrefix + date + UserUtilsLite.getUid(), false);
    }

    /**
     * Defaults to true, so 3D gifts stay on until set3dGiftSupport(false) is called.
     */
    public static boolean is3dGiftSupported() {
        return PreferenceManagerLite.getBooleanPreference("support_3d_gift", true);
    }

    /**
     * defaultSupport is used only when the key holds no boolean.
     */
    private static boolean readGiftTopRender(boolean defaultSupport) {
        return PreferenceManagerLite.getBooleanPreference("support_gift_toprender", defaultSupport);
    }

    /**
     * A manufacturer match together with either of two CPU model strings short-circuits to a
     * stored switch that defaults to on. Otherwise, API 28 and above always decode in hardware,
     * and API 23 to 27 never do. API 21 and 22 are rolled out by percentage: with 30 stored, uid
     * 1234 (34) gets false and uid 1229 (29) gets true.
     */
    private static boolean shouldUseHardwareDecode() {
        if (Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
            String hardware = Utils.getCpuModel();
            if (TextUtils.equals(hardware, "kirin970") || TextUtils.equals(hardware, "kirin980")) {
                return PreferenceManagerLite.getIntPreference("huawei_kirin970_hardware_decode", 1) == 1;
            }
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                int percent = PreferenceManagerLite.getIntPreference("live_player_hard_decode", 0);
                String uid;
                // Logged-in users are bucketed by their account uid, and others by the guest uid.
                if (UserUtilsLite.hasToken()) {
                    uid = UserUtilsLite.getUid();
                } else {
                    uid = UserUtilsLite.getYoukeUid();
                }
                if (!TextUtils.isEmpty(uid)) {
                    // A uid that is not a decimal int throws here, and the catch below turns that
                    // into false. A percent left at its default of 0 lets no uid through.
                    int mod100 = Integer.valueOf(uid) % 100;
                    return mod100 < percent;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Defaults to true, so colour danmu is on until false is stored under this key.
     */
    public static boolean isColorDanmuEnabled() {
        return PreferenceManagerLite.getBooleanPreference(userCloseColorDanmuSwitchKey, true);
    }

    public static void setAutoRecordMv(boolean is) {
        PreferenceManagerLite.setBooleanPreference(autoRecordMvKey, is);
    }

    public static void setAwardNotReceived(boolean is) {
        PreferenceManagerLite.setBooleanPreference(awardNotReceivedKey, is);
    }

    public static void setTaskAwardCount(String uid, int count) {
        PreferenceManagerLite.setIntPreference(taskAwardCountKeyPrefix + uid, count);
    }

    public enum PartyState {
        none, open, close
    }

    /**
     * Static state that is not saved to preferences, so it starts at none in every process.
     */
    public static PartyState partyState = PartyState.none;

    public static void setCanLoadH5Plugin(boolean is) {
        PreferenceManagerLite.setBooleanPreference("canLoadH5Plugin", is);
    }

    public static void setNotificationOpsChecked(boolean is) {
        PreferenceManagerLite.setBooleanPreference(notificationOpsCheckedKey, is);
    }

    public static void setForceSoftDecode(boolean is) {
        PreferenceManagerLite.setBooleanPreference(forceSoftDecodeKey, is);
    }

    // ---- debug screen log switches

    private static final String pushLogKey = "key_push_log_switch";
    /**
     * These keys carry no environment suffix, unlike the switches near the top, and all five
     * getters default to false.
     */
    private static final String netLogKey = "key_net_log_switch";
    private static final String frameLogKey = "key_frame_log_switch";
    private static final String traceKey = "key_trace_switch";
    private static final String lowFrameKey = "key_low_frame_switch";

    /** Push log on. */
    public static boolean isPushLogOn() {
        return PreferenceManagerLite.getBooleanPreference(pushLogKey, false);
    }

    public static void setPushLogOn(boolean on) {
        PreferenceManagerLite.setBooleanPreference(pushLogKey, on);
    }

    /** Network log on. */
    public static boolean isNetLogOn() {
        return PreferenceManagerLite.getBooleanPreference(netLogKey, false);
    }

    public static void setNetLogOn(boolean on) {
        PreferenceManagerLite.setBooleanPreference(netLogKey, on);
    }

    /** Frame log on. */
    public static boolean isFrameLogOn() {
        return PreferenceManagerLite.getBooleanPreference(frameLogKey, false);
    }

    public static void setFrameLogOn(boolean on) {
        PreferenceManagerLite.setBooleanPreference(frameLogKey, on);
    }

    /** Trace on. */
    public static boolean isTraceOn() {
        return PreferenceManagerLite.getBooleanPreference(traceKey, false);
    }

    public static void setTraceOn(boolean on) {
        PreferenceManagerLite.setBooleanPreference(traceKey, on);
    }

    /** Low frame rate rendering on. */
    public static boolean isLowFrameOn() {
        return PreferenceManagerLite.getBooleanPreference(lowFrameKey, false);
    }

    public static void setLowFrameOn(boolean on) {
        PreferenceManagerLite.setBooleanPreference(lowFrameKey, on);
    }

    /**
     * Same result as isLowFrameOn, since both read key_low_frame_switch.
     */
    public static boolean isLowFrame() {
        return isLowFrameOn();
    }

    // ---- task centre flags set when a mission-finished push arrives

    public static void setMissionFinished(boolean finished) {
        // Each of these three setters commits its own write at once. A reader between two calls
        // can therefore see some flags updated and others not.
        PreferenceManagerLite.setBooleanPreference("key_mission_finished", finished);
    }

    public static void setTaskRedPoint(boolean show) {
        PreferenceManagerLite.setBooleanPreference("key_task_red_point", show);
    }

    public static void setMissionUserId(String uid) {
        PreferenceManagerLite.setStringPreference("key_mission_user_id", uid);
    }
}
