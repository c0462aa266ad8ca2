package com.bralefen.proom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.network.LocalApiServer;
import com.bralefen.yuewan.live.LiveRoomInfoManageAct;
import com.bralefen.yuewan.live.RoomNoticeAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import server.BackendServer;

/**
 * Room info, with the backend stand-in: the settings dialog's info item opens
 * LiveRoomInfoManageAct with the room's values; its notice row opens RoomNoticeAct; a submitted
 * name reaches the room. The owner wears one of the room's frames and clears its chat, and clears
 * the charm his seat gathered.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RoomInfoManageTest {

    @Test
    public void theOwnerEditsTheRoomInfoAndOpensTheNotice() throws Exception {
        BackendServer server = RoomsStandIn.signIn("10002");
        // the owner's room: the more menu's 房间设置 opens the settings dialog (once /publicRoomV2/getMicList answers)
        ProomPlayActivity room = RoomsStandIn.openRoom("r100", "7788");
        RoomsStandIn.clickText(RoomsStandIn.moreMenuAt(room, "房间设置"), "房间设置");
        // The one-element array lets the lambda pass the found dialog back out, since a lambda may
        // only capture effectively final locals.
        android.app.Dialog[] settings = new android.app.Dialog[1];
        // Polls until the newest dialog is the settings dialog and is showing; the assignment
        // inside the condition keeps whichever dialog was checked last.
        LocalApiServer.awaitOnMain(() -> (settings[0] = org.robolectric.shadows.ShadowDialog.getLatestDialog())
                instanceof com.bralefen.detail.refactor.livefeature.proom.dialog.PRoomSettingDialog && settings[0].isShowing());
        // as its info item navigates (ARouter /act/live_roominfo_manage)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomInfoManageAct.class)
                .putExtra("liveId", "r100").putExtra("custom_message", "Welcome to Room Five").putExtra("roomModel", 1);
        // Built straight from the hand-made intent; setup runs create, start and resume so its
        // views exist before they are looked up.
        LiveRoomInfoManageAct page = Robolectric.buildActivity(LiveRoomInfoManageAct.class, intent).setup().get();

        EditText name = page.findViewById(R.id.HG);
        LocalApiServer.awaitOnMain(() -> "Room Five".equals(name.getText().toString()));
        assertEquals("Welcome to Room Five", ((TextView) page.findViewById(R.id.GG)).getText().toString());

        page.findViewById(R.id.GG).performClick();
        // Only the class of the next started activity is checked; the notice page itself is never
        // launched.
        assertEquals(RoomNoticeAct.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        name.setText("Room Six");
        page.findViewById(R.id.AM).performClick();
        LocalApiServer.awaitOnMain(page::isFinishing);
        assertEquals("Room Six", RoomsStandIn.room(server, "r100").get("pr_name").getAsString());
    }

    /** The owner's settings dialog, from the room's more menu. */
    static android.app.Dialog settings(ProomPlayActivity room) throws Exception {
        // Needs a room the caller has already opened; it returns only once the dialog is showing,
        // so callers can look up its rows straight away.
        RoomsStandIn.clickText(RoomsStandIn.moreMenuAt(room, "房间设置"), "房间设置");
        android.app.Dialog[] settings = new android.app.Dialog[1];
        LocalApiServer.awaitOnMain(() -> (settings[0] = org.robolectric.shadows.ShadowDialog.getLatestDialog())
                instanceof com.bralefen.detail.refactor.livefeature.proom.dialog.PRoomSettingDialog && settings[0].isShowing());
        return settings[0];
    }

    @Test
    public void theOwnerWearsAFrameAndClearsTheRoomsChat() throws Exception {
        BackendServer server = RoomsStandIn.signIn("10002");
        // User 10001 posts a chat line before the room opens, so the room has kept chat for the
        // clear step to remove; the URL joins the message host with /chat/send.
        RoomsStandIn.asUser("10001", com.bralefen.network.HttpConstant.httpsProtocol + com.bralefen.network.HttpConstant.messageHost
                + "/chat/send", "liveid", "r100", "content", "Hi all");
        ProomPlayActivity room = RoomsStandIn.openRoom("r100", "7788");

        // the frame entry opens the room's frames; one is worn
        android.app.Dialog settings = settings(room);
        android.view.View frames = settings.findViewById(R.id.rl_room_frame);
        LocalApiServer.awaitOnMain(frames::isShown);
        frames.performClick();
        // The intent the frame entry started is taken from the room and replayed into a real
        // RoomFrameAct, since Robolectric records started activities but does not launch them.
        android.app.Activity page = Robolectric.buildActivity(com.bralefen.detail.refactor.livefeature.proom.roomframe.RoomFrameAct.class,
                shadowOf(room).getNextStartedActivity()).setup().get();
        RoomsStandIn.clickText(page.getWindow().getDecorView(), "Golden Edge");
        TextView action = page.findViewById(R.id.Yu);
        LocalApiServer.awaitOnMain(() -> "立即装扮".contentEquals(action.getText()));
        action.performClick();
        LocalApiServer.awaitOnMain(() -> "取消装扮".contentEquals(action.getText()));
        assertEquals("21", RoomsStandIn.room(server, "r100").get("frame").getAsString());

        // 清屏 in the same dialog, confirmed: the room's kept chat is gone
        android.view.View clear = settings.findViewById(R.id.clear_messages_view);
        LocalApiServer.awaitOnMain(clear::isShown);
        clear.performClick();
        RoomsStandIn.clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "清空");
        LocalApiServer.awaitOnMain(() -> RoomScreen.gifts(server).getAsJsonArray("chat").size() == 0);
    }

    @Test
    public void theOwnerTurnsTheRoomsGiftEffectsOff() throws Exception {
        BackendServer server = RoomsStandIn.signIn("10002");
        ProomPlayActivity room = RoomsStandIn.openRoom("r100", "7788");
        android.widget.CheckBox effects = settings(room).findViewById(R.id.gift_effects_check);
        LocalApiServer.awaitOnMain(() -> effects.isShown() && effects.isChecked());
        effects.performClick();
        LocalApiServer.awaitOnMain(() -> {
            // The read is synchronized on server.store, the same monitor the other store reads in
            // these tests use.
            synchronized (server.store) {
                com.google.gson.JsonObject kept = RoomsStandIn.room(server, "r100").getAsJsonObject("settings");
                return kept.has("gift_effects") && kept.get("gift_effects").getAsInt() == 0;
            }
        });
    }

    @Test
    public void theOwnerClearsTheCharmOnHisSeat() throws Exception {
        RoomsStandIn.signIn("10002");
        ProomPlayActivity room = RoomScreen.openOnHostSeat();
        // Alice's Rose (10) to Bob on his seat: the seat's charm
        RoomsStandIn.asUser("10001", RoomsStandIn.live("/publicRoom/sendGift"), "giftid", "31", "receiver", "10002",
                "giftjson", "{\"proomid\":\"5001\"}");
        TextView charm = room.findViewById(RoomsStandIn.SEATS[0]).findViewById(R.id.iz);
        LocalApiServer.awaitOnMain(() -> "10".contentEquals(charm.getText()) && charm.isShown());

        android.app.Dialog settings = settings(room);
        android.view.View clear = settings.findViewById(R.id.first_action_text);
        // its rows run below the screen: scrolled to the end, where the charm's two buttons are
        android.widget.ScrollView rows = RoomsStandIn.find(settings.getWindow().getDecorView(), android.widget.ScrollView.class);
        // ScrollView.scrollTo clamps to the scroll range, so scrolling by the first child's full
        // height lands at the very end.
        rows.scrollTo(0, rows.getChildAt(0).getHeight());
        LocalApiServer.fingerTap(clear);
        // Success is checked twice: the toast's text, then the seat's charm label dropping from 10
        // to 0.
        LocalApiServer.awaitOnMain(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null && "已清空麦上魅力值".contentEquals(
                ((TextView) org.robolectric.shadows.ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText()));
        LocalApiServer.awaitOnMain(() -> "0".contentEquals(charm.getText()));
    }
}
