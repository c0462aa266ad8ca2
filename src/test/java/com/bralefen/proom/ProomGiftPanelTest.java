package com.bralefen.proom;

import static com.bralefen.proom.RoomScreen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.bralefen.R;
import com.bralefen.network.LocalApiServer;
import com.bralefen.payment.PaymentDialogActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import server.BackendServer;

/**
 * The room's gift panel with the backend stand-in: the bottom bar opens it with the gift
 * list, a picked gift is sent to the host and paid from the balance, on a later visit too (the
 * list is then the one kept from the first), and too little balance opens the recharge page
 * (whose payment stand-in answers unpaid); closed and opened again, the panel has the last gift
 * picked. A count picked in its 数量 chooser sends that many.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ProomGiftPanelTest {

    BackendServer server;

    long balance() {
        synchronized (server.store) {
            return server.store.user("10001").get("balance").getAsLong();
        }
    }

    /**
     * Opens the panel from the bottom bar once the host seat shows who sits there (tapped before the
     * room's seats load, it has no one to send to and opens nothing); its view.
     */
    static View openPanel(ProomPlayActivity room) throws Exception {
        View giftArea = room.findViewById(R.id.R4);
        LocalApiServer.awaitOnMain(() -> giftArea.hasOnClickListeners() && !RoomsStandIn.seatName(room, 0).isEmpty());
        giftArea.performClick();
        return room.getWindow().getDecorView();
    }

    /** Picks the gift of that name from the open panel's list and sends it. */
    static void send(View panel, String gift) throws Exception {
        tap(panel, gift);
        // the pick shows once the list is laid out again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        panel.findViewById(R.id.nf).performClick();
    }

    static boolean rechargePageOpened(ProomPlayActivity room) {
        Intent next = shadowOf(room).getNextStartedActivity();
        return next != null && PaymentDialogActivity.class.getName().equals(next.getComponent().getClassName());
    }

    @Test
    public void listedGiftsArePaidOnEachVisitAndTooLittleBalanceOpensTheRechargePage() throws Exception {
        server = RoomScreen.signIn();
        // the gifts go to those seated: Bob takes his host seat
        String hostLink = RoomScreen.hostSeatedByHisPhone();
        View firstPanel = openPanel(RoomScreen.open());
        // each gift shows its price under its name
        android.graphics.Rect price = new android.graphics.Rect();
        LocalApiServer.awaitOnMain(() -> RoomScreen.findText(firstPanel, "10豆") != null
                && RoomScreen.findText(firstPanel, "10豆").getGlobalVisibleRect(price) && price.height() > 0);
        View firstGiftPanel = firstPanel.findViewById(R.id.Rf);
        int top = firstGiftPanel.getTop();
        send(firstPanel, "Rose");
        LocalApiServer.awaitOnMain(() -> balance() == 490);
        // once the app has the reply, its "+Exp n" label rises over the panel, which stays where it was
        LocalApiServer.awaitOnMain(() -> RoomScreen.findText(firstPanel, "490") != null);
        assertEquals(top, firstGiftPanel.getTop());

        // the next visit's panel lists the gifts kept from the first
        ProomPlayActivity room = RoomScreen.open();
        View panel = openPanel(room);
        send(panel, "Rose");
        LocalApiServer.awaitOnMain(() -> balance() == 480);

        send(panel, "Crown");
        LocalApiServer.awaitOnMain(() -> rechargePageOpened(room));
        assertEquals(480, balance());

        // a tap beside the gifts closes the panel; opened again, it has the Crown picked, and the send asks for it again
        View giftPanel = room.findViewById(R.id.Rf);
        giftPanel.performClick();
        LocalApiServer.awaitOnMain(() -> !giftPanel.isShown());
        openPanel(room).findViewById(R.id.nf).performClick();
        LocalApiServer.awaitOnMain(() -> rechargePageOpened(room));
        assertEquals(480, balance());
        RoomsStandIn.asUser("10002", RoomsStandIn.live("/publicRoomV2/linkEnd"), "linkid", hostLink);
    }

    @Test
    public void aCountPickedInTheChooserSendsThatMany() throws Exception {
        server = RoomScreen.signIn();
        String hostLink = RoomScreen.hostSeatedByHisPhone();
        ProomPlayActivity room = RoomScreen.open();
        View panel = openPanel(room);
        // opened, the panel has no empty bubble over its tabs (a first touch would hide it and drop the panel)
        LocalApiServer.awaitOnMain(() -> RoomScreen.findText(panel, "Rose") != null);
        assertFalse(panel.findViewById(R.id.Me).isShown());
        tap(panel, "Rose");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // 数量 opens the chooser with the gift list's counts; its 10 is picked
        LocalApiServer.fingerTap(panel.findViewById(R.id.mD));
        View[] ten = new View[1];
        LocalApiServer.awaitOnMain(() -> {
            PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return chooser != null && chooser.isShowing() && (ten[0] = RoomScreen.findText(chooser.getContentView(), "10")) != null;
        });
        LocalApiServer.fingerTap(ten[0]);
        long before = balance();
        LocalApiServer.awaitOnMain(() -> !RoomsStandIn.seatCharm(room, 0).isEmpty());
        long charm = Long.parseLong(RoomsStandIn.seatCharm(room, 0));
        panel.findViewById(R.id.nf).performClick();
        // ten Roses at 10: 100 off Alice's balance, and 100 more on Bob's seat
        LocalApiServer.awaitOnMain(() -> balance() == before - 100);
        LocalApiServer.awaitOnMain(() -> String.valueOf(charm + 100).equals(RoomsStandIn.seatCharm(room, 0)));
        RoomsStandIn.asUser("10002", RoomsStandIn.live("/publicRoomV2/linkEnd"), "linkid", hostLink);
    }
}
