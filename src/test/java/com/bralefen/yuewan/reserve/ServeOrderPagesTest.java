/*
 * Opens ServeSecondaryActivity with a fragment_path extra, as its callers do, and drives the order
 * list, order detail and skill detail pages it hosts. The pages are fed by LocalApiServer's
 * MockWebServer, which serves queued responses in order, or by ServerReplies. Each test queues its
 * reply before opening the page and takes the recorded request to check its path and query. It
 * then polls the main thread until the expected text appears. findText and countText walk the view
 * tree depth-first and skip any subtree that is not VISIBLE. Later state changes reach an open
 * page in two ways: as a type-229 push delivered through TimServer, or as an OrderDetailBean
 * posted on the EventBus.
 */
package com.bralefen.yuewan.reserve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.LocalApiServer;
import com.bralefen.start.ServerReplies;
import com.bralefen.yuewan.minepage.liveCollect.LiveCollectActivityTest;
import com.bralefen.im.IMManager;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.yuewan.ServeSecondaryActivity;
import com.bralefen.yuewan.reserve.bean.OrderDetailBean;
import com.tencent.imsdk.v2.TimServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The booking pages ServeSecondaryActivity hosts (order list, order detail) as their own callers
 * open them, fed by the local server, and a sheet push changing an order the list shows.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ServeOrderPagesTest {

    /**
     * Set fresh in setUp for each test; tests queue their replies on it before opening a page.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // ARouter is initialised on the test's application before any page opens. The uid 10086
        // set below is the one the type-229 push later names as its userid.
        server = LocalApiServer.start();
        ARouter.init(RuntimeEnvironment.getApplication());
        UserUtilsLite.setUid("10086");
        UserUtilsLite.setToken("tok-1");
    }

    /** The activity as ARouter starts it for fragment_path, with the extras the callers put. */
    static View open(String fragmentPath, String id) {
        // Builds the same extras ARouter puts for these routes: fragment_path selects the hosted
        // page, a title is always given, and id is added only when not null.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServeSecondaryActivity.class)
                .putExtra("fragment_path", fragmentPath).putExtra("title", "t");
        if (id != null) {
            intent.putExtra("id", id);
        }
        // setup() runs the activity through create, start and resume, so the page's first request
        // is sent before this returns.
        return Robolectric.buildActivity(ServeSecondaryActivity.class, intent).setup().get()
                .getWindow().getDecorView();
    }

    /** The shown TextView whose text is the given one, or null. */
    public static TextView findText(View view, String text) {
        // A hidden or gone view ends the search for its whole subtree, so a text inside a hidden
        // container is not found even if its own view is VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares characters, so styled or spanned text still matches; the first
        // match in depth-first order is returned.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Wraps data in the reply envelope with errno 0 and an empty errmsg; for example ok("{}")
     * gives {"errno":0,"errmsg":"","data":{}}.
     */
    private static String ok(String data) {
        return "{\"errno\":0,\"errmsg\":\"\",\"data\":" + data + "}";
    }

    @Test
    public void orderListShowsTheServersOrdersAndASheetPushChangesTheirState() throws Exception {
        // One order, 42, in status HAD_PAY, with "more" false; the row is expected to show "Sing",
        // "Ann" and the label "待确认".
        server.enqueue(new MockResponse().setBody(ok("{\"list\":[{\"order_id\":42,\"status\":\"HAD_PAY\","
                + "\"service_name\":\"Sing\",\"user_name\":\"Ann\",\"price\":30}],\"more\":false,\"page\":1}")));

        View root = open("/serve/fragment/order_list", null);

        // take() waits for the page's request; the list asks for page 1 first.
        RecordedRequest request = LocalApiServer.take();
        assertEquals("/order/list", request.getRequestUrl().encodedPath());
        assertEquals("1", request.getRequestUrl().queryParameter("page"));
        LocalApiServer.awaitOnMain(() -> findText(root, "Sing") != null);
        assertNotNull(findText(root, "Ann"));
        assertNotNull(findText(root, "待确认"));

        // the anchor confirmed: a type-229 sheet push names the order and its new state, over the
        // IM connection of the signed-in user (as BaseApplication starts it)
        IMManager.getInstance().initLoginConfig("sig-1", "group-all", null);
        // Logs in as 10086 and idles the main looper, so the login's queued callbacks run before
        // the push is delivered.
        IMManager.getInstance().login(RuntimeEnvironment.getApplication(), true, "10086");
        shadowOf(Looper.getMainLooper()).idle();
        // The push's extends carry order_id as the string "42", while the list reply had the
        // number 42; the row is still expected to change state.
        TimServer.deliver("admin", "group-all", "{\"type\":229,\"traceid\":\"tr-1\",\"userid\":\"10086\","
                + "\"text\":\"confirmed\",\"time\":" + System.currentTimeMillis() / 1000 + ",\"extends\":{\"order_id\":\"42\","
                + "\"order_status\":\"CONFIRMED\"}}");

        // The status CONFIRMED shows as "待服务", and the earlier "待确认" must be gone, not shown
        // beside it.
        LocalApiServer.awaitOnMain(() -> findText(root, "待服务") != null);
        assertNull(findText(root, "待确认"));
    }

    @Test
    public void orderListThatFailsShowsNoOrders() throws Exception {
        // A non-zero errno with message "busy" and an empty data object, not wrapped by ok.
        server.enqueue(new MockResponse().setBody("{\"errno\":500,\"errmsg\":\"busy\",\"data\":{}}"));

        View root = open("/serve/fragment/order_list", null);

        LocalApiServer.take();
        // The expected text is read from the app's string resources, so the check follows whatever
        // text that resource holds.
        String error = RuntimeEnvironment.getApplication().getString(com.bralefen.R.string.zl);
        LocalApiServer.awaitOnMain(() -> findText(root, error) != null);
        // No order row may be shown after the failed load.
        assertNull(findText(root, "待确认"));
    }

    @Test
    public void orderDetailLoadsTheOrderItWasOpenedFor() throws Exception {
        // A detail reply with status CONFIRMED, expected to show as "待服务" with the user name
        // "Ann".
        server.enqueue(new MockResponse().setBody(ok("{\"id\":42,\"status\":\"CONFIRMED\",\"user_name\":\"Ann\","
                + "\"skill_name\":\"Sing\",\"price\":30}")));

        View root = open("/serve/fragment/order_detail", "42");

        RecordedRequest request = LocalApiServer.take();
        assertEquals("/order/detail", request.getRequestUrl().encodedPath());
        // The id extra the page was opened with is sent as the id query parameter.
        assertEquals("42", request.getRequestUrl().queryParameter("id"));
        LocalApiServer.awaitOnMain(() -> findText(root, "待服务") != null);
        assertNotNull(findText(root, "Ann"));
    }

    /** How many shown TextViews have the given text. */
    private static int countText(View view, String text) {
        // Uses the same visibility rule as findText but counts every match instead of stopping at
        // the first, so a tag shown twice counts 2.
        if (view.getVisibility() != View.VISIBLE) {
            return 0;
        }
        int count = view instanceof TextView && text.contentEquals(((TextView) view).getText()) ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += countText(((ViewGroup) view).getChildAt(i), text);
            }
        }
        return count;
    }

    @Test
    public void aFinishedOrderUpdatedAgainShowsEachCommentTagOnce() throws Exception {
        // A finished order whose comment has one label, "Kind"; the same JSON is parsed again
        // below into the bean posted on the bus.
        String order = "{\"id\":42,\"status\":\"FINISHED\",\"user_name\":\"Ann\",\"skill_name\":\"Sing\",\"price\":30,"
                + "\"comment\":{\"star\":8,\"star_hint\":\"Good\",\"label\":[\"Kind\"],\"content\":\"Nice\"}}";
        server.enqueue(new MockResponse().setBody(ok(order)));

        View root = open("/serve/fragment/order_detail", "42");

        LocalApiServer.take();
        LocalApiServer.awaitOnMain(() -> findText(root, "Kind") != null);
        // the order comes again as an order update on the bus, as the comment page posts it
        OrderDetailBean again = new com.google.gson.Gson().fromJson(order, OrderDetailBean.class);
        // Idling the main looper after the post lets any subscribers delivering on the main thread
        // run before the count.
        EventBusManager.getInstance().getDefaultBus().post(again);
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one "Kind": handling the same order a second time must not add its tag again.
        assertEquals(1, countText(root, "Kind"));
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp") // as BookingOrderTest opens the skill page
    public void skillTagsAddedSinceTheLastLoadShowOnReturn() throws Exception {
        // A template whose %s is label_info: the first load fills it with an empty array, the
        // second with one tag "Sweet".
        String detail = "{\"user_info\":{\"uid\":\"10002\",\"nickname\":\"Bob\",\"gender\":\"M\"},"
                + "\"user_skill_info\":{\"name\":\"Sing\",\"price_hint\":\"30豆/首\",\"order_hint\":\"接单0次\","
                + "\"score_hint\":\"\",\"label_info\":%s},\"skills\":[],\"roll_media\":[],\"comment_recent\":[],\"comment_num\":0}";
        // This local ServerReplies hides the MockWebServer field for the rest of the test; replies
        // here go through ServerReplies.
        ServerReplies server = ServerReplies.start().ok("/skill/detail", String.format(detail, "[]"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServeSecondaryActivity.class)
                .putExtra("fragment_path", "/serve/fragment/anchor_skill_details").putExtra("title", "t")
                .putExtra("user_skill_id", "1");
        // The controller is kept so the same activity can later be paused and resumed.
        ActivityController<ServeSecondaryActivity> page = Robolectric.buildActivity(ServeSecondaryActivity.class, intent).setup();
        View root = page.get().getWindow().getDecorView();
        LocalApiServer.awaitOnMain(() -> findText(root, "30豆/首") != null);

        // the anchor has since given the skill a tag; the page reloads when the user comes back
        server.ok("/skill/detail", String.format(detail, "[{\"attr_value_id\":1,\"value\":\"Sweet\"}]"));
        // Pausing and resuming the same activity, as when the user comes back to it, makes the
        // page request /skill/detail again and pick up the new reply.
        page.pause().resume();
        LocalApiServer.awaitOnMain(() -> LiveCollectActivityTest.withText(root, "Sweet") != null);

        // isShown also requires every ancestor to be visible, so the tag must be on screen, not
        // merely in the tree.
        assertTrue(LiveCollectActivityTest.withText(root, "Sweet").isShown());
    }
}
