/*
 * Hosts MainFindFragment alone in a bare FragmentActivity and checks its first request to
 * RecommendAnchor and what it shows. ServerReplies answers by path: setUp signs in and answers
 * /taskCentre/kocpUser, and each test registers its RecommendAnchor answer before showFindTab, so
 * the answer is ready when the fragment asks.
 */
package com.bralefen.yuewan.mainFind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.R;
import com.bralefen.network.LocalApiServer;
import com.bralefen.start.ServerReplies;
import com.bralefen.user.UserUtilsLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/**
 * The find tab as the main screen shows it: its recommended-user page asks the server for the
 * first page and lists the users it answers with, or shows the empty view for none.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MainFindFragmentTest {

    private ServerReplies server;

    @Before
    public void setUp() throws Exception {
        server = ServerReplies.start();
        UserUtilsLite.setUid("10086");
        UserUtilsLite.setToken("tok-1");
        server.ok("/taskCentre/kocpUser", "{\"is_kocp\":1}");
    }

    private FragmentActivity showFindTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction at once, so the fragment's views exist when showFindTab
        // returns.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MainFindFragment.newInstance(null), MainFindFragment.FRAGMENT_TAG).commitNow();
        return host;
    }

    @Test
    public void recommendedUsersFromServerAreListed() throws Exception {
        server.ok("/publicRoomV2/RecommendAnchor/", "{\"offset\":2,\"more\":false,\"list\":["
                + "{\"uid\":\"1\",\"nickname\":\"Alice\",\"age\":\"20\",\"gender\":\"1\",\"signature\":\"hi\"},"
                + "{\"uid\":\"2\",\"nickname\":\"Bob\",\"age\":\"22\",\"gender\":\"2\",\"signature\":\"yo\"}]}");
        FragmentActivity host = showFindTab();
        // offset=0 marks the first page.
        assertTrue(server.await("/publicRoomV2/RecommendAnchor/").contains("offset=0"));
        RecyclerView list = host.findViewById(R.id.find_recycler);
        LocalApiServer.awaitOnMain(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        // The list creates its row views only when laid out, so it is measured and laid out at
        // 1080 by 1920 before getChildAt(0) is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Alice comes first in the answer's list, so she is the first row.
        assertEquals("Alice", ((TextView) list.getChildAt(0).findViewById(R.id.UP)).getText().toString());
        assertEquals(View.GONE, host.findViewById(R.id.find_empty_view).getVisibility());
    }

    @Test
    public void noUsersShowsEmptyView() throws Exception {
        server.ok("/publicRoomV2/RecommendAnchor/", "{\"offset\":0,\"more\":false,\"list\":[]}");
        FragmentActivity host = showFindTab();
        server.await("/publicRoomV2/RecommendAnchor/");
        // An empty list must turn the empty view visible; the waiting fails if it never does.
        LocalApiServer.awaitOnMain(() -> host.findViewById(R.id.find_empty_view).getVisibility() == View.VISIBLE);
    }
}
