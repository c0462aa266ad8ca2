package com.bralefen.proom;

import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.LocalApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The owner's 清屏 and 禁言, with the backend stand-in: the room is told of a clear, so
 * the chat empties; a silenced user's line is refused with the app's words.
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

    @Test
    public void aSilencedUsersLineIsRefused() throws Exception {
        RoomsStandIn.signIn("10003");
        ProomPlayActivity room = RoomsStandIn.openRoom("r100", "7788");
        // Bob, the room's owner, silences Carol from his phone (her card's 禁言)
        RoomsStandIn.asUser("10002", HttpConstant.httpsProtocol + HttpConstant.messageHost + "/manage/silence",
                "rid", "r100", "uid", "10003", "type_time", "1");

        View chatEntry = room.findViewById(R.id.Fb);
        LocalApiServer.awaitOnMain(chatEntry::hasOnClickListeners);
        chatEntry.performClick();
        View box = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditText input = box.findViewById(R.id.rb);
        LocalApiServer.awaitOnMain(input::isShown);
        input.setText("Hi all");
        box.findViewById(R.id.l5).performClick();
        LocalApiServer.awaitOnMain(() -> ShadowToast.getLatestToast() != null && "您已被禁言".contentEquals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText()));
        assertNull(RoomScreen.findText(room.findViewById(R.id.chat_recycler_view), "Hi all"));
    }
}
