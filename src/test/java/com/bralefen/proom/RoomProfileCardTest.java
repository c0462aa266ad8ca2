package com.bralefen.proom;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.network.LocalApiServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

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
}
