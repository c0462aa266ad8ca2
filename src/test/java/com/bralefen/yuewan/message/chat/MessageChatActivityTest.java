package com.bralefen.yuewan.message.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bralefen.R;
import com.engine.imageloader.FrescoImageLoader;
import com.bralefen.db.MessageDbManager;
import com.bralefen.imchat.newVersion.conversation.Conversation;
import com.bralefen.imchat.newVersion.provider.ConversationInfoProvider;
import com.bralefen.network.LocalApiServer;
import com.bralefen.user.UserUtilsLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import java.net.URLDecoder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A signed-in user opens a private chat from the message list and sends a text. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp") // a tall screen: every row of the short lists gets laid out
public class MessageChatActivityTest {

    private final BlockingQueue<RecordedRequest> sends = new LinkedBlockingQueue<>();
    private volatile String sendReply;

    @Before
    public void setUp() throws Exception {
        // the test host has no native library folder, which Fresco's loader needs at start
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        info.nativeLibraryDir = info.dataDir;
        FrescoImageLoader.getInstance().initialize(RuntimeEnvironment.getApplication(), true);
        MockWebServer server = LocalApiServer.start();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/message/send")) {
                    sends.add(request);
                    return new MockResponse().setBody(sendReply);
                }
                if (request.getPath().startsWith("/user/profileCard")) {
                    return new MockResponse().setBody("{\"errno\":0,\"errmsg\":\"\",\"data\":{\"uid\":\"20001\",\"nickname\":\"Peer\","
                            + "\"age\":\"20\",\"sex\":\"F\",\"signature\":\"hi\",\"taps\":[],\"target_taps\":[]}}");
                }
                return new MockResponse().setBody("{\"errno\":0,\"errmsg\":\"\",\"data\":{}}");
            }
        });
        UserUtilsLite.setUid("10086");
        UserUtilsLite.setToken("tok-1");
        MessageDbManager.getInstance().init("10086");
    }

    private Activity openChat(String uid, String name) {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // as the message list opens a conversation
        MessageChatActivity.start(list, uid, name, "", "from_message");
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(MessageChatActivity.class, intent).setup().get();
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

    private static boolean failedIconShown(View view) {
        if (view.getId() == R.id.qG && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (failedIconShown(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aSentTextShowsInTheChatReachesTheServerAndOpensTheConversation() throws Exception {
        sendReply = "{\"errno\":0,\"errmsg\":\"\",\"data\":{\"messageid\":\"m-1\"}}";
        Activity chat = openChat("20011", "Peer");
        View root = chat.getWindow().getDecorView();
        EditText edit = chat.findViewById(R.id.ub);
        edit.setText("hello there");
        chat.findViewById(R.id.pG).performClick();

        RecordedRequest send = sends.poll(10, TimeUnit.SECONDS);
        assertNotNull("the text was not sent", send);
        String body = URLDecoder.decode(send.getBody().readUtf8(), "UTF-8");
        assertTrue(body, body.contains("receiver=20011"));
        assertTrue(body, body.contains("hello there"));
        LocalApiServer.awaitOnMain(() -> shows(root, "hello there"));
        assertEquals("", edit.getText().toString());

        Conversation conversation = ConversationInfoProvider.getInstance().findUserConversation("20011");
        assertNotNull(conversation);
        assertEquals("hello there", conversation.content);
        assertEquals(0, conversation.unReadCount);
    }

    @Test
    public void aRefusedSendKeepsTheRowMarkedFailed() throws Exception {
        sendReply = "{\"errno\":1639,\"errmsg\":\"\",\"data\":{}}";
        Activity chat = openChat("20002", "Other");
        View root = chat.getWindow().getDecorView();
        ((EditText) chat.findViewById(R.id.ub)).setText("bad words");
        chat.findViewById(R.id.pG).performClick();

        assertNotNull(sends.poll(10, TimeUnit.SECONDS));
        LocalApiServer.awaitOnMain(() -> failedIconShown(root));
        assertTrue(shows(root, "bad words"));
        assertEquals(0, ConversationInfoProvider.getInstance().findUserConversation("20002").unReadCount);
    }
}
