package com.bralefen.proom;

import static com.bralefen.proom.RoomsStandIn.clickText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.bralefen.R;
import com.bralefen.network.LocalApiServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import server.BackendServer;

/**
 * Host room setup (job 26), with the backend stand-in: ProomLiveActivity (the mine tab's open-room
 * entry) loads the categories, and a name and a category open the user's room and go to it.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ProomLiveSetupTest {

    @Test
    public void aNewHostNamesTheRoomPicksACategoryAndGoesLive() throws Exception {
        BackendServer server = RoomsStandIn.signIn("10001");
        ProomLiveActivity setup = Robolectric.buildActivity(ProomLiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProomLiveActivity.class)).setup().get();

        clickText(setup.getWindow().getDecorView(), "Music");
        ((EditText) setup.findViewById(R.id.yo)).setText("Alice Sings");
        setup.findViewById(R.id.Co).performClick();

        LocalApiServer.awaitOnMain(setup::isFinishing);
        Intent play = shadowOf(setup).getNextStartedActivity();
        assertEquals(ProomPlayActivity.class.getName(), play.getComponent().getClassName());
        JsonObject room = RoomsStandIn.ownRoom(server, "10001");
        assertEquals("Alice Sings", room.get("pr_name").getAsString());
        assertEquals("living", room.get("live_status").getAsString());
    }
}
