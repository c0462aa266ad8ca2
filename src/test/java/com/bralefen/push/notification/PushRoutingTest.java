/*
 * Checks where a tapped notification leads: PushNotificationRouter.openPushPage for the app's own
 * pushes and JPushReceiver for JPush's. Each test reads the intents Robolectric records as started
 * rather than running the target pages, except where a page is built to see what it does next.
 * setUp signs user 10086 in and builds a plain Activity that router calls start from, and a test
 * signs out by removing the token preference. Intents started from that activity are read from its
 * shadow. Those started from the application context, such as the main tab after the official page
 * closes and JPush's start-up page, are read from the application's shadow.
 */
package com.bralefen.push.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.bralefen.cover.PushStartUpActivity;
import com.bralefen.env.AppEnvLite;
import com.bralefen.jpush.JPushReceiver;
import com.bralefen.jpush.PushMessageModel;
import com.bralefen.login.LoginAuthAct;
import com.bralefen.main.MainActivity;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.yuewan.message.notify.list.MessageOfficialActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.NotificationMessage;

import java.util.Collections;

/** Where a tapped notification takes the user: the app's own pushes and JPush's. */
@RunWith(RobolectricTestRunner.class)
public class PushRoutingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Activity current;

    @Before
    public void setUp() {
        AppEnvLite.init(app);
        UserUtilsLite.setUid("10086");
        UserUtilsLite.setToken("tok-1");
        // current is the page a notification is routed from, and its shadow's
        // getNextStartedActivity yields what the router started.
        current = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Only type and headline are set, so each routing test varies the route by type alone.
     */
    private static PushBeanNew push(int type) {
        PushBeanNew bean = new PushBeanNew();
        bean.type = type;
        bean.headline = "Notice";
        return bean;
    }

    @Test
    public void anOfficialPushWithNoProcessListedHandsOverToTheMessageTab() {
        // the device lists no running process of the app (as some systems answer)
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo();
        // A process name other than the app's, so the router finds no process of its own in the
        // list.
        other.processName = "com.other.app";
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(other));
        PushNotificationRouter.openPushPage(current, push(1006));

        Intent page = shadowOf(current).getNextStartedActivity();
        assertEquals(MessageOfficialActivity.class.getName(), page.getComponent().getClassName());
        PushBeanNew carried = (PushBeanNew) page.getSerializableExtra("push");
        assertEquals(1006, carried.type);
        // The router stamps the carried bean's processState, and with no matching process listed
        // it is -1.
        assertEquals(-1, carried.processState);

        // the page names no sender, so it closes and the message tab opens instead
        Activity notice = Robolectric.buildActivity(MessageOfficialActivity.class, page).setup().get();
        assertTrue(notice.isFinishing());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The tab index travels as the string "6", read with getStringExtra, not as an int.
        assertEquals("6", main.getStringExtra(MainActivity.EXTRA_TAB_INDEX));
    }

    @Test
    public void aSignedOutUserIsSentToLoginCarryingThePush() {
        PreferenceManagerLite.remove(UserUtilsLite.tokenKey); // signed out
        PushBeanNew bean = push(1001);
        PushNotificationRouter.openPushPage(current, bean);

        Intent login = shadowOf(current).getNextStartedActivity();
        assertEquals(LoginAuthAct.class.getName(), login.getComponent().getClassName());
        assertEquals(1001, ((PushBeanNew) login.getSerializableExtra("push")).type);
        // The flag is checked by masking, so other flags on the login intent do not affect the
        // test.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aPushOfATypeWithNoPageOfItsOwnOpensTheMainScreen() {
        // Type 2001 has no page of its own, so the router falls back to the main screen.
        PushNotificationRouter.openPushPage(current, push(2001));

        Intent main = shadowOf(current).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void aTappedJPushNotificationGoesThroughTheStartUpPage() {
        NotificationMessage message = new NotificationMessage();
        message.notificationTitle = "Hello";
        // The extras are two layers of JSON: the value of key_src_message is itself a JSON string
        // holding title, jump_to and pushId. The receiver reads both layers into the
        // PushMessageModel checked below.
        message.notificationExtras = "{\"key_src_message\":\"{\\\"title\\\":\\\"Hello\\\",\\\"jump_to\\\":\\\"live\\\",\\\"pushId\\\":\\\"p-7\\\"}\"}";
        new JPushReceiver().onNotifyMessageOpened(app, message);

        Intent startup = shadowOf(app).getNextStartedActivity();
        assertEquals(PushStartUpActivity.class.getName(), startup.getComponent().getClassName());
        PushMessageModel model = (PushMessageModel) startup.getSerializableExtra("key_message");
        assertEquals("Hello", model.title);
        assertEquals("p-7", model.pushId);

        // extras that are not JSON open nothing
        message.notificationExtras = "not json";
        new JPushReceiver().onNotifyMessageOpened(app, message);
        // The earlier getNextStartedActivity already consumed the start-up intent, so a null here
        // shows the unparsable extras started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
