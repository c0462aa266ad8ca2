package com.bralefen.yuewan.message.chat.group;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bralefen.R;
import com.engine.imageloader.FrescoImageLoader;
import com.bralefen.im.IMManager;
import com.bralefen.network.LocalApiServer;
import com.bralefen.user.UserUtilsLite;
import com.tencent.imsdk.v2.TimServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import java.net.URLDecoder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The all-users group chat: recent messages from the server, one's own text, and others' over IM. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp") // a tall screen: every row of the short lists gets laid out
public class GroupChatActivityTest {

    private final BlockingQueue<RecordedRequest> chats = new LinkedBlockingQueue<>();

    private static String message(String id, String uid, String name, String text) throws Exception {
        return new JSONObject().put("msg_id", id).put("time", System.currentTimeMillis())
                .put("sender", new JSONObject().put("uid", uid).put("nickname", name).put("avatar", "").put("level", 3))
                .put("content", new JSONObject().put("type", 1).put("content", text)).toString();
    }

    @Before
    public void setUp() throws Exception {
        // the test host has no native library folder, which Fresco's loader needs at start
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        info.nativeLibraryDir = info.dataDir;
        FrescoImageLoader.getInstance().initialize(RuntimeEnvironment.getApplication(), true);
        String recent = "{\"errno\":0,\"errmsg\":\"\",\"data\":{\"recent_msg\":[" + message("g-1", "20005", "Ann", "hello group") + "]}}";
        String sent = "{\"errno\":0,\"errmsg\":\"\",\"data\":" + message("g-2", "10086", "Me", "my words") + "}";
        LocalApiServer.start().setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/allUserChat/recentMsg")) {
                    return new MockResponse().setBody(recent);
                }
                if (request.getPath().startsWith("/allUserChat/chat")) {
                    chats.add(request);
                    return new MockResponse().setBody(sent);
                }
                return new MockResponse().setBody("{\"errno\":0,\"errmsg\":\"\",\"data\":{}}");
            }
        });
        UserUtilsLite.setUid("10086");
        UserUtilsLite.setToken("tok-1");
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private Activity open() {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        GroupChatActivity.start(room, 0, null);
        return Robolectric.buildActivity(GroupChatActivity.class, shadowOf(room).getNextStartedActivity()).setup().get();
    }

    @Test
    public void recentMessagesShowThenOwnAndOthersMessagesJoinThem() throws Exception {
        // signed in, the IM connection is up (as BaseApplication starts it)
        IMManager.getInstance().initLoginConfig("sig-1", "group-all", null);
        IMManager.getInstance().login(RuntimeEnvironment.getApplication(), true, "10086");
        shadowOf(Looper.getMainLooper()).idle();
        Activity chat = open();
        View root = chat.getWindow().getDecorView();
        LocalApiServer.awaitOnMain(() -> shows(root, "hello group"));

        ((EditText) chat.findViewById(R.id.ub)).setText("my words");
        chat.findViewById(R.id.pG).performClick();
        RecordedRequest send = chats.poll(10, TimeUnit.SECONDS);
        assertNotNull("the text was not sent", send);
        assertTrue(URLDecoder.decode(send.getBody().readUtf8(), "UTF-8").contains("my words"));
        LocalApiServer.awaitOnMain(() -> shows(root, "my words"));

        // another member's message, pushed over the broadcast group
        JSONObject push = new JSONObject().put("type", 252).put("traceid", "tr-g").put("time", System.currentTimeMillis() / 1000)
                .put("userid", "10086").put("extends", new JSONObject(message("g-3", "20006", "Bo", "news for all")));
        TimServer.deliver("admin", "group-all", push.toString());
        LocalApiServer.awaitOnMain(() -> shows(root, "news for all"));
    }
}
