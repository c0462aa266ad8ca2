package com.bralefen.proom;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.network.LocalApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/**
 * A wish gift given from the host's card with the backend stand-in, which counts it towards the
 * wish, and from the profile of a user in a room, which leads to his room; a class of its own,
 * since the stand-in keeps the host's wish for the rest of the JVM (RoomWishGuardTest sets one from the
 * host's room).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RoomWishGiveTest {

    @Test
    public void theWishListOnTheHostsCardOffersItsGiftsToGive() throws Exception {
        BackendServer server = RoomScreen.signIn();
        // Bob (10002), the host, wishes for three Roses today, from his own app; a wished gift's
        // type is the category of the gift list that holds it (Rose: "1", Hot)
        RoomsStandIn.asUser("10002", RoomsStandIn.live("/giftWish/setGiftWish"), "prid", "5001",
                "gift", "[{\"gift_id\":\"31\",\"gift_name\":\"Rose\",\"gift_image\":\"\",\"number\":\"3\"}]");
        synchronized (server.store) {
            server.store.root.getAsJsonObject("gifts").getAsJsonArray("wishes").get(0).getAsJsonObject().getAsJsonArray("gift").get(0)
                    .getAsJsonObject().addProperty("gift_type", 1);
            server.store.user("10001").addProperty("balance", 5000);
        }
        ProomPlayActivity room = RoomScreen.open();

        // his card shows the wish; its list offers each wished gift to give
        Dialog list = wishList(room);
        assertEquals("0/3", progress(list));
        list.findViewById(R.id.give_button).performClick();
        // the room's gift panel opens on the wished Rose (not on its first pick, the Crown) to send
        // it to him, paid from the balance
        View send = room.findViewById(R.id.nf);
        LocalApiServer.awaitOnMain(send::isShown);
        send.performClick();
        LocalApiServer.awaitOnMain(() -> balance(server) != 5000);
        assertEquals(5000 - 10, balance(server));

        // the Rose counts towards his wish: his card's wish row reads 1 of 3, and so does its list
        View card = RoomsStandIn.cardOf(room, "10002", "Bob");
        TextView done = card.findViewById(R.id.wish_progress);
        LocalApiServer.awaitOnMain(() -> done.isShown() && done.getText().toString().equals("1"));
        assertEquals("3", ((TextView) card.findViewById(R.id.wish_number)).getText().toString());
        assertEquals("1/3", progress(wishList(card)));
    }

    /**
     * Bob sits on his host seat (r100) and wishes for a Rose: on his profile, Alice's 赠送 of it asks
     * to go to his room, and 前往 opens it.
     */
    @Test
    public void aWishGiftOnTheProfileOfAUserInARoomLeadsToHisRoom() throws Exception {
        RoomScreen.signIn();
        RoomsStandIn.asUser("10002", RoomsStandIn.live("/giftWish/setGiftWish"), "prid", "5001",
                "gift", "[{\"gift_id\":\"31\",\"gift_name\":\"Rose\",\"gift_image\":\"\",\"number\":\"3\"}]");
        String hostLink = RoomScreen.hostSeatedByHisPhone();
        com.bralefen.yuewan.user.UserDetailActivity page = com.bralefen.yuewan.minepage.StandIn.openProfile("10002");
        View wish = page.findViewById(R.id.nT);
        LocalApiServer.awaitOnMain(wish::isShown);
        wish.performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        LocalApiServer.awaitOnMain(() -> list.findViewById(R.id.give_button) != null);
        list.findViewById(R.id.give_button).performClick();
        LocalApiServer.awaitOnMain(() -> RoomScreen.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "前往") != null);
        RoomScreen.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "前往");

        android.content.Intent[] opened = new android.content.Intent[1];
        LocalApiServer.awaitOnMain(() -> (opened[0] = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null);
        ProomPlayActivity room = org.robolectric.Robolectric.buildActivity(ProomPlayActivity.class, opened[0]).setup().get();
        LocalApiServer.awaitOnMain(() -> {
            TextView number = room.findViewById(R.id.ID);
            return number != null && number.getText().toString().contains("7788");
        });
        // Bob leaves his seat again on his phone (the stand-in keeps it for the class's other test)
        RoomsStandIn.asUser("10002", RoomsStandIn.live("/publicRoomV2/linkEnd"), "linkid", hostLink);
    }

    /** Bob's card as a listener opens it, and the list of his wish its wish row opens. */
    private static Dialog wishList(ProomPlayActivity room) throws Exception {
        return wishList(RoomsStandIn.cardOf(room, "10002", "Bob"));
    }

    private static Dialog wishList(View card) throws Exception {
        View wish = card.findViewById(R.id.oT);
        LocalApiServer.awaitOnMain(wish::isShown);
        wish.performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        LocalApiServer.awaitOnMain(() -> list.findViewById(R.id.gift_progress) != null && list.findViewById(R.id.gift_progress).isShown());
        return list;
    }

    private static String progress(Dialog list) {
        return ((TextView) list.findViewById(R.id.gift_progress)).getText().toString();
    }

    static int balance(BackendServer server) {
        synchronized (server.store) {
            return server.store.user("10001").get("balance").getAsInt();
        }
    }
}
