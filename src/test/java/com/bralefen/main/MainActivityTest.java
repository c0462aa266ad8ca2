/*
 * Exercises MainActivity under Robolectric, with ServerReplies answering HTTP and signIn() writing
 * a signed-in user straight into preferences. The tab test reads the activity's currentTab and
 * currentFragment fields, where 8, 9 and 10 are the values the shown clicks produce. The start-up
 * tests cover the redirect of a signed-out user, a chat push opened without sign-in, and the
 * privacy dialog the queue shows when the recall endpoint answers an empty object. Other tests
 * route a tapped push through PushStartUpActivity to a user page and load fly-comment prices from
 * an encrypted reply.
 */
package com.bralefen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.cover.PushStartUpActivity;
import com.bralefen.detail.Comment.FlyCommentManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.utils.HttpEncryptUtils;
import com.bralefen.main.forceUpdate.PrivacyTipDialog;
import com.bralefen.start.ServerReplies;
import com.bralefen.user.LoginAndRegisterActivity;
import com.bralefen.welcome.video.PrivacyConfirmShowManager;
import com.bralefen.yuewan.bean.PrivacyAgreementBean;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.yuewan.user.UserDetailActivity;
import com.pelmevio.newmessage.MessageNewTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The main page: its four tabs (party first), the start-up dialog queue, and jumps handed to it
 * from a tapped push.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void signedInUserStartsOnThePartyTabAndSwitchesTabs() throws Exception {
        ServerReplies.start();
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fresh start with a stored token lands on tab value 8, the same value the third click
        // below returns to.
        assertEquals(8, main.currentTab);
        assertTrue(main.currentFragment.getClass().getSimpleName(), main.currentFragment.isVisible());
        // R.id.Cq is looked up inside each of the four tab views, so every tab needs its own child
        // with that id.
        for (int tab : new int[]{R.id.t4, R.id.s4, R.id.w4, R.id.y4}) {
            TextView label = main.findViewById(tab).findViewById(R.id.Cq);
            assertTrue("a tab without a word", label.getText().length() > 0);
        }

        main.findViewById(R.id.w4).performClick();
        assertEquals(9, main.currentTab);
        assertTrue(main.currentFragment instanceof MessageNewTabFragment);
        main.findViewById(R.id.y4).performClick();
        assertEquals(10, main.currentTab);
        main.findViewById(R.id.s4).performClick();
        assertEquals(8, main.currentTab);
        assertTrue(main.currentFragment.isVisible());
        // Only one fragment may be visible after switching back, so the fragments of the other
        // tabs must be hidden, not left showing.
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(f -> f.isVisible()).count());
    }

    @Test
    public void aSignedOutUserIsSentToLogin() throws Exception {
        ServerReplies.start();
        // the login page ignores a second tap within 500 ms of the device's uptime
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // No sign-in was stored, so login is expected as the first page started.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginAndRegisterActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aSignedOutUserOpenedFromAChatPushKeepsTheMainPage() throws Exception {
        ServerReplies.start();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // The extra is a JSON string that gives only the push type.
        start.putExtra(MainActivity.EXTRA_PUSH_START_UP, "{\"type\":\"chat\"}");
        // the message tab needs a sign-in, so it sends the user to login and the page stays
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        // The main page must not finish while the message tab sends the user to login.
        assertFalse(main.isFinishing());
    }

    @Test
    public void withoutARecallPageTheStartUpQueueAsksForPrivacyConsent() throws Exception {
        // The recall endpoint answers an empty object, so the queue has no recall page and moves
        // on to the privacy dialog.
        ServerReplies server = ServerReplies.start().ok("/userRecall/popup", "{}");
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // A second of main-looper time lets queued main-thread work run, so the popup request can
        // go out before the test waits for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        server.await("/userRecall/popup");
        com.bralefen.network.LocalApiServer.awaitOnMain(() -> ShadowDialog.getLatestDialog() instanceof PrivacyTipDialog);
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aTappedPushOpensItsPageFromTheRunningMainPage() throws Exception {
        ServerReplies.start();
        signIn();
        // a user who agreed to the privacy terms earlier: the app keeps its page registry
        PrivacyConfirmShowManager.INSTANCE.markConfirmed();
        EventBusManager.getInstance().getDefaultBus().post(new PrivacyAgreementBean());
        // The main page is already running when the push is tapped, which is the case this test
        // covers.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), PushStartUpActivity.class);
        // jump_data is a JSON string nested inside the message JSON, hence the double escaping. It
        // names a user page with uid 55.
        tap.putExtra("key_src_message", "{\"title\":\"t\",\"jump_data\":\"{\\\"type\\\":\\\"user\\\",\\\"data\\\":{\\\"uid\\\":\\\"55\\\"}}\"}");
        Activity push = Robolectric.buildActivity(PushStartUpActivity.class, tap).setup().get();

        Intent opened = null;
        // The push page may start more than one page, so every started Intent is read and the last
        // one aimed at the user page is kept.
        for (Intent next; (next = shadowOf(push).getNextStartedActivity()) != null; ) {
            if (UserDetailActivity.class.getName().equals(next.getComponent().getClassName())) {
                opened = next;
            }
        }
        assertNotNull(opened);
        assertEquals("55", opened.getStringExtra("userid"));
        // The push page closes itself once it has routed the tap.
        assertTrue(push.isFinishing());
    }

    @Test
    public void theMainPageLoadsTheFlyingCommentPrices() throws Exception {
        ServerReplies.start();
        // the payment host answers this list encrypted, as the app sends it
        com.bralefen.network.LocalApiServer.start().setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every other path gets a 404, so only the fly-screen list can feed
                // FlyCommentManager. Anything after the '?' is not checked.
                return !request.getPath().startsWith("/Flyscreen/getFlyscreenList?") ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setBody(HttpEncryptUtils.encrypt("{\"errno\":0,\"errmsg\":\"\",\"data\":"
                        + "{\"flyscreen_list\":[{\"flyid\":7,\"amount\":30,\"level\":1,\"limituserlevel\":0}]}}"));
            }
        });
        // The dispatcher is in place before the main page is built, so the page's first request
        // already reaches it.
        signIn();
        Robolectric.buildActivity(MainActivity.class).setup();

        // Flyid 7 and amount 30 are the single entry in the reply above. Waiting on the id makes
        // sure the list was parsed before the amount is read.
        com.bralefen.network.LocalApiServer.awaitOnMain(() -> FlyCommentManager.getInstance().getCurrentFlyId() == 7);
        assertEquals(30, FlyCommentManager.getInstance().getCurrentAmount());
    }

    @Test
    public void aTabDeclaredWithoutIconsCanBeSelectedAndLeft() {
        // A tab built in code from a bare context has no icons set, and turning selection on and
        // off must still work.
        MainTabItemView tab = new MainTabItemView(Robolectric.buildActivity(Activity.class).setup().get());
        tab.setSelected(true);
        tab.setSelected(false);
        assertFalse(tab.isSelected());
    }

    /**
     * Writes the uid, token and nickname directly, so the app sees a signed-in user without any
     * login request. Unlike ShellBackend.signIn, it neither marks privacy consent nor grants
     * permissions.
     */
    private static void signIn() {
        UserUtilsLite.setUid("1001");
        UserUtilsLite.setToken("tok-1");
        PreferenceManagerLite.setStringPreference(UserUtilsLite.nicknameKey, "me");
    }
}
