package com.bralefen.proom;

import android.view.View;

import com.bralefen.R;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.LocalApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The owner's 清屏 (job 25), with the backend stand-in: the room is told of a clear, so the chat
 * empties.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RoomCleanSilenceTest {

    private static final String SEND = HttpConstant.httpsProtocol + HttpConstant.messageHost + "/chat/send";

    @Test
    public void theOwnersClearEmptiesTheRoomsChat() throws Exception {
        RoomsStandIn.signIn("10002");
        ProomPlayActivity room = RoomsStandIn.openRoom("r100", "7788");
        // Alice says something from her phone; Bob's chat shows it
        RoomsStandIn.asUser("10001", SEND, "liveid", "r100", "content", "Hi all");
        View chat = room.findViewById(R.id.chat_recycler_view);
        LocalApiServer.awaitOnMain(() -> RoomScreen.findText(chat, "Hi all") != null);

        // 清屏 in his settings dialog, confirmed by 清空
        View clear = RoomInfoManageTest.settings(room).findViewById(R.id.clear_messages_view);
        LocalApiServer.fingerTap(clear);
        RoomsStandIn.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "清空");
        LocalApiServer.awaitOnMain(() -> RoomScreen.findText(chat, "Hi all") == null);
    }
}
