/*
 * Tests MineFragment inside a bare FragmentActivity, against a MockWebServer that answers each
 * request from a map keyed by encoded path and gives an empty success for any path not in the map.
 * Each test fills the map before the fragment is added, because the fragment asks for its data
 * when it is shown. Checks then wait through awaitOnMain for the views to fill in. One test
 * follows a click out to ServeSecondaryActivity, and another drives AppLaunchMgr directly without
 * the fragment.
 */
package com.bralefen.yuewan.minepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bralefen.R;
import com.bralefen.network.LocalApiServer;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.yuewan.appsign.AppLaunchMgr;
import com.bralefen.yuewan.ServeSecondaryActivity;
import com.bralefen.yuewan.minepage.liveCollect.LiveCollectActivityTest;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The mine tab: the signed-in user's profile from /user/me and the union name from the union
 * server fill the page; a refusal of /user/me leaves the page as it was.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MineFragmentTest {

    private MockWebServer server;
    /**
     * Every entry is put on the test thread before the page makes requests, so the dispatcher
     * thread only reads a map that no longer changes.
     */
    private final Map<String, String> replies = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        server = LocalApiServer.start();
        UserUtilsLite.setUid("10086");
        UserUtilsLite.setToken("tok-1");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // encodedPath leaves out the query string, so /user/me matches whatever parameters
                // come with it.
                String body = replies.get(request.getRequestUrl().encodedPath());
                return new MockResponse().setBody(body != null ? body : "{\"errno\":0,\"errmsg\":\"\",\"data\":{}}");
            }
        });
    }

    /**
     * commitNow adds the fragment synchronously, so its views exist when this returns.
     */
    private FragmentActivity showMineTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MineFragment.newInstance(null), MineFragment.FRAGMENT_TAG).commitNow();
        return host;
    }

    /**
     * The id has to belong to a TextView in the host's tree, or the cast or getText throws.
     */
    private static String text(FragmentActivity host, int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUserFromTheServer() throws Exception {
        replies.put("/user/me", "{\"errno\":0,\"errmsg\":\"\",\"data\":{\"uid\":\"10086\",\"nickname\":\"Aki\","
                + "\"followers\":\"12\",\"followings\":\"\",\"collects\":\"3\",\"gender\":\"F\",\"age\":20}}");
        replies.put("/union/getUserUnion", "{\"errno\":0,\"errmsg\":\"\",\"data\":{\"union_name\":\"Blue\",\"status\":1}}");

        FragmentActivity host = showMineTab();

        LocalApiServer.awaitOnMain(() -> "Aki".equals(text(host, R.id.Or)));
        assertEquals("ID:10086", text(host, R.id.Mr));
        assertEquals("12", text(host, R.id.Hr));
        // followings is an empty string in the reply, and the view is expected to show 0.
        assertEquals("0", text(host, R.id.Jr));
        assertEquals("3", text(host, R.id.Dr));
        // age arrives as the number 20 and is expected as the text 20.
        assertEquals("20", text(host, R.id.Uw));
        // The union name comes from a separate request, so it gets its own wait. It is read from
        // R.id.SH inside R.id.ur.
        LocalApiServer.awaitOnMain(() -> "Blue".equals(
                ((TextView) host.findViewById(R.id.ur).findViewById(R.id.SH)).getText().toString()));
    }

    @Test
    public void fansCountOpensTheFansListOfTheUser() throws Exception {
        replies.put("/user/me", "{\"errno\":0,\"errmsg\":\"\",\"data\":{\"uid\":\"10086\",\"nickname\":\"Aki\",\"followers\":\"1\"}}");
        replies.put("/follow/getFollowers", "{\"errno\":0,\"errmsg\":\"\",\"data\":{\"offset\":1,"
                + "\"users\":[{\"uid\":\"20001\",\"nickname\":\"Fan One\"}]}}");
        ARouter.init(RuntimeEnvironment.getApplication());
        // ARouter starts once a JVM: point it at this test's application, as a real start would
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        // mContext is static, so null is passed as the target object.
        context.set(null, RuntimeEnvironment.getApplication());
        FragmentActivity host = showMineTab();
        LocalApiServer.awaitOnMain(() -> "Aki".equals(text(host, R.id.Or)));

        host.findViewById(R.id.Ir).performClick();
        Intent[] started = new Intent[1];
        // Reads the start recorded on the application, the context ARouter was pointed at above.
        LocalApiServer.awaitOnMain(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(ServeSecondaryActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("10086", started[0].getStringExtra("uid"));
        // The page must be opened as the fans list for the signed-in user's own uid.
        assertTrue(started[0].getBooleanExtra("isFansPage", false));

        ServeSecondaryActivity page = Robolectric.buildActivity(ServeSecondaryActivity.class, started[0]).setup().get();
        View root = page.getWindow().getDecorView();
        LocalApiServer.awaitOnMain(() -> {
            // Each pass lays the page out at 1080 by 1920 so the list binds its rows once the
            // followers arrive.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return LiveCollectActivityTest.withText(root, "Fan One") != null;
        });
    }

    /** The mine tab's launch reply may leave out its sign-in block; the start-up queue goes on. */
    @Test
    public void launchReplyWithoutSignInGoesOnWithTheQueue() throws Exception {
        // The launch reply carries show_play_tab but no sign-in block.
        replies.put("/app/launch", "{\"errno\":0,\"errmsg\":\"\",\"data\":{\"show_play_tab\":true}}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Array so the anonymous listener can set the flag from inside its callback.
        boolean[] dismissed = {false};
        AppLaunchMgr.getInstance().requestAppLaunch(host, new AppLaunchMgr.OnDilaogDismissListener() {
            @Override
            public void dismiss() {
                dismissed[0] = true;
            }

            @Override
            public void showOtherDialog(boolean isOtherDialog) {
            }
        }, "MineFragment");
        // Passes only when the listener's dismiss is called.
        LocalApiServer.awaitOnMain(() -> dismissed[0]);
    }

    @Test
    public void refusedProfileLeavesThePageAsItWas() throws Exception {
        // The refusal with errno 1104 still carries a nickname, which the page must not show.
        replies.put("/user/me", "{\"errno\":1104,\"errmsg\":\"token invalid\",\"data\":{\"nickname\":\"Aki\"}}");

        FragmentActivity host = showMineTab();
        String before = text(host, R.id.Or);
        String fansBefore = text(host, R.id.Hr);
        // Takes three requests from LocalApiServer before comparing, so the profile request has
        // been made and answered.
        for (int i = 0; i < 3; i++) {
            LocalApiServer.take();
        }
        LocalApiServer.awaitOnMain(() -> true);
        // The sleep between two main-thread passes gives a late reply time to be handled before
        // the views are compared.
        Thread.sleep(300);
        LocalApiServer.awaitOnMain(() -> true);

        assertEquals(before, text(host, R.id.Or));
        assertEquals(fansBefore, text(host, R.id.Hr));
    }
}
