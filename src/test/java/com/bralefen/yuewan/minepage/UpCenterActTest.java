package com.bralefen.yuewan.minepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bralefen.R;
import com.bralefen.dispatch.ActivityH5Inner;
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

import server.BackendServer;

/**
 * Anchor centre: an anchor's mine tab shows the centre's row, which opens the centre with the
 * anchor's family and numbers; from there the paying users page lists the high and the recall users.
 * A union member's 家族 row opens the union's page.
 */
@RunWith(RobolectricTestRunner.class)
public class UpCenterActTest {

    /** Bob, in the seed's union Blue Bay: his mine tab's 家族 row names it and opens its page, which names him. */
    @Test
    public void unionMemberOpensTheUnionsPageFromTheFamilyRow() throws Exception {
        StandIn.signIn("10002");
        StandIn.startRouter();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MineFragment.newInstance(null), MineFragment.FRAGMENT_TAG).commitNow();
        View row = host.findViewById(R.id.ur);
        LocalApiServer.awaitOnMain(() -> "Blue Bay".contentEquals(((TextView) row.findViewById(R.id.SH)).getText()));

        // the row lies below the screen's fold: the page is scrolled to it, as a finger's swipe would
        StandIn.onScreen(host.getWindow().getDecorView());
        row.requestRectangleOnScreen(new android.graphics.Rect(0, 0, row.getWidth(), row.getHeight()), true);
        LocalApiServer.fingerTap(row);
        Intent[] page = new Intent[1];
        LocalApiServer.awaitOnMain(() -> (page[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(ActivityH5Inner.class.getName(), page[0].getComponent().getClassName());
        Robolectric.buildActivity(ActivityH5Inner.class, page[0]).setup();
        try (okhttp3.Response served = new okhttp3.OkHttpClient().newCall(
                new okhttp3.Request.Builder().url(page[0].getStringExtra("URL")).build()).execute()) {
            String html = served.body().string();
            assertTrue(html, html.contains("<h1>Blue Bay</h1>") && html.contains("<li>Bob</li>"));
        }
    }

    /** The centre's banner spans the screen's width at its 100dp height, not several screens tall. */
    @Test
    public void theCentresBannerIsAHundredDpHigh() throws Exception {
        StandIn.signIn("10002");
        UpCenterAct centre = Robolectric.buildActivity(UpCenterAct.class).setup().get();
        View pager = centre.findViewById(R.id.x3).findViewById(R.id.y3);
        assertEquals(com.bralefen.utils.DisplayUtils.dip2px(100.0F), pager.getLayoutParams().height);
    }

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

    @Test
    public void recallUsersGoneOnTheServerLeaveThePageOnItsNextResume() throws Exception {
        BackendServer server = StandIn.signIn("10002");
        ActivityController<PayUserActivity> pay = Robolectric.buildActivity(PayUserActivity.class)
                .create().start().postCreate(null).visible();
        View page = StandIn.layout(pay.get().getWindow().getDecorView());
        pay.resume();
        LocalApiServer.awaitOnMain(() -> LiveCollectActivityTest.withText(StandIn.layout(page), "Carol") != null);

        // Bob's recall list is empty now: the page asks again on resume and lists nobody
        com.google.gson.JsonObject bob = server.store.root.getAsJsonObject("mine").getAsJsonArray("pay_users").get(0).getAsJsonObject();
        com.google.gson.JsonElement recall;
        synchronized (server.store) {
            recall = bob.remove("recall");
        }
        try {
            pay.pause().resume();
            LocalApiServer.awaitOnMain(() -> LiveCollectActivityTest.withText(StandIn.layout(page), "Carol") == null);
        } finally {
            synchronized (server.store) {
                bob.add("recall", recall);
            }
        }
    }
}
