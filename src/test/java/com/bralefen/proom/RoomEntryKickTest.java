package com.bralefen.proom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.LocalApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.BackendServer;

/**
 * A user entering a room, leaving it, and one kicked out of it: the backend tells the room's
 * IM group (types 10, 16 and 37), and the room shows it; a kicked user's re-entry is refused until the kick's end.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RoomEntryKickTest {

    @Test
    public void carolsEntryShowsInAlicesViewerCountAndEntranceBanner() throws Exception {
        BackendServer server = RoomsStandIn.signIn("10001");
        ProomPlayActivity room = RoomsStandIn.openRoom("r100", "7788");
        // Alice's app has told the server she entered
        LocalApiServer.awaitOnMain(() -> inAudience(server, "10001"));

        RoomsStandIn.asUser("10003", RoomsStandIn.live("/publicRoomV2/userJoinRoom"), "liveid", "r100", "prid", "5001");
        shows(room, "2", true);

        // Bob kicks Carol for 30 minutes (type_time 2); her app's re-entry at once is refused: the room is not told
        RoomsStandIn.asUser("10002", HttpConstant.httpsProtocol + HttpConstant.messageHost + "/manage/kick", "rid", "r100", "uid", "10003", "type_time", "2");
        shows(room, "1", false);
        RoomsStandIn.asUser("10003", RoomsStandIn.live("/publicRoomV2/userJoinRoom"), "liveid", "r100", "prid", "5001");
        assertFalse(inAudience(server, "10003"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shows(room, "1", false);

        // the kick's time has passed: her entry is told once more
        synchronized (server.store) {
            RoomsStandIn.room(server, "r100").getAsJsonObject("kick_ends").addProperty("10003", System.currentTimeMillis() - 1);
        }
        RoomsStandIn.asUser("10003", RoomsStandIn.live("/publicRoomV2/userJoinRoom"), "liveid", "r100", "prid", "5001");
        shows(room, "2", true);
    }

    /** Carol leaves Bob's room: her quit of its IM group, as the IM service tells the backend, drops his viewer count; her return is told again. */
    @Test
    public void carolsLeaveDropsBobsViewerCountAndHerReturnIsToldAgain() throws Exception {
        BackendServer server = RoomsStandIn.signIn("10002");
        synchronized (server.store) {
            RoomsStandIn.room(server, "r100").remove("audience");
            RoomsStandIn.room(server, "r100").remove("kick_ends");
        }
        ProomPlayActivity room = RoomsStandIn.openRoom("r100", "7788");
        LocalApiServer.awaitOnMain(() -> inAudience(server, "10002"));
        RoomsStandIn.asUser("10003", RoomsStandIn.live("/publicRoomV2/userJoinRoom"), "liveid", "r100", "prid", "5001");
        shows(room, "2", true);

        com.tencent.imsdk.v2.TimServer.quit("10003", "r100");
        shows(room, "1", false);
        RoomsStandIn.asUser("10003", RoomsStandIn.live("/publicRoomV2/userJoinRoom"), "liveid", "r100", "prid", "5001");
        shows(room, "2", true);
    }

    /** Whether the stand-in has the user in Room Five's audience. */
    private static boolean inAudience(BackendServer server, String uid) {
        return RoomsStandIn.room(server, "r100").has("audience")
                && RoomsStandIn.room(server, "r100").getAsJsonArray("audience").contains(new com.google.gson.JsonPrimitive(uid));
    }

    /** Waits until the room shows the viewer count and shows (or not) Carol's entrance banner (3 s, then it fades). */
    private static void shows(ProomPlayActivity room, String watches, boolean banner) throws InterruptedException {
        TextView count = room.findViewById(R.id.GD);
        android.view.View enter = room.findViewById(R.id.qQ);
        for (int i = 0; i < 300 && !(watches.contentEquals(count.getText()) && (RoomsStandIn.text(enter, "Carol") != null && enter.getAlpha() > 0) == banner); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(watches, count.getText().toString());
        assertEquals(banner, RoomsStandIn.text(enter, "Carol") != null && enter.getAlpha() > 0);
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

    /** Bob picks 30分钟 for Carol's kick and leaves the dialog by a tap outside it; the next kick's fresh dialog reads 5分钟 and sends type_time 1. */
    @Test
    public void anAbandonedPickIsNotSentByTheNextKick() throws Exception {
        BackendServer server = RoomScreen.signIn("10002");
        ProomPlayActivity room = RoomScreen.openOnHostSeat();
        android.app.Dialog kick = kickDialog(room);
        LocalApiServer.fingerTap(kick.findViewById(R.id.Z2));
        View wheel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        LocalApiServer.awaitOnMain(() -> RoomScreen.findText(wheel, "30分钟") != null);
        // a finger drags 30分钟 up to where 5分钟 lies, then 确定
        Rect from = new Rect();
        Rect to = new Rect();
        RoomScreen.findText(wheel, "30分钟").getGlobalVisibleRect(from);
        RoomScreen.findText(wheel, "5分钟").getGlobalVisibleRect(to);
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.exactCenterX(), from.exactCenterY(), 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, to.exactCenterX(), to.exactCenterY(), 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, to.exactCenterX(), to.exactCenterY(), 0));
        LocalApiServer.fingerTap(wheel.findViewById(R.id.Aa));
        TextView time = kick.findViewById(R.id.Z2);
        LocalApiServer.awaitOnMain(() -> "30分钟".contentEquals(time.getText()));
        // a tap above the dialog leaves it, nothing sent
        View box = kick.getWindow().getDecorView();
        t = SystemClock.uptimeMillis();
        kick.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, box.getWidth() / 2f, -20, 0));
        kick.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, box.getWidth() / 2f, -20, 0));
        LocalApiServer.awaitOnMain(() -> !kick.isShowing());

        android.app.Dialog again = kickDialog(room);
        assertEquals("5分钟", ((TextView) again.findViewById(R.id.Z2)).getText().toString());
        synchronized (server.store) {
            RoomsStandIn.room(server, "r100").remove("kick_ends");
        }
        LocalApiServer.fingerTap(again.findViewById(R.id.X2));
        LocalApiServer.awaitOnMain(() -> RoomsStandIn.room(server, "r100").has("kick_ends"));
        long end = RoomsStandIn.room(server, "r100").getAsJsonObject("kick_ends").get("10003").getAsLong();
        assertTrue(end < System.currentTimeMillis() + 6 * 60000);
    }

    /** Carol says something; Bob taps her name, the card's more, its 踢出房间, until the kick dialog shows. */
    private static android.app.Dialog kickDialog(ProomPlayActivity room) throws Exception {
        View card = RoomsStandIn.cardOf(room, "10003", "Carol");
        LocalApiServer.fingerTap(card.findViewById(R.id.us));
        View[] row = new View[1];
        LocalApiServer.awaitOnMain(() -> ShadowDialog.getLatestDialog() != null
                && (row[0] = RoomScreen.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "踢出房间")) != null);
        LocalApiServer.fingerTap(row[0]);
        android.app.Dialog[] kick = new android.app.Dialog[1];
        LocalApiServer.awaitOnMain(() -> (kick[0] = ShadowDialog.getLatestDialog()) != null && kick[0].isShowing()
                && kick[0].findViewById(R.id.Z2) != null);
        return kick[0];
    }
}
