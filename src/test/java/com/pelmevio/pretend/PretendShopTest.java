package com.pelmevio.pretend;

import static com.bralefen.yuewan.reserve.ServeOrderPagesTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.R;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.network.LocalApiServer;
import com.bralefen.payment.PaymentActivity;
import com.bralefen.start.ServerReplies;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.wallet.WalletManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The dress-up shop: the shop tab lists the props of the server's category, and buying one sends
 * its ids; the mine tab lists owned props, and wearing one sends the new status.
 */
@RunWith(RobolectricTestRunner.class)
public class PretendShopTest {

    private static final String PROP = "{\"id\":\"11\",\"tid\":\"5\",\"pid\":\"7\",\"did\":\"1\",\"is_sell\":1,"
            + "\"price\":10,\"title\":\"Ring\",\"expire_day\":\"7\",\"status\":0}";

    @Test
    public void shopListsThePropsAndBuyingSendsTheirIds() throws Exception {
        ServerReplies server = ServerReplies.start()
                .ok("/decorateApp/getConfig", "[{\"id\":\"1\",\"title\":\"Frame\",\"type\":\"shop\",\"is_head\":1}]")
                .ok("/decorateApp/getShopList", "[{\"id\":\"1\",\"title\":\"\",\"prop\":[" + PROP + "]}]")
                .ok("/decorateApp/buy", "{}");
        UserUtilsLite.setUid("10086");
        UserUtilsLite.setToken("tok-1");
        WalletManager.setBalance("10086", 100);
        PretendActivity shop = Robolectric.buildActivity(PretendActivity.class).setup().get();

        // the pager builds its pages on layout, and each page asks for its list 100ms later
        String[] list = new String[1];
        LocalApiServer.awaitOnMain(() -> {
            layOut(shop);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return (list[0] = server.find("/decorateApp/getShopList")) != null;
        });
        assertTrue(list[0].contains("did=1"));
        itemOf(shop, 0).performClick();
        LocalApiServer.awaitOnMain(() -> ShadowDialog.getLatestDialog() instanceof PretendBuyDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.mk).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof ConfirmPayDialog);
        findText(confirm.getWindow().getDecorView(), "确定").performClick();
        String buy = server.await("/decorateApp/buy");
        assertTrue(buy, buy.contains("tid=5") && buy.contains("pid=7") && buy.contains("did=1"));
    }

    @Test
    public void buyingBeyondTheBalanceAsksForARechargeAndSendsNoPurchase() throws Exception {
        ServerReplies server = ServerReplies.start()
                .ok("/decorateApp/getConfig", "[{\"id\":\"1\",\"title\":\"Frame\",\"type\":\"shop\",\"is_head\":1}]")
                .ok("/decorateApp/getShopList", "[{\"id\":\"1\",\"title\":\"\",\"prop\":[" + PROP + "]}]");
        UserUtilsLite.setUid("10086");
        UserUtilsLite.setToken("tok-1");
        WalletManager.setBalance("10086", 5);
        PretendActivity shop = Robolectric.buildActivity(PretendActivity.class).setup().get();

        itemOf(shop, 0).performClick();
        LocalApiServer.awaitOnMain(() -> ShadowDialog.getLatestDialog() instanceof PretendBuyDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.mk).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialogNew);
        LocalApiServer.awaitOnMain(() -> true);
        assertNull(server.find("/decorateApp/buy"));

        // its recharge opens the recharge page, whose amount shows the money sign and what it buys
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "充值").performClick();
        Intent recharge = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), recharge.getComponent().getClassName());
        PaymentActivity page = Robolectric.buildActivity(PaymentActivity.class, recharge).setup().get();
        ((EditText) page.findViewById(R.id.jw)).setText("6");
        assertTrue(page.findViewById(R.id.kw).isShown());
        TextView worth = page.findViewById(R.id.iw);
        assertTrue(worth.isShown() && worth.getText().length() > 0);
    }

    @Test
    public void mineTabListsOwnedPropsAndWearingSendsTheStatus() throws Exception {
        ServerReplies server = ServerReplies.start()
                .ok("/decorateApp/getConfig", "[]")
                .ok("/decorateApp/getMyListNew", "[{\"id\":\"1\",\"title\":\"\",\"prop\":[" + PROP + "]}]")
                .ok("/decorateApp/setStatus", "{}");
        UserUtilsLite.setUid("10086");
        UserUtilsLite.setToken("tok-1");
        Intent intent = new Intent().setData(Uri.parse("app://pretend?type=1"));
        PretendActivity mine = Robolectric.buildActivity(PretendActivity.class, intent).setup().get();

        server.await("/decorateApp/getMyListNew");
        itemOf(mine, 0).performClick();
        LocalApiServer.awaitOnMain(() -> ShadowDialog.getLatestDialog() instanceof PretendWearDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.nk).performClick();
        String wear = server.await("/decorateApp/setStatus");
        assertTrue(wear, wear.contains("status=1") && wear.contains("id=11") && wear.contains("did=1"));
    }

    /** Lays the screen out until the shown prop list has a row at the position; returns it. */
    static View itemOf(PretendActivity activity, int position) throws InterruptedException {
        View[] item = new View[1];
        LocalApiServer.awaitOnMain(() -> {
            RecyclerView list = propList(layOut(activity));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            RecyclerView.ViewHolder holder = list == null ? null : list.findViewHolderForAdapterPosition(position);
            return (item[0] = holder == null ? null : holder.itemView) != null;
        });
        return item[0];
    }

    private static View layOut(PretendActivity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    private static RecyclerView propList(View view) {
        if (view instanceof RecyclerView && view.isShown() && (((RecyclerView) view).getAdapter() instanceof PretendListAdapter
                || ((RecyclerView) view).getAdapter() instanceof MyPretendListAdapter)) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = propList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
