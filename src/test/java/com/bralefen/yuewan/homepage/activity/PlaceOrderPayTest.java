/*
 * Drives the order page against a MockWebServer whose dispatcher answers each API path with fixed
 * JSON inside an errno-0 envelope and records the latest request per path in seen. setUp starts
 * the server, re-initialises ARouter on the test Application and sets uid and token before any
 * page is built. placeOrder builds the page for skill 7, waits for the prepare and pocket answers,
 * clicks through to order creation and checks the posted form. The test sets balance first,
 * because the dispatcher reads it when serving the pocket, then checks that the dialog's button
 * starts PaymentDialogActivity with no /order/pay request.
 */
package com.bralefen.yuewan.homepage.activity;

import static com.bralefen.yuewan.reserve.ServeOrderPagesTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bralefen.network.LocalApiServer;
import com.bralefen.yuewan.reserve.ServeOrderPagesTest;
import com.bralefen.payment.PaymentDialogActivity;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.yuewan.view.dialog.PayOrderDialog;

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
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Placing an order as the skill page starts it (PlaceOrderPayAct with user_skill_id): the server's
 * terms, a picked time, the created order, then PayOrderDialog with too few beans sending the user
 * to recharge (PaymentDialogActivity) with nothing paid. The paid path runs against the backend's
 * stand-in in BookingOrderTest.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PlaceOrderPayTest {

    /**
     * Keyed by encoded path, so a second call to the same path replaces the first; concurrent
     * because the dispatcher writes on the server's threads while the test reads on the main
     * thread.
     */
    private final Map<String, RecordedRequest> seen = new ConcurrentHashMap<>();
    /**
     * Read at each /pocket/getMyPocket request, so it must be set before placeOrder; 10 against
     * the price 30 leaves the user short.
     */
    private long balance;

    @Before
    public void setUp() throws Exception {
        MockWebServer server = LocalApiServer.start();
        // ARouter keeps the Application it was first given; this test's own one must start the pages
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        ARouter.init(RuntimeEnvironment.getApplication());
        UserUtilsLite.setUid("10086");
        UserUtilsLite.setToken("tok-1");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                seen.put(path, request);
                // Paths not matched below get an empty data object, still with errno 0.
                String data = "{}";
                if (path.equals("/order/prepare")) {
                    // Price 30 with a range from 1 to 5 in steps of 1; the form checked in
                    // placeOrder expects num=1 and price=30, the lowest count at this price.
                    data = "{\"nickname\":\"Ann\",\"skill_name\":\"Sing\",\"price\":30,\"condition\":{\"key\":\"hour\","
                            + "\"desc\":\"hours\",\"unit_hint\":\"h\",\"range\":{\"min\":\"1\",\"step\":\"1\",\"max\":\"5\"}}}";
                } else if (path.equals("/pocket/getMyPocket")) {
                    // The balance goes in as a bare JSON number, e.g. 10 gives "balance":10.
                    data = "{\"account\":{\"uid\":\"10086\",\"balance\":" + balance + "}}";
                } else if (path.equals("/order/create")) {
                    data = "{\"order_id\":\"900\",\"price\":30}";
                } else if (path.equals("/order/pay")) {
                    data = "{\"status\":\"HAD_PAY\"}";
                }
                return new MockResponse().setBody("{\"errno\":0,\"errmsg\":\"\",\"data\":" + data + "}");
            }
        });
    }

    /** Opens the page, picks the first time offered, taps the order button; returns the pay dialog's view. */
    private PlaceOrderPayAct placeOrder() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaceOrderPayAct.class)
                .putExtra("user_skill_id", "7");
        PlaceOrderPayAct act = Robolectric.buildActivity(PlaceOrderPayAct.class, intent).setup().get();
        View root = act.getWindow().getDecorView();
        // Both conditions are needed: "Sing" shows that the prepare answer is on screen, and the
        // pocket key shows that the balance was asked for before the dialog opens.
        LocalApiServer.awaitOnMain(() -> findText(root, "Sing") != null && seen.containsKey("/pocket/getMyPocket"));
        assertEquals("7", seen.get("/order/prepare").getRequestUrl().queryParameter("user_skill_id"));
        assertNotNull(findText(root, "30"));

        // These clicks must run in this order, because findText returns the 确定 view only once it
        // is on screen and would give null earlier.
        root.findViewById(com.bralefen.R.id.Ov).performClick();
        findText(root, "确定").performClick();
        root.findViewById(com.bralefen.R.id.Xv).performClick();
        // dialog(act) is checked twice because the fragment can be attached before its view
        // exists.
        LocalApiServer.awaitOnMain(() -> dialog(act) != null && dialog(act).getView() != null);
        // readUtf8 drains the recorded body buffer, so the form can be read only once.
        String form = seen.get("/order/create").getBody().readUtf8();
        // The form is the failure message, so a mismatch prints what was posted.
        assertEquals(form, true, form.contains("user_skill_id=7") && form.contains("num=1") && form.contains("price=30"));
        return act;
    }

    /**
     * Scans the page's fragments in order and gives the first PayOrderDialog, or null before it is
     * added.
     */
    private static PayOrderDialog dialog(PlaceOrderPayAct act) {
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (f instanceof PayOrderDialog) {
                return (PayOrderDialog) f;
            }
        }
        return null;
    }

    @Test
    public void tooFewBeansGoToRechargeAndPayNothing() throws Exception {
        balance = 10;
        PlaceOrderPayAct act = placeOrder();
        // The dialog's views sit in its own window, not in the page's decor view.
        View pay = dialog(act).getDialog().getWindow().getDecorView();

        findText(pay, act.getString(com.bralefen.R.string.sd)).performClick();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PaymentDialogActivity.class.getName(), next.getComponent().getClassName());
        // No pay request and a page still open show that nothing was paid and the user stays on
        // the order.
        assertEquals(false, seen.containsKey("/order/pay"));
        assertEquals(false, act.isFinishing());
    }
}
