package com.bralefen.yuewan.minepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.dispatch.ActivityH5Inner;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.main.MainActivity;
import com.bralefen.network.LocalApiServer;
import com.bralefen.payment.PaymentActivity;
import com.bralefen.proom.RoomScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The wallet with the backend stand-in, on the phone's screen: the mine tab's 钱包 opens it,
 * it shows the user's 钻石 balance, and a finger's tap on 充值 opens the recharge page for them, where
 * the agreement's tick veils and frees the pay types and 联系客服 opens the recharge help.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountBalanceActivityNewTest {

    @Test
    public void theWalletShowsTheBalanceAndItsRechargeOpensTheRechargePage() throws Exception {
        StandIn.signIn("10001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.y4).performClick();
        LocalApiServer.fingerTap(RoomScreen.findText(main.getWindow().getDecorView(), "钱包"));
        AccountBalanceActivityNew wallet = Robolectric.buildActivity(AccountBalanceActivityNew.class, started(AccountBalanceActivityNew.class)).setup().get();

        TextView balance = wallet.findViewById(R.id.MS);
        LocalApiServer.awaitOnMain(() -> "500".contentEquals(balance.getText()));
        LocalApiServer.fingerTap(RoomScreen.findText(wallet.getWindow().getDecorView(), "充值"));
        Intent recharge = started(PaymentActivity.class);
        assertEquals("voice_bean", recharge.getStringExtra("payment_act_recharge_type"));
        PaymentActivity page = Robolectric.buildActivity(PaymentActivity.class, recharge).setup().get();
        View screen = page.getWindow().getDecorView();
        LocalApiServer.awaitOnMain(() -> RoomScreen.findText(screen, "钻石充值") != null);

        // unticking the agreement veils the pay types where they lie; ticking it again frees them
        View alipay = page.findViewById(R.id.C6);
        int rowHeight = alipay.getHeight();
        LocalApiServer.fingerTap(RoomScreen.findText(screen, "我已阅读并同意"));
        assertFalse(alipay.isEnabled());
        screen.requestLayout();
        LocalApiServer.awaitOnMain(() -> !screen.isLayoutRequested());
        assertEquals(rowHeight, alipay.getHeight());
        LocalApiServer.fingerTap(RoomScreen.findText(screen, "我已阅读并同意"));
        assertTrue(alipay.isEnabled());
        // the page's customer service opens the recharge help
        LocalApiServer.fingerTap(RoomScreen.findText(screen, "联系客服"));
        assertTrue(started(ActivityH5Inner.class).getStringExtra("URL").startsWith(H5UrlConstants.CUSTOMER_SERVICE_URL));
    }

    /** The next page the app starts of that class (the main screen's start-up queue opens others too). */
    private static Intent started(Class<?> page) throws InterruptedException {
        Intent[] found = new Intent[1];
        LocalApiServer.awaitOnMain(() -> {
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && page.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
