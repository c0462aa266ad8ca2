package com.bralefen.proom;

import static com.bralefen.proom.RoomScreen.gifts;
import static com.bralefen.proom.RoomScreen.tap;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.bralefen.R;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.LocalApiServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelmevio.xinyuan.WishTodayListDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/** A party room's wish gifts and guard with the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RoomWishGuardTest {

    @Test
    public void hostSetsTodaysWishGift() throws Exception {
        // Signed in as 10002, Bob, so openOnHostSeat seats him on r100's host seat and the wish
        // setting is reached from the seated host's more menu.
        BackendServer server = RoomScreen.signIn("10002");
        ProomPlayActivity room = RoomScreen.openOnHostSeat();

        // tap climbs from the matching text to the nearest parent with a click listener, so the
        // menu row takes the tap even when its label has none.
        tap(RoomScreen.moreMenu(room), "心愿设置");
        Dialog set = ShadowDialog.getLatestDialog();
        LocalApiServer.awaitOnMain(set::isShowing);
        // a wish is three gifts, each with how many
        String[] names = {"Rose", "Crown", "Clover"};
        // Each pass opens a fresh picker, which getLatestDialog then returns instead of the set
        // dialog. The count typed is 5 + i, so Rose gets 5, Crown 6 and Clover 7.
        for (int i = 0; i < names.length; i++) {
            tap(set.getWindow().getDecorView(), "添加礼物");
            Dialog pick = ShadowDialog.getLatestDialog();
            tap(pick.getWindow().getDecorView(), names[i]);
            ((EditText) pick.findViewById(R.id.search_input)).setText(String.valueOf(5 + i));
            pick.findViewById(R.id.confirm_button).performClick();
        }
        set.findViewById(R.id.submit_button).performClick();

        // The submit completes off the test thread, so this polls until exactly one wish is
        // stored. gifts() returns a deep copy read under the store lock, so the assertions below
        // check a snapshot.
        LocalApiServer.awaitOnMain(() -> gifts(server).getAsJsonArray("wishes").size() == 1);
        JsonObject wish = gifts(server).getAsJsonArray("wishes").get(0).getAsJsonObject();
        assertEquals("10002", wish.get("uid").getAsString());
        JsonArray wished = wish.getAsJsonArray("gift");
        assertEquals(3, wished.size());
        // The first wished gift is Rose, id "31" as in the other tests' seeded wishes, with the
        // count typed on the first pass (5 + 0).
        assertEquals("31", wished.get(0).getAsJsonObject().get("gift_id").getAsString());
        assertEquals(5, wished.get(0).getAsJsonObject().get("number").getAsInt());
    }

    @Test
    public void guardsGiftAsksTheSenderToGuardTheHostFirst() throws Exception {
        BackendServer server = RoomScreen.signIn();
        // Bob takes the host seat through his own phone's apply and connect requests, while the
        // signed-in 10001 opens the room as a listener and sends him the Guard tab's gift.
        String hostLink = RoomScreen.hostSeatedByHisPhone();
        ProomPlayActivity room = RoomScreen.open();
        View giftArea = room.findViewById(R.id.R4);
        // The gift area gets its click listener only once the room has loaded, so clicking earlier
        // would do nothing.
        LocalApiServer.awaitOnMain(giftArea::hasOnClickListeners);
        giftArea.performClick();
        View root = room.getWindow().getDecorView();
        // the Guard tab comes with its one gift selected
        tap(root, "Guard");
        root.findViewById(R.id.nf).performClick();

        // the send comes back "guards only", and the guard dialog opens with its price gears
        Dialog[] guard = new Dialog[1];
        // The one-element array lets the lambda hand back the dialog it found. The wait ends only
        // when the latest dialog is showing and holds the eL view.
        LocalApiServer.awaitOnMain(() -> (guard[0] = ShadowDialog.getLatestDialog()) != null
                && guard[0].isShowing() && guard[0].findViewById(R.id.eL) != null);
        View gears = guard[0].getWindow().getDecorView();
        LocalApiServer.awaitOnMain(() -> RoomsStandIn.text(gears, "7 days") != null);
        LocalApiServer.fingerTap(RoomsStandIn.text(gears, "7 days"));
        LocalApiServer.fingerTap(RoomsStandIn.text(gears, "立即开通"));
        LocalApiServer.awaitOnMain(() -> gifts(server).getAsJsonArray("guards").size() == 1);
        JsonObject made = gifts(server).getAsJsonArray("guards").get(0).getAsJsonObject();
        assertEquals("10001", made.get("uid").getAsString());
        assertEquals("10002", made.get("guard_uid").getAsString());
        assertEquals(400, server.store.user("10001").get("balance").getAsInt());
        // Bob's card now shows his guard (Alice's picture) instead of 暂无守护
        View card = RoomsStandIn.cardOf(room, "10002", "Bob");
        LocalApiServer.awaitOnMain(() -> card.findViewById(R.id.tC).isShown());
        assertEquals(View.GONE, card.findViewById(R.id.dL).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();
        // Bob leaves his seat again on his phone; the guard ends (the stand-in keeps it for the JVM's other tests)
        RoomsStandIn.asUser("10002", RoomsStandIn.live("/publicRoomV2/linkEnd"), "linkid", hostLink);
        synchronized (server.store) {
            // made is a deep copy, not the stored element, but JsonArray.remove matches by equals,
            // and Gson objects compare by their members, so the stored guard is removed.
            server.store.root.getAsJsonObject("gifts").getAsJsonArray("guards").remove(made);
        }
    }

    /** Alice guards Bob; his card's guard row opens her guard, and she gives it up there: the stand-in ends it. */
    @Test
    public void aGuardGivenUpFromTheHostsCardEnds() throws Exception {
        BackendServer server = RoomScreen.signIn();
        // Seeds the guard straight into the store under its lock instead of buying it, so the test
        // starts with 10001 already guarding 10002.
        JsonObject made = new JsonObject();
        made.addProperty("uid", "10001");
        made.addProperty("guard_uid", "10002");
        made.addProperty("days", 7);
        synchronized (server.store) {
            server.store.root.getAsJsonObject("gifts").getAsJsonArray("guards").add(made);
        }
        ProomPlayActivity room = RoomScreen.open();
        View card = RoomsStandIn.cardOf(room, "10002", "Bob");

        tap(card, "守护");
        Dialog[] info = new Dialog[1];
        // The guard info dialog is ready once its xi view shows. Clicking xi opens a confirm
        // dialog whose 确认放弃 gives the guard up.
        LocalApiServer.awaitOnMain(() -> (info[0] = ShadowDialog.getLatestDialog()) != null && info[0].isShowing()
                && info[0].findViewById(R.id.xi) != null && info[0].findViewById(R.id.xi).isShown());
        info[0].findViewById(R.id.xi).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认放弃");
        LocalApiServer.awaitOnMain(() -> gifts(server).getAsJsonArray("guards").size() == 0);
    }

    /** Bob has set today's wish; a listener taps his name in the room's chat: his card's guard row opens the guard dialog, its wish row today's wish. */
    @Test
    public void theHostsCardOpensHisGuardAndHisWish() throws Exception {
        RoomScreen.signIn();
        // The wish endpoint is built on the activity host, not through live(), which builds URLs
        // on the live host.
        RoomsStandIn.asUser("10002", HttpConstant.httpsProtocol + HttpConstant.activityHost + "/giftWish/setGiftWish", "prid", "5001",
                "gift", "[{\"gift_id\":\"31\",\"gift_name\":\"Rose\",\"gift_image\":\"\",\"number\":\"5\"}]");
        ProomPlayActivity room = RoomScreen.open();
        View card = RoomsStandIn.cardOf(room, "10002", "Bob");

        tap(card, "守护");
        Dialog[] guard = new Dialog[1];
        LocalApiServer.awaitOnMain(() -> (guard[0] = ShadowDialog.getLatestDialog()) != null && guard[0].isShowing()
                && RoomsStandIn.text(guard[0].getWindow().getDecorView(), "立即开通") != null);
        guard[0].dismiss();

        tap(card, "今日心愿");
        Dialog[] wish = new Dialog[1];
        // The class check and the shown Rose together prove that the wish set above reached the
        // card's wish dialog.
        LocalApiServer.awaitOnMain(() -> (wish[0] = ShadowDialog.getLatestDialog()) instanceof WishTodayListDialog && wish[0].isShowing()
                && RoomsStandIn.text(wish[0].getWindow().getDecorView(), "Rose") != null);
        // Bob clears his wish again on his phone
        RoomsStandIn.asUser("10002", HttpConstant.httpsProtocol + HttpConstant.activityHost + "/giftWish/clearGiftWish");
    }
}
