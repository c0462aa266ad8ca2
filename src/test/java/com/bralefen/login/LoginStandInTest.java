package com.bralefen.login;

import static com.bralefen.yuewan.reserve.ServeOrderPagesTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.bralefen.R;
import com.bralefen.cover.CoverActivity;
import com.bralefen.imchat.newVersion.provider.ConversationInfoProvider;
import com.bralefen.main.MainActivity;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.LocalApiServer;
import com.bralefen.start.ServerReplies;
import com.bralefen.teenager.TeenagerIntroduceActivity;
import com.bralefen.user.UserUtilsLite;
import com.pelmevio.newmessage.NoticeListsTest;
import com.tencent.imsdk.v2.TimServer;
import com.tencent.imsdk.v2.V2TIMManager;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/**
 * Log in from the launcher against the backend stand-in: consent, the phone screen, the SMS code
 * the server makes and keeps for that phone, then /user/active signs that phone's user in and the
 * app reaches the main page; a wrong code shows the server's message and signs nobody in; a new
 * phone makes a new user, who goes on to the profile setup. The login's answer tells how the user
 * signed in (the day's login is counted) and the teen mode's times; the sign-in logs the IM in at once.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginStandInTest {

    @Test
    public void smsCodeFromTheServerSignsThePhonesUserInAndOpensTheMainPage() throws Exception {
        BackendServer server = BackendServer.start();
        LoginAct login = openCodeScreen("13800000002");

        login.findViewById(R.id.AI).performClick();
        String[] code = new String[1];
        LocalApiServer.awaitOnMain(() -> (code[0] = keptCode(server, "13800000002")) != null);

        ((EditText) login.findViewById(R.id.zI)).setText("0000".equals(code[0]) ? "1111" : "0000");
        login.findViewById(R.id.BI).performClick();
        // the code-sent toast may still be the latest one: wait for the server's answer to the wrong code
        LocalApiServer.awaitOnMain(() -> ShadowToast.getLatestToast() != null && "验证码错误，请重新输入".equals(toastText()));
        assertTrue("nobody signed in", UserUtilsLite.getToken().isEmpty());

        ((EditText) login.findViewById(R.id.zI)).setText(code[0]);
        login.findViewById(R.id.BI).performClick();
        Intent next = ServerReplies.nextStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10002", UserUtilsLite.getUid());
        assertEquals(server.store.user("10002").get("token").getAsString(), UserUtilsLite.getToken());
        // the answer says how the user signed in, by which the login page counts the day's login
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        LocalApiServer.awaitOnMain(() -> PreferenceManagerLite.getString("one_key_login_date_num").startsWith(today + "&"));
        // and the teen mode's times, which the teen intro shows (seed: 40 minutes, 23:59-00:00)
        android.app.Activity intro = Robolectric.buildActivity(TeenagerIntroduceActivity.class).setup().get();
        assertTrue(((android.widget.TextView) intro.findViewById(R.id.JP)).getText().toString().endsWith("40分钟"));
        assertTrue(((android.widget.TextView) intro.findViewById(R.id.IP)).getText().toString().endsWith("23:59-00:00"));
        Robolectric.buildActivity(MainActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // the sign-in logs the IM in at once (not at the 30-second service check): another
        // user's private message reaches the message list within seconds
        long deadline = System.currentTimeMillis() + 10_000;
        while (!"10002".equals(V2TIMManager.getInstance().getLoginUser()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals("10002", V2TIMManager.getInstance().getLoginUser());
        String text = new JSONObject().put("type", 1).put("text", "hi after sign-in").put("url1", "").put("url2", "").toString();
        JSONObject ext = new JSONObject().put("messageid", "m-1").put("userid", "10001").put("avatar", "").put("nickname", "Alice");
        TimServer.deliver("10001", null, new JSONObject().put("type", 39).put("traceid", "tr-1").put("text", text)
                .put("time", System.currentTimeMillis() / 1000).put("userid", "10002").put("extends", ext).toString());
        LocalApiServer.awaitOnMain(() -> ConversationInfoProvider.getInstance().findUserConversation("10001") != null);
        assertEquals(1, ConversationInfoProvider.getInstance().findUserConversation("10001").unReadCount);
    }

    /**
     * Alice's app asks Carol for her wish while Carol is signed out (push 310): the IM keeps it for
     * her, and when she signs in by SMS her 消息 tab shows it under 系统通知.
     */
    @Test
    public void aNoticeSentWhileTheReceiverIsSignedOutReachesHerWhenSheSignsIn() throws Exception {
        BackendServer server = BackendServer.start();
        NoticeListsTest.asUser("10001", HttpConstant.ACTIVITY.sendGiftWishNoticeUrl, "type", "2", "receiver", "10003");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signInByCode(server, "13800000003")).setup().get();

        main.findViewById(R.id.w4).performClick();
        android.view.View tab = main.getWindow().getDecorView();
        LocalApiServer.awaitOnMain(() -> findText(tab, "Alice想知道你的今日心愿，快去设置心愿单吧~") != null);
        assertNotNull(findText((android.view.View) findText(tab, "Alice想知道你的今日心愿，快去设置心愿单吧~").getParent(), "系统通知"));
    }

    @Test
    public void aNewPhoneMakesANewUserWhoGoesOnToTheProfileSetup() throws Exception {
        BackendServer server = BackendServer.start();
        Intent next = signInByCode(server, "13700000007");
        assertEquals(PerfectUserInfoAct.class.getName(), next.getComponent().getClassName());
        assertEquals("13700000007", server.store.user(UserUtilsLite.getUid()).get("phone").getAsString());
    }

    /** The words of the latest toast (the app's toasts carry their own view). */
    static String toastText() {
        android.view.View view = ShadowToast.getLatestToast().getView();
        return view instanceof android.view.ViewGroup
                ? ((android.widget.TextView) view.findViewById(R.id.toast_text)).getText().toString()
                : ShadowToast.getTextOfLatestToast();
    }

    private static String keptCode(BackendServer server, String phone) {
        synchronized (server.store) {
            com.google.gson.JsonObject codes = server.store.root.getAsJsonObject("account").getAsJsonObject("codes");
            return codes != null && codes.has(phone) ? codes.get(phone).getAsString() : null;
        }
    }

    /** From the launcher to the login screen, the code sent and typed as it came: the screen that opens next. */
    private static Intent signInByCode(BackendServer server, String phone) throws Exception {
        LoginAct login = openCodeScreen(phone);
        login.findViewById(R.id.AI).performClick();
        String[] code = new String[1];
        LocalApiServer.awaitOnMain(() -> (code[0] = keptCode(server, phone)) != null);
        ((EditText) login.findViewById(R.id.zI)).setText(code[0]);
        login.findViewById(R.id.BI).performClick();
        return ServerReplies.nextStarted(login);
    }

    /** From the launcher: agree, then type the phone on the login screen and tick the agreement. */
    private static LoginAct openCodeScreen(String phone) throws Exception {
        CoverActivity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
        // the consent (a late reply to an earlier test's page can open a dialog after it)
        Dialog consent = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof com.bralefen.main.forceUpdate.PrivacyTipDialog).findFirst().get();
        consent.findViewById(R.id.ea).performClick();
        Intent authIntent = ServerReplies.nextStarted(cover);
        assertEquals(LoginAuthAct.class.getName(), authIntent.getComponent().getClassName());
        LoginAuthAct auth = Robolectric.buildActivity(LoginAuthAct.class, authIntent).setup().get();
        // the agreement line names each agreement once
        assertEquals("我已阅读并同意《用户协议》《隐私政策》", ((android.widget.TextView) auth.findViewById(R.id.A1)).getText().toString());
        ((EditText) auth.findViewById(R.id.fs)).setText(phone);
        auth.findViewById(R.id.XQ).performClick();
        auth.findViewById(R.id.eR).performClick();
        Intent loginIntent = ServerReplies.nextStarted(auth);
        assertEquals(LoginAct.class.getName(), loginIntent.getComponent().getClassName());
        LoginAct login = Robolectric.buildActivity(LoginAct.class, loginIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }
}
