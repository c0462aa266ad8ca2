/*
 * Pins the app's time texts against a fixed instant with the JVM default zone forced to
 * Asia/Shanghai. Local outputs are therefore UTC+8, while the UTC stamp must ignore that zone.
 */
package com.bralefen.utils;

import static org.junit.Assert.assertEquals;

import com.bralefen.env.AppEnvLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

/** The time texts the app shows and sends: the refresh tip's bands, the live room timer, UTC stamps. */
@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {

    /** 2023-11-14 22:13:20 UTC, 2023-11-15 06:13:20 in Shanghai. */
    private static final long NOW = 1700000000000L;

    /**
     * The default zone from before the test. tearDown puts it back because TimeZone.setDefault
     * changes it for the whole JVM.
     */
    private TimeZone zone;

    @Before
    public void setUp() {
        AppEnvLite.init(RuntimeEnvironment.getApplication());
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void refreshTipTellsHowLongAgoInBands() {
        assertEquals("刚刚", TimeUtilsLite.formatRelativeTime(NOW - 9_000, NOW));
        assertEquals("30秒前", TimeUtilsLite.formatRelativeTime(NOW - 30_000, NOW));
        // Five minutes thirty seconds ago reads as 5 minutes, so partial minutes are dropped, not
        // rounded.
        assertEquals("5分钟前", TimeUtilsLite.formatRelativeTime(NOW - 5 * 60_000 - 30_000, NOW));
        // 23 h 59 min is still 23 hours, so the hour band ends just short of a full day.
        assertEquals("23小时前", TimeUtilsLite.formatRelativeTime(NOW - 23 * 3_600_000 - 59 * 60_000, NOW));
        // a day or more: the local date and time of the refresh
        assertEquals("2023-11-14 06:13", TimeUtilsLite.formatRelativeTime(NOW - 24 * 3_600_000, NOW));
    }

    @Test
    public void refreshTipShowsTheDateWhenTheRefreshIsMinutesAhead() {
        // A refresh time after now gets no band: 06:13 local plus 30 minutes gives 06:43 with its
        // date.
        assertEquals("2023-11-15 06:43", TimeUtilsLite.formatRelativeTime(NOW + 30 * 60_000, NOW));
    }

    @Test
    public void liveRoomTimerCountsWholeHoursPastADay() {
        // 3,725,999 ms is 3,725 s (1 h 2 min 5 s) plus 999 ms, and the leftover milliseconds are
        // cut off, not rounded up.
        assertEquals("01:02:05", TimeUtils.formatClockDuration(3_725_999));
        assertEquals("26:00:01", TimeUtils.formatClockDuration(26 * 3_600_000 + 1_000));
    }

    @Test
    public void requestTimeStampsAreUtcWhateverTheDeviceZone() {
        assertEquals("2023-11-14 22:13:20", TimeUtils.formatUtc(NOW, "yyyy-MM-dd HH:mm:ss"));
    }
}
