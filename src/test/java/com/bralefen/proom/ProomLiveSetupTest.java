package com.bralefen.proom;

import static com.bralefen.proom.RoomsStandIn.clickText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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
 * Host room setup, with the backend stand-in: ProomLiveActivity (the mine tab's open-room
 * entry) loads the categories, and a name and a category open the user's room and go to it; the
 * mine tab's 个人聊天室 (我的房间) opens the user's own room, made for him when he has none.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ProomLiveSetupTest {

    @Test
    public void aNewHostNamesTheRoomPicksACategoryAndGoesLive() throws Exception {
        // The returned server is the one ownRoom reads later, so the uid passed here must match
        // the uid passed there.
        BackendServer server = RoomsStandIn.signIn("10001");
        ProomLiveActivity setup = Robolectric.buildActivity(ProomLiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProomLiveActivity.class)).setup().get();

        clickText(setup.getWindow().getDecorView(), "Music");
        ((EditText) setup.findViewById(R.id.yo)).setText("Alice Sings");
        setup.findViewById(R.id.Co).performClick();

        // The screen finishes only once the room call has answered. Waiting for that first means
        // getNextStartedActivity below finds the started play screen rather than null.
        LocalApiServer.awaitOnMain(setup::isFinishing);
        Intent play = shadowOf(setup).getNextStartedActivity();
        assertEquals(ProomPlayActivity.class.getName(), play.getComponent().getClassName());
        JsonObject room = RoomsStandIn.ownRoom(server, "10001");
        // The stored name comes from the EditText filled in above, which shows the setup call
        // carried it to the server.
        assertEquals("Alice Sings", room.get("pr_name").getAsString());
        assertEquals("living", room.get("live_status").getAsString());
    }

    @Test
    public void theMineTabsChatRoomOpensTheUsersOwnRoom() throws Exception {
        BackendServer server = RoomsStandIn.signIn("10001");
        // Granting through the application's shadow makes every later permission check in this
        // test see RECORD_AUDIO as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // A plain FragmentActivity hosts MineFragment. commitNow attaches it synchronously, so its
        // views exist before the text click.
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                com.bralefen.yuewan.minepage.MineFragment.newInstance(null), com.bralefen.yuewan.minepage.MineFragment.FRAGMENT_TAG).commitNow();

        clickText(host.getWindow().getDecorView(), "个人聊天室");

        Intent[] play = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda keeps the first
        // non-null one in a one-element array instead of asking again.
        LocalApiServer.awaitOnMain(() -> (play[0] = shadowOf(host).getNextStartedActivity()) != null);
        assertEquals(ProomPlayActivity.class.getName(), play[0].getComponent().getClassName());
        JsonObject room = RoomsStandIn.ownRoom(server, "10001");
        // Building the play screen from the captured intent opens exactly the room the mine tab
        // chose.
        ProomPlayActivity opened = Robolectric.buildActivity(ProomPlayActivity.class, play[0]).setup().get();
        LocalApiServer.awaitOnMain(() -> {
            android.widget.TextView id = opened.findViewById(R.id.ID);
            // The null check covers polls that run before the layout holding view ID is in place.
            return id != null && id.getText().toString().contains(room.get("out_id").getAsString());
        });
        // Checks that the screen's own data points at the same relateid the server gave the user's
        // room.
        assertEquals(room.get("relateid").getAsString(), RoomsStandIn.proomData(opened).relateId);
    }

    @Test
    public void aRoomInfoWithoutCategoriesOffersARetryInsteadOfLoadingForever() throws Exception {
        BackendServer server = RoomsStandIn.signIn("10001");
        String path = "/publicRoomV2/getAnchorRoomInfo";
        // Keeps the original handler so the finally block can put it back, whether the assertions
        // pass or fail.
        BackendServer.Handler info = server.handler(path);
        // An empty JSON object answers the room info call, so no category list reaches the screen.
        server.on(path, call -> new JsonObject());
        try {
            ProomLiveActivity setup = Robolectric.buildActivity(ProomLiveActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ProomLiveActivity.class)).setup().get();

            // The test needs view MD to become GONE and view LD to stay VISIBLE, rather than the
            // screen waiting indefinitely.
            LocalApiServer.awaitOnMain(() -> setup.findViewById(R.id.MD).getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, setup.findViewById(R.id.LD).getVisibility());
        } finally {
            server.on(path, info);
        }
    }
}
