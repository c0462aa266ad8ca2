package com.bralefen.yuewan.message.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.db.MessageDbManager;
import com.bralefen.imchat.newVersion.conversation.Conversation;
import com.bralefen.imchat.newVersion.provider.ConversationInfoProvider;
import com.bralefen.network.LocalApiServer;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.start.Images;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** A signed-in user opens a private chat from the message list and sends a text, against the backend's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessageChatActivityTest {

    private JsonArray sent;

    @Before
    public void setUp() throws Exception {
        JsonObject social = BackendServer.start().store.root.getAsJsonObject("social");
        if (!social.has("private_messages")) {
            social.add("private_messages", new JsonArray());
        }
        sent = social.getAsJsonArray("private_messages");
        Images.start();
        UserUtilsLite.setUid("10001");
        UserUtilsLite.setToken("tok-1");
        MessageDbManager.getInstance().init("10001");
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view.getGlobalVisibleRect(new android.graphics.Rect()); // on the screen, not only in the list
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

    @Test
    public void aSentTextShowsInTheChatReachesTheServerAndOpensTheConversation() throws Exception {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // as the message list opens a conversation
        MessageChatActivity.start(list, "10002", "Bob", "", "from_message");
        Intent intent = shadowOf(list).getNextStartedActivity();
        Activity chat = Robolectric.buildActivity(MessageChatActivity.class, intent).setup().get();
        View root = chat.getWindow().getDecorView();
        // the other user's card, from the server
        LocalApiServer.awaitOnMain(() -> shows(root, "Party host"));

        EditText edit = chat.findViewById(R.id.ub);
        edit.setText("hello there");
        chat.findViewById(R.id.pG).performClick();

        LocalApiServer.awaitOnMain(() -> sent.size() > 0 && shows(root, "hello there"));
        JsonObject message = sent.get(sent.size() - 1).getAsJsonObject();
        assertEquals("10002", message.get("receiver").getAsString());
        assertEquals(true, message.get("content").getAsString().contains("hello there"));
        assertEquals("", edit.getText().toString());

        Conversation conversation = ConversationInfoProvider.getInstance().findUserConversation("10002");
        assertNotNull(conversation);
        assertEquals("hello there", conversation.content);
        assertEquals(0, conversation.unReadCount);
    }
}
