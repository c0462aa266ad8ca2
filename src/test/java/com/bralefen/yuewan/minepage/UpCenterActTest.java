package com.bralefen.yuewan.minepage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bralefen.R;
import com.bralefen.network.LocalApiServer;
import com.bralefen.yuewan.minepage.liveCollect.LiveCollectActivityTest;
import com.bralefen.yuewan.message.chat.MessageChatActivity;
import com.pelmevio.newmine.PayUserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Anchor centre: an anchor's mine tab shows the centre's row, which opens the centre with the
 * anchor's family and numbers; from there the paying users page lists the high and the recall users.
 */
@RunWith(RobolectricTestRunner.class)
public class UpCenterActTest {

    @Test
    public void anchorOpensTheCentreAndItsPayingUsers() throws Exception {
        StandIn.signIn("10002");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MineFragment.newInstance(null), MineFragment.FRAGMENT_TAG).commitNow();
        View row = host.findViewById(R.id.es);
        LocalApiServer.awaitOnMain(() -> row.getVisibility() == View.VISIBLE);

        row.performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(UpCenterAct.class.getName(), started.getComponent().getClassName());
        UpCenterAct centre = Robolectric.buildActivity(UpCenterAct.class, started).setup().get();
        LocalApiServer.awaitOnMain(() -> "Bob".contentEquals(((TextView) centre.findViewById(R.id.dt)).getText()));
        assertEquals("签约家族：Blue Bay", ((TextView) centre.findViewById(R.id.B9)).getText().toString());
        assertEquals("3600", ((TextView) centre.findViewById(R.id.pb)).getText().toString());

        centre.findViewById(R.id.Zv).performClick();
        Intent payUsers = shadowOf(centre).getNextStartedActivity();
        assertEquals(PayUserActivity.class.getName(), payUsers.getComponent().getClassName());
        // the pager makes its pages on the window's first frame, which on a device comes before the
        // lists' answers; here the answers may come at once, so the window is shown before resume
        ActivityController<PayUserActivity> pay = Robolectric.buildActivity(PayUserActivity.class, payUsers)
                .create().start().postCreate(null).visible();
        View page = StandIn.layout(pay.get().getWindow().getDecorView());
        pay.resume();
        LocalApiServer.awaitOnMain(() -> LiveCollectActivityTest.withText(StandIn.layout(page), "Alice") != null
                && LiveCollectActivityTest.withText(page, "Carol") != null);
        // a high-value user's 私信 opens the private chat with them
        StandIn.onScreen(page);
        LocalApiServer.fingerTap(LiveCollectActivityTest.withText(page, "私信"));
        Intent chat = shadowOf(pay.get()).getNextStartedActivity();
        assertEquals(MessageChatActivity.class.getName(), chat.getComponent().getClassName());
    }
}
