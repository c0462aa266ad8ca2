/*
 * Drives LoginAct with Robolectric against ServerReplies, which answers each API path with the
 * reply queued for it and records the request bodies the app sends. Each test first calls
 * openLogin, which marks privacy consent, starts LoginAct through its static start helper from a
 * bare Activity, and idles the main looper, so every test begins on the login screen for +86
 * 13800000000. The tests then click and type. They check the decoded request bodies, the Intent
 * that ServerReplies.nextStarted returns, and the token UserUtilsLite keeps afterwards. Replies
 * queued with reply(path, errno, message, data) steer the app into its non-success branches.
 */
package com.bralefen.login;

import static com.bralefen.yuewan.reserve.ServeOrderPagesTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.bralefen.R;
import com.bralefen.db.MessageDbManager;
import com.bralefen.imchat.newVersion.conversation.Conversation;
import com.bralefen.main.MainActivity;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.LocalApiServer;
import com.bralefen.start.ServerReplies;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.welcome.video.PrivacyConfirmShowManager;
import com.bralefen.yuewan.bean.PrivacyAgreementBean;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.List;

/**
 * Phone login as the phone-number screen opens it (LoginAct.start): the SMS code and login
 * requests, the password page, and the replies that lead elsewhere (1192 account being deleted,
 * 3000/3001 second verify).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginSmsTest {

    /**
     * This is the reply data for /user/active in the new-user tests. The first test expects isnew
     * true to lead to PerfectUserInfoAct, and tok-9 is the token checked after sign-in and after
     * the second verify.
     */
    private static final String NEW_USER = "{\"uid\":\"1001\",\"token\":\"tok-9\",\"isnew\":true}";

    @Test
    public void smsCodeLoginSignsANewUserInAndOpensProfileSetup() throws Exception {
        // Both the code request and the login reply are queued before any click, by chaining ok
        // calls on the returned ServerReplies.
        ServerReplies server = ServerReplies.start().ok("/user/getCode", "{}").ok("/user/active", NEW_USER);
        LoginAct login = openLogin();

        login.findViewById(R.id.AI).performClick();
        // The body is form data, so it is URL-decoded before matching. Without decoding, the plus
        // of the country code and the separators would not match as plain text.
        String codeRequest = URLDecoder.decode(server.await("/user/getCode"), "UTF-8");
        assertTrue(codeRequest, codeRequest.contains("mobile=+8613800000000") && codeRequest.contains("type=login"));
        // Right after the code request the control must be disabled, which the test takes as the
        // countdown having started.
        assertTrue("the send button counts down", !login.findViewById(R.id.AI).isEnabled());

        ((EditText) login.findViewById(R.id.zI)).setText("2468");
        login.findViewById(R.id.BI).performClick();
        String active = URLDecoder.decode(server.await("/user/active"), "UTF-8");
        // The login request must carry the phone with its country code as rid, source=mobile and
        // the typed code 2468.
        assertTrue(active, active.contains("rid=+8613800000000") && active.contains("source=mobile") && active.contains("code=2468"));

        // nextStarted yields the Intent the login screen launched after handling the reply. Its
        // class name shows the branch taken, here profile setup for a new user.
        Intent next = ServerReplies.nextStarted(login);
        assertEquals(PerfectUserInfoAct.class.getName(), next.getComponent().getClassName());
        assertEquals("tok-9", UserUtilsLite.getToken());
        // The login screen must close itself once signed in, so it is not left behind the next
        // page.
        assertTrue(login.isFinishing());
    }

    @Test
    public void smsCodeLoginKeepsTheConversationsStoredForThatUser() throws Exception {
        // The conversation is saved while the message database is opened for 1001, and then the
        // database is re-initialised for another id. The row can only be read again once the app
        // opens the database for 1001.
        MessageDbManager.getInstance().init("1001");
        Conversation stored = new Conversation();
        stored._id = "c-2002";
        stored.targetId = "2002";
        MessageDbManager.getInstance().saveOrUpdate(stored);
        MessageDbManager.getInstance().init("");
        // NEW_USER signs in uid 1001, the same id whose database holds the saved conversation.
        ServerReplies.start().ok("/user/active", NEW_USER);
        LoginAct login = openLogin();

        ((EditText) login.findViewById(R.id.zI)).setText("2468");
        login.findViewById(R.id.BI).performClick();
        // Waiting for the next screen makes sure the login reply, and the database switch it
        // brings, have been handled before the table is read.
        ServerReplies.nextStarted(login);

        // Reads back the current user's conversation table. Exactly one row with targetId 2002
        // means login reopened 1001's stored data and neither wiped nor replaced it.
        List<Conversation> kept = MessageDbManager.getInstance().findAll(Conversation.getMyTableName(true),
                Conversation.class, Selector.from(Conversation.class));
        assertEquals(1, kept.size());
        assertEquals("2002", kept.get(0).targetId);
    }

    @Test
    public void passwordLoginSendsTheHashAndOpensTheMainPage() throws Exception {
        ServerReplies server = ServerReplies.start().ok("/user/login", "{\"uid\":\"1002\",\"token\":\"tok-p\"}");
        LoginAct login = openLogin();
        // The click switches to the password page. Idling the main looper lets the switch finish
        // before the page's fields are looked up.
        login.findViewById(R.id.Zp).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) login.findViewById(R.id.Wp)).setText("secret99");
        login.findViewById(R.id.dR).performClick();

        String request = server.await("/user/login");
        // The expected password field is the MD5 of the UTF-8 bytes as 32 lowercase hex digits.
        // BigInteger with signum 1 reads the digest as unsigned, and %032x restores leading zeros,
        // so a digest starting 0x0a prints as 0a rather than a.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("secret99".getBytes("UTF-8"))));
        assertTrue(request, request.contains("password=" + md5));
        Intent next = ServerReplies.nextStarted(login);
        // This reply has no isnew flag, and the expected next screen is MainActivity instead of
        // profile setup.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("tok-p", UserUtilsLite.getToken());
        assertTrue(login.isFinishing());
    }

    @Test
    public void accountBeingDeletedShowsTheRestoreDialog() throws Exception {
        // errno 1192 carries a uid and a removal time in data, and the dialog message must echo
        // both.
        ServerReplies.start().reply("/user/active", 1192, "deleting",
                "{\"uid\":\"1003\",\"destroy_time\":\"2030-01-01\"}");
        LoginAct login = openLogin();
        ((EditText) login.findViewById(R.id.zI)).setText("2468");
        login.findViewById(R.id.BI).performClick();

        // The dialog appears after the reply is handled. The test polls on the main thread until
        // the first child fragment of sms exists and has a view, and the one-element array hands
        // the dialog out of the lambda.
        Fragment sms = login.getSupportFragmentManager().findFragmentById(R.id.Vp);
        DialogFragment[] dialog = new DialogFragment[1];
        LocalApiServer.awaitOnMain(() -> !sms.getChildFragmentManager().getFragments().isEmpty()
                && (dialog[0] = (DialogFragment) sms.getChildFragmentManager().getFragments().get(0)).getView() != null);
        String message = ((TextView) dialog[0].getView().findViewById(R.id.Za)).getText().toString();
        assertTrue(message, message.contains("1003") && message.contains("2030-01-01"));

        // The button is found by its label. Its click must open AccountRestoreAct without storing
        // a token.
        findText(dialog[0].getView(), "恢复账号").performClick();
        assertEquals(AccountRestoreAct.class.getName(), ServerReplies.nextStarted(login).getComponent().getClassName());
        assertTrue("still signed out", TextUtils.isEmpty(UserUtilsLite.getToken()));

        // the restore's result page, as the phone check (AccountPhoneAct.restoreAccount) opens it
        Intent restored = new Intent(login, AccountRestoreResultAct.class)
                .putExtra("account_restore_result", true).putExtra("account_restore_result_uid", "1003");
        // The result page is built straight from the extras the restore flow passes, a true result
        // and the uid, and the uid must appear in the result text.
        Activity result = Robolectric.buildActivity(AccountRestoreResultAct.class, restored).setup().get();
        assertEquals("恢复账号", ((TextView) result.findViewById(R.id.MP)).getText().toString());
        assertTrue(((TextView) result.findViewById(R.id.result_tv)).getText().toString().contains("1003"));
        // isShown requires the labelled action to be really visible on the page, not only
        // inflated.
        assertTrue(findText(result.getWindow().getDecorView(), "重新登录").isShown());
    }

    @Test
    public void secondVerifyAsksForTheCodeAndSendsTheLoginAgain() throws Exception {
        // errno 3000 with null data must send the app to SecondVerifyAct instead of signing in,
        // and the errno travels in that Intent.
        ServerReplies server = ServerReplies.start().reply("/user/active", 3000, "", "null");
        LoginAct login = openLogin();
        ((EditText) login.findViewById(R.id.zI)).setText("2468");
        login.findViewById(R.id.BI).performClick();

        Intent verify = ServerReplies.nextStarted(login);
        assertEquals(SecondVerifyAct.class.getName(), verify.getComponent().getClassName());
        assertEquals(3000, verify.getIntExtra("errno", 0));
        // The success reply is queued only now. The first /user/active call got 3000, and the
        // retry from the verify screen gets NEW_USER.
        server.ok("/user/active", NEW_USER);
        Activity second = Robolectric.buildActivity(SecondVerifyAct.class, verify).setup().get();
        View skip = second.findViewById(R.id.mI);
        assertEquals("setting a code may be skipped", View.VISIBLE, skip.getVisibility());

        skip.performClick();
        // Polls until the token is tok-9, which only the NEW_USER reply gives, so the retry has
        // been answered and handled.
        LocalApiServer.awaitOnMain(() -> "tok-9".equals(UserUtilsLite.getToken()));
        String again = URLDecoder.decode(server.last("/user/active"), "UTF-8");
        // last returns the latest /user/active body. The retry must repeat the first code 2468 and
        // add confirm=-1.
        assertTrue(again, again.contains("confirm=-1") && again.contains("code=2468"));
        assertTrue(second.isFinishing());
    }

    @Test
    public void thePasswordPagesClearButtonEmptiesThePhoneField() throws Exception {
        // Nothing is queued, because this test makes no request whose reply it checks.
        ServerReplies.start();
        LoginAct login = openLogin();
        login.findViewById(R.id.Zp).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        login.findViewById(R.id.J7).performClick();
        assertEquals("", ((EditText) login.findViewById(R.id.fs)).getText().toString());
    }

    /** LoginAct as the phone-number screen starts it, for +86 13800000000. */
    private static LoginAct openLogin() {
        // login comes after the consent, which starts the app's page tracking
        PrivacyConfirmShowManager.INSTANCE.markConfirmed();
        // Besides the stored flag, the bean is posted on the default event bus so anything
        // listening for consent gets the event too.
        EventBusManager.getInstance().getDefaultBus().post(new PrivacyAgreementBean());
        // A bare Activity is the caller, so LoginAct.start runs unchanged and its launch can be
        // captured from the shadow.
        Activity phoneScreen = Robolectric.buildActivity(Activity.class).setup().get();
        LoginAct.start(phoneScreen, "13800000000", "+86", "CN", null);
        Intent intent = shadowOf(phoneScreen).getNextStartedActivity();
        // start must have launched something. The captured Intent carries whatever start put in it
        // into LoginAct.
        assertNotNull(intent);
        LoginAct login = Robolectric.buildActivity(LoginAct.class, intent).setup().get();
        // Idling runs the main-thread work posted during setup, so the views are ready when the
        // test looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

}
