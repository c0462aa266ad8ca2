/*
 * Each test drives the party category page against a local mock server whose dispatcher answers a
 * request by its URL path from the replies map and records it in seen, so tests can check what the
 * page asked for. setUp installs that dispatcher, signs in, and seeds the category module reply; a
 * test may overwrite entries before calling openCategoryPage. The tests then wait on the main
 * thread until the expected text or view appears, and rowOpensRoom checks what a tapped row
 * starts. The last test checks a parsed feed section through a Parcel round trip, with no page or
 * server.
 */
package com.pelmevio.newparty;

import static com.bralefen.yuewan.reserve.ServeOrderPagesTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bralefen.R;
import com.bralefen.bean.RecommendFollowFeed;
import com.bralefen.network.LocalApiServer;
import com.bralefen.yuewan.reserve.ServeOrderPagesTest;
import com.bralefen.proom.ProomPlayActivity;
import com.bralefen.topic.model.category.Feeds;
import com.bralefen.user.UserUtilsLite;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The party tab's category page as its pager makes it (PartyNewPageFragment with category
 * arguments, told it is visible): second-level categories from the server, each a room feed
 * (PartyNewFeedListFragment) from the server, and a tapped room opening the room screen.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PartyFeedTest {

    /**
     * Keyed by encoded path; a concurrent map because MockWebServer dispatches on its own threads
     * while tests write from the main thread.
     */
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    /**
     * Holds only the latest request per path; a second request to the same path replaces the
     * first.
     */
    private final Map<String, RecordedRequest> seen = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        LocalApiServer.start().setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                seen.put(path, request);
                String reply = replies.get(path);
                // A path with no seeded reply gets errno 0 with an empty data object, so unseeded
                // endpoints succeed with nothing in them.
                return new MockResponse().setBody(reply != null ? reply : "{\"errno\":0,\"errmsg\":\"\",\"data\":{}}");
            }
        });
        UserUtilsLite.setUid("10086");
        UserUtilsLite.setToken("tok-1");
        // One second-level category, id 11; the feed request is expected to carry it as cate_id.
        replies.put("/partyCategory/module", "{\"errno\":0,\"errmsg\":\"\",\"data\":{\"module\":[],"
                + "\"second_category\":[{\"id\":\"11\",\"name\":\"Hot\"}]}}");
    }

    /** Taps the list row showing that name; it opens that room. */
    static void rowOpensRoom(View root, String name, String relativeId) {
        View row = findText(root, name);
        // Climbs from the text view until its parent is the RecyclerView, so the click lands on
        // the whole row, not the inner text.
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();

        // Read from the application's shadow; the room screen must come with the row's relative_id
        // as an extra.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no room opened", next);
        assertEquals(ProomPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(relativeId, next.getStringExtra("relative_id"));
    }

    private View openCategoryPage() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PartyNewPageFragment page = new PartyNewPageFragment();
        Bundle args = new Bundle();
        args.putString("category_id", "1");
        args.putString("category_name", "Party");
        page.setArguments(args);
        // Told it is visible before it is added, as the pager does; the module request then
        // carries category_id 1.
        page.onUserVisible();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return host.getWindow().getDecorView();
    }

    @Test
    public void roomsOfTheCategoryShowAndATapOpensTheRoom() throws Exception {
        replies.put("/feed/getLives", "{\"errno\":0,\"errmsg\":\"\",\"data\":{\"room_list\":{\"list\":["
                + "{\"prid\":\"p1\",\"liveid\":\"r100\",\"prname\":\"Night Talk\",\"nickname\":\"Ann\",\"is_banners\":0}],"
                + "\"more\":0,\"offset\":1}}}");

        View root = openCategoryPage();

        LocalApiServer.awaitOnMain(() -> findText(root, "Night Talk") != null);
        // Both requests are read from seen, which holds the last call per path.
        assertEquals("1", seen.get("/partyCategory/module").getRequestUrl().queryParameter("category_id"));
        assertEquals("11", seen.get("/feed/getLives").getRequestUrl().queryParameter("cate_id"));
        // The first page of the feed is asked for from offset 0.
        assertEquals("0", seen.get("/feed/getLives").getRequestUrl().queryParameter("offset"));

        rowOpensRoom(root, "Night Talk", "r100");
    }

    @Test
    public void aCategoryWithNoRoomsShowsTheEmptyView() throws Exception {
        // An empty list with more 0, so the feed has nothing to show.
        replies.put("/feed/getLives", "{\"errno\":0,\"errmsg\":\"\",\"data\":{\"room_list\":{\"list\":[],\"more\":0,\"offset\":0}}}");

        View root = openCategoryPage();

        // The expected empty text is read from resources rather than written out here.
        String empty = RuntimeEnvironment.getApplication().getString(R.string.Ee);
        LocalApiServer.awaitOnMain(() -> findText(root, empty) != null);
    }

    @Test
    public void aReplyWithoutModulesShowsTheRetry() throws Exception {
        // A data object with neither module nor second_category, which the page treats as a failed
        // load.
        replies.put("/partyCategory/module", "{\"errno\":0,\"errmsg\":\"\",\"data\":{}}");

        View root = openCategoryPage();

        // qP must both exist and be shown; finding it alone is not enough.
        LocalApiServer.awaitOnMain(() -> root.findViewById(R.id.qP) != null && root.findViewById(R.id.qP).isShown());
    }

    @Test
    public void aRecommendFollowFeedKeepsItsUsersThroughAParcel() throws Exception {
        // a feed section as getLives sends it, holding a row of users to follow
        Feeds section = Feeds.parse(new JSONObject("{\"title\":\"Hot\",\"banners\":[],\"feeds\":[{\"type\":15,"
                + "\"feed\":{\"relateid\":\"f1\",\"users\":[{\"uid\":\"10002\",\"nickname\":\"Bob\"}]}}]}"));
        Parcel parcel = Parcel.obtain();
        section.writeToParcel(parcel, 0);
        // Rewinds to the start; without it createFromParcel would read from the end of the written
        // data.
        parcel.setDataPosition(0);
        Feeds back = Feeds.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // The type 15 entry must come back as a RecommendFollowFeed, or this cast fails.
        RecommendFollowFeed feed = (RecommendFollowFeed) back.feeds.get(0);
        assertEquals("f1", feed.relateid);
        assertEquals("10002", feed.getUsers().get(0).uid);
        assertEquals("Bob", feed.getUsers().get(0).nickname);
    }
}
