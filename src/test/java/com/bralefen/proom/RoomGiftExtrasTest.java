package com.bralefen.proom;

import static com.bralefen.proom.RoomScreen.findText;
import static com.bralefen.proom.RoomScreen.gifts;
import static com.bralefen.proom.RoomScreen.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.LocalApiServer;
import com.google.gson.JsonObject;
import com.pelmevio.giftrecord.GiftRecordHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/** A party room's gift extras with the backend stand-in: free gifts, backpack, the gift barrage, gift record. */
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
    public void theBackpackCardToTwoSeatsUsesOneCardEachAndAddsToEachSeat() throws Exception {
        // Alice has her two Rose cards (the stand-in lives on from other tests)
        synchronized (server.store) {
            server.store.root.getAsJsonObject("gifts").getAsJsonArray("backpack").get(0).getAsJsonObject().addProperty("count", 2);
        }
        String hostLink = RoomScreen.hostSeatedByHisPhone();
        String carolLink = RoomScreen.carolSeatedByHerPhone();
        ProomPlayActivity room = RoomScreen.open();
        View chat = room.findViewById(R.id.chat_recycler_view);
        LocalApiServer.awaitOnMain(() -> !RoomsStandIn.seatCharm(room, 0).isEmpty() && !RoomsStandIn.seatCharm(room, 2).isEmpty());
        long bob = Long.parseLong(RoomsStandIn.seatCharm(room, 0));
        long carol = Long.parseLong(RoomsStandIn.seatCharm(room, 2));
        View panel = ProomGiftPanelTest.openPanel(room);
        panel.findViewById(R.id.hp).performClick();
        // the card goes to both seats, picked as the panel opens
        tap(panel, "Rose card");
        panel.findViewById(R.id.Q2).performClick();
        LocalApiServer.awaitOnMain(() -> backpackCount() == 0);
        LocalApiServer.awaitOnMain(() -> String.valueOf(bob + 10).equals(RoomsStandIn.seatCharm(room, 0))
                && String.valueOf(carol + 10).equals(RoomsStandIn.seatCharm(room, 2)));
        LocalApiServer.awaitOnMain(() -> RoomGiftShowTest.lines(chat, "我 送给 全麦  Rose") == 1);
        RoomsStandIn.asUser("10003", RoomsStandIn.live("/publicRoomV2/linkEnd"), "linkid", carolLink);
        RoomsStandIn.asUser("10002", RoomsStandIn.live("/publicRoomV2/linkEnd"), "linkid", hostLink);
    }

    @Test
    public void aCrownToOneIsOneLineAndItsBarrageNamesTheReceiver() throws Exception {
        ProomPlayActivity room = RoomScreen.open();
        View chat = room.findViewById(R.id.chat_recycler_view);
        View barrage = room.findViewById(R.id.P6);
        // the barrage shows for about 3.8 s of the room's clock, which the frames of the gift's
        // picture can run through within one turn of the looper
        BooleanSupplier barrageSeen = LocalApiServer.seenOnce(barrage,
                () -> findText(barrage, "Bob") != null && findText(barrage, "Carol") != null);
        String line = "Bob 送给 Carol  Crownx1";
        // Bob, on his phone, sends Carol a Crown (barrage level 2)
        RoomsStandIn.asUser("10002", HttpConstant.Proom.sendGiftUrl, "receiver", "10003", "feedid", "r100",
                "giftid", "32", "giftjson", "{\"repeatId\":\"crown-1\",\"proomid\":\"r100\"}");
        try {
            LocalApiServer.awaitOnMain(() -> barrageSeen.getAsBoolean() && RoomGiftShowTest.lines(chat, line) == 1);
        } catch (AssertionError e) {
            throw new AssertionError("the Crown's lines: " + RoomGiftShowTest.lines(chat, line) + ", its barrage seen: " + barrageSeen.getAsBoolean(), e);
        }
        // the gift's picture, queued up to 1.1 s late, plays out in this test, not in the next one's start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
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

    @Test
    public void aGiftLineWhoseGiftIsMissingStillGoesToTheRecord() {
        // a gift message to Carol that came without its gift: the record line names her and no gift
        ChatGift gift = new ChatGift();
        gift.mReceiver = new AuchorBean();
        gift.mReceiver.uid = "10003";
        gift.mReceiver.nickname = "Carol";
        String sent = RuntimeEnvironment.getApplication().getString(R.string.U2);
        assertEquals(sent + " Carol  ", GiftRecordHolder.buildGiftText(gift));
    }
}
