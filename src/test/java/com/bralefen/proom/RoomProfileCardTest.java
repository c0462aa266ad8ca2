package com.bralefen.proom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.network.LocalApiServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/**
 * The room profile card, with the backend stand-in: another user's chat line comes over
 * the room's IM group, the listener taps its name, the card shows that user and its follow button
 * follows him and its more menu's 举报 reports him (the host: his room), or offers to unblock a blocked user; the room's
 * owner mutes a chatter from the card's more menu, which then offers to lift the mute.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RoomProfileCardTest {

    @Test
    public void aListenerFollowsAChatterFromHisCard() throws Exception {
        BackendServer server = RoomsStandIn.signIn("10001");
        ProomPlayActivity room = RoomsStandIn.openRoom("r100", "7788");

        // Bob (10002) says something in the room; the listener taps his name
        View cardView = RoomsStandIn.cardOf(room, "10002", "Bob");
        View follow = cardView.findViewById(R.id.im);
        LocalApiServer.awaitOnMain(follow::isShown);
        TextView followWord = cardView.findViewById(R.id.EQ);
        LocalApiServer.awaitOnMain(() -> "关注".contentEquals(followWord.getText()));
        LocalApiServer.fingerTap(follow);

        LocalApiServer.awaitOnMain(() -> {
            synchronized (server.store) {
                JsonArray follows = server.store.root.getAsJsonObject("mine").getAsJsonArray("follows");
                for (JsonElement e : follows == null ? new JsonArray() : follows) {
                    if (e.getAsJsonObject().get("from").getAsString().equals("10001")
                            && e.getAsJsonObject().get("to").getAsString().equals("10002")) {
                        return true;
                    }
                }
            }
            return false;
        });
        LocalApiServer.awaitOnMain(() -> "已关注".contentEquals(followWord.getText()));
        assertTrue(cardView.isShown());
    }

    @Test
    public void aListenerReportsAChatterFromHisCard() throws Exception {
        BackendServer server = RoomsStandIn.signIn("10001");
        ProomPlayActivity room = RoomsStandIn.openRoom("r100", "7788");

        reportFromCard(room, "10003", "Carol");

        LocalApiServer.awaitOnMain(() -> {
            synchronized (server.store) {
                return String.valueOf(server.store.root.getAsJsonObject("mine").get("reports"))
                        .contains("{\"reporter\":\"10001\",\"uid\":\"10003\"");
            }
        });
    }

    /** The room's host reported from his card: the report names the room (ReportUserminiCardDialog's target). */
    @Test
    public void aListenerReportsTheHostFromHisCard() throws Exception {
        BackendServer server = RoomsStandIn.signIn("10001");
        ProomPlayActivity room = RoomsStandIn.openRoom("r100", "7788");

        reportFromCard(room, "10002", "Bob");

        LocalApiServer.awaitOnMain(() -> {
            synchronized (server.store) {
                return String.valueOf(RoomsStandIn.room(server, "r100").get("reports"))
                        .contains("{\"from\":\"10001\",\"relateid\":\"r100\"");
            }
        });
    }

    /** The card of a blocked user offers to unblock him (Alice blocks Carol in the seed). */
    @Test
    public void theCardOfABlockedUserOffersToUnblockHim() throws Exception {
        RoomsStandIn.signIn("10001");
        ProomPlayActivity room = RoomsStandIn.openRoom("r100", "7788");

        android.app.Dialog more = moreMenu(room, "10003", "Carol", R.id.wP);
        assertEquals("取消拉黑", ((TextView) more.findViewById(R.id.U3)).getText().toString());
    }

    /** The user says something; the listener taps his name, then the card's more (the avatar border us), until its row shows. */
    private static android.app.Dialog moreMenu(ProomPlayActivity room, String uid, String nickname, int row) throws Exception {
        View cardView = RoomsStandIn.cardOf(room, uid, nickname);
        LocalApiServer.fingerTap(cardView.findViewById(R.id.us));
        android.app.Dialog[] more = new android.app.Dialog[1];
        LocalApiServer.awaitOnMain(() -> (more[0] = ShadowDialog.getLatestDialog()) != null && more[0].isShowing()
                && more[0].findViewById(row) != null && more[0].findViewById(row).isShown());
        return more[0];
    }

    /** The user's card's more menu, its 举报 (wP), the first reason. */
    private static void reportFromCard(ProomPlayActivity room, String uid, String nickname) throws Exception {
        LocalApiServer.fingerTap(moreMenu(room, uid, nickname, R.id.wP).findViewById(R.id.wP));
        android.app.Dialog[] report = new android.app.Dialog[1];
        LocalApiServer.awaitOnMain(() -> (report[0] = ShadowDialog.getLatestDialog()) != null && report[0].isShowing()
                && report[0].findViewById(R.id.CC) != null);
        LocalApiServer.fingerTap(report[0].findViewById(R.id.CC));
    }

    @Test
    public void theOwnerMutesAChatterFromHisCard() throws Exception {
        BackendServer server = RoomScreen.signIn("10002");
        ProomPlayActivity room = RoomScreen.openOnHostSeat();

        // Alice says something; Bob opens her card's more menu, which offers to mute her
        android.app.Dialog more = moreMenu(room, "10001", "Alice", R.id.YH);
        assertEquals("禁言", ((TextView) more.findViewById(R.id.ZH)).getText().toString());
        LocalApiServer.fingerTap(more.findViewById(R.id.YH));

        // the mute dialog asks for the duration (the first, by default) and is confirmed by its 确定
        android.app.Dialog[] mute = new android.app.Dialog[1];
        LocalApiServer.awaitOnMain(() -> (mute[0] = ShadowDialog.getLatestDialog()) != null && mute[0].isShowing()
                && mute[0].findViewById(R.id.X2) != null);
        TextView confirm = mute[0].findViewById(R.id.X2);
        assertEquals("确定", confirm.getText().toString());
        LocalApiServer.fingerTap(confirm);

        LocalApiServer.awaitOnMain(() -> silenced(server));

        // muted, her card's more menu offers the undoing, which lifts the mute
        more = moreMenu(room, "10001", "Alice", R.id.YH);
        assertEquals("解除禁言", ((TextView) more.findViewById(R.id.ZH)).getText().toString());
        LocalApiServer.fingerTap(more.findViewById(R.id.YH));
        LocalApiServer.awaitOnMain(() -> !silenced(server));
    }

    private static boolean silenced(BackendServer server) {
        synchronized (server.store) {
            JsonArray silenced = RoomsStandIn.room(server, "r100").getAsJsonArray("silenced");
            return silenced != null && silenced.contains(new JsonPrimitive("10001"));
        }
    }
}
