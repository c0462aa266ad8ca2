package com.bralefen.proom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bralefen.R;
import com.bralefen.detail.minimize.WatchesMinimizeManager;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.dispatch.WatchIntent;
import com.bralefen.network.LocalApiServer;
import com.bralefen.user.UserUtilsLite;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

/** The party room r100 of the backend stand-in, opened as a feed card opens it, with a user signed in (10001 unless told). */
public final class RoomScreen {

    private RoomScreen() {
    }

    public static BackendServer signIn() throws Exception {
        return signIn("10001");
    }

    static BackendServer signIn(String uid) throws Exception {
        return RoomsStandIn.signIn(uid);
    }

    public static ProomPlayActivity open() throws Exception {
        return RoomsStandIn.openRoom("r100", "7788");
    }

    /**
     * Bob (signed in) opens his room r100 and takes its empty host seat as he does: a tap on it, his
     * apply confirmed; he sits there once the invite comes and his stream is up.
     */
    static ProomPlayActivity openOnHostSeat() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        ProomPlayActivity room = open();
        LocalApiServer.awaitOnMain(() -> RoomsStandIn.proomData(room).permission != null && RoomsStandIn.proomData(room).layoutBean != null);
        LocalApiServer.fingerTap(RoomsStandIn.seatView(room, 0));
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        LocalApiServer.awaitOnMain(confirm::isShowing);
        confirm.findViewById(R.id.X2).performClick();
        LocalApiServer.awaitOnMain(() -> "Bob".equals(RoomsStandIn.seatName(room, 0)));
        return room;
    }

    /** Bob takes his host seat of r100 on his own phone: his apply, which the stand-in invites at once, and his stream's connect; his link id. */
    public static String hostSeatedByHisPhone() throws Exception {
        String apply = RoomsStandIn.asUser("10002", RoomsStandIn.live("/publicRoomV2/linkApply"), "liveid", "r100", "apply_pos", "0");
        String linkid = com.google.gson.JsonParser.parseString(apply).getAsJsonObject().getAsJsonObject("data").get("linkid").getAsString();
        RoomsStandIn.asUser("10002", RoomsStandIn.live("/publicRoomV2/linkConnect"), "linkid", linkid, "sn", "sn-10002");
        return linkid;
    }

    /** Carol takes seat 2 of Room Five on her phone: her apply, Bob's invite, her stream's connect; her link. */
    public static String carolSeatedByHerPhone() throws Exception {
        String apply = RoomsStandIn.asUser("10003", RoomsStandIn.live("/publicRoomV2/linkApply"), "liveid", "r100", "apply_pos", "2");
        String linkid = com.google.gson.JsonParser.parseString(apply).getAsJsonObject().getAsJsonObject("data").get("linkid").getAsString();
        RoomsStandIn.asUser("10002", RoomsStandIn.live("/publicRoomV2/linkInvite"), "liveid", "r100", "linkid", linkid);
        RoomsStandIn.asUser("10003", RoomsStandIn.live("/publicRoomV2/linkConnect"), "linkid", linkid, "sn", "sn-10003");
        return linkid;
    }

    /** Carol's room, which she opens as its host (its host seat is free). */
    static ProomPlayActivity openAsHost() throws Exception {
        return RoomsStandIn.openRoom("r200", "7799");
    }

    /** The room's more menu (bottom bar), as its user opens it; its content view. */
    public static View moreMenu(ProomPlayActivity room) throws Exception {
        View more = room.findViewById(R.id.Yw);
        LocalApiServer.awaitOnMain(more::hasOnClickListeners);
        android.app.Dialog[] menu = new android.app.Dialog[1];
        LocalApiServer.awaitOnMain(() -> {
            more.performClick();
            menu[0] = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return menu[0] != null && menu[0].isShowing();
        });
        return menu[0].getWindow().getDecorView();
    }

    /** Taps the shown view with the text, as a finger on it does: the nearest tappable view around it takes it. */
    public static View tap(View root, String text) throws Exception {
        View[] hit = new View[1];
        LocalApiServer.awaitOnMain(() -> (hit[0] = findText(root, text)) != null);
        View v = hit[0];
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        return v;
    }

    public static View findText(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The stand-in's room-extras state (seed key "gifts"), read under its lock. */
    static JsonObject gifts(BackendServer server) {
        synchronized (server.store) {
            return server.store.root.getAsJsonObject("gifts").deepCopy();
        }
    }
}
