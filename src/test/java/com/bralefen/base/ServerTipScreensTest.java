/*
 * Drives server pushes through the IM test server into a signed-in app and checks which screen
 * each one opens and what that screen shows. Each test signs in, configures the IM manager with
 * the broadcast group and logs in. It then idles the main looper so the login finishes before
 * anything is delivered. push() builds the message body the app reads, with a type and an extends
 * object for that type. open() waits for the application to start a given page, checks that the
 * page runs in a new task, and builds the page from that very intent so it reads the server's
 * values.
 */
package com.bralefen.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.im.IMManager;
import com.bralefen.main.MainActivity;
import com.bralefen.main.ShellBackend;
import com.bralefen.user.LoginAndRegisterActivity;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.StringUtils;
import com.bralefen.yuewan.activity.AppUserBanDialog;
import com.bralefen.network.LocalApiServer;
import com.bralefen.proom.RoomScreen;
import com.bralefen.yuewan.activity.AppPraiseTipDialog;
import com.bralefen.yuewan.activity.WarningTipDialog;
import com.tencent.imsdk.v2.TimServer;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A ban, and the server's warning and praise to a signed-in user come over the IM broadcast group (types 254
 * and 265, a ban 67); the app opens each one's screen over whatever page is in front, with the
 * server's words.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerTipScreensTest {

    /**
     * The broadcast group id: login is configured with it and every push is delivered to it, so
     * both sides must share the same value.
     */
    private static final String GROUP = "group-all";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aWarningAndAPraiseEachOpenTheirScreen() throws Exception {
        ShellBackend.signIn("10001");
        IMManager.getInstance().initLoginConfig("sig-1", GROUP, null);
        IMManager.getInstance().login(app, true, "10001");
        shadowOf(Looper.getMainLooper()).idle();

        // The warning carries its words in extends.content, while the praise below carries them in
        // extends.text.
        TimServer.deliver("admin", GROUP, push(254, new JSONObject().put("content", "Please keep the room friendly")));
        Activity warning = open(WarningTipDialog.class);
        assertEquals("Please keep the room friendly", ((TextView) warning.findViewById(R.id.Ha)).getText().toString());

        TimServer.deliver("admin", GROUP, push(265, new JSONObject().put("text", "Thanks for hosting")));
        Activity praise = open(AppPraiseTipDialog.class);
        assertEquals("Thanks for hosting", ((TextView) praise.findViewById(R.id.ca)).getText().toString());
    }

    @Test
    public void aBanTakesTheMainPageToTheBanPageWithItsReasonAndTime() throws Exception {
        ShellBackend.signIn("10001");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        IMManager.getInstance().initLoginConfig("sig-1", GROUP, null);
        IMManager.getInstance().login(app, true, "10001");
        shadowOf(Looper.getMainLooper()).idle();

        TimServer.deliver("admin", GROUP, push(67, new JSONObject().put("type", 0).put("reason", "Spam").put("duration", "2h")));
        Intent[] again = new Intent[1];
        // A ban restarts the main page with a banned extra instead of opening the ban page
        // directly. The wait lasts until that intent is recorded, and newIntent then hands it to
        // the running main page, after which the ban page is expected to start.
        LocalApiServer.awaitOnMain(() -> (again[0] = ShellBackend.started(main.get(), MainActivity.class)) != null);
        assertTrue(again[0].getBooleanExtra("banned", false));
        main.newIntent(again[0]);

        Activity ban = open(AppUserBanDialog.class);
        // Each label is a fixed resource string followed by a value from the push: the reason Spam
        // and the duration 2h.
        assertEquals(StringUtils.getString(R.string.We) + "Spam", ((TextView) ban.findViewById(R.id.g3)).getText().toString());
        assertEquals(StringUtils.getString(R.string.bf) + "2h", ((TextView) ban.findViewById(R.id.h3)).getText().toString());

        // no way back: the page shows no back control and ignores back; 重新登录 signs out and opens login
        assertNull(RoomScreen.findText(ban.getWindow().getDecorView(), "返回"));
        // Back must neither close the page nor sign the user out.
        ban.onBackPressed();
        assertFalse(ban.isFinishing());
        assertTrue(UserUtilsLite.isLogin());
        // the user reads the page a while: login's opener drops an open within 500 ms of its last (0 at the host clock's start)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LocalApiServer.fingerTap(RoomScreen.findText(ban.getWindow().getDecorView(), "重新登录"));
        assertTrue(ban.isFinishing());
        assertFalse(UserUtilsLite.isLogin());
        assertNotNull(ShellBackend.started(ban, LoginAndRegisterActivity.class));
    }

    private <T extends Activity> T open(Class<T> page) throws Exception {
        Intent[] started = new Intent[1];
        LocalApiServer.awaitOnMain(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            // Intents for other pages are taken off the queue and dropped while waiting, so a
            // start left over from earlier cannot be matched by a later call.
            if (next != null && page.getName().equals(next.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        // started from the Application, outside any page's task
        assertNotEquals(0, started[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(page, started[0]).setup().get();
    }

    private static String push(int type, JSONObject ext) throws Exception {
        // The envelope's own text is left empty, so a screen showing it instead of the extends
        // value would fail the assertions; time is in seconds.
        return new JSONObject().put("type", type).put("traceid", "tr-" + type).put("text", "")
                .put("time", System.currentTimeMillis() / 1000).put("userid", "10001").put("extends", ext).toString();
    }
}
