package com.bralefen.proom;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.network.LocalApiServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.tencent.imsdk.v2.TimServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/**
 * The room profile card (job 27), with the backend stand-in: another user's chat line comes over
 * the room's IM group, the listener taps its name, the card shows that user and its follow button
 * follows him.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RoomProfileCardTest {

    @Test
    public void aListenerFollowsAChatterFromHisCard() throws Exception {
        BackendServer server = RoomsStandIn.signIn("10001");
        ProomPlayActivity room = RoomsStandIn.openRoom("r100", "7788");

        Dialog card = cardOf(room, "10002", "Bob");
        View follow = card.getWindow().getDecorView().findViewById(R.id.im);
        LocalApiServer.awaitOnMain(follow::isShown);
        TextView followWord = card.getWindow().getDecorView().findViewById(R.id.EQ);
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
        assertTrue(card.isShowing());
    }

    /** The user says something in the room (a chat line, type 9, over the room's IM group); his name there opens his card. */
    private static Dialog cardOf(ProomPlayActivity room, String uid, String name) throws Exception {
        JSONObject line = new JSONObject().put("userid", uid).put("nickname", name).put("content", "Hello room");
        TimServer.deliver(uid, "r100", new JSONObject().put("type", 9).put("time", System.currentTimeMillis() / 1000)
                .put("roomid", "r100").put("text", "Hello room").put("extends", line).toString());
        View chat = room.findViewById(R.id.chat_recycler_view);
        View[] shown = new View[1];
        LocalApiServer.awaitOnMain(() -> (shown[0] = RoomsStandIn.text(chat, name)) != null);
        shown[0].performClick();

        Dialog[] card = new Dialog[1];
        LocalApiServer.awaitOnMain(() -> (card[0] = ShadowDialog.getLatestDialog()) != null && card[0].isShowing());
        LocalApiServer.awaitOnMain(() -> RoomsStandIn.text(card[0].getWindow().getDecorView(), name) != null);
        return card[0];
    }
}
