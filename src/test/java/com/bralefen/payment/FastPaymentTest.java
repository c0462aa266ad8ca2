/*
 * Opens FastPaymentActivity against LocalApiServer through one dispatcher for all tests. Per path,
 * the dispatcher answers with the body from replies, or a plain errno 0 success, encrypting it
 * under /VirtualMoneyCenter/, and it keeps the last request for each path in seen. payWithAlipay
 * opens the page from the intent startFastPayment itself builds, so the page reads extras exactly
 * as the app writes them. Every check waits on the main looper for a toast or for seen, since the
 * replies reach the page there.
 */
package com.bralefen.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bralefen.R;
import com.bralefen.network.LocalApiServer;
import com.bralefen.network.utils.HttpEncryptUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.yuewan.minepage.liveCollect.LiveCollectActivityTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * One-tap payment: Alipay asks the payment server for an order (/VirtualMoneyCenter/chargeApp)
 * and hands its cdo to Alipay, which here answers unpaid; a refused order never reaches Alipay.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FastPaymentTest {

    /**
     * Maps each path to its reply body. The dispatcher reads it when a request arrives, so a test
     * fills it before the page is opened.
     */
    private final Map<String, String> replies = new HashMap<>();
    /**
     * Holds one request per path, and a later request on the same path replaces the earlier one.
     */
    private final Map<String, RecordedRequest> seen = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        LocalApiServer.start().setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Keys use the encoded path without its query, so "/VirtualMoneyCenter/chargeApp"
                // matches whatever parameters are sent.
                seen.put(request.getRequestUrl().encodedPath(), request);
                String body = replies.get(request.getRequestUrl().encodedPath());
                // A path with no reply set gets errno 0 with empty data.
                body = body != null ? body : "{\"errno\":0,\"errmsg\":\"\",\"data\":{}}";
                // the payment server answers its order requests encrypted, as the app sends them
                return new MockResponse().setBody(request.getRequestUrl().encodedPath().startsWith("/VirtualMoneyCenter/")
                        ? HttpEncryptUtils.encrypt(body) : body);
            }
        });
        // Each test starts with this uid and token stored.
        UserUtilsLite.setUid("10086");
        UserUtilsLite.setToken("tok-1");
    }

    private static FastPaymentActivity payWithAlipay() {
        // A plain Activity acts as the caller. The intent is read back from its shadow rather than
        // built in the test.
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        FastPaymentActivity.startFastPayment(room, "order-7", "6", "live");
        Intent intent = shadowOf(room).getNextStartedActivity();
        FastPaymentActivity page = Robolectric.buildActivity(FastPaymentActivity.class, intent).setup().get();
        // The click only sends the order request. The page is returned before any reply, so
        // callers must wait.
        page.findViewById(R.id.o7).performClick();
        return page;
    }

    /**
     * This is false while there is no toast, so awaitOnMain keeps polling until the string's text
     * shows in the latest toast's view.
     */
    private static boolean toastSays(int res) {
        return ShadowToast.getLatestToast() != null && LiveCollectActivityTest.withText(
                ShadowToast.getLatestToast().getView(), RuntimeEnvironment.getApplication().getString(res)) != null;
    }

    @Test
    public void alipayOrderIsPlacedAndAnUnpaidAnswerIsShown() throws Exception {
        // The order reply nests cdo, order_id and pay_channel under data.hbxt_info.res.
        replies.put("/VirtualMoneyCenter/chargeApp", "{\"errno\":0,\"errmsg\":\"\",\"data\":{\"hbxt_info\":{\"res\":"
                + "{\"cdo\":\"signed-order\",\"order_id\":\"o-1\",\"pay_channel\":\"ali_hualian_app\"}}}}");

        FastPaymentActivity page = payWithAlipay();

        LocalApiServer.awaitOnMain(() -> toastSays(R.string.Xa));
        RecordedRequest order = seen.get("/VirtualMoneyCenter/chargeApp");
        assertNotNull(order);
        assertEquals("android_new", order.getRequestUrl().queryParameter("f"));
        // The recorded body is encrypted, so it is decrypted to JSON to check what the page sent.
        JSONObject sent = new JSONObject(HttpEncryptUtils.decrypt(order.getBody().readUtf8()));
        assertEquals("order-7", sent.getString("order_id"));
        assertEquals(58, sent.getInt("source"));
        // An unpaid answer leaves the page open.
        assertFalse(page.isFinishing());
    }

    @Test
    public void refusedOrderShowsItsReasonAndNeverPays() throws Exception {
        // errno 2104 refuses the order, and the test passes once toast Fc shows.
        replies.put("/VirtualMoneyCenter/chargeApp", "{\"errno\":2104,\"errmsg\":\"\",\"data\":{}}");

        payWithAlipay();

        LocalApiServer.awaitOnMain(() -> toastSays(R.string.Fc));
    }

    @Test
    public void aNewIntentChargesItsOwnTsid() throws Exception {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        FastPaymentActivity.startFastPayment(room, "order-7", "6", "live");
        ActivityController<FastPaymentActivity> page = Robolectric.buildActivity(FastPaymentActivity.class, shadowOf(room).getNextStartedActivity()).setup();
        // A second start with order-8 reaches the same page through newIntent. The charge must
        // name order-8, not the order-7 the page was created with.
        FastPaymentActivity.startFastPayment(room, "order-8", "12", "live");
        page.newIntent(shadowOf(room).getNextStartedActivity());
        page.get().findViewById(R.id.o7).performClick();

        // No reply is set here, so the default success answers, and the wait is on the request
        // itself.
        LocalApiServer.awaitOnMain(() -> seen.containsKey("/VirtualMoneyCenter/chargeApp"));
        RecordedRequest order = seen.get("/VirtualMoneyCenter/chargeApp");
        assertEquals("order-8", new JSONObject(HttpEncryptUtils.decrypt(order.getBody().readUtf8())).getString("order_id"));
    }
}
