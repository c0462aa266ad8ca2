/*
 * Checks the collected rooms page against a MockWebServer that serves the replies each test
 * queues, in the order they were queued. Signing in is only setting a uid and a token. The two
 * static helpers, find and withText, walk a view tree depth first and are shared with other tests.
 */
package com.bralefen.yuewan.minepage.liveCollect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.network.LocalApiServer;
import com.bralefen.user.UserUtilsLite;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Collected rooms: the list from /collect/my shows one row a room; uncollecting a row asks first
 * and then sends the room's prid to /collect/del.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LiveCollectActivityTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // Started before each test so the page's first request meets the replies queued by that
        // test.
        server = LocalApiServer.start();
        UserUtilsLite.setUid("10086");
        UserUtilsLite.setToken("tok-1");
    }

    /**
     * Adds, in tree order, every view with the id that is itself VISIBLE; a hidden parent does not
     * stop the search of its children.
     */
    public static void find(View view, int id, List<View> out) {
        if (view.getId() == id && view.getVisibility() == View.VISIBLE) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    /**
     * Returns the first TextView, depth first, whose text equals the given one, or null;
     * contentEquals also matches styled text, and visibility is not checked.
     */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void collectedRoomsAreListedAndOneCanBeUncollected() throws Exception {
        // Queued first, so it answers the list request: two rooms, p1 and p2, with out ids 501 and
        // 502.
        server.enqueue(new MockResponse().setBody("{\"errno\":0,\"errmsg\":\"\",\"data\":{\"more\":false,\"offset\":2,\"list\":["
                + "{\"prid\":\"p1\",\"prname\":\"Room One\",\"out_id\":\"501\",\"collect\":true},"
                + "{\"prid\":\"p2\",\"prname\":\"Room Two\",\"out_id\":\"502\",\"collect\":true}]}}"));
        server.enqueue(new MockResponse().setBody("{\"errno\":0,\"errmsg\":\"\",\"data\":{}}"));
        LiveCollectActivity page = Robolectric.buildActivity(LiveCollectActivity.class).setup().get();

        RecordedRequest list = LocalApiServer.take();
        assertEquals("/collect/my", list.getRequestUrl().encodedPath());
        // The first page is asked for from offset 0, twenty rooms at a time.
        assertEquals("offset=0&size=20", list.getBody().readUtf8());
        View root = page.getWindow().getDecorView();
        List<View> names = new ArrayList<>();
        // Each poll searches before it lays the root out at 1080 by 1920, so rows bound by one
        // layout are counted on the next poll.
        LocalApiServer.awaitOnMain(() -> {
            names.clear();
            find(root, R.id.Jq, names);
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return names.size() == 2;
        });
        assertEquals("Room One", ((TextView) names.get(0)).getText().toString());
        List<View> ids = new ArrayList<>();
        find(root, R.id.mo, ids);
        // The second row's label is ID： followed by that room's out_id, 502.
        assertEquals("ID：502", ((TextView) ids.get(1)).getText().toString());

        // a finger on the second row's collect control (its picture reads 已收藏)
        List<View> rows = new ArrayList<>();
        // Climbs from each name to the view whose parent is the RecyclerView, that is, its row.
        for (View name : names) {
            View row = name;
            while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
                row = (View) row.getParent();
            }
            rows.add(row);
        }
        // The tree is put on screen before the finger's tap so the touch reaches the control.
        com.bralefen.yuewan.minepage.StandIn.onScreen(root);
        LocalApiServer.fingerTap(rows.get(1).findViewById(R.id.hQ));
        View uncollect = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消收藏");
        assertNotNull("the confirmation has no uncollect button", uncollect);
        uncollect.performClick();

        RecordedRequest del = LocalApiServer.take();
        assertEquals("/collect/del", del.getRequestUrl().encodedPath());
        // The delete carries the room's prid, p2, not its out_id.
        assertEquals("prid=p2", del.getBody().readUtf8());
    }
}
