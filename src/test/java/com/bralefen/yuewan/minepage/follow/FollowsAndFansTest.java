/*
 * Signs in as user 10001, whose follow and fan counts both read 1, and checks the mine tab's
 * counts and the lists they open. The first test taps each count, builds the started list page
 * through openList, then follows the fan back and checks the row, a toast and the follow stored on
 * the server. The second collects two rooms through the request code, waits until the store holds
 * both, and only then builds the tab so its 收藏 count reads them.
 */
package com.bralefen.yuewan.minepage.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bralefen.R;
import com.bralefen.detail.refactor.livefeature.proom.collection.coolectrequest.ProomCollectRequest;
import com.bralefen.network.LocalApiServer;
import com.bralefen.yuewan.ServeSecondaryActivity;
import com.bralefen.yuewan.minepage.MineFragment;
import com.bralefen.yuewan.minepage.StandIn;
import com.bralefen.yuewan.minepage.liveCollect.LiveCollectActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

/**
 * Follows and fans from the mine tab: the counts open the lists of the signed-in user, and a fan
 * can be followed back from the fans list; the tab counts the rooms collected.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowsAndFansTest {

    @Test
    public void followsAndFansAreListedAndAFanIsFollowedBack() throws Exception {
        BackendServer server = StandIn.signIn("10001");
        StandIn.startRouter();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MineFragment.newInstance(null), MineFragment.FRAGMENT_TAG).commitNow();
        // Polled because the counts arrive from the server after the fragment is added; Hr is then
        // read once, without waiting.
        LocalApiServer.awaitOnMain(() -> "1".contentEquals(((TextView) host.findViewById(R.id.Jr)).getText()));
        assertEquals("1", ((TextView) host.findViewById(R.id.Hr)).getText().toString());

        host.findViewById(R.id.Kr).performClick();
        View follows = openList(host);
        // Each poll lays the page out again so the list binds its rows before the search.
        LocalApiServer.awaitOnMain(() -> LiveCollectActivityTest.withText(StandIn.layout(follows), "Carol") != null);

        host.findViewById(R.id.Ir).performClick();
        View fans = openList(host);
        LocalApiServer.awaitOnMain(() -> LiveCollectActivityTest.withText(StandIn.layout(fans), "Bob") != null);
        // findViewById returns the first CQ in the page, here the one fan row's follow-back
        // control.
        View followBack = fans.findViewById(R.id.CQ);
        assertEquals(View.VISIBLE, followBack.getVisibility());

        followBack.performClick();

        // The list is laid out again on each poll until the tapped control hides.
        LocalApiServer.awaitOnMain(() -> StandIn.layout(fans).findViewById(R.id.CQ).getVisibility() == View.GONE);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream()
                .anyMatch(toast -> LiveCollectActivityTest.withText(toast.getView(), "关注成功") != null));
        // The whole store is serialized and searched for the follow record, so the key order from,
        // then to, must match exactly.
        assertTrue(server.store.toString().contains("{\"from\":\"10001\",\"to\":\"10002\"}"));
    }

    /** Rooms collected (as a room's 收藏 does it) are counted under the mine tab's 收藏. */
    @Test
    public void theMineTabCountsTheCollectedRooms() throws Exception {
        BackendServer server = StandIn.signIn("10001");
        // No callback is passed: the wait below reads the store directly, under its lock.
        ProomCollectRequest.collectProom("5001", null);
        ProomCollectRequest.collectProom("5002", null);
        LocalApiServer.awaitOnMain(() -> {
            synchronized (server.store) {
                return server.store.root.getAsJsonObject("rooms").getAsJsonObject("collects").getAsJsonArray("10001").size() == 2;
            }
        });
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MineFragment.newInstance(null), MineFragment.FRAGMENT_TAG).commitNow();
        LocalApiServer.awaitOnMain(() -> "2".contentEquals(((TextView) host.findViewById(R.id.Dr)).getText()));
    }

    /**
     * Must follow a tap: it takes the next start the application recorded, checks its target,
     * builds that page and returns its window's root view.
     */
    private static View openList(FragmentActivity host) throws Exception {
        Intent[] started = new Intent[1];
        LocalApiServer.awaitOnMain(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(ServeSecondaryActivity.class.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(ServeSecondaryActivity.class, started[0]).setup().get().getWindow().getDecorView();
    }
}
