package com.bralefen.proom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.network.LocalApiServer;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.LongSupplier;

import server.BackendServer;

/**
 * Gifts sent in a party room show there (type 60 over the room's IM group): a Rose combo is one
 * line in the sender's chat and its picture plays, a backpack gift is another line, and it adds to the
 * receiver's seat charm.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RoomGiftShowTest {

    BackendServer server;

    /** How many of the chat's shown lines read so. */
    static int lines(View v, String text) {
        int n = v.isShown() && v instanceof TextView && text.contentEquals(((TextView) v).getText()) ? 1 : 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                n += lines(((ViewGroup) v).getChildAt(i), text);
            }
        }
        return n;
    }

    @Test
    public void aRoseComboIsOneLineAndABackpackGiftAnotherAddingBobsCharm() throws Exception {
        server = RoomScreen.signIn();
        String hostLink = RoomScreen.hostSeatedByHisPhone();
        ProomPlayActivity room = RoomScreen.open();
        View chat = room.findViewById(R.id.chat_recycler_view);
        // the gift's picture plays over the room (Md), from shown to hidden within a few frames
        ViewGroup anim = room.findViewById(R.id.Md);
        BooleanSupplier pictured = LocalApiServer.seenOnce(anim, () -> {
            for (int i = 0; i < anim.getChildCount(); i++) {
                if (anim.getChildAt(i) instanceof SimpleDraweeView && anim.getChildAt(i).isShown()) {
                    return true;
                }
            }
            return false;
        });
        View panel = ProomGiftPanelTest.openPanel(room);
        ProomGiftPanelTest.send(panel, "Rose");
        panel.findViewById(R.id.nf).performClick();
        LocalApiServer.awaitOnMain(() -> server.store.user("10001").get("balance").getAsLong() == 480);
        LocalApiServer.awaitOnMain(() -> lines(chat, "我 送给 Bob  Rose") == 1);
        // a gift that comes while another plays waits in the queue up to 1.1 s (ProomGiftAnimation's
        // playPendingGift), so the room's clock runs meanwhile
        LocalApiServer.awaitOnMain(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return pictured.getAsBoolean();
        });

        LocalApiServer.awaitOnMain(() -> !RoomsStandIn.seatCharm(room, 0).isEmpty());
        long charm = Long.parseLong(RoomsStandIn.seatCharm(room, 0));
        panel.findViewById(R.id.hp).performClick();
        RoomScreen.tap(panel, "Rose card");
        panel.findViewById(R.id.Q2).performClick();
        LocalApiServer.awaitOnMain(() -> String.valueOf(charm + 10).equals(RoomsStandIn.seatCharm(room, 0)));
        LocalApiServer.awaitOnMain(() -> lines(chat, "我 送给 Bob  Rose") == 2);
        RoomsStandIn.asUser("10002", RoomsStandIn.live("/publicRoomV2/linkEnd"), "linkid", hostLink);
    }

    @Test
    public void theComboButtonByFingerSendsTwoMoreRosesInOneLine() throws Exception {
        server = RoomScreen.signIn();
        String hostLink = RoomScreen.hostSeatedByHisPhone();
        ProomPlayActivity room = RoomScreen.open();
        View chat = room.findViewById(R.id.chat_recycler_view);
        View panel = ProomGiftPanelTest.openPanel(room);
        LocalApiServer.awaitOnMain(() -> !RoomsStandIn.seatCharm(room, 0).isEmpty());
        long charm = Long.parseLong(RoomsStandIn.seatCharm(room, 0));
        LongSupplier balance = () -> server.store.user("10001").get("balance").getAsLong();
        long before = balance.getAsLong();
        // the panel opens on the tab it was last left on: from the first test's 背包 back to the gifts
        LocalApiServer.awaitOnMain(() -> RoomScreen.findText(panel, "赠送") != null || RoomScreen.findText(panel, "使用") != null);
        if (RoomScreen.findText(panel, "赠送") == null) {
            // once the tabs' slide has ended
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            LocalApiServer.fingerTap(panel.findViewById(R.id.Wk));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // a tap while the free gift's info rebuilds the list is lost, as a finger's is on a phone:
        // Rose is tapped again until it is the pick (its exp, +10, shows beside the level)
        for (int tries = 0; RoomScreen.findText(panel, "+10") == null; tries++) {
            assertTrue("the taps on Rose never picked it", tries < 20);
            View[] rose = new View[1];
            LocalApiServer.awaitOnMain(() -> (rose[0] = RoomScreen.findText(panel, "Rose")) != null);
            LocalApiServer.fingerTap(rose[0]);
            // the pick shows once the list is laid out again
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        LocalApiServer.fingerTap(panel.findViewById(R.id.nf));
        // the combo button, in 赠送's place for its countdown (5 s of the room's clock, which its
        // animations move on while the stand-in is waited for): two taps in a row, as in a combo
        LocalApiServer.awaitOnMain(() -> room.findViewById(R.id.Pk).isShown());
        LocalApiServer.fingerTap(room.findViewById(R.id.Pk));
        LocalApiServer.fingerTap(room.findViewById(R.id.Pk));
        LocalApiServer.awaitOnMain(() -> balance.getAsLong() == before - 30);
        LocalApiServer.awaitOnMain(() -> String.valueOf(charm + 30).equals(RoomsStandIn.seatCharm(room, 0)));
        assertEquals(1, lines(chat, "我 送给 Bob  Rose"));
        RoomsStandIn.asUser("10002", RoomsStandIn.live("/publicRoomV2/linkEnd"), "linkid", hostLink);
    }

    @Test
    public void aRoseToTwoSeatedIsOneLineToAll() throws Exception {
        server = RoomScreen.signIn();
        String hostLink = RoomScreen.hostSeatedByHisPhone();
        String carolLink = RoomScreen.carolSeatedByHerPhone();
        ProomPlayActivity room = RoomScreen.open();
        View chat = room.findViewById(R.id.chat_recycler_view);
        LocalApiServer.awaitOnMain(() -> "Carol".equals(RoomsStandIn.seatName(room, 2)));
        // the panel sends to everyone seated
        ProomGiftPanelTest.send(ProomGiftPanelTest.openPanel(room), "Rose");
        LocalApiServer.awaitOnMain(() -> lines(chat, "我 送给 全麦  Rose") == 1);
        RoomsStandIn.asUser("10002", RoomsStandIn.live("/publicRoomV2/linkEnd"), "linkid", hostLink);
        RoomsStandIn.asUser("10003", RoomsStandIn.live("/publicRoomV2/linkEnd"), "linkid", carolLink);
    }
}
