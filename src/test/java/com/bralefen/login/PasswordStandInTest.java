/*
 * Drives the password flows against BackendServer, whose store keeps users, SMS codes and picture
 * codes as JSON that the tests read directly. The login-side tests go through openPasswordPage,
 * take the code the server made from its store with awaitCode or kept, type it back, and compare
 * the stored password with md5 of the typed one. The settings test signs user 10002 in by setting
 * uid and token, then walks SettingActivity, SetMobileActivity, SetPwdActivity and
 * ModifyPwdActivity, handing the activity result back by hand. The last test only checks what
 * ForgetPasswordAct's start helper opens.
 */
package com.bralefen.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.bralefen.R;
import com.bralefen.main.MainActivity;
import com.bralefen.me.SettingActivity;
import com.bralefen.user.ModifyPwdActivity;
import com.bralefen.user.SetPwdActivity;
import com.bralefen.user.bind.SetMobileActivity;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.LocalApiServer;
import com.bralefen.start.ServerReplies;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.welcome.video.PrivacyConfirmShowManager;
import com.bralefen.yuewan.bean.PrivacyAgreementBean;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;
import java.security.MessageDigest;

import server.BackendServer;

/**
 * Passwords with the backend stand-in: a forgotten one from the password login page (the SMS code
 * the server keeps for the phone resets it, and the new one logs in; a second code request asks for
 * the picture code first), and from the settings' account page a first password set, then changed.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordStandInTest {

    @Test
    public void forgottenPasswordIsResetWithTheSmsCodeAndTheNewOneLogsIn() throws Exception {
        BackendServer server = BackendServer.start();
        LoginAct login = openPasswordPage("13800000001");
        login.findViewById(R.id.Yp).performClick();
        // Robolectric records launches instead of running them, so the started Intent is taken
        // from the login screen's shadow and built into an activity.
        Intent forgotIntent = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetPasswordAct.class.getName(), forgotIntent.getComponent().getClassName());
        Activity forgot = Robolectric.buildActivity(ForgetPasswordAct.class, forgotIntent).setup().get();
        assertEquals("13800000001", ((EditText) forgot.findViewById(R.id.fs)).getText().toString());

        forgot.findViewById(R.id.AI).performClick();
        // The code is read from the server's store, so the test types whatever the server made and
        // assumes no fixed value.
        String code = awaitCode(server, "13800000001");
        ((EditText) forgot.findViewById(R.id.eB)).setText("newpass99");
        ((EditText) forgot.findViewById(R.id.zI)).setText(code);
        // Submitting completes asynchronously. ForgetPasswordAct finishing marks the reset as
        // done, and only then is the stored password checked.
        forgot.findViewById(R.id.v8).performClick();
        LocalApiServer.awaitOnMain(forgot::isFinishing);
        // 10001 is the user the store holds for this phone. Its password field must equal the MD5
        // hex of the new password, in the same form md5 builds.
        assertEquals(md5("newpass99"), server.store.user("10001").get("password").getAsString());
        // The success toast is read through LoginStandInTest.toastText, which copes with the app's
        // custom toast view.
        assertEquals(forgot.getString(R.string.Ih), LoginStandInTest.toastText());

        ((EditText) login.findViewById(R.id.Wp)).setText("newpass99");
        login.findViewById(R.id.dR).performClick();
        // The login page stays open under the reset screen, so the new password is typed there and
        // must sign 10001 in.
        Intent next = ServerReplies.nextStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10001", UserUtilsLite.getUid());
    }

    @Test
    public void aSecondCodeRequestNeedsThePictureCode() throws Exception {
        BackendServer server = BackendServer.start();
        LoginAct login = openPasswordPage("13800000003");
        login.findViewById(R.id.Yp).performClick();
        Activity forgot = Robolectric.buildActivity(ForgetPasswordAct.class, shadowOf(login).getNextStartedActivity()).setup().get();
        forgot.findViewById(R.id.AI).performClick();
        // The first code is kept, so that a freshly made code can later be told apart from it.
        String first = awaitCode(server, "13800000003");

        // a minute later the user asks again: the server wants the picture code, which the dialog shows
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        forgot.findViewById(R.id.AI).performClick();
        String[] captcha = new String[1];
        // The picture code the server asks for is kept in its store under captchas, so the test
        // can read and type it.
        LocalApiServer.awaitOnMain(() -> (captcha[0] = kept(server, "captchas", "13800000003")) != null);
        // The dialog opens only after the server's reply, so the test waits until the latest
        // dialog is actually showing.
        LocalApiServer.awaitOnMain(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.Y7)).setText(captcha[0]);
        dialog.findViewById(R.id.UC).performClick();
        // The wait ends when the code has changed or the picture code is gone. && binds tighter
        // than ||, so this reads as (a new code that differs) or (captcha removed).
        LocalApiServer.awaitOnMain(() -> {
            String now = kept(server, "codes", "13800000003");
            return now != null && !now.equals(first) || kept(server, "captchas", "13800000003") == null;
        });
        // Whichever condition ended the wait, the picture code must have been removed once it was
        // used.
        assertTrue("the picture code was used up", kept(server, "captchas", "13800000003") == null);
    }

    @Test
    public void editingTheNumberRightAfterSendingKeepsTheSendButtonOff() throws Exception {
        BackendServer.start();
        LoginAct login = openPasswordPage("13800000004");
        login.findViewById(R.id.Yp).performClick();
        Activity forgot = Robolectric.buildActivity(ForgetPasswordAct.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // The phone field is changed right after this click without idling the looper. The check
        // is that the edit does not turn sending back on during the countdown.
        forgot.findViewById(R.id.AI).performClick();

        ((EditText) forgot.findViewById(R.id.fs)).setText("13800000005");
        assertTrue("the send button stays off while the code counts down", !forgot.findViewById(R.id.AI).isEnabled());
    }

    @Test
    public void settingsSetAPasswordThenChangeIt() throws Exception {
        BackendServer server = BackendServer.start();
        // Signing in is done by setting uid and token directly, so no login screen is involved.
        UserUtilsLite.setUid("10002");
        UserUtilsLite.setToken("tok-10002");
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.SG).performClick();
        Activity account = Robolectric.buildActivity(SetMobileActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // The account page's text must first equal string Kl and, once a password exists, string
        // Jl. Resources are compared, not literal words.
        assertEquals(account.getString(R.string.Kl), text(account, R.id.os));

        // In this test the same click opens SetPwdActivity first and ModifyPwdActivity after a
        // password has been set.
        account.findViewById(R.id.wC).performClick();
        Intent setIntent = shadowOf(account).getNextStartedActivity();
        Activity set = Robolectric.buildActivity(SetPwdActivity.class, setIntent).setup().get();
        ((EditText) set.findViewById(R.id.pwd_new)).setText("first123");
        ((EditText) set.findViewById(R.id.pwd_confirm)).setText("first123");
        set.findViewById(R.id.pwd_submit).performClick();
        // SetPwdActivity finishing marks the request as done, and after that the store holds the
        // hash of first123.
        LocalApiServer.awaitOnMain(set::isFinishing);
        assertEquals(md5("first123"), server.store.user("10002").get("password").getAsString());
        // Robolectric does not deliver activity results by itself, so the RESULT_OK is handed to
        // the account page by hand. The test then expects its text to become string Jl.
        shadowOf(account).receiveResult(setIntent, Activity.RESULT_OK, null);
        assertEquals(account.getString(R.string.Jl), text(account, R.id.os));

        account.findViewById(R.id.wC).performClick();
        // The change is made with the old password first123, and afterwards the store must hold
        // the hash of second456.
        Activity modify = Robolectric.buildActivity(ModifyPwdActivity.class, shadowOf(account).getNextStartedActivity()).setup().get();
        ((EditText) modify.findViewById(R.id.pwd_old)).setText("first123");
        ((EditText) modify.findViewById(R.id.pwd_new)).setText("second456");
        ((EditText) modify.findViewById(R.id.pwd_confirm)).setText("second456");
        modify.findViewById(R.id.pwd_submit).performClick();
        LocalApiServer.awaitOnMain(modify::isFinishing);
        assertEquals(md5("second456"), server.store.user("10002").get("password").getAsString());
    }

    @Test
    public void theStartHelperOpensTheBindFlowItIsAskedFor() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the title of the page this call opens is checked, against string Fl.
        ForgetPasswordAct.start(caller, "1", "", "CN", "+86", "13800000001");
        Activity bind = Robolectric.buildActivity(ForgetPasswordAct.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals(bind.getString(R.string.Fl), text(bind, R.id.YL));
    }

    /**
     * Casts the view found by id to TextView and returns its text as a String.
     */
    private static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /** LoginAct as the phone screen opens it, switched to its password page. */
    private static LoginAct openPasswordPage(String phone) {
        // The consent is reproduced with both the stored flag and the bus event before LoginAct
        // opens.
        PrivacyConfirmShowManager.INSTANCE.markConfirmed();
        EventBusManager.getInstance().getDefaultBus().post(new PrivacyAgreementBean());
        Activity phoneScreen = Robolectric.buildActivity(Activity.class).setup().get();
        LoginAct.start(phoneScreen, phone, "+86", "CN", null);
        LoginAct login = Robolectric.buildActivity(LoginAct.class, shadowOf(phoneScreen).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.Zp).performClick();
        // Idling lets the switch to the password page finish, so its fields exist when tests look
        // them up.
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    /**
     * Polls on the main thread until the store has a code for the phone. The array carries the
     * value out of the lambda.
     */
    private static String awaitCode(BackendServer server, String phone) throws InterruptedException {
        String[] code = new String[1];
        LocalApiServer.awaitOnMain(() -> (code[0] = kept(server, "codes", phone)) != null);
        return code[0];
    }

    private static String kept(BackendServer server, String map, String phone) {
        // The read holds the store's monitor, so it cannot interleave with code that locks the
        // same object. It returns null when the map or the phone's entry is absent.
        synchronized (server.store) {
            JsonObject kept = server.store.root.getAsJsonObject("account").getAsJsonObject(map);
            return kept != null && kept.has(phone) ? kept.get(phone).getAsString() : null;
        }
    }

    /**
     * Returns the MD5 hex of the UTF-8 bytes, zero-padded to 32 digits by %032x, in the form the
     * tests compare with the stored password field.
     */
    static String md5(String text) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
    }
}
