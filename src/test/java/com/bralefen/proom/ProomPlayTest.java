/*
 * Opens a party room the way the app does and checks what it asks of, and shows from, a
 * MockWebServer started by LocalApiServer. A dispatcher records every request in seen and answers
 * from replies, keyed by path without its query string, falling back to OK. Tests first fill
 * replies, then open the room through openRoom, which goes through ActivityJumpCenter, and wait on
 * recorded requests or on views. setUp resets the signed-in user and closes any floating room, so
 * each test starts with no minimised room.
 */
package com.bralefen.proom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.minimize.WatchesMinimizeManager;
import com.bralefen.detail.minimize.WatchesMinimizeView;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.dispatch.WatchIntent;
import com.bralefen.im.IMManager;
import com.bralefen.network.LocalApiServer;
import com.bralefen.proom.fragment.LiveFinishFragment;
import com.bralefen.user.UserUtilsLite;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A party room as the app opens it: WatchIntent through ActivityJumpCenter into ProomPlayActivity,
 * the room's feed and sync pull from the local server, following it, its error screen, and the
 * floating window it shrinks to and comes back from. (libpag's native calls are no-ops here.)
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ProomPlayTest {

    /**
     * Default answer: success with an empty data object, used for any path with no entry in
     * replies.
     */
    static final String OK = "{\"errno\":0,\"errmsg\":\"\",\"time\":1700000000,\"data\":{}}";
    /**
     * Room feed answer: relateid r100, publicroom 5001 and out_id 7788 are the values the tests
     * look for in requests and on screen.
     */
    static final String FEED = "{\"errno\":0,\"errmsg\":\"\",\"time\":1700000000,\"data\":{\"type\":1,\"author\":{\"uid\":\"900\",\"nickname\":\"Host\"},"
            + "\"feed\":{\"relateid\":\"r100\",\"publicroom\":\"5001\",\"out_id\":\"7788\",\"pr_name\":\"Room Five\","
            + "\"owner_uid\":\"900\",\"owner_nickname\":\"Host\",\"live_status\":\"living\",\"pr_mode\":1}}}";

    /**
     * Keyed by bare path, for example "/feed/getFeedInfo". Concurrent, since the dispatcher reads
     * it off the test thread.
     */
    final Map<String, String> replies = new ConcurrentHashMap<>();
    /**
     * Copy-on-write list, so awaitRequest can iterate it while the server thread appends.
     */
    final List<RecordedRequest> seen = new CopyOnWriteArrayList<>();
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LocalApiServer.start().setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Recording happens before answering, so a request already served can still be
                // found later.
                seen.add(request);
                // Splitting at "?" turns "/feed/getFeedInfo?relateid=r100" into
                // "/feed/getFeedInfo" before the lookup.
                String body = replies.get(request.getPath().split("\\?")[0]);
                return new MockResponse().setBody(body != null ? body : OK);
            }
        });
        UserUtilsLite.setUid("10086");
        UserUtilsLite.setToken("tok-1");
        // a room another test left floating is closed, as the floating window's close does
        WatchesMinimizeManager.Companion.getInstance().quitMinimize(1);
    }

    /** Starts the room the way a feed card does and waits for the feed answer. */
    ProomPlayActivity openRoom() throws Exception {
        Activity feedPage = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Only a relative id is handed over, so the room must fetch its feed from the server.
        ActivityJumpCenter.startProomPlayActivity(feedPage, new WatchIntent().setRelativeId("r100").setNewFrom("feed"));
        Intent intent = shadowOf(feedPage).getNextStartedActivity();
        assertEquals(ProomPlayActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, which is where the room's
        // first requests go out.
        return Robolectric.buildActivity(ProomPlayActivity.class, intent).setup().get();
    }

    RecordedRequest awaitRequest(String path) throws Exception {
        RecordedRequest[] hit = new RecordedRequest[1];
        LocalApiServer.awaitOnMain(() -> {
            for (RecordedRequest r : seen) {
                // Requiring "?" right after the path keeps "/sync/multiPull" from also matching a
                // longer path with that prefix. A request sent without a query string never
                // matches.
                if (r.getPath().startsWith(path + "?")) {
                    hit[0] = r;
                    return true;
                }
            }
            return false;
        });
        // Holds the first match in arrival order; the wait above returns only after one was found.
        return hit[0];
    }

    @Test
    public void roomOpensWithItsFeedAndPullsItsSyncKeys() throws Exception {
        replies.put("/feed/getFeedInfo", FEED);
        ProomPlayActivity room = openRoom();

        // Shows the feed request carries the relative id given in openRoom.
        assertTrue(awaitRequest("/feed/getFeedInfo").getPath().contains("relateid=r100"));
        TextView roomId = room.findViewById(R.id.ID);
        LocalApiServer.awaitOnMain(() -> roomId.getText().toString().contains("7788"));
        // readUtf8 drains the recorded body buffer, so the body is read once and kept.
        String pull = awaitRequest("/sync/multiPull").getBody().readUtf8();
        assertTrue(pull, pull.contains("live_state") && pull.contains("r100"));
        // The gift tags key is expected alongside publicroom 5001, which is taken from the feed
        // answer.
        assertTrue(pull, pull.contains("p_room_gift_tags") && pull.contains("5001"));
    }

    @Test
    public void syncAnswerWithAnEmptyDataListIsTakenQuietly() throws Exception {
        replies.put("/feed/getFeedInfo", FEED);
        // the sync host's answer with nothing to tell: its data an empty list
        replies.put("/sync/multiPull", "{\"errno\":0,\"errmsg\":\"\",\"time\":1700000000,\"data\":[]}");
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown on any thread are collected here instead of ending the run. The
        // finally block restores the previous handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            openRoom();
            // the next pull comes a period (5 s) after the first, whose answer is read by then
            LocalApiServer.awaitOnMain(() -> seen.stream().filter(r -> r.getPath().startsWith("/sync/multiPull?")).count() >= 2);
            // Comparing with "[]" makes any collected exception appear in the failure message.
            assertEquals("[]", uncaught.toString());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void followButtonCollectsTheRoom() throws Exception {
        replies.put("/feed/getFeedInfo", FEED);
        ProomPlayActivity room = openRoom();
        View follow = room.findViewById(R.id.FD);
        // Both conditions are needed: the button appears and gets its listener only after the feed
        // answer arrives.
        LocalApiServer.awaitOnMain(() -> follow.getVisibility() == View.VISIBLE && follow.hasOnClickListeners());

        follow.performClick();

        RecordedRequest collect = awaitRequest(collectPath());
        // prid must be 5001, the publicroom of FEED, not the relateid.
        assertTrue(collect.getBody().readUtf8().contains("prid=5001"));
        LocalApiServer.awaitOnMain(() -> follow.getVisibility() == View.GONE);
    }

    static String collectPath() {
        // Derives the path from the configured collect URL, so the test follows that constant.
        // encodedPath drops scheme and host.
        return okhttp3.HttpUrl.parse(com.bralefen.network.HttpConstant.Proom.collectAddUrl).encodedPath();
    }

    @Test
    public void feedErrorOpensTheErrorScreenAndClosesTheRoom() throws Exception {
        // A non-zero errno on the feed call is what sends the room to its error screen.
        replies.put("/feed/getFeedInfo", "{\"errno\":1200,\"errmsg\":\"room closed\",\"data\":{}}");
        ProomPlayActivity room = openRoom();

        LocalApiServer.awaitOnMain(room::isFinishing);
        Intent error = shadowOf(room).getNextStartedActivity();
        assertEquals(ProomErrorActivity.class.getName(), error.getComponent().getClassName());
        // The error screen receives the same relative id the room was opened with.
        assertEquals("r100", error.getStringExtra("relative_id"));
    }

    @Test
    public void roomWithoutExtrasClosesAtOnce() {
        ProomPlayActivity room = Robolectric.buildActivity(ProomPlayActivity.class,
                new Intent(app, ProomPlayActivity.class)).setup().get();

        // Checked immediately, without waiting: with no extras the room finishes inside setup.
        assertTrue(room.isFinishing());
    }

    @Test
    public void roomOpenedWithItsTitledFeedShowsTheTitleTipInTheChat() throws Exception {
        replies.put("/feed/getFeedInfo", FEED);
        // a feed card that holds the room's feed hands it over with the room
        LiveFeed feed = new LiveFeed();
        feed.relateid = "r100";
        feed.title = "Friday Night";
        Activity feedPage = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The feed goes in through setFocusInfo, with no relative id set here, so its title
        // travels with the intent.
        ActivityJumpCenter.startProomPlayActivity(feedPage, new WatchIntent().setFocusInfo(feed).setNewFrom("feed"));
        ProomPlayActivity room = Robolectric.buildActivity(ProomPlayActivity.class, shadowOf(feedPage).getNextStartedActivity()).setup().get();

        View chat = room.findViewById(R.id.chat_recycler_view);
        LocalApiServer.awaitOnMain(() -> RoomScreen.findText(chat, "Friday Night") != null);
    }

    @Test
    public void liveFinishPageShowsTheFetchedStats() throws Exception {
        replies.put("/feed/getFeedInfo", FEED);
        replies.put("/publicRoomV2/finishStats", "{\"errno\":0,\"errmsg\":\"\",\"time\":1700000000,"
                + "\"data\":{\"duration\":\"01:02:03\",\"watches\":12,\"beans\":34,\"add_followers\":5}}");
        ProomPlayActivity room = openRoom();
        // the room's end page, as the room adds it when its live finishes
        LiveFinishFragment finish = LiveFinishFragment.newInstance("r100");
        // commitNow makes getView non-null on the next line.
        room.getSupportFragmentManager().beginTransaction().add(finish, "LiveFinishFragment").commitNow();

        TextView duration = finish.getView().findViewById(R.id.Zn);
        LocalApiServer.awaitOnMain(() -> "01:02:03".equals(duration.getText().toString()));
        // View eo is expected visible once the stats have filled the page.
        assertEquals(View.VISIBLE, finish.getView().findViewById(R.id.eo).getVisibility());
    }

    @Test
    public void minimisedRoomFloatsOverTheNextScreenAndReopens() throws Exception {
        // the app's screen watchers start once the user has agreed to the privacy terms
        ((BaseApplication) app).initBaseApplication();
        // the user's IM is signed in, as the app's login does, so the room joins its IM group
        IMManager.getInstance().initLoginConfig("sig-10086", "group-all", null);
        // The second argument is passed as true for this login, matching the initLoginConfig call
        // just above.
        IMManager.getInstance().login(app, true, "10086");
        replies.put("/feed/getFeedInfo", FEED);
        ProomPlayActivity room = openRoom();
        // Waits until the feed is parsed, so the room knows its publicroom before it is minimised.
        LocalApiServer.awaitOnMain(() -> room.getLiveFeed() != null && "5001".equals(room.getLiveFeed().publicroom));

        // 收起 on the room's top bar, as a finger taps it
        LocalApiServer.fingerTap(room.findViewById(R.id.OD));

        // Asserted without waiting: the tap finishes the room synchronously.
        assertTrue(room.isFinishing());
        assertTrue(WatchesMinimizeManager.Companion.getInstance().isMinimized());
        // she is still in the room's IM group: the IM lets her leave it (it answers 10007 to a non-member)
        int[] quit = {-1};
        V2TIMManager.getInstance().quitGroup("r100", new V2TIMCallback() {
            @Override
            public void onSuccess() {
                quit[0] = 0;
            }

            @Override
            public void onError(int code, String desc) {
                quit[0] = code;
            }
        });
        // -1 stays until one of the callbacks runs; success stores 0.
        LocalApiServer.awaitOnMain(() -> quit[0] >= 0);
        assertEquals(0, quit[0]);
        Activity next = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Any new screen is expected to get the floating window in its content view, found by a
        // depth-first search.
        WatchesMinimizeView floating = find(next.findViewById(android.R.id.content), WatchesMinimizeView.class);
        assertNotNull("no floating room window", floating);
        long t = SystemClock.uptimeMillis();
        floating.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Down and up at the same point, 50 ms apart, both using t as down time, make a tap rather
        // than a drag.
        floating.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent back = shadowOf(next).getNextStartedActivity();
        assertEquals(ProomPlayActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("r100", back.getStringExtra("relative_id"));
    }

    /**
     * Depth-first, pre-order search: the view itself is checked first, then each child in order.
     * It returns the first match, or null when none is found.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
