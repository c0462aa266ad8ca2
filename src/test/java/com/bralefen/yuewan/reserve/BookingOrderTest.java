package com.bralefen.yuewan.reserve;

import static com.bralefen.yuewan.reserve.ServeOrderPagesTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bralefen.R;
import com.bralefen.db.MessageDbManager;
import com.bralefen.im.IMManager;
import com.bralefen.imchat.newVersion.provider.NotifyInfoProvider;
import com.bralefen.network.LocalApiServer;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.yuewan.ServeSecondaryActivity;
import com.bralefen.yuewan.homepage.activity.PlaceOrderPayAct;
import com.bralefen.yuewan.view.dialog.PayOrderDialog;
import com.bralefen.wallet.WalletManager;
import com.tencent.imsdk.v2.TimServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import server.BackendServer;

/**
 * Booking against the backend's stand-in: a user orders an anchor's skill from its page and pays,
 * the anchor takes the order from the service list, and the user's order then shows it taken -
 * by a fresh read, and by the order sheet push arriving over IM while the order is open.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h2000dp") // the detail layouts hold room views whose animation library is native
public class BookingOrderTest {

    private static final String USER = "10001";   // Alice, 500 beans
    private static final String ANCHOR = "10002"; // Bob, whose skill 1 is "Sing" at 30 beans

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        // ARouter keeps the Application it was first given; this test's own one must start the pages
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        ARouter.init(RuntimeEnvironment.getApplication());
        signIn(USER);
    }

    private static void signIn(String uid) {
        UserUtilsLite.setUid(uid);
        UserUtilsLite.setToken("tok-" + uid);
    }

    private static Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        LocalApiServer.awaitOnMain(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    private static View open(String fragmentPath, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServeSecondaryActivity.class)
                .putExtra("fragment_path", fragmentPath).putExtra("title", "t");
        if (id != null) {
            intent.putExtra("id", id);
        }
        return Robolectric.buildActivity(ServeSecondaryActivity.class, intent).setup().get().getWindow().getDecorView();
    }

    private static PayOrderDialog payDialog(PlaceOrderPayAct act) {
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (f instanceof PayOrderDialog && ((PayOrderDialog) f).getDialog() != null) {
                return (PayOrderDialog) f;
            }
        }
        return null;
    }

    /** As the user: from the skill's page (as the profile's skill row opens it), order one and pay; returns the order's id. */
    private static String orderAndPay() throws Exception {
        ServeAnchorSkillDetailFragment.newInstance("1");
        View skill = Robolectric.buildActivity(ServeSecondaryActivity.class, nextStarted()).setup().get().getWindow().getDecorView();
        LocalApiServer.awaitOnMain(() -> findText(skill, "30豆/首") != null);
        skill.findViewById(R.id.Ez).performClick();

        PlaceOrderPayAct act = Robolectric.buildActivity(PlaceOrderPayAct.class, nextStarted()).setup().get();
        View page = act.getWindow().getDecorView();
        LocalApiServer.awaitOnMain(() -> findText(page, "Sing") != null);
        page.findViewById(R.id.Ov).performClick();
        findText(page, "确定").performClick();
        // the page asks for the wallet as it opens; the user pays once the balance is known
        LocalApiServer.awaitOnMain(() -> WalletManager.getBalance(UserUtilsLite.getUserId()) > 0);
        page.findViewById(R.id.Xv).performClick();
        LocalApiServer.awaitOnMain(() -> payDialog(act) != null);
        findText(payDialog(act).getDialog().getWindow().getDecorView(), "支付30豆").performClick();

        Intent detail = nextStarted();
        assertEquals("/serve/fragment/order_detail", detail.getStringExtra("fragment_path"));
        return detail.getStringExtra("id");
    }

    @Test
    public void anOrderPlacedAndPaidByTheUserIsTakenByTheAnchor() throws Exception {
        com.google.gson.JsonObject alice = BackendServer.start().store.user(USER);
        int balance = alice.get("balance").getAsInt();
        String orderId = orderAndPay();
        assertEquals(balance - 30, alice.get("balance").getAsInt());
        View paid = open("/serve/fragment/order_detail", orderId);
        LocalApiServer.awaitOnMain(() -> findText(paid, "待确认") != null);

        // the anchor finds it in the service list and takes it from its page
        signIn(ANCHOR);
        View services = open("/serve/fragment/service_list", null);
        LocalApiServer.awaitOnMain(() -> findText(services, "Alice") != null);
        View service = open("/serve/fragment/service_detail", orderId);
        LocalApiServer.awaitOnMain(() -> findText(service, "Alice") != null);
        service.findViewById(com.fentavex.miyu.R.id.hz).performClick();
        LocalApiServer.awaitOnMain(() -> findText(service, "待服务") != null);

        signIn(USER);
        View taken = open("/serve/fragment/order_detail", orderId);
        LocalApiServer.awaitOnMain(() -> findText(taken, "待服务") != null);
        assertNull(findText(taken, "待确认"));
    }

    @Test
    public void theOrderSheetPushReachesTheOpenOrderOverIm() throws Exception {
        MessageDbManager.getInstance().init(USER);
        // the IM login BaseApplication starts for a signed-in user, with the sign from the stand-in
        IMManager.getInstance().checkForRefreshSign();
        LocalApiServer.awaitOnMain(() -> ("sig-" + USER).equals(com.bralefen.yuewan.widget.PreferencesUtils.getString(IMManager.KEY_TIM_SIGN)));
        IMManager.getInstance().login(RuntimeEnvironment.getApplication(), UserUtilsLite.hasToken(), UserUtilsLite.getUid());
        shadowOf(Looper.getMainLooper()).idle();
        String orderId = orderAndPay();
        View detail = open("/serve/fragment/order_detail", orderId);
        LocalApiServer.awaitOnMain(() -> findText(detail, "待确认") != null);

        int unread = NotifyInfoProvider.getInstance().getNotifyUnreadCount();
        // the anchor took it: the server's sheet push (229) names the order and its new state
        JSONObject ext = new JSONObject().put("order_id", orderId).put("order_status", "CONFIRMED").put("type", "USER_ORDER");
        JSONObject push = new JSONObject().put("type", 229).put("traceid", "tr-s").put("text", "Bob took your order")
                .put("time", System.currentTimeMillis() / 1000).put("userid", USER).put("extends", ext);
        TimServer.deliver("admin", "group-all", push.toString());

        LocalApiServer.awaitOnMain(() -> findText(detail, "待服务") != null);
        assertNull(findText(detail, "待确认"));
        // and the order sheet notice conversation got it
        assertEquals(unread + 1, NotifyInfoProvider.getInstance().getNotifyUnreadCount());
    }
}
