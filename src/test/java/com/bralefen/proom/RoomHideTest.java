package com.bralefen.proom;

import static com.bralefen.proom.RoomsStandIn.clickText;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import com.bralefen.R;
import com.bralefen.network.LocalApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/**
 * Hiding a room (job 25), with the backend stand-in: a patrol opens the more menu's room check,
 * and the room-list row hides the room from the list (the row then says so).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.libpag")
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RoomHideTest {

    @Test
    public void aPatrolHidesTheRoomFromTheRoomList() throws Exception {
        BackendServer server = RoomsStandIn.signIn("10003");
        ProomPlayActivity room = RoomsStandIn.openRoom("r100", "7788");

        LocalApiServer.awaitOnMain(() -> RoomsStandIn.proomData(room).permission != null);
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            room.findViewById(R.id.Yw).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView items = RoomsStandIn.find(menu, RecyclerView.class);
        for (int i = 0; i < items.getAdapter().getItemCount() && RoomsStandIn.text(menu, "房间管理") == null; i++) {
            items.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            items.measure(View.MeasureSpec.makeMeasureSpec(items.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(items.getHeight(), View.MeasureSpec.EXACTLY));
            items.layout(items.getLeft(), items.getTop(), items.getRight(), items.getBottom());
        }
        clickText(menu, "房间管理");

        View check = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        clickText(check, "已在房间列表显示");

        LocalApiServer.awaitOnMain(() -> RoomsStandIn.room(server, "r100").getAsJsonObject("settings").get("is_hide_room_list").getAsBoolean());
        LocalApiServer.awaitOnMain(() -> "已在房间列表隐藏".equals(((android.widget.TextView) check.findViewById(R.id.tv_check_option2)).getText().toString()));
    }
}
