package com.pelmevio.pretend;

import static com.bralefen.yuewan.reserve.ServeOrderPagesTest.findText;
import static org.junit.Assert.assertEquals;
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
import com.bralefen.yuewan.minepage.StandIn;
import com.bralefen.wallet.WalletManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/**
 * The dress-up shop against the backend's stand-in: the shop tab shows its category tabs' pictures and
 * lists the props of the server's category with their prices, and buying one pays for that prop; a purchase above the balance leads
 * to the recharge page, whose order reaches Alipay and stays unpaid; the mine tab lists owned props,
 * and one can be worn.
 */
@RunWith(RobolectricTestRunner.class)
public class PretendShopTest {

    /** The user's props in the stand-in's store. */
    private static List<JsonObject> owned(BackendServer server, String uid) {
        List<JsonObject> props = new ArrayList<>();
        for (JsonElement e : server.store.root.getAsJsonObject("mine").getAsJsonArray("dress_owned")) {
            if (uid.equals(e.getAsJsonObject().get("uid").getAsString())) {
                props.add(e.getAsJsonObject());
            }
        }
        return props;
    }

    @Test
    public void shopListsThePropsAndBuyingPaysForTheOneTapped() throws Exception {
        BackendServer server = StandIn.signIn("10001");
        WalletManager.setBalance("10001", 500);
        PretendActivity shop = Robolectric.buildActivity(PretendActivity.class).setup().get();

        // the pager builds its pages on layout, and each page asks for its list 100ms later
        View item = itemOf(shop, 0);
        // each category tab shows its picture
        RecyclerView tabs = shop.findViewById(R.id.hC);
        LocalApiServer.awaitOnMain(() -> tabs.getChildCount() > 1 && pictured(tabs));
        item.performClick();
        LocalApiServer.awaitOnMain(() -> ShadowDialog.getLatestDialog() instanceof PretendBuyDialog);
        // the buy dialog shows the price: beans for the days the prop lasts
        assertEquals("100豆/7天", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.gO)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.mk).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof ConfirmPayDialog);
        findText(confirm.getWindow().getDecorView(), "确定").performClick();
        // the first tab's (did 1) first prop, the Ring (100)
        LocalApiServer.awaitOnMain(() -> owned(server, "10001").size() == 1);
        assertEquals("Ring", owned(server, "10001").get(0).get("title").getAsString());
        assertEquals(400, server.store.user("10001").get("balance").getAsInt());
    }

    @Test
    public void buyingBeyondTheBalanceAsksForARechargeAndSendsNoPurchase() throws Exception {
        BackendServer server = StandIn.signIn("10003");
        WalletManager.setBalance("10003", 5);
        PretendActivity shop = Robolectric.buildActivity(PretendActivity.class).setup().get();

        itemOf(shop, 0).performClick();
        LocalApiServer.awaitOnMain(() -> ShadowDialog.getLatestDialog() instanceof PretendBuyDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.mk).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialogNew);
        LocalApiServer.awaitOnMain(() -> true);
        assertTrue(owned(server, "10003").isEmpty());

        // its recharge opens the recharge page, whose amount shows the money sign and what it buys
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "充值").performClick();
        Intent recharge = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), recharge.getComponent().getClassName());
        PaymentActivity page = Robolectric.buildActivity(PaymentActivity.class, recharge).setup().get();
        ((EditText) page.findViewById(R.id.jw)).setText("6");
        assertTrue(page.findViewById(R.id.kw).isShown());
        TextView worth = page.findViewById(R.id.iw);
        assertTrue(worth.isShown() && worth.getText().length() > 0);

        // Alipay: the server's order reaches Alipay, which answers unpaid; the order stays unpaid, the balance as it was
        page.findViewById(R.id.C6).performClick();
        LocalApiServer.awaitOnMain(() -> StandIn.toasted(page.getString(R.string.Kd)));
        JsonObject order = server.store.root.getAsJsonObject("mine").getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals("10003", order.get("uid").getAsString());
        assertEquals("60", order.get("amount").getAsString());
        assertEquals("unpaid", order.get("status").getAsString());
        assertEquals(100, server.store.user("10003").get("balance").getAsInt());
    }

    @Test
    public void mineTabListsOwnedPropsAndOneIsWorn() throws Exception {
        // Bob owns a Ring in the seed
        BackendServer server = StandIn.signIn("10002");
        Intent intent = new Intent().setData(Uri.parse("app://pretend?type=1"));
        PretendActivity mine = Robolectric.buildActivity(PretendActivity.class, intent).setup().get();

        itemOf(mine, 0).performClick();
        LocalApiServer.awaitOnMain(() -> ShadowDialog.getLatestDialog() instanceof PretendWearDialog);
        // the wear dialog says until when it lasts and what it is
        assertEquals("有效期至:2030-01-01", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.AN)).getText().toString());
        assertEquals("A gold ring around the avatar", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.gO)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.nk).performClick();
        LocalApiServer.awaitOnMain(() -> owned(server, "10002").get(0).get("status").getAsInt() == 1);
    }

    private static boolean pictured(RecyclerView tabs) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (!((SimpleDraweeView) tabs.getChildAt(i).findViewById(R.id.LE)).getHierarchy().hasImage()) {
                return false;
            }
        }
        return true;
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
