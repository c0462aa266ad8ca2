/*
 * Runs the launch ad page from a cached ad stored in preferences and follows where it leads.
 * open() stubs the status and launch-ad replies, signs the user in with a token and turns check
 * mode off. It also grants storage access and passes launch-push as the page's jump_data. Each
 * test then reads the intents the page starts.
 */
package com.bralefen.cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.main.MainActivity;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.LocalApiServer;
import com.bralefen.start.ServerReplies;
import com.bralefen.user.UserUtilsLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The launch ad as the launcher opens it: a cached ad shows with its countdown; skip, or a tap
 * on the ad, opens the main page.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertiseActivityTest {

    /**
     * A cached ad with an image and a jump to live room 777, with no end time set.
     */
    private static final String AD = "{\"img\":\"https://img.test/ad/b.jpg\",\"jump_data\":{\"type\":\"live\","
            + "\"data\":{\"liveid\":\"777\",\"url\":\"\"}}}";

    @Test
    public void cachedAdCountsDownAndSkipOpensTheMainPage() throws Exception {
        AdvertiseActivity ad = openWithCachedAd();
        TextView skip = ad.findViewById(R.id.DP);
        // The test waits until the skip label reads string b3 formatted with 3, the countdown's
        // value once it is showing.
        LocalApiServer.awaitOnMain(() -> skip.getText().toString().equals(ad.getString(R.string.b3, "3")));
        assertTrue("the ad stays up while counting", shadowOf(ad).getNextStartedActivity() == null);

        skip.performClick();
        Intent main = shadowOf(ad).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Skip passes the launch jump_data on under another key and adds no ad jump data, since
        // the ad itself was not tapped.
        assertEquals("launch-push", main.getStringExtra("push_start_up_to_main_activity"));
        assertNull(main.getParcelableExtra("click_advertise_jump_data"));
        assertTrue(ad.isFinishing());
    }

    @Test
    public void adOutsideItsTimeGoesStraightToTheMainPage() throws Exception {
        PreferenceManagerLite.setStringPreference(AdvertiseActivity.ADVERTISE_INFO_KEY,
                AD.replace("{\"img\"", "{\"end_time\":\"2000-01-01 00:00:00\",\"img\""));
        AdvertiseActivity ad = open();
        Intent main = shadowOf(ad).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(ad.isFinishing());
    }

    private static AdvertiseActivity openWithCachedAd() throws Exception {
        PreferenceManagerLite.setStringPreference(AdvertiseActivity.ADVERTISE_INFO_KEY, AD);
        return open();
    }

    private static AdvertiseActivity open() throws Exception {
        ServerReplies.start().ok("/appAC/status", "{\"ina\":0}").ok("/launchAd", "{}");
        UserUtilsLite.setToken("tok-1");
        PreferenceManagerLite.setBooleanPreference(AdvertiseActivity.CHECK_MODE_KEY, false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvertiseActivity.class);
        intent.putExtra("jump_data", "launch-push");
        return Robolectric.buildActivity(AdvertiseActivity.class, intent).setup().get();
    }
}
