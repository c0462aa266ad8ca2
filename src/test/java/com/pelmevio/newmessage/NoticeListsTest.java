package com.pelmevio.newmessage;

import static com.bralefen.yuewan.reserve.ServeOrderPagesTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bralefen.db.MessageDbManager;
import com.bralefen.im.IMManager;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.LocalApiServer;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.yuewan.message.notify.list.MessagePraiseActivity;
import com.bralefen.yuewan.minepage.StandIn;
import com.bralefen.yuewan.reserve.ServeOrderPagesTest;
import com.bralefen.yuewan.widget.PreferencesUtils;
import com.tencent.imsdk.v2.TimServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.BackendServer;

/**
 * The notice lists (message tab -> notices): the follow, helper, praise and wish-list pushes that
 * reach a signed-in user over IM each get their row, and a row opens its own list; another user's
 * follow and like, and his wish notices (one from his 赠送 on her profile), reach the list as the
 * server's pushes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp") // a tall screen: every row of the short lists gets laid out
public class NoticeListsTest {

    private static final String ME = "10001";

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        UserUtilsLite.setUid(ME);
        UserUtilsLite.setToken("tok-1");
        MessageDbManager.getInstance().init(ME);
        // the IM login BaseApplication starts for a signed-in user, with the sign from the stand-in
        IMManager.getInstance().checkForRefreshSign();
        LocalApiServer.awaitOnMain(() -> ("sig-" + ME).equals(PreferencesUtils.getString(IMManager.KEY_TIM_SIGN)));
        IMManager.getInstance().login(RuntimeEnvironment.getApplication(), UserUtilsLite.hasToken(), UserUtilsLite.getUid());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void push(int type, String text, JSONObject ext) throws Exception {
        TimServer.deliver("admin", "group-all", new JSONObject().put("type", type).put("traceid", "tr-" + type)
                .put("text", text).put("time", System.currentTimeMillis() / 1000).put("userid", ME)
                .put("extends", ext).toString());
    }

    /** Carol's own app follows Alice and likes Alice's moment: the server tells Alice of each (pushes 1 and 257). */
    @Test
    public void anotherUsersFollowAndLikeReachTheNoticeList() throws Exception {
        String moment = new JSONObject(asUser(ME, HttpConstant.Play.newCreateUrl, "description", "Hello",
                "resource", "[]")).getJSONObject("data").getString("id");
        asUser("10003", HttpConstant.Login.followAddUrl, "uid", ME);
        asUser("10003", HttpConstant.Play.likeUrl, "id", moment, "type", "1");

        Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
        MessageNonOfficalNotifyActivity.start(tab);
        View root = Robolectric.buildActivity(MessageNonOfficalNotifyActivity.class, shadowOf(tab).getNextStartedActivity())
                .setup().get().getWindow().getDecorView();
        LocalApiServer.awaitOnMain(() -> findText(root, "Carol关注了你") != null && findText(root, "Carol赞了你的动态") != null);
    }

    /**
     * Bob's app asks Alice for her wish (type 2: she has none set) and tells her of the wish gift he
     * would give (type 1: she is in no room), as WishGiftManager.sendWishNotice does: the server sends
     * her each notice (pushes 310, 311), listed under its kind.
     */
    @Test
    public void anotherUsersWishNoticesReachTheNoticeListUnderTheirKinds() throws Exception {
        asUser("10002", HttpConstant.ACTIVITY.sendGiftWishNoticeUrl, "type", "2", "receiver", ME);
        asUser("10002", HttpConstant.ACTIVITY.sendGiftWishNoticeUrl, "type", "1", "receiver", ME);

        Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
        MessageNonOfficalNotifyActivity.start(tab);
        View root = Robolectric.buildActivity(MessageNonOfficalNotifyActivity.class, shadowOf(tab).getNextStartedActivity())
                .setup().get().getWindow().getDecorView();
        LocalApiServer.awaitOnMain(() -> findText(root, "Bob想知道你的今日心愿，快去设置心愿单吧~") != null
                && findText(root, "Bob想送你心愿礼物，快去房间里等Ta吧~") != null);
        assertNotNull(findText((View) findText(root, "Bob想知道你的今日心愿，快去设置心愿单吧~").getParent(), "心愿单设置提醒"));
        assertNotNull(findText((View) findText(root, "Bob想送你心愿礼物，快去房间里等Ta吧~").getParent(), "心愿礼物赠送通知"));
    }

    /**
     * Bob's app opens Alice's profile, which shows her wish, and taps a wished gift's 赠送 while she
     * sits in no room: he is told so, and the type 1 notice reaches her notice list.
     */
    @Test
    public void aWishGiftOfferedToAUserInNoRoomReachesHerNoticeList() throws Exception {
        asUser(ME, HttpConstant.ACTIVITY.setGiftWishUrl,
                "gift", "[{\"gift_id\":\"31\",\"gift_name\":\"Rose\",\"gift_image\":\"\",\"number\":\"3\"}]");
        // the app as Bob's phone; Alice's stays signed in to IM
        UserUtilsLite.setUid("10002");
        UserUtilsLite.setToken("tok-10002");
        View wish = StandIn.openProfile(ME).findViewById(com.bralefen.R.id.nT);
        LocalApiServer.awaitOnMain(wish::isShown);
        wish.performClick();
        android.app.Dialog list = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        LocalApiServer.awaitOnMain(() -> list.findViewById(com.bralefen.R.id.give_button) != null);
        list.findViewById(com.bralefen.R.id.give_button).performClick();
        LocalApiServer.awaitOnMain(() -> StandIn.toasted("Ta没有在房间哦，已将您赠送Ta心愿礼物的意向传达啦~"));

        // Alice's phone: her notices
        UserUtilsLite.setUid(ME);
        UserUtilsLite.setToken("tok-1");
        Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
        MessageNonOfficalNotifyActivity.start(tab);
        View root = Robolectric.buildActivity(MessageNonOfficalNotifyActivity.class, shadowOf(tab).getNextStartedActivity())
                .setup().get().getWindow().getDecorView();
        LocalApiServer.awaitOnMain(() -> findText(root, "Bob想送你心愿礼物，快去房间里等Ta吧~") != null);
    }

    /** A request of the user's own app to the stand-in (a form post with the user's common parameters). */
    public static String asUser(String uid, String url, String... form) throws Exception {
        okhttp3.FormBody.Builder body = new okhttp3.FormBody.Builder().add("userid", uid).add("token", "tok-" + uid);
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(
                new okhttp3.Request.Builder().url(url).post(body.build()).build()).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void eachNoticePushGetsItsRowAndTheRowOpensItsList() throws Exception {
        JSONObject carol = new JSONObject().put("uid", "10003").put("nickname", "Carol").put("avatar", "").put("level", "8");
        push(1, "Carol followed you", new JSONObject().put("userid", "10003").put("nickname", "Carol").put("avatar", ""));
        push(226, "A tip from the helper", new JSONObject().put("title", "Tip").put("contents", "Fill in your profile"));
        push(257, "Carol liked your moment", new JSONObject().put("user", carol).put("moment", new JSONObject().put("id", "5").put("image", "")));
        push(310, "Carol set a wish list", new JSONObject().put("user", carol));
        push(311, "Carol sent you a wish gift", new JSONObject().put("user", carol));
        shadowOf(Looper.getMainLooper()).idle();

        // as the message tab's notice row opens it
        Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
        MessageNonOfficalNotifyActivity.start(tab);
        Activity notices = Robolectric.buildActivity(MessageNonOfficalNotifyActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
        View root = notices.getWindow().getDecorView();
        LocalApiServer.awaitOnMain(() -> findText(root, "Carol liked your moment") != null);
        for (String row : new String[]{"Carol followed you", "A tip from the helper",
                "Carol set a wish list", "Carol sent you a wish gift"}) {
            assertNotNull(row, findText(root, row));
        }

        View praiseRow = (View) findText(root, "Carol liked your moment").getParent();
        while (!(praiseRow.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            praiseRow = (View) praiseRow.getParent();
        }
        praiseRow.performClick();
        Intent next = shadowOf(notices).getNextStartedActivity();
        assertEquals(MessagePraiseActivity.class.getName(), next.getComponent().getClassName());
        View praises = Robolectric.buildActivity(MessagePraiseActivity.class, next).setup().get().getWindow().getDecorView();
        LocalApiServer.awaitOnMain(() -> findText(praises, "Carol liked your moment") != null);
        assertNotNull(findText(praises, "点赞通知"));
    }
}
