package com.pelmevio.shengjian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.bralefen.R;
import com.bralefen.network.LocalApiServer;
import com.bralefen.yuewan.minepage.StandIn;
import com.bralefen.yuewan.minepage.liveCollect.LiveCollectActivityTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import server.BackendServer;

/**
 * Voice match cards (opened from the web pages' sound-match call and the audio_match jump): the
 * other users' voice cards are stacked; the like button swipes the top card away and sends the like.
 */
@RunWith(RobolectricTestRunner.class)
public class ShengjianActivityTest {

    @Test
    public void cardsAreShownAndTheTopOneIsLiked() throws Exception {
        BackendServer server = StandIn.signIn("10001");
        ShengjianActivity page = Robolectric.buildActivity(ShengjianActivity.class).setup().get();
        View root = page.getWindow().getDecorView();
        LocalApiServer.awaitOnMain(() -> LiveCollectActivityTest.withText(StandIn.layout(root), "Bob") != null);

        page.findViewById(R.id.o4).performClick();

        for (int i = 0; i < 300 && !server.store.root.toString().contains("\"audit_id\":\"v2\",\"type\":1"); i++) {
            // the swipe is an animation: let its frames run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        JsonObject bob = null;
        for (var e : server.store.root.getAsJsonObject("mine").getAsJsonArray("voice_cards")) {
            if (e.getAsJsonObject().get("audit_id").getAsString().equals("v2")) {
                bob = e.getAsJsonObject();
            }
        }
        assertNotNull(bob);
        if (!server.store.root.toString().contains("\"audit_id\":\"v2\",\"type\":1")) {
            fail("no like reached the server: " + server.store.root.getAsJsonObject("mine").get("voice_likes"));
        }
        assertEquals("6", bob.get("like_num").getAsString());
    }
}
