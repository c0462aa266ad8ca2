/*
 * Runs the launcher page against stubbed server replies and follows it through consent, the
 * domain-config request and the next page it starts. Consent is stored by
 * PrivacyConfirmShowManager, and a token marks the user as signed in. The tests set these before
 * building the page to choose its path. The agree and refuse buttons are the dialog views ea and
 * ha.
 */
package com.bralefen.cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.bralefen.R;
import com.bralefen.login.LoginAuthAct;
import com.bralefen.login.StartLoginAct;
import com.bralefen.main.MainActivity;
import com.bralefen.main.forceUpdate.PrivacyTipDialog;
import com.bralefen.network.LocalApiServer;
import com.bralefen.start.ServerReplies;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.welcome.video.PrivacyConfirmShowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The launcher: privacy consent first, then the domain config, then login for a signed-out user
 * or the launch ad (and on to the main page) for a signed-in one; refusing quits.
 */
@RunWith(RobolectricTestRunner.class)
public class CoverActivityTest {

    @Test
    public void agreeingFetchesTheDomainsThenOpensLoginForASignedOutUser() throws Exception {
        ServerReplies server = ServerReplies.start().ok("/domain/switching", "{}");
        CoverActivity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        // With no stored consent, the consent dialog is up as soon as the page is set up.
        assertTrue(consent instanceof PrivacyTipDialog && consent.isShowing());
        assertNull("nothing goes out before consent", server.find("/domain/switching"));

        consent.findViewById(R.id.ea).performClick();

        assertFalse(consent.isShowing());
        assertTrue(PrivacyConfirmShowManager.INSTANCE.isPrivacyConfirmed());
        // The domain request goes out only after agreeing, and the next page is read only once
        // that request has been seen.
        server.await("/domain/switching");
        Intent next = ServerReplies.nextStarted(cover);
        assertEquals(LoginAuthAct.class.getName(), next.getComponent().getClassName());
        // A signed-out user goes to the auth page with one-key login switched off; the default of
        // true makes a missing extra fail this check.
        assertFalse(next.getBooleanExtra(StartLoginAct.showOneKeyLoginKey, true));
        assertTrue(cover.isFinishing());
    }

    @Test
    public void signedInUserPassesTheLaunchAdToTheMainPage() throws Exception {
        ServerReplies server = ServerReplies.start().ok("/domain/switching", "{}");
        // Stored consent together with a token chooses the signed-in path, so no dialog appears.
        PrivacyConfirmShowManager.INSTANCE.markConfirmed();
        UserUtilsLite.setToken("tok-1");
        CoverActivity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
        assertNull("consent is asked once", ShadowDialog.getLatestDialog());

        server.await("/domain/switching");
        Intent ad = ServerReplies.nextStarted(cover);
        assertEquals(AdvertiseActivity.class.getName(), ad.getComponent().getClassName());

        // The ad page is built from the launcher's own intent, and it must start the main page and
        // finish.
        Activity advertise = Robolectric.buildActivity(AdvertiseActivity.class, ad).setup().get();
        Intent main = ServerReplies.nextStarted(advertise);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(advertise.isFinishing());
    }

    @Test
    public void refusingConsentQuitsWithoutAnyRequest() throws Exception {
        ServerReplies server = ServerReplies.start();
        CoverActivity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();

        ShadowDialog.getLatestDialog().findViewById(R.id.ha).performClick();

        assertTrue(cover.isFinishing());
        assertFalse(PrivacyConfirmShowManager.INSTANCE.isPrivacyConfirmed());
        // Two seconds of main-thread time let any delayed start or request run before the checks
        // that none happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(server.find("/domain/switching"));
        assertNull(shadowOf(cover).getNextStartedActivity());
    }

    @Test
    public void launchInfoThatIsNotJsonDoesNotStopTheStart() throws Exception {
        // /home/main answers with a JSON string rather than an object, and the launcher must still
        // go on to the ad page.
        ServerReplies server = ServerReplies.start().ok("/domain/switching", "{}").ok("/home/main", "\"off\"");
        PrivacyConfirmShowManager.INSTANCE.markConfirmed();
        UserUtilsLite.setToken("tok-1");
        CoverActivity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();

        server.await("/home/main");
        Intent ad = ServerReplies.nextStarted(cover);
        assertEquals(AdvertiseActivity.class.getName(), ad.getComponent().getClassName());
    }

}
