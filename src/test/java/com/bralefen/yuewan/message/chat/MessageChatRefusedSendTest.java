/*
 * Opens a private chat with Robolectric against a MockWebServer and checks what the screen and the
 * conversation hold after the server refuses a send. The dispatcher records each send and answers
 * it with the body the test has set. It gives one fixed profile card for any profile lookup and an
 * empty success for every other path. setUp signs user 10086 in and initialises the message
 * database for that uid. openChat builds the chat activity from the Intent a plain host activity
 * records, and two tree walks inspect the visible views afterwards.
 */
package com.bralefen.yuewan.message.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.db.MessageDbManager;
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

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A private chat text the server refuses (errno 1639, blocked words) stays in the chat marked failed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp") // a tall screen: every row of the short lists gets laid out
public class MessageChatRefusedSendTest {

    /**
     * The server thread adds each request whose path starts with /message/send, so the test can
     * take one with a timeout and know the send reached the server.
     */
    private final BlockingQueue<RecordedRequest> sends = new LinkedBlockingQueue<>();
    /**
     * Body returned for sends. It is volatile because the test thread writes it and the
     * MockWebServer dispatcher thread reads it. It has to be set before the send button is
     * clicked.
     */
    private volatile String sendReply;

    @Before
    public void setUp() throws Exception {
        MockWebServer server = LocalApiServer.start();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Matching by prefix also catches a send whose path carries a query string.
                if (request.getPath().startsWith("/message/send")) {
                    sends.add(request);
                    return new MockResponse().setBody(sendReply);
                }
                // Answers every profile card lookup with user 20002, the peer the test opens.
                if (request.getPath().startsWith("/user/profileCard")) {
                    return new MockResponse().setBody("{\"errno\":0,\"errmsg\":\"\",\"data\":{\"uid\":\"20002\",\"nickname\":\"Other\","
                            + "\"age\":\"20\",\"sex\":\"F\",\"signature\":\"hi\",\"taps\":[],\"target_taps\":[]}}");
                }
                // Any other path gets a success with empty data, so other calls made while the
                // chat opens are answered too.
                return new MockResponse().setBody("{\"errno\":0,\"errmsg\":\"\",\"data\":{}}");
            }
        });
        UserUtilsLite.setUid("10086");
        UserUtilsLite.setToken("tok-1");
        MessageDbManager.getInstance().init("10086");
    }

    /**
     * Returns a set-up MessageChatActivity for the given peer. The bare host activity only
     * receives the Intent from start, which Robolectric records instead of launching.
     */
    private Activity openChat(String uid, String name) {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // as the message list opens a conversation
        MessageChatActivity.start(list, uid, name, "", "from_message");
        // The recorded Intent is then built into the chat activity by hand, so the chat gets the
        // same extras as a real start.
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(MessageChatActivity.class, intent).setup().get();
    }

    /**
     * Depth-first search for a TextView whose text equals the string exactly; isShown also
     * requires every ancestor to be visible.
     */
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

    /**
     * Same depth-first walk as shows, but it matches a shown view with id R.id.qG, whatever its
     * type.
     */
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
    public void aRefusedSendKeepsTheRowMarkedFailed() throws Exception {
        // Set before the chat opens, so the dispatcher thread already has the refusal when the
        // send arrives.
        sendReply = "{\"errno\":1639,\"errmsg\":\"\",\"data\":{}}";
        Activity chat = openChat("20002", "Other");
        View root = chat.getWindow().getDecorView();
        ((EditText) chat.findViewById(R.id.ub)).setText("bad words");
        chat.findViewById(R.id.pG).performClick();

        // poll returns null after ten seconds if no send arrived, so the test fails instead of
        // hanging.
        assertNotNull(sends.poll(10, TimeUnit.SECONDS));
        // The reply is handled off the test thread, so the check runs through awaitOnMain rather
        // than straight after the request.
        LocalApiServer.awaitOnMain(() -> failedIconShown(root));
        // The refused text must still be shown in the chat, not removed along with the failure.
        assertTrue(shows(root, "bad words"));
        // An outgoing message that was refused must not raise the unread count of the conversation
        // with 20002.
        assertEquals(0, ConversationInfoProvider.getInstance().findUserConversation("20002").unReadCount);
    }
}
