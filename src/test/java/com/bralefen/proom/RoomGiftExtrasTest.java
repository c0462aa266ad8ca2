package com.bralefen.proom;

import static com.bralefen.proom.RoomScreen.findText;
import static com.bralefen.proom.RoomScreen.gifts;
import static com.bralefen.proom.RoomScreen.tap;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.network.LocalApiServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/** A party room's gift extras with the backend stand-in: free gifts, backpack, gift record. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RoomGiftExtrasTest {

    BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = RoomScreen.signIn();
    }

    int freeLeft() {
        JsonObject left = gifts(server).getAsJsonObject("freeLeft");
        return left == null || !left.has("10001") ? -1 : left.get("10001").getAsInt();
    }

    int backpackCount() {
        return gifts(server).getAsJsonArray("backpack").get(0).getAsJsonObject().get("count").getAsInt();
    }

    @Test
    public void freeGiftIsSentFromItsCountAndABackpackItemIsUsed() throws Exception {
        String hostLink = RoomScreen.hostSeatedByHisPhone();
        ProomPlayActivity room = RoomScreen.open();
        View giftArea = room.findViewById(R.id.R4);
        LocalApiServer.awaitOnMain(giftArea::hasOnClickListeners);
        giftArea.performClick();
        View root = room.getWindow().getDecorView();
        // the free gift shows with the count its /gift/freeInfo gave
        tap(root, "Free");
        TextView count = tap(root, "Clover").findViewById(R.id.JO);
        assertEquals("3", count.getText().toString());
        root.findViewById(R.id.nf).performClick();
        LocalApiServer.awaitOnMain(() -> freeLeft() == 2);
        assertEquals(500, server.store.user("10001").get("balance").getAsInt());

        root.findViewById(R.id.hp).performClick();
        tap(root, "Rose card");
        root.findViewById(R.id.Q2).performClick();
        LocalApiServer.awaitOnMain(() -> backpackCount() == 1);
        // Bob leaves his seat again on his phone
        RoomsStandIn.asUser("10002", RoomsStandIn.live("/publicRoomV2/linkEnd"), "linkid", hostLink);
    }

    @Test
    public void giftRecordListsTheRoomsGifts() throws Exception {
        ProomPlayActivity room = RoomScreen.open();
        View tip = room.findViewById(R.id.Bf);
        LocalApiServer.awaitOnMain(tip::isShown);
        tip.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        LocalApiServer.awaitOnMain(() -> findText(dialog.getWindow().getDecorView(), "Bob sent Carol  Rose") != null);
    }
}
