/*
 * Drives UserDetailActivity against BackendServer, whose store the tests read back as JSON text to
 * see the follows, notices and reports the app sent. Each test signs in and opens a profile
 * through StandIn helpers. It then waits on the main thread until the page shows the expected text
 * and taps views. Finally it checks the latest dialog from ShadowDialog, the store's text, or the
 * activity the page starts. Block state comes from BlackManager.fetchBlackList, which the tests
 * call and wait on before opening a profile, so the menu is built with that state.
 */
package com.bralefen.yuewan.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.network.LocalApiServer;
import com.bralefen.yuewan.minepage.StandIn;
import com.bralefen.yuewan.reserve.ServeOrderPagesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/**
 * Another user's profile page: the user's profile fills the page; the follow button sends the
 * follow and turns to "followed" once the server agrees, and the server keeps it; the more menu of a
 * followed user turns his live notice on; a report from its
 * more menu reaches the server, which keeps it, and offers to unblock a blocked user; one's own profile has
 * a 动态 tab with one's moments; a user who sits in a room shows it, and its link opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDetailActivityTest {

    @Test
    public void profileOfAUidIsShownAndCanBeFollowed() throws Exception {
        // signIn returns the BackendServer whose store the test checks after the follow.
        BackendServer server = StandIn.signIn("10001");
        UserDetailActivity page = StandIn.openProfile("10002");
        TextView follow = page.findViewById(R.id.Wd);

        // Waits for the name "Bob", so the follow label is checked only after the profile has
        // loaded.
        LocalApiServer.awaitOnMain(() -> "Bob".contentEquals(((TextView) page.findViewById(R.id.ZL)).getText()));
        assertEquals("关注", follow.getText().toString());

        follow.performClick();

        LocalApiServer.awaitOnMain(() -> "已关注".contentEquals(follow.getText()));
        // A substring check on the store's JSON text, so the keys must be kept in exactly this
        // order, "from" then "to".
        assertTrue(server.store.toString().contains("{\"from\":\"10001\",\"to\":\"10002\"}"));
    }

    @Test
    public void aFollowedUsersMoreMenuTurnsHisLiveNoticeOn() throws Exception {
        // Alice follows Carol in the seed
        BackendServer server = StandIn.signIn("10001");
        UserDetailActivity page = StandIn.openProfile("10003");
        // Waits until the page shows "已关注" for the user followed in the seed, before the menu is
        // opened.
        LocalApiServer.awaitOnMain(() -> "已关注".contentEquals(((TextView) page.findViewById(R.id.Wd)).getText()));

        page.findViewById(R.id.ts).performClick();
        // The latest dialog is the one opened by the click just before; the view is looked up
        // inside that dialog's decor view.
        android.view.View live = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tw);
        assertEquals(android.view.View.VISIBLE, live.getVisibility());
        live.performClick();

        // The kept record carries "notice":true as a third key after "from" and "to".
        LocalApiServer.awaitOnMain(() -> server.store.toString().contains("{\"from\":\"10001\",\"to\":\"10003\",\"notice\":true}"));
    }

    @Test
    public void aReportFromTheMoreMenuIsKept() throws Exception {
        BackendServer server = StandIn.signIn("10001");
        UserDetailActivity page = StandIn.openProfile("10002");
        LocalApiServer.awaitOnMain(() -> "Bob".contentEquals(((TextView) page.findViewById(R.id.ZL)).getText()));

        page.findViewById(R.id.ts).performClick();
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        com.bralefen.proom.RoomScreen.tap(menu.getWindow().getDecorView(), "举报");
        // After the tap in the first dialog, the latest dialog is a second one, in which the
        // reason is tapped.
        android.app.Dialog report = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        com.bralefen.proom.RoomScreen.tap(report.getWindow().getDecorView(), "广告欺诈");

        // Only the start of the record is matched, with no closing brace, so further fields may
        // follow the reason.
        LocalApiServer.awaitOnMain(() -> server.store.toString()
                .contains("{\"reporter\":\"10001\",\"uid\":\"10002\",\"reason\":\"广告欺诈\""));
    }

    @Test
    public void theMoreMenuOfABlockedUserOffersToUnblockHim() throws Exception {
        StandIn.signIn("10001");
        // Alice blocks Carol in the seed; the sign-in fetches the list (LoginSmsFra)
        com.bralefen.blacklist.BlackManager.getInstance().fetchBlackList();
        // The profile is opened only after BlackManager reports 10003 blocked, so the menu is
        // built with that state.
        LocalApiServer.awaitOnMain(() -> com.bralefen.blacklist.BlackManager.getInstance().isBlocked("10003"));
        UserDetailActivity page = StandIn.openProfile("10003");
        LocalApiServer.awaitOnMain(() -> "Carol".contentEquals(((TextView) page.findViewById(R.id.ZL)).getText()));

        page.findViewById(R.id.ts).performClick();
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The label is read from the menu dialog's own view tree.
        assertEquals("取消拉黑", ((TextView) menu.getWindow().getDecorView().findViewById(R.id.rw)).getText().toString());
    }

    @Test
    public void aUserUnblockedElsewhereIsOfferedBlockingAgain() throws Exception {
        BackendServer server = StandIn.signIn("10001");
        com.bralefen.blacklist.BlackManager.getInstance().fetchBlackList();
        LocalApiServer.awaitOnMain(() -> com.bralefen.blacklist.BlackManager.getInstance().isBlocked("10003"));
        // Alice unblocks Carol on another device: the next fetch brings an empty list
        server.store.user("10001").getAsJsonArray("blocked_uids").remove(0);
        com.bralefen.blacklist.BlackManager.getInstance().fetchBlackList();
        // Waits until the second fetch has cleared 10003, so its result replaces the earlier list
        // instead of being merged with it.
        LocalApiServer.awaitOnMain(() -> !com.bralefen.blacklist.BlackManager.getInstance().isBlocked("10003"));
        UserDetailActivity page = StandIn.openProfile("10003");
        LocalApiServer.awaitOnMain(() -> "Carol".contentEquals(((TextView) page.findViewById(R.id.ZL)).getText()));

        page.findViewById(R.id.ts).performClick();
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // With the block gone, the same view offers "拉黑" instead of "取消拉黑".
        assertEquals("拉黑", ((TextView) menu.getWindow().getDecorView().findViewById(R.id.rw)).getText().toString());
    }

    @Test
    public void onesOwnProfileHasTheMomentsTabWithHisPosts() throws Exception {
        // Signed in as 10002, the test then opens 10002's own profile.
        StandIn.signIn("10002");
        UserDetailActivity page = StandIn.openProfile("10002");
        android.view.View root = page.getWindow().getDecorView();

        ServeOrderPagesTest.findText(root, "动态").performClick();
        // The post text is searched in the view StandIn.layout returns for the root, after the
        // tab's text view is clicked.
        LocalApiServer.awaitOnMain(() -> ServeOrderPagesTest.findText(StandIn.layout(root), "Party in Blue Bay, come and sit") != null);
    }

    @Test
    public void theProfileOfAUserInARoomLinksToIt() throws Exception {
        StandIn.signIn("10001");
        // Called before the profile opens, so the page loads while 10002 sits in a room.
        com.bralefen.proom.RoomScreen.hostSeatedByHisPhone();
        UserDetailActivity page = StandIn.openProfile("10002");
        android.view.View living = page.findViewById(R.id.jh);
        // Polls until the view and all its ancestors are visible, which happens only once the room
        // state has loaded.
        LocalApiServer.awaitOnMain(living::isShown);

        living.performClick();

        Intent[] opened = new Intent[1];
        // The intent the page itself started is read from the activity's shadow and used to build
        // the room activity.
        LocalApiServer.awaitOnMain(() -> (opened[0] = org.robolectric.Shadows.shadowOf(page).getNextStartedActivity()) != null);
        com.bralefen.proom.ProomPlayActivity room = Robolectric.buildActivity(com.bralefen.proom.ProomPlayActivity.class, opened[0]).setup().get();
        LocalApiServer.awaitOnMain(() -> {
            TextView number = room.findViewById(R.id.ID);
            // The number view may not exist yet while the room loads, hence the null check before
            // its text is read.
            return number != null && number.getText().toString().contains("7788");
        });
    }
}
