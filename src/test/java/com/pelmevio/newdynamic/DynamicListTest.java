/*
 * Covers the moments list, the moments feed, a moment's detail page and the private chat's moments
 * page against a BackendServer whose store the tests read and change. openUserMoments hosts the
 * user's list fragment in a bare activity and hands back the window's root view, so tests find
 * rows by text or id and tap them. The tests read the server's state from the store's JSON, either
 * as a whole string or through likersOfM2 under the store's lock. Changes a test makes to the
 * shared seed data are undone at its end: the double-tap test takes its like back, and m9 is
 * removed in a finally block.
 */
package com.pelmevio.newdynamic;

import static com.bralefen.yuewan.reserve.ServeOrderPagesTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bralefen.R;
import com.bralefen.network.LocalApiServer;
import com.bralefen.yuewan.message.chat.group.GroupChatActivity;
import com.bralefen.yuewan.minepage.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/**
 * Moments as a profile page shows them (DynamicNewListFragment.newInstanceWithUid("user", uid)):
 * the author's posts from the server, a like sent and counted, and the author deleting a post; the
 * feed's detail shares a moment, one not shared yet too; a user's moments opened from the private chat.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicListTest {

    /**
     * Public so that other tests can use it too. commitNow adds the fragment at once, so its views
     * exist when the root view is returned.
     */
    public static View openUserMoments(String uid) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, DynamicNewListFragment.newInstanceWithUid("user", uid)).commitNow();
        return host.getWindow().getDecorView();
    }

    @Test
    public void ownPostIsLikedThenDeleted() throws Exception {
        BackendServer server = StandIn.signIn("10003");
        View root = openUserMoments("10003");
        // The posts load from the server, so every search waits for the author's post text to be
        // laid out.
        LocalApiServer.awaitOnMain(() -> findText(StandIn.layout(root), "New song tonight at ten") != null);

        // The like count reads "1" before the tap and "2" after it.
        findText(root, "1").performClick();
        LocalApiServer.awaitOnMain(() -> findText(root, "2") != null);
        // Checks the serialized store for the likers list in that exact order, with 10003 added
        // after the existing 10002.
        LocalApiServer.awaitOnMain(() -> server.store.toString().contains("\"likers\":[\"10002\",\"10003\"]"));

        LocalApiServer.fingerTap(findText(root, "更多"));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        findText(menu.getContentView(), "删除").performClick();
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        findText(confirm, RuntimeEnvironment.getApplication().getString(R.string.Dl)).performClick();

        // Gone from the list first, then also absent from the whole serialized store.
        LocalApiServer.awaitOnMain(() -> findText(root, "New song tonight at ten") == null);
        assertFalse(server.store.toString().contains("New song tonight at ten"));
    }

    /**
     * Reads under the store's monitor, the same lock the tests hold when they change the moments
     * array. It returns a deep copy, so later changes by the server don't affect the caller's
     * checks. The result is null if there is no m2, and callers calling size() on it would then
     * throw.
     */
    static com.google.gson.JsonArray likersOfM2(BackendServer server) {
        synchronized (server.store) {
            for (com.google.gson.JsonElement m : server.store.root.getAsJsonObject("mine").getAsJsonArray("moments")) {
                if (m.getAsJsonObject().get("id").getAsString().equals("m2")) {
                    return m.getAsJsonObject().getAsJsonArray("likers").deepCopy();
                }
            }
        }
        return null;
    }

    @Test
    public void aSecondTapOnLikeBeforeTheReplyCountsTheLikeOnce() throws Exception {
        BackendServer server = StandIn.signIn("10003");
        com.google.gson.JsonPrimitive carol = new com.google.gson.JsonPrimitive("10003");
        // Counted before the list opens, so the expected count doesn't depend on the seed data.
        int before = likersOfM2(server).size();
        View root = openUserMoments("10002");
        LocalApiServer.awaitOnMain(() -> findText(StandIn.layout(root), "Party in Blue Bay, come and sit") != null);
        // Looked up again on every use, since the row may be rebound after each reply.
        java.util.function.Supplier<TextView> like = () -> StandIn.onScreen(root).findViewById(R.id.ZT);

        // Bob's m2 tapped twice by Carol before either reply: one like, counted once
        like.get().performClick();
        like.get().performClick();
        // The first like has reached the server, but a second one might still be on its way.
        LocalApiServer.awaitOnMain(() -> likersOfM2(server).contains(carol));
        // The extra two seconds give a reply to the second tap time to change the count before it
        // is checked.
        long both = System.currentTimeMillis() + 2000;
        LocalApiServer.awaitOnMain(() -> System.currentTimeMillis() > both);
        // One like whatever the number of taps: with no earlier likers the text must read "1".
        assertEquals(String.valueOf(before + 1), like.get().getText().toString());

        // the like taken back, so m2 is as the other cases find it
        like.get().performClick();
        // A count of zero shows an empty text, so with no earlier likers the expected text is "",
        // not "0".
        LocalApiServer.awaitOnMain(() -> !likersOfM2(server).contains(carol)
                && (before == 0 ? "" : String.valueOf(before)).contentEquals(like.get().getText()));
    }

    @Test
    public void aMomentWithoutPicturesIsShownInTheFeedAndOnItsAuthorsPage() throws Exception {
        BackendServer server = StandIn.signIn("10001");
        // A moment with an empty resource array, which is the picture-less case; audit_status 1 is
        // set for it like the other fields.
        com.google.gson.JsonObject words = new com.google.gson.JsonObject();
        words.addProperty("id", "m9");
        words.addProperty("user_id", "10002");
        words.addProperty("description", "Words only tonight");
        words.add("resource", new com.google.gson.JsonArray());
        words.add("likers", new com.google.gson.JsonArray());
        words.addProperty("share_count", 0);
        words.addProperty("audit_status", 1);
        com.google.gson.JsonArray moments = server.store.root.getAsJsonObject("mine").getAsJsonArray("moments");
        // Changed under the store's lock, as likersOfM2 reads it.
        synchronized (server.store) {
            moments.add(words);
        }
        // The finally block takes m9 out again even when a wait fails, so the moments array is
        // left as it was.
        try {
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, DynamicNewFragment.newInstance("recommend")).commitNow();
            View feed = host.getWindow().getDecorView();
            LocalApiServer.awaitOnMain(() -> findText(StandIn.layout(feed), "Words only tonight") != null);

            // The same moment must also show in the author's own list, not just the feed.
            View bobs = openUserMoments("10002");
            LocalApiServer.awaitOnMain(() -> findText(StandIn.layout(bobs), "Words only tonight") != null);
        } finally {
            synchronized (server.store) {
                moments.remove(words);
            }
        }
    }

    @Test
    public void feedShowsAOnePictureMomentItsLikeReachesTheServerAndItsPictureOpensTheDetail() throws Exception {
        BackendServer server = StandIn.signIn("10001");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, DynamicNewFragment.newInstance("recommend")).commitNow();
        View root = host.getWindow().getDecorView();
        View[] picture = new View[1];
        View[] row = new View[1];
        // the first moment of the feed, a one-picture one, shows its picture
        LocalApiServer.awaitOnMain(() -> {
            ViewGroup feed = StandIn.onScreen(root).findViewById(R.id.Fh);
            for (int i = 0; i < feed.getChildCount() && picture[0] == null; i++) {
                row[0] = feed.getChildAt(i);
                picture[0] = row[0].findViewById(R.id.single_image);
            }
            return picture[0] != null && picture[0].getHeight() > 0;
        });

        // the headline card over the moments opens the group chat
        LocalApiServer.fingerTap(findText(root, "公聊大厅"));
        // The headline card starts an activity instead of changing the feed.
        assertEquals(GroupChatActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // the newest moment (Bob's m2, liked by none) liked from its row
        row[0].findViewById(R.id.like).performClick();
        // The store should now hold a likers list containing only 10001 for the liked moment.
        LocalApiServer.awaitOnMain(() -> server.store.toString().contains("\"likers\":[\"10001\"]"));

        picture[0].performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        // The picture opens the moment's detail page, which is built by hand from the recorded
        // intent.
        assertEquals(DynamicNewStreamActivity.class.getName(), detail.getComponent().getClassName());

        // the detail's share opens the share panel with the moment's share link
        DynamicNewStreamActivity page = Robolectric.buildActivity(DynamicNewStreamActivity.class, detail).setup().get();
        page.findViewById(R.id.jN).performClick();
        // The share panel is a dialog, so the check is that the latest dialog is showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Bob is in no room: the room cover goes with its hidden live row
        assertFalse(page.findViewById(R.id.ay).isShown());
    }

    @Test
    public void aMomentNoOneSharedYetIsSharedByAFingerOnTheDetailsShare() throws Exception {
        StandIn.signIn("10001");
        // Only the root view is kept, so the detail's start is read from the application's shadow
        // rather than the host activity's.
        View root = openUserMoments("10003");
        View[] picture = new View[1];
        LocalApiServer.awaitOnMain(() -> (picture[0] = StandIn.onScreen(root).findViewById(R.id.wj)) != null
                && picture[0].getHeight() > 0);
        LocalApiServer.fingerTap(picture[0]);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DynamicNewStreamActivity page = Robolectric.buildActivity(DynamicNewStreamActivity.class, detail).setup().get();

        // Carol's m1 has no share counted: the share still shows, and a finger on it opens the share panel
        LocalApiServer.fingerTap(page.findViewById(R.id.jN));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aUsersMomentsOpenedFromThePrivateChatShowThatUsersPosts() throws Exception {
        StandIn.signIn("10001");
        // The private chat's moments page takes the user to show as the uid extra.
        Intent stream = new Intent(RuntimeEnvironment.getApplication(), ChatPrivateDynamicStreamActivity.class).putExtra("uid", "10002");
        View root = Robolectric.buildActivity(ChatPrivateDynamicStreamActivity.class, stream).setup().get().getWindow().getDecorView();
        LocalApiServer.awaitOnMain(() -> findText(StandIn.layout(root), "Party in Blue Bay, come and sit") != null);
    }

    @Test
    public void noPostsShowTheEmptyText() throws Exception {
        StandIn.signIn("10001");
        View root = openUserMoments("10001");

        // The text comes from string resource Ee, so the check follows the resource rather than a
        // fixed string.
        String empty = RuntimeEnvironment.getApplication().getString(R.string.Ee);
        LocalApiServer.awaitOnMain(() -> findText(StandIn.layout(root), empty) != null);
        // Another user's post must not leak into 10001's empty list.
        assertNull(findText(root, "New song tonight at ten"));
    }
}
