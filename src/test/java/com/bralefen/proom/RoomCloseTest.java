package com.bralefen.proom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bralefen.network.LocalApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import server.BackendServer;

/**
 * A room that closes while a listener watches it: the backend tells the room's IM group
 * (type 3), and the room shows its finished state: the closed toast and the room's end page.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RoomCloseTest {

    @Test
    public void aListenerSeesTheRoomFinishedWhenItCloses() throws Exception {
        BackendServer server = RoomsStandIn.signIn("10001");
        ProomPlayActivity room = RoomsStandIn.openRoom("r100", "7788");
        LocalApiServer.awaitOnMain(() -> RoomsStandIn.proomData(room).layoutBean != null);

        server.closeRoom("r100");

        Intent[] end = new Intent[1];
        LocalApiServer.awaitOnMain(() -> (end[0] = shadowOf(room).getNextStartedActivity()) != null);
        assertEquals(ProomErrorActivity.class.getName(), end[0].getComponent().getClassName());
        LocalApiServer.awaitOnMain(() -> com.bralefen.yuewan.minepage.StandIn.toasted("直播间已关闭"));
    }
}
