package com.bralefen.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralefen.env.AppEnvLite;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.TimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** The coin tip shows once a day per account: the day it was shown is kept in the preference store. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceCacheManagerTest {

    @Before
    public void setUp() {
        AppEnvLite.init(RuntimeEnvironment.getApplication());
        UserUtilsLite.setUid("123");
    }

    /** The check's answer, taken again should the day turn while it ran. */
    private static boolean withinOneDay(BooleanSupplier check) {
        while (true) {
            long day = TimeUtils.getTodayStartMillis();
            boolean result = check.getAsBoolean();
            if (day == TimeUtils.getTodayStartMillis()) {
                return result;
            }
        }
    }

    private static void storeNativeLong(long value) {
        // as an older store wrote it: a long, not the text setLongPreference writes
        PreferenceManagerLite.getPreferences(AppEnvLite.getContext()).edit()
                .putLong("123last_tai_tip_date", value).commit();
    }

    @Test
    public void tipShownTodayIsRememberedForThatAccountOnly() {
        assertFalse(PreferenceCacheManager.isTaiTipShownToday());
        assertTrue(withinOneDay(() -> {
            PreferenceCacheManager.saveTaiTipDate();
            return PreferenceCacheManager.isTaiTipShownToday();
        }));

        UserUtilsLite.setUid("456");
        assertFalse(PreferenceCacheManager.isTaiTipShownToday());
    }

    @Test
    public void aDayStoredAsANativeLongStillReads() {
        assertFalse(withinOneDay(() -> {
            storeNativeLong(TimeUtils.getTodayStartMillis() - 1);
            return PreferenceCacheManager.isTaiTipShownToday();
        }));
        assertTrue(withinOneDay(() -> {
            storeNativeLong(TimeUtils.getTodayStartMillis());
            return PreferenceCacheManager.isTaiTipShownToday();
        }));
    }
}
