/*
 * Opens each settings page the way a signed-in user reaches it from SettingActivity, checking
 * views and the BackendServer store. openSettings sets uid and token before the page is built.
 * next pops the following started Intent and checks its class, and the test builds that activity
 * from it. tap sends touch events for switches, layout forces a fixed-size measure and layout so
 * list rows exist, and withText finds only visible text. Tests that wait on server-side changes
 * poll through LocalApiServer.awaitOnMain, and reads of the store that race the server are done
 * under a lock on server.store.
 */
package com.bralefen.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.R;
import com.bralefen.blacklist.ActivityBlackList;
import com.bralefen.network.LocalApiServer;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bind.SetMobileActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.BackendServer;

/**
 * The settings pages with the backend stand-in: About and its log mode, distance privacy, noble
 * settings and the blacklist, each opened from the settings page as a signed-in user opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingPagesTest {

    /**
     * A new server is started before every test. The paging test changes the store and undoes
     * those changes in its finally block.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
    }

    @Test
    public void aboutRowsCarryWordsAndFiveVersionTapsOpenLogMode() throws Exception {
        Activity settings = openSettings("10001");
        settings.findViewById(R.id.b0).performClick();
        Activity about = Robolectric.buildActivity(AboutUsActivity.class, next(settings, AboutUsActivity.class)).setup().get();
        View logEntry = about.findViewById(R.id.log_mode_entry);
        // The log mode entry starts hidden, and only the version taps below make it visible.
        assertEquals(View.GONE, logEntry.getVisibility());

        View update = withText(about.getWindow().getDecorView(), about.getString(R.string.about_check_update));
        // The tappable part is the text's parent, which must have a click listener. A missing row
        // also fails through the null check.
        assertTrue("the update row is tappable", update != null && ((View) update.getParent()).hasOnClickListeners());
        // Five clicks on the version name are the count after which the entry must be visible.
        for (int i = 0; i < 5; i++) {
            about.findViewById(R.id.version_name).performClick();
        }
        assertEquals(View.VISIBLE, logEntry.getVisibility());
        logEntry.performClick();
        // The log mode page is only built from the started Intent; setup running without an
        // exception is what this step checks.
        Robolectric.buildActivity(ActivityLogMode.class, next(about, ActivityLogMode.class)).setup();
    }

    @Test
    public void distancePrivacySwitchReachesTheServerWhenThePageCloses() throws Exception {
        Activity settings = openSettings("10002");
        settings.findViewById(R.id.op).performClick();
        ActivityController<DistancePrivacyActivity> page =
                Robolectric.buildActivity(DistancePrivacyActivity.class, next(settings, DistancePrivacyActivity.class)).setup();

        page.get().findViewById(R.id.gM).performClick();
        // pause and stop close the page. The store is checked only after that, matching the test's
        // claim that the send happens on close.
        page.pause().stop();

        // The wait polls this object and does not fetch it again, so the check depends on the
        // server writing the profile into it.
        JsonObject me = server.store.user("10002");
        // the stand-in fills the profile under the store's lock: read it there, once the page's send has come
        LocalApiServer.awaitOnMain(() -> {
            synchronized (server.store) {
                return me.has("profiles") && me.getAsJsonObject("profiles").has("option_hidden_nearby_live");
            }
        });
        // Only the nearby-live option must become true. The nearby-user option stays false.
        assertTrue(me.getAsJsonObject("profiles").get("option_hidden_nearby_live").getAsBoolean());
        assertFalse(me.getAsJsonObject("profiles").get("option_hidden_nearby_user").getAsBoolean());
    }

    @Test
    public void nobleSettingSwitchIsFlippedByTheServer() throws Exception {
        Activity settings = openSettings("10002");
        settings.findViewById(R.id.rt).performClick();
        Activity noble = Robolectric.buildActivity(NobleSettingActivity.class, next(settings, NobleSettingActivity.class)).setup().get();
        RecyclerView list = noble.findViewById(R.id.hC);
        // The RecyclerView is measured and laid out by hand so that getChildAt(0) returns the
        // first row.
        layout(list);
        assertEquals("消息免打扰", ((TextView) list.getChildAt(0).findViewById(R.id.GL)).getText().toString());

        // The switch is tapped with touch events rather than performClick.
        tap(list.getChildAt(0).findViewById(R.id.Vd));
        // The setting object is read from the store before the wait, and its status is checked
        // after the switch shows as checked.
        JsonObject setting = server.store.user("10002").getAsJsonArray("noble_settings").get(0).getAsJsonObject();
        LocalApiServer.awaitOnMain(() -> {
            // The list is laid out again on each poll, so the first row reflects any rebound data.
            layout(list);
            return ((com.bralefen.main.view.MySwitch) list.getChildAt(0).findViewById(R.id.Vd)).isChecked();
        });
        assertEquals(1, setting.get("status").getAsInt());
    }

    @Test
    public void blacklistShowsTheBlockedUserAndUnblocksThem() throws Exception {
        Activity settings = openSettings("10001");
        settings.findViewById(R.id.SG).performClick();
        Activity account = Robolectric.buildActivity(SetMobileActivity.class, next(settings, SetMobileActivity.class)).setup().get();
        account.findViewById(R.id.pC).performClick();
        // The blacklist is reached through SetMobileActivity, each hop built from the Intent the
        // previous page started.
        Activity blacklist = Robolectric.buildActivity(ActivityBlackList.class, next(account, ActivityBlackList.class)).setup().get();

        View[] row = new View[1];
        LocalApiServer.awaitOnMain(() -> (row[0] = withText(blacklist.getWindow().getDecorView(), "Carol")) != null);
        // The unblock button is looked up in the row that holds "Carol", not in the whole list.
        TextView button = ((View) row[0].getParent()).findViewById(R.id.vP);
        assertEquals("取消拉黑", button.getText().toString());
        button.performClick();
        // First the server must drop every blocked uid. Then the row's button label must change,
        // found again in case the row was rebound.
        LocalApiServer.awaitOnMain(() -> server.store.user("10001").getAsJsonArray("blocked_uids").size() == 0);
        LocalApiServer.awaitOnMain(() -> "拉黑".contentEquals(((TextView) ((View) withText(blacklist.getWindow()
                .getDecorView(), "Carol").getParent()).findViewById(R.id.vP)).getText()));
    }

    @Test
    public void blacklistKeepsItsRowsWhenTheNextPageComesBackEmpty() throws Exception {
        // Bob blocks 21 users, so the list's first page (20) says there is more
        JsonArray users = server.store.list("users");
        JsonArray blocked = new JsonArray();
        for (int i = 0; i < 21; i++) {
            // deepCopy keeps the uid and nickname edits off user 10003 itself. The copies get uids
            // 30001 to 30021 and nicknames "Blocked 0" to "Blocked 20".
            JsonObject user = server.store.user("10003").deepCopy();
            user.addProperty("uid", String.valueOf(30001 + i));
            user.addProperty("nickname", "Blocked " + i);
            users.add(user);
            blocked.add(String.valueOf(30001 + i));
        }
        // The blocked list belongs to 10002, so the test signs in as 10002.
        server.store.user("10002").add("blocked_uids", blocked);
        try {
            Activity settings = openSettings("10002");
            settings.findViewById(R.id.SG).performClick();
            Activity account = Robolectric.buildActivity(SetMobileActivity.class, next(settings, SetMobileActivity.class)).setup().get();
            account.findViewById(R.id.pC).performClick();
            ActivityBlackList blacklist = Robolectric.buildActivity(ActivityBlackList.class, next(account, ActivityBlackList.class)).setup().get();
            ListView list = blacklist.findViewById(R.id.list_view);
            // 20 rows with the list's header and footer
            LocalApiServer.awaitOnMain(() -> list.getAdapter().getCount() == 22);

            // the last one is unblocked elsewhere, so the next page comes back empty
            blocked.remove(20);
            // footerRefresh requests the next page, which is now empty because the 21st uid was
            // removed.
            blacklist.footerRefresh();
            // With a header at position 0 and 20 rows at 1 to 20, the footer sits at position 21.
            TextView footer = (TextView) list.getAdapter().getView(21, null, list);
            // The wait ends if the list shrinks to header and footer only, or if the footer shows
            // its end text. The assertion then demands all 22 entries, so the 20 loaded rows must
            // remain.
            LocalApiServer.awaitOnMain(() -> list.getAdapter().getCount() == 2 || "已经到底啦~".contentEquals(footer.getText()));
            assertEquals(22, list.getAdapter().getCount());
        } finally {
            // Cleanup runs under the store's lock. It removes the blocked list and every added
            // user, whether or not the test passed.
            synchronized (server.store) {
                server.store.user("10002").remove("blocked_uids");
                for (int i = 0; i < 21; i++) {
                    users.remove(server.store.user(String.valueOf(30001 + i)));
                }
            }
        }
    }

    private static Activity openSettings(String uid) {
        // The token is "tok-" plus the uid, so each user's requests carry a distinct cookie.
        UserUtilsLite.setUid(uid);
        UserUtilsLite.setToken("tok-" + uid);
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static Intent next(Activity from, Class<?> expected) throws InterruptedException {
        Intent[] intent = new Intent[1];
        // Each poll consumes a started Intent, so the first Intent started after the click is the
        // one returned.
        LocalApiServer.awaitOnMain(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), intent[0].getComponent().getClassName());
        return intent[0];
    }

    /** A finger's tap (the switch answers touches, not performClick). */
    private static void tap(View view) {
        // ACTION_DOWN at time 0 and ACTION_UP at 10 ms, both at (1,1), form a short press on the
        // view.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static void layout(View view) {
        // EXACTLY specs fix the size at 1080 by 1920, whatever the view's parent would allow.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    static View withText(View view, String text) {
        // isShown requires the view and all its ancestors to be visible and attached, so hidden
        // copies of the text are skipped.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = withText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
