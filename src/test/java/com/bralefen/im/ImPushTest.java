/*
 * Exercises the IM path of a signed-in user. setUp answers every HTTP call with an empty success,
 * sets uid and token, opens that uid's message database, logs IM in on GROUP and registers the
 * test on the EventBus, so ChatCommonEvent posts land in events. Each test delivers messages
 * through TimServer.deliver, either from a user id with no group (a private message) or from
 * "admin" to GROUP (custom pushes of types 1, 25, 251 and 256). It then waits with
 * LocalApiServer.awaitOnMain until the screen, the notification shade, a provider or the event
 * list shows the outcome; shows() searches a view tree for visible text.
 */
package com.bralefen.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.db.MessageDbManager;
import com.bralefen.imchat.newVersion.provider.ConversationInfoProvider;
import com.bralefen.imchat.newVersion.provider.NotifyInfoProvider;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.LocalApiServer;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.yuewan.message.chat.group.ChatCommonEvent;
import com.bralefen.yuewan.message.notify.list.MessageOfficialActivity;
import com.pelmevio.newmessage.MessageNewTabFragment;
import com.tencent.imsdk.v2.TimServer;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * What the IM connection of a signed-in user brings: private messages from other users, and the
 * server's custom pushes (over the broadcast group), each routed by its type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp") // a tall screen: every row of the short lists gets laid out
public class ImPushTest {

    /**
     * Passed both to initLoginConfig and to every group delivery, so the pushes arrive on the
     * group the login joined.
     */
    private static final String GROUP = "group-all";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by onEvent. The expiry test requires it to stay empty, and tearDown unregisters so
     * that instances from earlier tests are not left on the default bus.
     */
    private final java.util.List<Object> events = new java.util.ArrayList<>();

    @Subscribe
    public void onEvent(ChatCommonEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        // Every path gets errno 0 with empty data, so any network call made while a push is
        // handled succeeds but returns no content.
        LocalApiServer.start().setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"errno\":0,\"errmsg\":\"\",\"data\":{}}");
            }
        });
        UserUtilsLite.setUid("10086");
        UserUtilsLite.setToken("tok-1");
        // The database is opened for the same uid before the login, so stored conversations and
        // notices go to this user's database.
        MessageDbManager.getInstance().init("10086");
        // the user's sign, as the user info reply brings it, then the login BaseApplication starts
        IMManager.getInstance().initLoginConfig("sig-1", GROUP, null);
        IMManager.getInstance().login(app, UserUtilsLite.hasToken(), UserUtilsLite.getUid());
        shadowOf(Looper.getMainLooper()).idle();
        // Registered after the idle, so nothing posted during the login is collected in events.
        EventBusManager.getInstance().getDefaultBus().register(this);
    }

    @After
    public void tearDown() {
        EventBusManager.getInstance().getDefaultBus().unregister(this);
    }

    /**
     * time is in seconds; traceid comes from System.nanoTime, so each call produces a different
     * id.
     */
    private static String push(int type, long timeSec, JSONObject ext, String text) throws Exception {
        return new JSONObject().put("type", type).put("traceid", "tr-" + System.nanoTime())
                .put("text", text).put("time", timeSec).put("userid", "10086").put("extends", ext).toString();
    }

    /**
     * Seconds, the unit the push's time field and the expire check use.
     */
    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Matches a TextView whose text equals the given text exactly and that isShown() (visible,
     * every ancestor visible, attached). A partial or hidden match does not count, so !shows(root,
     * "1") means no visible "1" remains.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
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

    @Test
    public void aPrivateMessageShowsOnTheMessageTabUntilAllIsMarkedRead() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MessageNewTabFragment.newInstance(new Bundle())).commitNow();
        View root = host.getWindow().getDecorView();
        // the tab's first load of the stored conversations (read after a 200 ms delay) is over
        long loaded = System.currentTimeMillis() + 500;
        LocalApiServer.awaitOnMain(() -> System.currentTimeMillis() > loaded);

        // The chat content is itself a JSON string, placed in the push's text field.
        String inner = new JSONObject().put("type", 1).put("text", "hi from peer").put("url1", "").put("url2", "").toString();
        JSONObject ext = new JSONObject().put("messageid", "m-9").put("userid", "20001")
                .put("avatar", "").put("nickname", "Peer");
        // Sent from the peer's user id with no group, as a private message.
        TimServer.deliver("20001", null, push(39, now(), ext, inner));

        LocalApiServer.awaitOnMain(() -> shows(root, "hi from peer"));
        assertTrue(shows(root, "Peer"));
        // A visible "1" matches unReadCount 1 on the peer's conversation.
        assertTrue(shows(root, "1"));
        assertEquals(1, ConversationInfoProvider.getInstance().findUserConversation("20001").unReadCount);

        // The click on the host's view is followed by a click on the view with the same id in the
        // dialog it leaves open; after that the "1" disappears and the total unread count is 0.
        host.findViewById(R.id.ZC).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ZC).performClick();
        LocalApiServer.awaitOnMain(() -> !shows(root, "1"));
        assertEquals(0, ConversationInfoProvider.getInstance().getTotalUnreadCount());
    }

    @Test
    public void aFollowPushInTheBackgroundIsStoredAndShownAsANotification() throws Exception {
        // TRIM_MEMORY_UI_HIDDEN makes the application report itself as in the background, so the
        // push is handled as one for a user who is not looking at the app.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertTrue(BaseApplication.getInstance().isBackground());
        // The count is read before delivery, so the check is relative: whatever was already stored
        // only shifts the starting value.
        int unread = NotifyInfoProvider.getInstance().getNotifyUnreadCount();
        JSONObject ext = new JSONObject().put("userid", "20003").put("nickname", "Fan").put("avatar", "");
        TimServer.deliver("admin", GROUP, push(1, now(), ext, "Fan followed you"));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        LocalApiServer.awaitOnMain(() -> shadowOf(nm).getAllNotifications().size() > 0);
        assertEquals(unread + 1, NotifyInfoProvider.getInstance().getNotifyUnreadCount());
        // the shade builds the notification's own view, as the system does with the app's context
        View shown = shadowOf(nm).getAllNotifications().get(0).contentView.apply(app, new android.widget.FrameLayout(app));
        assertEquals("Fan followed you", ((TextView) shown.findViewById(R.id.Wg)).getText().toString());
    }

    @Test
    public void pushesThatAskForTheShadeEachShowTheirHeadlineAndTextDated() throws Exception {
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        // Two pushes with different headlines and the same text; waiting for more than one
        // notification and comparing the title set checks that each push got its own notification
        // and neither replaced the other.
        for (String headline : new String[] {"Live now", "Live again"}) {
            JSONObject info = new JSONObject().put("type", 1).put("headline", headline)
                    .put("text", "Bob opened his room").put("need_push", true);
            // push_info with need_push true asks for the shade, and the sender's fields sit beside
            // it in extends.
            TimServer.deliver("admin", GROUP, push(251, now(), new JSONObject().put("push_info", info)
                    .put("userid", "10002").put("nickname", "Bob").put("avatar", ""), ""));
        }

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        LocalApiServer.awaitOnMain(() -> shadowOf(nm).getAllNotifications().size() > 1);
        java.util.Set<String> titles = new java.util.HashSet<>();
        for (android.app.Notification shown : shadowOf(nm).getAllNotifications()) {
            titles.add(String.valueOf(shown.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)));
            assertEquals("Bob opened his room", String.valueOf(shown.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)));
            // when is in milliseconds and now() in seconds, so now() * 1000 converts: a push at
            // 1000 s must have when within 60 000 ms of 1 000 000.
            assertTrue("dated " + shown.when, Math.abs(shown.when - now() * 1000L) < 60_000);
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("Live now", "Live again")), titles);
    }

    @Test
    public void anOfficialNoticeIsListedOnItsSendersPageUnlessFilteredOut() throws Exception {
        // Both notices come from sender 99; the second carries filter.os = ["ios"], and the test
        // requires it to be left out on this platform.
        JSONObject sender = new JSONObject().put("uid", "99").put("nickname", "Team").put("avatar", "");
        TimServer.deliver("admin", GROUP, push(25, now(), new JSONObject().put("title", "")
                .put("contents", "Rules updated").put("sender", sender), ""));
        TimServer.deliver("admin", GROUP, push(25, now(), new JSONObject().put("title", "")
                .put("contents", "Only for iOS").put("sender", sender)
                .put("filter", new JSONObject().put("os", new JSONArray().put("ios"))), ""));
        // Idling lets both notices be handled before the page opens.
        shadowOf(Looper.getMainLooper()).idle();

        // as the message list opens a notice conversation
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // start() puts its Intent on list; building MessageOfficialActivity from
        // getNextStartedActivity opens the page as the message list would.
        MessageOfficialActivity.start(list, "99", "Team");
        Activity page = Robolectric.buildActivity(MessageOfficialActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        View root = page.getWindow().getDecorView();
        LocalApiServer.awaitOnMain(() -> shows(root, "Rules updated"));
        assertTrue(shows(root, "Team"));
        // Checked after the wait for the first notice, so the filtered one has had the same chance
        // to appear.
        assertFalse(shows(root, "Only for iOS"));
    }

    @Test
    public void anOfficialNoticesPageStaysOpenForItsSenderWhenThePhoneIsTurned() throws Exception {
        JSONObject sender = new JSONObject().put("uid", "98").put("nickname", "Helpers").put("avatar", "");
        TimServer.deliver("admin", GROUP, push(25, now(), new JSONObject().put("title", "")
                .put("contents", "Welcome aboard").put("sender", sender), ""));
        shadowOf(Looper.getMainLooper()).idle();

        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        MessageOfficialActivity.start(list, "98", "Helpers");
        org.robolectric.android.controller.ActivityController<MessageOfficialActivity> page =
                Robolectric.buildActivity(MessageOfficialActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        LocalApiServer.awaitOnMain(() -> shows(page.get().getWindow().getDecorView(), "Welcome aboard"));

        // turned to landscape: the page is built again from its saved state, for the same sender
        RuntimeEnvironment.setQualifiers("+land");
        page.configurationChange(app.getResources().getConfiguration());
        assertFalse(page.get().isFinishing());
        assertEquals("Helpers", ((TextView) page.get().findViewById(R.id.title_tv)).getText().toString());
    }

    @Test
    public void expiredPushesAndPushesAfterSignOutAreDropped() throws Exception {
        // The push is dated 600 s back with an expire of 60 s, so at now = 1000 it was sent at 400
        // and lapsed at 460.
        JSONObject expired = new JSONObject().put("msg_id", "old").put("expire", 60);
        TimServer.deliver("admin", GROUP, push(256, now() - 600, expired, ""));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("an expired push went through", events.isEmpty());

        // Only the token preference is removed; the IM connection stays logged in and still
        // delivers, so any drop has to happen where the push is handled.
        PreferenceManagerLite.remove(UserUtilsLite.tokenKey); // signed out
        TimServer.deliver("admin", GROUP, push(256, now(), new JSONObject().put("msg_id", "late"), ""));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue("a push reached a signed-out user", events.isEmpty());
    }
}
