/*
 * Stores two per-user markers under keys that combine the current uid with a constant: the time of
 * the last tai-coin tip, via PreferenceManagerLite, and the check-in gifts state, via the
 * inherited boolean helpers. isTaiTipShownToday is true only when a positive timestamp was saved
 * and TimeUtils judges it to be today.
 */
package com.bralefen.manager;

import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.TimeUtils;

/**
 * 包装SharedPreferences,用于存取非用户偏好数据
 */
public class PreferenceCacheManager extends PreferenceCacheManagerLite{

	/**
	 * 上次太币提示的日期
	 *
	 * key 格式，uid + last_tai_tip_date
	 */
	private static final String KEY_LAST_TAI_TIP_DATE = "last_tai_tip_date";

	public static final String KEY_CHECKIN_OPEN_GIFTS_STATE_PREFIX = "key_checkin_open_gifts_state_uid_";

	/**
	 * 上次太币弹窗日期
     */
	private static long getLastTaiTipTime() {
		long savedt = PreferenceManagerLite.getLongPreference(getLastTaiTipKey(), 0L);
		return savedt;
	}

	private static String getLastTaiTipKey() {
		// The uid comes before the suffix here, e.g. uid "123" gives "123last_tai_tip_date", while
		// the check-in key puts its prefix before the uid.
		return UserUtilsLite.getUid() + KEY_LAST_TAI_TIP_DATE;
	}

	/**
	 * 今天是否显示过太币弹窗
	 * @return false 说明没显示
     */
	public static boolean isTaiTipShownToday() {
		long limitTime = getLastTaiTipTime();
		// 如果为0，说明没显示过
		if (limitTime <= 0) {
			return false;
		}

		// 返回是否为今天
		return TimeUtils.isToday(limitTime);
	}

    public static boolean isCheckinGiftsOpened() {
        boolean isOpen = getBoolean(KEY_CHECKIN_OPEN_GIFTS_STATE_PREFIX + UserUtilsLite.getUid(), false);
        return isOpen;
    }

    public static void saveTaiTipDate() {
        // Saves wall-clock milliseconds, which isTaiTipShownToday later compares against today.
        PreferenceManagerLite.setLongPreference(getLastTaiTipKey(), System.currentTimeMillis());
    }

    public static void setCheckinGiftsOpened(boolean state) {

        putBoolean(KEY_CHECKIN_OPEN_GIFTS_STATE_PREFIX + UserUtilsLite.getUid(), state);
    }

}
