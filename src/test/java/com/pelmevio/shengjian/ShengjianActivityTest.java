package com.pelmevio.shengjian;

import static org.junit.Assert.assertTrue;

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
        // animations off, as a device's developer setting makes them: the swipe ends at once
        android.animation.ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        ShengjianActivity page = Robolectric.buildActivity(ShengjianActivity.class).setup().get();
        View root = page.getWindow().getDecorView();
        LocalApiServer.awaitOnMain(() -> LiveCollectActivityTest.withText(StandIn.layout(root), "Bob") != null);

        JsonObject bob = null;
        for (var e : server.store.root.getAsJsonObject("mine").getAsJsonArray("voice_cards")) {
            if (e.getAsJsonObject().get("audit_id").getAsString().equals("v2")) {
                bob = e.getAsJsonObject();
            }
        }
        JsonObject liked = bob;

        page.findViewById(R.id.o4).performClick();

        LocalApiServer.awaitOnMain(() -> "6".equals(liked.get("like_num").getAsString()));
        assertTrue(server.store.root.toString().contains("{\"uid\":\"10001\",\"audit_id\":\"v2\",\"type\":1}"));
    }
}
