/*
 * Drives VipActivity against ServerReplies, which answers /UserVip/info with a set body or with an
 * error code and message. The expected result is then checked on the page or in a toast. Each test
 * registers the reply and sets the user in UserUtilsLite before building the activity, so the
 * request the activity sends finds it. The test then waits until the server has seen that request.
 * After that it polls the main thread through LocalApiServer.awaitOnMain until the view tree or
 * the latest toast holds the expected text.
 */
package com.bralefen.yuewan.minepage.vip;

import com.bralefen.network.LocalApiServer;
import com.bralefen.start.ServerReplies;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.yuewan.minepage.liveCollect.LiveCollectActivityTest;

import android.view.View;

import com.bralefen.R;
import com.bralefen.utils.DisplayUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** The VIP page shows the user's VIP info and privileges from /UserVip/info, or the server's refusal. */
@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {

    @Test
    public void showsTheVipInfoFromTheServer() throws Exception {
        // The reply has a vip_user_info named "Aki" and one privilege whose list holds an item
        // "Badge"; the test passes only once both strings are found in the view tree.
        ServerReplies server = ServerReplies.start().ok("/UserVip/info", "{\"vip_user_info\":{\"name\":\"Aki\","
                + "\"vip_status\":\"1\",\"percentage\":40},\"privilege\":[{\"type\":1,\"title\":\"Room\",\"list\":[{\"id\":\"1\",\"name\":\"Badge\",\"type\":1}]}]}");
        UserUtilsLite.setUid("10086");
        UserUtilsLite.setToken("tok-1");
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();

        server.await("/UserVip/info");
        View root = vip.getWindow().getDecorView();
        // Each poll measures and lays out the decor view again at exactly 1080 by 1920 pixels, so
        // views filled in after the reply arrives get a size before the search.
        LocalApiServer.awaitOnMain(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return LiveCollectActivityTest.withText(root, "Aki") != null && LiveCollectActivityTest.withText(root, "Badge") != null;
        });
    }

    @Test
    public void aRefusedLoadShowsTheServersMessage() throws Exception {
        // The reply carries code 1104 and the message "token invalid" with an empty data object;
        // the test expects that message to reach the user.
        ServerReplies server = ServerReplies.start().reply("/UserVip/info", 1104, "token invalid", "{}");
        UserUtilsLite.setToken("tok-1");
        // Only a token is set here, no uid; the request still goes out and is refused by the set
        // reply.
        Robolectric.buildActivity(VipActivity.class).setup();

        server.await("/UserVip/info");
        // The toast is checked for null first, since while polling none may have been shown yet;
        // the text is then searched inside the toast's own view.
        LocalApiServer.awaitOnMain(() -> ShadowToast.getLatestToast() != null
                && LiveCollectActivityTest.withText(ShadowToast.getLatestToast().getView(), "token invalid") != null);
    }

    @Test
    public void theBannerIsAsHighAsItsHundredDp() throws Exception {
        // The reply carries one banner entry with id "1" and title "Ad", besides the same user
        // info.
        ServerReplies server = ServerReplies.start().ok("/UserVip/info", "{\"vip_user_info\":{\"name\":\"Aki\","
                + "\"vip_status\":\"1\",\"percentage\":40},\"banners\":[{\"id\":\"1\",\"image\":\"\",\"target\":\"vip\","
                + "\"title\":\"Ad\"}]}");
        UserUtilsLite.setUid("10086");
        UserUtilsLite.setToken("tok-1");
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();

        server.await("/UserVip/info");
        View root = vip.getWindow().getDecorView();
        LocalApiServer.awaitOnMain(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            View pager = root.findViewById(R.id.vip_banner_pager);
            // isShown is true only when the pager and all its ancestors are visible, so the poll
            // waits until the banner strip is actually on screen, not just inflated.
            return pager != null && pager.isShown();
        });
        // the VIP page's banner strip is 100dp high, not several screen widths
        assertEquals(DisplayUtils.dip2px(100.0f), root.findViewById(R.id.vip_banner_pager).getLayoutParams().height, 1);
    }
}
