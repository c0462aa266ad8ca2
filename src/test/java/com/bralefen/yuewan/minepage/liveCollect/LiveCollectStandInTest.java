/*
 * Uncollects a room against the backend server's store instead of queued replies: the room is
 * added to user 10001's collects, the page lists it, a tap and the confirmation's 取消收藏 button
 * remove it, and the test waits until the store's list is empty.
 */
package com.bralefen.yuewan.minepage.liveCollect;

import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.bralefen.R;
import com.bralefen.network.LocalApiServer;
import com.bralefen.yuewan.minepage.StandIn;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/**
 * Collected rooms with the backend stand-in: a collected room's row offers to uncollect
 * it, and one tap (confirmed) does (a class of its own: LiveCollectActivityTest sets its own replies).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LiveCollectStandInTest {

    @Test
    public void aCollectedRoomIsUncollectedByOneTap() throws Exception {
        BackendServer server = StandIn.signIn("10001");
        // Alice has collected Room Five
        synchronized (server.store) {
            // Changed under the store's lock, which the wait at the end also takes.
            collects(server).add("5001");
        }
        LiveCollectActivity page = Robolectric.buildActivity(LiveCollectActivity.class).setup().get();
        View root = page.getWindow().getDecorView();
        List<View> buttons = new ArrayList<>();
        LocalApiServer.awaitOnMain(() -> {
            buttons.clear();
            // onScreen lays the tree out on each poll, so the row's button appears once the list
            // has loaded.
            LiveCollectActivityTest.find(StandIn.onScreen(root), R.id.hQ, buttons);
            return buttons.size() == 1;
        });

        LocalApiServer.fingerTap(buttons.get(0));
        // The tap is expected to open the confirmation at once, without any wait.
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull("no confirmation to uncollect", confirm);
        View uncollect = LiveCollectActivityTest.withText(confirm.getWindow().getDecorView(), "取消收藏");
        uncollect.performClick();
        LocalApiServer.awaitOnMain(() -> {
            synchronized (server.store) {
                return collects(server).size() == 0;
            }
        });
    }

    /**
     * User 10001's collected rooms as a JSON array in the store; callers hold the store's lock.
     */
    private static JsonArray collects(BackendServer server) {
        return server.store.root.getAsJsonObject("rooms").getAsJsonObject("collects").getAsJsonArray("10001");
    }
}
