package com.bralefen.proom;

import static com.bralefen.proom.RoomsStandIn.clickText;
import static org.junit.Assert.assertEquals;


import android.view.MotionEvent;
import android.view.View;

import com.bralefen.R;
import com.bralefen.network.LocalApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/**
 * Hiding a room, with the backend stand-in: a patrol opens the more menu's room check,
 * and the room-list row hides the room from the list (the row then says so).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RoomHideTest {

    @Test
    public void aPatrolHidesTheRoomFromTheRoomList() throws Exception {
        BackendServer server = RoomsStandIn.signIn("10003");
        // the room check's rows read the room's hide status, asked for as the room opens: a tap before its
        // answer is overwritten by it (a patrol waits for the rows to fill)
        String statusPath = "/publicRoomV2/roomPatrolManage/getRoomHideStatus";
        BackendServer.Handler status = server.handler(statusPath);
        java.util.concurrent.atomic.AtomicInteger answered = new java.util.concurrent.atomic.AtomicInteger();
        server.on(statusPath, call -> {
            Object o = status.handle(call);
            answered.incrementAndGet();
            return o;
        });
        ProomPlayActivity room = RoomsStandIn.openRoom("r100", "7788");

        View menu = RoomsStandIn.moreMenuAt(room, "房间管理");
        clickText(menu, "房间管理");

        View check = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        LocalApiServer.awaitOnMain(() -> answered.get() > 0);
        long read = System.currentTimeMillis() + 500; // its reply reaches the main thread
        LocalApiServer.awaitOnMain(() -> System.currentTimeMillis() > read);
        clickText(check, "已在房间列表显示");

        LocalApiServer.awaitOnMain(() -> RoomsStandIn.room(server, "r100").getAsJsonObject("settings").get("is_hide_room_list").getAsBoolean());
        LocalApiServer.awaitOnMain(() -> "已在房间列表隐藏".equals(((android.widget.TextView) check.findViewById(R.id.tv_check_option2)).getText().toString()));
    }

    @Test
    public void aPatrolLowersTheRoomForThreeHours() throws Exception {
        BackendServer server = RoomsStandIn.signIn("10003");
        ProomPlayActivity room = RoomsStandIn.openRoom("r100", "7788");
        clickText(RoomsStandIn.moreMenuAt(room, "房间管理"), "房间管理");
        LocalApiServer.fingerTap(RoomScreen.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "降权"));
        // the hour wheel, 1 in its middle row; a finger drags it up two rows to 3
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View wheel = sheet.findViewById(R.id.wheel_hour);
        LocalApiServer.awaitOnMain(() -> RoomScreen.findText(wheel, "1") != null && wheel.getHeight() > 0);
        android.graphics.Rect at = new android.graphics.Rect();
        wheel.getGlobalVisibleRect(at);
        float x = at.exactCenterX();
        float y = at.exactCenterY();
        float up = 2 * at.height() / 3f + 2;
        long t = android.os.SystemClock.uptimeMillis();
        View root = wheel.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y - up, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y - up, 0));
        LocalApiServer.fingerTap(RoomScreen.findText(sheet, "确定"));
        LocalApiServer.awaitOnMain(() -> RoomsStandIn.room(server, "r100").getAsJsonObject("settings").has("down_right_hours"));
        assertEquals(3, RoomsStandIn.room(server, "r100").getAsJsonObject("settings").get("down_right_hours").getAsInt());
    }
}
