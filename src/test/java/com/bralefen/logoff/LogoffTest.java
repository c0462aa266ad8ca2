/*
 * Drives account deletion from start to end under Robolectric against the backend that
 * ShellBackend.signIn starts for uid 10002. Each page is built from the Intent the page before it
 * started. Server replies and newly started pages are waited for with LocalApiServer.awaitOnMain,
 * while timed UI steps are pushed along by idling the main Looper. The one-slot Intent array lets
 * the lambdas given to awaitOnMain keep the Intent they found, because a lambda cannot assign a
 * local variable. The second test checks that the reason panel keeps a confirmed choice's
 * requirement after the panel is reopened and closed.
 */
package com.bralefen.logoff;

import static com.bralefen.yuewan.reserve.ServeOrderPagesTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.login.AccountCancelReasonAct;
import com.bralefen.login.AccountPhoneAct;
import com.bralefen.login.LoginAuthAct;
import com.bralefen.main.ShellBackend;
import com.bralefen.me.SettingActivity;
import com.bralefen.network.LocalApiServer;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bind.ChangeMobileStandInTest;
import com.bralefen.user.bind.SetMobileActivity;
import com.bralefen.yuewan.minepage.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.BackendServer;

/**
 * Account deletion from the settings' account page, with the backend stand-in: the notice counts
 * down and needs its box ticked, the account page loads the user, a reason is chosen, the phone's
 * SMS code confirms the deletion, and the user is signed out and sent to login.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoffTest {

    /**
     * Follows the whole flow and ends with three effects: no token is left, the stored user 10002
     * has a destroy_time, and the login page gets the deleted uid under logoffUidKey.
     */
    @Test
    public void aDeletedAccountIsSignedOutAndSentToLogin() throws Exception {
        // The returned server gives the test access to the store and to the SMS codes it issues
        // later in the flow.
        BackendServer server = ShellBackend.signIn("10002");
        StandIn.startRouter();
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.SG).performClick();
        // The account page is built from the exact Intent that settings started, so it gets the
        // same extras a real tap would pass.
        Activity account = Robolectric.buildActivity(SetMobileActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        account.findViewById(R.id.t0).performClick();
        Intent[] next = new Intent[1];
        // started() reads the account page's started Intents in order and skips any that are not
        // the notice page, so other pages started in between do not break the match.
        LocalApiServer.awaitOnMain(() -> (next[0] = ShellBackend.started(account, LogoffNoticeActivity.class)) != null);
        Activity notice = Robolectric.buildActivity(LogoffNoticeActivity.class, next[0]).setup().get();

        // A click at this point, before the tick and the countdown, must start no page.
        notice.findViewById(R.id.I4).performClick();
        assertNull("not ticked: stays", shadowOf(notice).getNextStartedActivity());
        notice.findViewById(R.id.Kd).performClick();
        // Seventeen seconds of main-looper time run the notice's countdown to its end, and the
        // next assertion shows the view then accepts clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(17));
        assertTrue("unlocked after the countdown", notice.findViewById(R.id.I4).isClickable());
        notice.findViewById(R.id.I4).performClick();
        // getNextStartedActivity takes the oldest Intent not yet read, so this is the first page
        // started since the notice opened.
        Intent info = shadowOf(notice).getNextStartedActivity();
        assertEquals(LogoffUserInfoActivity.class.getName(), info.getComponent().getClassName());

        Activity user = Robolectric.buildActivity(LogoffUserInfoActivity.class, info).setup().get();
        // The test waits until R.id.c5 is enabled before it reads the name, which must equal the
        // store's nickname for user 10002.
        LocalApiServer.awaitOnMain(() -> user.findViewById(R.id.c5).isEnabled());
        assertEquals("Bob", ((TextView) user.findViewById(R.id.bP)).getText().toString());
        user.findViewById(R.id.c5).performClick();
        Intent reasonsPage = shadowOf(user).getNextStartedActivity();
        assertEquals(AccountCancelReasonAct.class.getName(), reasonsPage.getComponent().getClassName());

        // a reason from the server's list, confirmed, then on to the phone page
        Activity reasons = Robolectric.buildActivity(AccountCancelReasonAct.class, reasonsPage).setup().get();
        reasons.findViewById(R.id.tv_select_reason).performClick();
        // The reason list comes from the server, so the test waits until the matching label is on
        // screen before it taps it.
        LocalApiServer.awaitOnMain(() -> findText(StandIn.onScreen(reasons.getWindow().getDecorView()), "不想用了") != null);
        findText(reasons.getWindow().getDecorView(), "不想用了").performClick();
        reasons.findViewById(R.id.btn_confirm_reasons).performClick();
        reasons.findViewById(R.id.btn_next).performClick();
        // The phone page's Intent is read from the application's shadow rather than from the
        // reasons page's shadow.
        LocalApiServer.awaitOnMain(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(AccountPhoneAct.class.getName(), next[0].getComponent().getClassName());

        // the code the stand-in sent to the phone confirms the deletion
        Activity phone = Robolectric.buildActivity(AccountPhoneAct.class, next[0]).setup().get();
        ((EditText) phone.findViewById(R.id.js)).setText("13800000002");
        // The click after the number is entered makes the backend issue a code. The next line
        // reads that code for the same number, so the two numbers must match.
        phone.findViewById(R.id.ke).performClick();
        ((EditText) phone.findViewById(R.id.FR)).setText(ChangeMobileStandInTest.awaitCode(server, "13800000002"));
        phone.findViewById(R.id.AJ).performClick();
        // The last confirmation happens in a dialog, so this click goes to a view of the latest
        // dialog shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.I4).performClick();

        // The checks below run only after the login page has been started from the phone page.
        LocalApiServer.awaitOnMain(() -> (next[0] = ShellBackend.started(phone, LoginAuthAct.class)) != null);
        assertFalse("signed out", UserUtilsLite.hasToken());
        assertTrue(server.store.user("10002").has("destroy_time"));
        assertEquals("10002", next[0].getStringExtra(com.bralefen.login.StartLoginAct.logoffUidKey));
    }

    /**
     * The reason is confirmed, then the panel is reopened and closed through its close control
     * without confirming again. The choice must still block moving on while no detail is typed.
     */
    @Test
    public void aConfirmedReasonNeedingACommentStillNeedsItAfterThePanelIsReopenedAndClosed() throws Exception {
        ShellBackend.signIn("10002");
        StandIn.startRouter();
        // Unlike in the flow above, this page is built with no Intent.
        Activity reasons = Robolectric.buildActivity(AccountCancelReasonAct.class).setup().get();
        reasons.findViewById(R.id.tv_select_reason).performClick();
        LocalApiServer.awaitOnMain(() -> findText(StandIn.onScreen(reasons.getWindow().getDecorView()), "其他原因") != null);
        findText(reasons.getWindow().getDecorView(), "其他原因").performClick();
        reasons.findViewById(R.id.btn_confirm_reasons).performClick();
        reasons.findViewById(R.id.tv_select_reason).performClick();
        reasons.findViewById(R.id.view_close_panel).performClick();

        reasons.findViewById(R.id.btn_next).performClick();
        // Idling runs any start that was posted, so a null afterwards means nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("no detail typed: stays", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
