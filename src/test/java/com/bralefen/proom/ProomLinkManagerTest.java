package com.bralefen.proom;

import static com.bralefen.proom.RoomsStandIn.clickText;
import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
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
 * The host's link manager, with the backend stand-in: the more menu's mic-order item opens the
 * manager with the room's seat applies, and accepting one invites that user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.libpag")
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ProomLinkManagerTest {

    @Test
    public void theHostAcceptsASeatApplyFromTheMicOrderManager() throws Exception {
        BackendServer server = RoomsStandIn.signIn("10003");
        ProomPlayActivity room = RoomsStandIn.openRoom("r200", "7799");

        // the menu lists its items from the room permissions the host has once they have come
        LocalApiServer.awaitOnMain(() -> RoomsStandIn.proomData(room).permission != null);
        // the menu exists once the room's game list has come (BottomRoomSettingHolder makes it then)
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            room.findViewById(R.id.Yw).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // the menu's row scrolls sideways to the mic-order item
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView items = RoomsStandIn.find(menu, RecyclerView.class);
        for (int i = 0; i < items.getAdapter().getItemCount() && RoomsStandIn.text(menu, "麦序管理") == null; i++) {
            items.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            items.measure(View.MeasureSpec.makeMeasureSpec(items.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(items.getHeight(), View.MeasureSpec.EXACTLY));
            items.layout(items.getLeft(), items.getTop(), items.getRight(), items.getBottom());
        }
        clickText(menu, "麦序管理");

        // Alice's apply, listed in the manager's first page
        Dialog manager = ShadowDialog.getLatestDialog();
        View root = manager.getWindow().getDecorView();
        LocalApiServer.awaitOnMain(() -> RoomsStandIn.text(root, "Alice") != null);
        View row = RoomsStandIn.text(root, "Alice");
        while (row.findViewById(R.id.x1) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.x1).performClick();

        LocalApiServer.awaitOnMain(() -> RoomsStandIn.apply(server, "r200", "10001").get("status").getAsInt() == 2);
        assertEquals("L-5002-7", RoomsStandIn.apply(server, "r200", "10001").get("linkid").getAsString());
    }
}
