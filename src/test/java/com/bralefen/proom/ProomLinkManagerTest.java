package com.bralefen.proom;

import static com.bralefen.proom.RoomsStandIn.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.R;
import com.bralefen.network.LocalApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.BackendServer;

/**
 * The host's link manager, with the backend stand-in: the more menu's mic-order item opens the
 * manager with the room's seat applies, and accepting one invites that user; its 当前麦序 lists who
 * is on the mic, whose row mutes and ends his link.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ProomLinkManagerTest {

    @Test
    public void theMicOrderManagerSaysSoBeforeAnyApply() throws Exception {
        BackendServer server = RoomsStandIn.signIn("10002");
        ProomPlayActivity room = RoomScreen.open();

        clickText(RoomsStandIn.moreMenuAt(room, "麦序管理"), "麦序管理");

        // Room Five has no apply and no one on the mic: the manager's first page shows its empty words
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        LocalApiServer.awaitOnMain(() -> RoomsStandIn.text(root, "暂无数据") != null);
        assertTrue(RoomsStandIn.text(root, "暂无数据").getGlobalVisibleRect(new android.graphics.Rect()));
        // the skill row that shares the dialog's layout shows no 预约 under its button
        assertNull(RoomsStandIn.text(root, "预约"));

        // 当前麦序's empty words: nothing is drawn after them where they lie
        LocalApiServer.awaitOnMain(() -> RoomsStandIn.text(root, "暂无人连麦") != null);
        View v = RoomsStandIn.text(root, "暂无人连麦");
        for (int x = v.getWidth() / 2, y = v.getHeight() / 2; v.getParent() instanceof ViewGroup; v = (View) v.getParent()) {
            ViewGroup group = (ViewGroup) v.getParent();
            x += v.getLeft();
            y += v.getTop();
            for (int i = group.indexOfChild(v) + 1; i < group.getChildCount(); i++) {
                View over = group.getChildAt(i);
                assertFalse(over.getVisibility() == View.VISIBLE && x >= over.getLeft() && x < over.getRight() && y >= over.getTop() && y < over.getBottom());
            }
        }
        // the page shows nothing after its 刷新 (the headline row's views, which share its layout), and 刷新 reloads it
        View refresh = RoomsStandIn.text(root, "刷新");
        ViewGroup page = (ViewGroup) refresh.getParent();
        for (int i = page.indexOfChild(refresh) + 1; i < page.getChildCount(); i++) {
            assertFalse(page.getChildAt(i).isShown());
        }
        turnToTheMicOrder(root);
        // a finger at 刷新's centre, under the empty view; the reload's answer waits until its footer is seen
        java.util.concurrent.CountDownLatch seen = new java.util.concurrent.CountDownLatch(1);
        BackendServer.Handler linking = server.handler("/publicRoomV2/getLinking");
        server.on("/publicRoomV2/getLinking", call -> {
            seen.await(30, java.util.concurrent.TimeUnit.SECONDS);
            return linking.handle(call);
        });
        try {
            LocalApiServer.fingerTap(refresh);
            // the reload's footer shows until its answer comes
            assertTrue(page.findViewById(R.id.Pp).isShown());
        } finally {
            seen.countDown();
            server.on("/publicRoomV2/getLinking", linking);
        }
        LocalApiServer.awaitOnMain(() -> !page.findViewById(R.id.Pp).isShown());
        assertTrue(RoomsStandIn.text(root, "暂无人连麦").getGlobalVisibleRect(new android.graphics.Rect()));
    }

    @Test
    public void theHostAcceptsASeatApplyFromTheMicOrderManager() throws Exception {
        BackendServer server = RoomsStandIn.signIn("10003");
        ProomPlayActivity room = RoomsStandIn.openRoom("r200", "7799");

        View menu = RoomsStandIn.moreMenuAt(room, "麦序管理");
        clickText(menu, "麦序管理");

        // Alice's apply, listed in the manager's first page
        Dialog manager = ShadowDialog.getLatestDialog();
        View root = manager.getWindow().getDecorView();
        LocalApiServer.awaitOnMain(() -> RoomsStandIn.text(root, "Alice") != null);
        View row = RoomsStandIn.text(root, "Alice");
        // on the phone's screen, where the manager's window lies
        assertTrue(row.getGlobalVisibleRect(new android.graphics.Rect()));
        // the skill page's toolbar, which shares the manager's layout, is not under the applies
        assertFalse(root.findViewById(R.id.NK).isShown());
        while (row.findViewById(R.id.x1) == null) {
            row = (View) row.getParent();
        }
        // a finger at 接受's centre
        LocalApiServer.fingerTap(row.findViewById(R.id.x1));

        LocalApiServer.awaitOnMain(() -> RoomsStandIn.apply(server, "r200", "10001").get("status").getAsInt() == 2);
        assertEquals("L-5002-7", RoomsStandIn.apply(server, "r200", "10001").get("linkid").getAsString());
        // Alice's app, invited, connects her stream: she sits on the seat she asked for
        RoomsStandIn.asUser("10001", RoomsStandIn.live("/publicRoomV2/linkConnect"), "linkid", "L-5002-7", "sn", "sn-10001");
        LocalApiServer.awaitOnMain(() -> "Alice".equals(RoomsStandIn.seatName(room, 2)));

        // the manager opened again: its 当前麦序 lists Alice on seat 2; her status word, then OK, ends her link
        manager.onBackPressed();
        clickText(RoomsStandIn.moreMenuAt(room, "麦序管理"), "麦序管理");
        View linking = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        turnToTheMicOrder(linking);
        LocalApiServer.awaitOnMain(() -> RoomsStandIn.text(linking, "当前2号麦") != null);
        View seated = RoomsStandIn.text(linking, "当前2号麦");
        while (seated.findViewById(R.id.jJ) == null) {
            seated = (View) seated.getParent();
        }
        assertEquals("Alice", ((android.widget.TextView) seated.findViewById(R.id.ct)).getText().toString());
        // a finger on her mic icon mutes her seat
        LocalApiServer.fingerTap(seated.findViewById(R.id.e2));
        LocalApiServer.awaitOnMain(() -> RoomsStandIn.room(server, "r200").getAsJsonArray("seats").get(2).toString().contains("\"mute\":true"));
        LocalApiServer.fingerTap(seated.findViewById(R.id.jJ));
        LocalApiServer.fingerTap(ShadowDialog.getLatestDialog().findViewById(R.id.X2));
        LocalApiServer.awaitOnMain(() -> RoomsStandIn.seatName(room, 2).isEmpty());
    }

    @Test
    public void anApplyWhoseUserIsGoneLeavesNoOneElsesNameOrButtonsInItsRow() throws Exception {
        BackendServer server = RoomsStandIn.signIn("10003");
        ProomPlayActivity room = RoomsStandIn.openRoom("r200", "7799");
        clickText(RoomsStandIn.moreMenuAt(room, "麦序管理"), "麦序管理");
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        LocalApiServer.awaitOnMain(() -> RoomsStandIn.text(root, "Alice") != null);
        View row = RoomsStandIn.text(root, "Alice");
        while (row.findViewById(R.id.x1) == null) {
            row = (View) row.getParent();
        }
        // the list's next answer holds Alice's apply without its user, as for an account since gone
        boolean[] served = {false};
        BackendServer.Handler applies = server.handler("/publicRoomV2/getMoreApplies");
        server.on("/publicRoomV2/getMoreApplies", call -> {
            com.google.gson.JsonObject data = (com.google.gson.JsonObject) applies.handle(call);
            for (com.google.gson.JsonElement e : data.getAsJsonObject("applies").getAsJsonArray("list")) {
                e.getAsJsonObject().remove("user");
            }
            served[0] = true;
            return data;
        });
        try {
            // 接受 reloads the list, which binds the same row to the apply without a user
            LocalApiServer.fingerTap(row.findViewById(R.id.x1));
            LocalApiServer.awaitOnMain(() -> served[0] && RoomsStandIn.text(root, "Alice") == null);
        } finally {
            server.on("/publicRoomV2/getMoreApplies", applies);
        }
        assertFalse(row.findViewById(R.id.x1).hasOnClickListeners());
        assertFalse(row.findViewById(R.id.Pa).hasOnClickListeners());
    }

    /** 当前麦序 tapped by finger: the pager turns to it as the phone draws its frames, and comes to rest there. */
    private static void turnToTheMicOrder(View root) throws Exception {
        LocalApiServer.fingerTap(RoomsStandIn.text(root, "当前麦序"));
        View pager = root.findViewById(R.id.L8);
        android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        LocalApiServer.awaitOnMain(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(frame);
            return pager.getScrollX() == pager.getWidth();
        });
    }
}
