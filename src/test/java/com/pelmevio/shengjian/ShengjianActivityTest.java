package com.pelmevio.shengjian;

import static org.junit.Assert.assertNull;

import android.view.View;

import com.bralefen.network.LocalApiServer;
import com.bralefen.yuewan.minepage.StandIn;
import com.bralefen.yuewan.minepage.liveCollect.LiveCollectActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Voice match cards (opened from the web pages' sound-match call and the audio_match jump): the
 * other users' voice cards are stacked, the signed-in user's own card is not among them.
 */
@RunWith(RobolectricTestRunner.class)
public class ShengjianActivityTest {

    @Test
    public void otherUsersCardsAreShown() throws Exception {
        StandIn.signIn("10001");
        ShengjianActivity page = Robolectric.buildActivity(ShengjianActivity.class).setup().get();
        View root = page.getWindow().getDecorView();

        LocalApiServer.awaitOnMain(() -> LiveCollectActivityTest.withText(StandIn.layout(root), "Bob") != null);
        assertNull(LiveCollectActivityTest.withText(root, "Alice"));
    }
}
