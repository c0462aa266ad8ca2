package com.bralefen.proom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.LocalApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.time.Duration;

import server.BackendServer;

/**
 * A user entering a room (job 21) and one kicked out of it (job 27): the backend tells the room's
 * IM group (types 10 and 37), and the room shows it.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RoomEntryKickTest {

    @Test
    public void carolsEntryShowsInAlicesViewerCountAndEntranceBanner() throws Exception {
        BackendServer server = RoomsStandIn.signIn("10001");
        ProomPlayActivity room = RoomsStandIn.openRoom("r100", "7788");
        // Alice's app has told the server she entered
        LocalApiServer.awaitOnMain(() -> RoomsStandIn.room(server, "r100").has("audience")
                && RoomsStandIn.room(server, "r100").getAsJsonArray("audience").contains(new com.google.gson.JsonPrimitive("10001")));

        RoomsStandIn.asUser("10003", RoomsStandIn.live("/publicRoomV2/userJoinRoom"), "liveid", "r100", "prid", "5001");

        // a banner shows for 3 s before the next entry's
        TextView count = room.findViewById(R.id.GD);
        for (int i = 0; i < 300 && !("2".contentEquals(count.getText()) && RoomsStandIn.text(room.findViewById(R.id.qQ), "Carol") != null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals("2", count.getText().toString());
        assertNotNull(RoomsStandIn.text(room.findViewById(R.id.qQ), "Carol"));
    }

    @Test
    public void aKickedListenersPageClosesWithTheToast() throws Exception {
        RoomsStandIn.signIn("10003");
        ProomPlayActivity room = RoomsStandIn.openRoom("r100", "7788");

        RoomsStandIn.asUser("10002", HttpConstant.httpsProtocol + HttpConstant.messageHost + "/manage/kick", "rid", "r100", "uid", "10003");

        LocalApiServer.awaitOnMain(room::isFinishing);
        String kicked = RuntimeEnvironment.getApplication().getString(R.string.D7);
        LocalApiServer.awaitOnMain(() -> com.bralefen.yuewan.minepage.StandIn.toasted(kicked));
    }

    @Test
    public void aKickedListenersReentryIsPutOutWithTheToast() throws Exception {
        RoomsStandIn.signIn("10003");
        // Bob kicked Carol for 5 minutes (type_time 1)
        RoomsStandIn.asUser("10002", HttpConstant.httpsProtocol + HttpConstant.messageHost + "/manage/kick", "rid", "r100", "uid", "10003", "type_time", "1");

        ProomPlayActivity room = RoomsStandIn.startRoom("r100");

        LocalApiServer.awaitOnMain(room::isFinishing);
        String kicked = RuntimeEnvironment.getApplication().getString(R.string.D7);
        LocalApiServer.awaitOnMain(() -> com.bralefen.yuewan.minepage.StandIn.toasted(kicked));
    }
}
