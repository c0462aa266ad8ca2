/*
 * Runs the nickname edit flow against a MockWebServer from LocalApiServer, which replies with
 * responses the test enqueues. openNicknameScreen builds the edit page from a hand-made
 * AuchorBean, taps the nickname row and builds the screen that starts. submit types a name, taps
 * the top bar's right button and returns the request the app sent. Each test enqueues its single
 * reply before opening the screen, so the request made on Done receives that reply. One test reads
 * the request body and checks that the screen closes on errno 0; the other checks that errno 1106
 * leaves it open.
 */
package com.bralefen.yuewan.user.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bralefen.R;
import com.bralefen.bean.AuchorBean;
import com.bralefen.me.ModifyUserNickNameActivity;
import com.bralefen.network.LocalApiServer;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.views.TopBarView;
import com.bralefen.yuewan.minepage.liveCollect.LiveCollectActivityTest;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Edit profile: the nickname row opens the nickname screen with the current name; Done sends the
 * new name to /profile/sync, and the server's answer decides whether the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class UserEditNicknameTest {

    /**
     * Each test enqueues one reply before any request is made, and submit takes the one recorded
     * request.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalApiServer.start();
        // Uid and token are set as login state before any activity is built, since the edit page
        // gets only the bean and the uid from its intent.
        UserUtilsLite.setUid("10086");
        UserUtilsLite.setToken("tok-1");
    }

    /**
     * Uses no server call: the bean carries only uid and nickname, enough for the edit page to
     * pass "Aki" on as the nameParam extra checked below.
     */
    private static ModifyUserNickNameActivity openNicknameScreen() {
        AuchorBean me = new AuchorBean();
        me.uid = "10086";
        me.nickname = "Aki";
        Intent edit = new Intent().setClass(RuntimeEnvironment.getApplication(), UserEditActivity.class)
                .putExtra("param1", "10086").putExtra("param2", me);
        UserEditActivity page = Robolectric.buildActivity(UserEditActivity.class, edit).setup().get();
        page.findViewById(R.id.rR).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ModifyUserNickNameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Aki", next.getStringExtra("nameParam"));
        return Robolectric.buildActivity(ModifyUserNickNameActivity.class, next).setup().get();
    }

    /**
     * setText replaces the field's content, then the tap on the right button sends the request,
     * and LocalApiServer.take hands back what reached the server.
     */
    private static RecordedRequest submit(ModifyUserNickNameActivity screen, String name) throws Exception {
        ((EditText) screen.findViewById(R.id.Ab)).setText(name);
        ((TopBarView) screen.findViewById(R.id.d1)).mRight.performClick();
        return LocalApiServer.take();
    }

    @Test
    public void newNicknameIsSentAndKeptWhenTheServerAccepts() throws Exception {
        // errno 0 is the reply that counts as accepted in this test.
        server.enqueue(new MockResponse().setBody("{\"errno\":0,\"errmsg\":\"\",\"data\":{}}"));
        ModifyUserNickNameActivity screen = openNicknameScreen();
        // 清空 beside the field empties it
        LocalApiServer.fingerTap(LiveCollectActivityTest.withText(screen.getWindow().getDecorView(), "清空"));
        // After the tap the field holds the empty string, so the name typed by submit is the
        // field's whole content.
        assertEquals("", ((EditText) screen.findViewById(R.id.Ab)).getText().toString());

        RecordedRequest request = submit(screen, "Mika");

        assertEquals("/profile/sync", request.getRequestUrl().encodedPath());
        // The body is form-encoded. Putting a dummy URL and "?" in front of it lets HttpUrl decode
        // it as a query, so a body like profiles=%7B%22nickname%22%3A%22Mika%22%7D yields the JSON
        // text {"nickname":"Mika"}.
        String profiles = HttpUrl.parse("https://x/?" + request.getBody().readUtf8()).queryParameter("profiles");
        assertEquals("Mika", new JSONObject(profiles).getString("nickname"));
        LocalApiServer.awaitOnMain(screen::isFinishing);
        // RESULT_OK is what the edit page would get back to refresh its nickname row.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertNotNull(LiveCollectActivityTest.withText(ShadowToast.getLatestToast().getView(), "昵称修改成功"));
        // Besides the server, the locally stored nickname has changed too.
        assertEquals("Mika", UserUtilsLite.getNickname());
    }

    @Test
    public void refusedNicknameKeepsTheScreenOpen() throws Exception {
        // A non-zero errno with a reason; the screen has to stay open for this reply.
        server.enqueue(new MockResponse().setBody("{\"errno\":1106,\"errmsg\":\"taken\",\"data\":{}}"));
        ModifyUserNickNameActivity screen = openNicknameScreen();

        submit(screen, "Mika");
        // The screen staying open is an absence that no condition can wait for, so the test sleeps
        // a fixed half second and goes through awaitOnMain once with a condition that is already
        // true.
        Thread.sleep(500);
        LocalApiServer.awaitOnMain(() -> true);

        assertTrue(!screen.isFinishing());
        // The toast text is checked against string resource Jm, not the errmsg from the reply.
        assertNotNull(LiveCollectActivityTest.withText(ShadowToast.getLatestToast().getView(),
                RuntimeEnvironment.getApplication().getString(R.string.Jm)));
    }
}
