/*
 * Exercises GroupChatActivity against BackendServer, reading the server's JSON store back to see
 * what the page sent. setUp signs user 10001 in and refreshes the IM sign. Only once sig-10001 is
 * in preferences does it log in to IM, so that pushes delivered through TimServer reach the page.
 * Pages open either directly through GroupChatActivity.start or along the user's path from the
 * main screen's tab and pager. Each path builds the activity from the Intent its host recorded.
 * Tree walkers and a dialog finder read what is on screen, and the assertions compare it with the
 * newest entries in the store.
 */
package com.bralefen.yuewan.message.chat.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bralefen.R;
import com.bralefen.im.IMManager;
import com.bralefen.network.LocalApiServer;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.wallet.WalletManager;
import com.bralefen.yuewan.widget.PreferencesUtils;
import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.TimServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

/**
 * The all-users group chat against the backend's stand-in: recent messages (the page opened by a
 * finger on the moments page's 公聊大厅), one's own text, others' over IM, and a paid headline.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatActivityTest {

    /**
     * Signed-in uid. It is also the suffix of the IM sign that setUp waits for, and the user whose
     * balance the headline test reads.
     */
    private static final String ME = "10001";
    /**
     * A reference into the server's store rather than a copy, so later reads see the messages and
     * headline the page wrote.
     */
    private JsonObject group;

    @Before
    public void setUp() throws Exception {
        // The group object sits at social.group under the store's root.
        group = BackendServer.start().store.root.getAsJsonObject("social").getAsJsonObject("group");
        UserUtilsLite.setUid(ME);
        UserUtilsLite.setToken("tok-1");
        // signed in, the IM connection is up with the sign from the stand-in (as BaseApplication starts it)
        IMManager.getInstance().checkForRefreshSign();
        // Login runs only after the refreshed sign is stored, so it uses the sign just fetched.
        LocalApiServer.awaitOnMain(() -> ("sig-" + ME).equals(PreferencesUtils.getString(IMManager.KEY_TIM_SIGN)));
        IMManager.getInstance().login(RuntimeEnvironment.getApplication(), true, ME);
        // Runs the main-thread work the login posted before any test opens a page.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A matching TextView also needs a visible rectangle on screen. An off-screen match returns
     * false, and the parent's loop goes on with that view's siblings.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view.getGlobalVisibleRect(new android.graphics.Rect()); // on the screen, not only in the list
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Opens the group chat straight from a bare host activity, passing 0 and null to start and
     * skipping the main screen.
     */
    private Activity open() {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        GroupChatActivity.start(room, 0, null);
        return Robolectric.buildActivity(GroupChatActivity.class, shadowOf(room).getNextStartedActivity()).setup().get();
    }

    /** As a user opens it: the find tab's 动态 page, a finger on its 公聊大厅. */
    private static Activity openFromMoments() throws Exception {
        // Builds the whole main screen, so this path also depends on the requests the main screen
        // makes to BackendServer.
        com.bralefen.main.MainActivity main = Robolectric.buildActivity(com.bralefen.main.MainActivity.class).setup().get();
        main.findViewById(R.id.t4).performClick();
        View root = main.getWindow().getDecorView();
        // The one-element array lets the lambdas hand a found view back to the test thread.
        View[] hit = new View[1];
        // the tab shows its first page's users first
        LocalApiServer.awaitOnMain(() -> com.bralefen.proom.RoomScreen.findText(root, "Bob") != null
                && (hit[0] = com.bralefen.proom.RoomScreen.findText(root, "动态")) != null);
        // Taps 动态 only after Bob from the tab's first page has appeared.
        LocalApiServer.fingerTap(hit[0]);
        // the pager turns to the page as the phone draws its frames, and comes to rest there
        View pager = main.findViewById(R.id.Gh);
        // Canvas the size of the decor view; the loop below draws a frame into it on each pass.
        android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        LocalApiServer.awaitOnMain(() -> {
            // Advances the main looper by 16 ms per pass, about one frame at 60 Hz, before
            // drawing.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            root.draw(frame);
            hit[0] = com.bralefen.proom.RoomScreen.findText(root, "公聊大厅");
            // The pager counts as at rest when it is scrolled by exactly its own width, and 公聊大厅
            // has to be in the tree as well.
            return hit[0] != null && pager.getScrollX() == pager.getWidth();
        });
        LocalApiServer.fingerTap(hit[0]);
        android.content.Intent[] next = new android.content.Intent[1];
        // The main screen may start other activities. Each pass takes the next recorded Intent and
        // keeps it only when it targets GroupChatActivity, skipping Intents with no component.
        LocalApiServer.awaitOnMain(() -> {
            android.content.Intent started = shadowOf(main).getNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && GroupChatActivity.class.getName().equals(started.getComponent().getClassName())) {
                next[0] = started;
            }
            return next[0] != null;
        });
        return Robolectric.buildActivity(GroupChatActivity.class, next[0]).setup().get();
    }

    /**
     * Text of the last entry in the group's messages array, read from content.content. The array
     * must not be empty.
     */
    private static String lastSent(JsonObject group) {
        com.google.gson.JsonArray messages = group.getAsJsonArray("messages");
        return messages.get(messages.size() - 1).getAsJsonObject().getAsJsonObject("content").get("content").getAsString();
    }

    /**
     * Returns the decor view of the first DialogFragment whose dialog has been created, or null
     * while there is none.
     */
    private static View shownDialog(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                return ((DialogFragment) f).getDialog().getWindow().getDecorView();
            }
        }
        return null;
    }

    @Test
    public void recentMessagesShowThenOwnAndOthersMessagesJoinThem() throws Exception {
        Activity chat = openFromMoments();
        View root = chat.getWindow().getDecorView();
        // the newest of the group's messages the stand-in keeps (the other test of this JVM may add some)
        String newest = lastSent(group);
        LocalApiServer.awaitOnMain(() -> shows(root, newest));

        ((EditText) chat.findViewById(R.id.ub)).setText("my words");
        chat.findViewById(R.id.pG).performClick();
        // Both the screen and the store must hold the text, which shows it was sent and not only
        // drawn locally.
        LocalApiServer.awaitOnMain(() -> shows(root, "my words") && "my words".equals(lastSent(group)));

        // another member's message, pushed over the broadcast group
        JSONObject message = new JSONObject().put("msg_id", "g-3").put("time", System.currentTimeMillis())
                .put("sender", new JSONObject().put("uid", "10003").put("nickname", "Carol").put("avatar", "").put("level", 3))
                .put("content", new JSONObject().put("type", 1).put("content", "news for all"));
        // The outer time is in seconds, divided by 1000 here, while the inner message time stays
        // in milliseconds.
        JSONObject push = new JSONObject().put("type", 252).put("traceid", "tr-g").put("time", System.currentTimeMillis() / 1000)
                .put("userid", ME).put("extends", message);
        // Sent from admin on group-all, the group the page is expected to hear after setUp's
        // login.
        TimServer.deliver("admin", "group-all", push.toString());
        LocalApiServer.awaitOnMain(() -> shows(root, "news for all"));
    }

    @Test
    public void tappingTheIdOnAMembersCardCopiesTheirId() throws Exception {
        Activity chat = open();
        View root = chat.getWindow().getDecorView();
        // Hello everyone is a message already in the store; waiting for it ensures rows are bound
        // before the search below.
        LocalApiServer.awaitOnMain(() -> shows(root, "Hello everyone"));
        // Carol's avatar beside her message opens her card
        View row = com.bralefen.proom.RoomScreen.findText(root, "Hello everyone");
        // Climbs from the text view to the first ancestor that contains a view with id R.id.y2,
        // which is the row the message sits in.
        while (row.findViewById(R.id.y2) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.y2).performClick();
        TextView[] id = new TextView[1];
        LocalApiServer.awaitOnMain(() -> {
            // The card is the latest Dialog Robolectric recorded, and its id view must contain
            // 10003 before it is tapped.
            android.app.Dialog card = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            id[0] = card == null ? null : (TextView) card.findViewById(R.id.TP);
            return id[0] != null && id[0].getText().toString().contains("10003");
        });
        id[0].performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                chat.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The clip's first item must be exactly the id, even though the view's text only has to
        // contain it.
        assertEquals("10003", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aHeadlineIsPaidFromTheBalance() throws Exception {
        JsonObject me = BackendServer.start().store.user(ME);
        // Captured before the page opens, so the later comparison measures only what the headline
        // cost.
        long balance = me.get("balance").getAsLong();
        FragmentActivity chat = (FragmentActivity) open();
        // the first headline of a fresh start: the page asks for the wallet as it opens
        LocalApiServer.awaitOnMain(() -> shows(chat.getWindow().getDecorView(), "Hello everyone")
                && WalletManager.getBalance(ME) == balance);

        // Clicked before typing, so the send button then opens a dialog instead of sending at
        // once.
        chat.findViewById(R.id.MM).performClick();
        ((EditText) chat.findViewById(R.id.ub)).setText("look at me");
        chat.findViewById(R.id.pG).performClick();
        LocalApiServer.awaitOnMain(() -> shownDialog(chat) != null);
        // shownDialog is called again here because the wait above does not keep the view it found.
        LocalApiServer.fingerTap(shownDialog(chat).findViewById(R.id.Ba));

        LocalApiServer.awaitOnMain(() -> group.has("headline"));
        assertEquals("look at me", group.getAsJsonObject("headline").get("content").getAsString());
        // The balance must drop by exactly headline_beans from the store; for example, 500 with a
        // cost of 100 leaves 400.
        assertEquals(balance - group.get("headline_beans").getAsLong(), me.get("balance").getAsLong());
        assertTrue(shows(chat.getWindow().getDecorView(), "look at me"));
        // the headline broadcast (253) over the group puts it in the banner
        TextView banner = chat.findViewById(R.id.cN);
        // The banner changes only after the broadcast is handled, so it is waited for rather than
        // asserted.
        LocalApiServer.awaitOnMain(() -> "look at me".equals(banner.getText().toString()));
        // The view with id R.id.eN must read Alice, the name the test expects for uid 10001.
        assertEquals("Alice", ((TextView) chat.findViewById(R.id.eN)).getText().toString());
    }
}
