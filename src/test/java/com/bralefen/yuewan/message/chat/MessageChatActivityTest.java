/*
 * Runs the chat page as a signed-in user against BackendServer, whose stored private_messages
 * array shows what reached the server. openChat builds the page from the intent
 * MessageChatActivity.start produces, and each test waits for "Party host" before acting. Texts,
 * faces and pictures are sent through the page's own views. When a test switches to the receiver,
 * it sets the uid, the message database and the IM login in that order before opening his chat.
 * shows, shown and lastPicture walk the view tree to find what is on screen.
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
import com.bralefen.imchat.newVersion.conversation.Conversation;
import com.bralefen.imchat.newVersion.provider.ConversationInfoProvider;
import com.bralefen.network.LocalApiServer;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.yuewan.minepage.StandIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** A signed-in user opens a private chat from the message list and sends a text (and deletes it by its menu), a face and a picture, against the backend's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessageChatActivityTest {

    /**
     * The server's live array, so messages stored during a test appear in it without further
     * reads.
     */
    private JsonArray sent;

    @Before
    public void setUp() throws Exception {
        JsonObject social = BackendServer.start().store.root.getAsJsonObject("social");
        // The array is added only when absent, so an existing one keeps its entries and sent is
        // the same object the store holds.
        if (!social.has("private_messages")) {
            social.add("private_messages", new JsonArray());
        }
        // Tests compare against a size taken before sending, so entries from earlier tests do not
        // matter.
        sent = social.getAsJsonArray("private_messages");
        UserUtilsLite.setUid("10001");
        UserUtilsLite.setToken("tok-1");
        // The message database is opened for the same uid as setUid; a user switch must
        // reinitialise both.
        MessageDbManager.getInstance().init("10001");
    }

    /**
     * Depth-first search that stops at the first visible TextView with exactly this text.
     */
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

    private static Activity openChat(String uid, String name) {
        // A bare Activity stands as the launcher; the chat's intent is taken from its shadow and
        // used to build the chat page.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // as the message list opens a conversation
        MessageChatActivity.start(list, uid, name, "", "from_message");
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(MessageChatActivity.class, intent).setup().get();
    }

    @Test
    public void aSentTextShowsInTheChatReachesTheServerAndOpensTheConversation() throws Exception {
        Activity chat = openChat("10002", "Bob");
        View root = chat.getWindow().getDecorView();
        // the other user's card, from the server
        LocalApiServer.awaitOnMain(() -> shows(root, "Party host"));

        EditText edit = chat.findViewById(R.id.ub);
        edit.setText("hello there");
        chat.findViewById(R.id.pG).performClick();

        // Waits both for the server to store the message and for the bubble to show.
        LocalApiServer.awaitOnMain(() -> sent.size() > 0 && shows(root, "hello there"));
        // The newest message is the last entry.
        JsonObject message = sent.get(sent.size() - 1).getAsJsonObject();
        assertEquals("10002", message.get("receiver").getAsString());
        assertEquals(true, message.get("content").getAsString().contains("hello there"));
        // A sent text clears the input field.
        assertEquals("", edit.getText().toString());
        // sent: no failed mark by the bubble (a refused one gets it, below)
        assertTrue(!shown(root, R.id.qG));

        Conversation conversation = ConversationInfoProvider.getInstance().findUserConversation("10002");
        assertNotNull(conversation);
        assertEquals("hello there", conversation.content);
        // A conversation the user sent into has no unread messages.
        assertEquals(0, conversation.unReadCount);

        // a long press on it opens its menu, whose 删除 takes it out of the chat
        View bubble = com.bralefen.proom.RoomScreen.findText(root, "hello there");
        // Climbs from the text view to the nearest ancestor that takes long clicks.
        while (!bubble.isLongClickable()) {
            bubble = (View) bubble.getParent();
        }
        bubble.performLongClick();
        // The long press starts ChatChooseDialog as an activity, so it is built from the chat's
        // next started intent.
        Activity menu = Robolectric.buildActivity(ChatChooseDialog.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        LocalApiServer.fingerTap(com.bralefen.proom.RoomScreen.findText(menu.getWindow().getDecorView(), "删除"));
        // Deleted means the bubble is no longer shown on screen.
        LocalApiServer.awaitOnMain(() -> !shows(root, "hello there"));
    }

    @Test
    public void aSentTextReachesTheReceiverWhenHeSignsIn() throws Exception {
        Activity chat = openChat("10002", "Bob");
        LocalApiServer.awaitOnMain(() -> shows(chat.getWindow().getDecorView(), "Party host"));
        ((EditText) chat.findViewById(R.id.ub)).setText("see you at eight");
        chat.findViewById(R.id.pG).performClick();
        LocalApiServer.awaitOnMain(() -> sent.size() > 0);

        // Bob signs in, with the IM login the app makes, and opens his chat with Alice
        UserUtilsLite.setUid("10002");
        MessageDbManager.getInstance().init("10002");
        com.bralefen.im.IMManager.getInstance().initLoginConfig("sig-10002", "group-all", null);
        com.bralefen.im.IMManager.getInstance().login(chat.getApplication(), true, "10002");
        Activity his = openChat("10001", "Alice");
        // His chat shows the text only if it came through the server to the receiving side.
        LocalApiServer.awaitOnMain(() -> shows(his.getWindow().getDecorView(), "see you at eight"));
    }

    @Test
    public void aPickedPictureIsUploadedAndSent() throws Exception {
        Activity chat = openChat("10002", "Bob");
        LocalApiServer.awaitOnMain(() -> shows(chat.getWindow().getDecorView(), "Party host"));
        java.io.File picture = new java.io.File(chat.getCacheDir(), "pick.png");
        // A 64 by 48 PNG written with ImageIO on the JVM, so the file is a real image.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
        int before = sent.size();

        com.bralefen.main.media.gallery.LocalMediaData media = new com.bralefen.main.media.gallery.LocalMediaData(picture.getPath());
        media.width = 64;
        media.height = 48;
        pick(chat, media);

        // the picture is uploaded with its sign, then sent to Bob with the address it is fetched from
        LocalApiServer.awaitOnMain(() -> sent.size() > before);
        String content = sent.get(sent.size() - 1).getAsJsonObject().get("content").getAsString();
        // The content holds a file name of the form im-sign-digits.jpg, and that file must be
        // served non-empty at its address.
        java.util.regex.Matcher file = java.util.regex.Pattern.compile("im-sign-\\d+\\.jpg").matcher(content);
        assertTrue(content, file.find());
        try (okhttp3.Response fetched = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(BackendServer.fileUrl(file.group())).build()).execute()) {
            assertEquals(200, fetched.code());
            assertTrue(fetched.body().bytes().length > 0);
        }
    }

    /** The gallery button opens the picker (storage allowed before); what is picked there comes back to the chat. */
    static void pick(Activity chat, com.bralefen.main.media.gallery.LocalMediaData... media) {
        shadowOf(chat.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chat.findViewById(R.id.le).performClick();
        // The gallery click must start MediaPrepareActivity for a result; the result sends the
        // picked items back under param1.
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(com.bralefen.main.media.gallery.MediaPrepareActivity.class.getName(), picker.intent.getComponent().getClassName());
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("param1", new java.util.ArrayList<>(java.util.Arrays.asList(media))));
    }

    @Test
    public void aPickedPictureIsSentEvenWhenAnotherPickedFileIsNoPicture() throws Exception {
        Activity chat = openChat("10002", "Bob");
        LocalApiServer.awaitOnMain(() -> shows(chat.getWindow().getDecorView(), "Party host"));
        java.io.File broken = new java.io.File(chat.getCacheDir(), "broken.jpg");
        // A .jpg file holding text, which no decoder can read.
        java.nio.file.Files.write(broken.toPath(), "not a picture".getBytes());
        java.io.File picture = new java.io.File(chat.getCacheDir(), "pick.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
        int before = sent.size();

        // a broken file and a picture picked together: the broken one is left out, the picture goes
        pick(chat, new com.bralefen.main.media.gallery.LocalMediaData(broken.getPath()),
                new com.bralefen.main.media.gallery.LocalMediaData(picture.getPath()));

        LocalApiServer.awaitOnMain(() -> sent.size() > before);
        // The picture still went out, even though the first picked file failed.
        assertTrue(sent.get(sent.size() - 1).getAsJsonObject().get("content").getAsString().contains("im-sign-"));
    }

    private static View lastPicture(View view) {
        // Later matches in tree order replace earlier ones, so the last view with id Hi in the
        // tree is returned.
        View last = view.getId() == R.id.Hi ? view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = lastPicture(((ViewGroup) view).getChildAt(i));
                last = found != null ? found : last;
            }
        }
        return last;
    }

    @Test
    public void aPickedWidePictureKeepsItsShapeInTheChat() throws Exception {
        Activity chat = openChat("10002", "Bob");
        LocalApiServer.awaitOnMain(() -> shows(chat.getWindow().getDecorView(), "Party host"));
        java.io.File picture = new java.io.File(chat.getCacheDir(), "wide.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(1200, 1000, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
        com.bralefen.main.media.gallery.LocalMediaData media = new com.bralefen.main.media.gallery.LocalMediaData(picture.getPath());
        media.width = 1200;
        media.height = 1000;
        int before = sent.size();
        pick(chat, media);

        // its bubble, the newest picture of the chat, is as wide against its height as the picture (6 to 5)
        LocalApiServer.awaitOnMain(() -> sent.size() > before);
        View[] image = new View[1];
        // Waits for layout, since the size checked below is only final once the view has a height.
        LocalApiServer.awaitOnMain(() -> (image[0] = lastPicture(chat.getWindow().getDecorView())) != null && image[0].getHeight() > 0);
        ViewGroup.LayoutParams size = image[0].getLayoutParams();
        // Checks height*1200 against width*1000 with a tolerance of 1200. For a 600 by 500 view
        // the difference is 0; at 600 by 501 it is 1200 and passes; at 600 by 502 it fails. This
        // allows about one pixel of rounding in the height.
        assertTrue(size.width + "x" + size.height, Math.abs(size.height * 1200 - size.width * 1000) <= 1200);
    }

    @Test
    public void aFaceFromThePanelShowsItsPictureOnBothSides() throws Exception {
        Activity chat = openChat("10002", "Bob");
        LocalApiServer.awaitOnMain(() -> shows(chat.getWindow().getDecorView(), "Party host"));
        // 表情, then the first face of the panel
        LocalApiServer.fingerTap(chat.findViewById(R.id.Gb));
        // The view Ib appears only after the Gb tap, so the test waits for it before tapping.
        LocalApiServer.awaitOnMain(() -> chat.findViewById(R.id.Ib) != null);
        LocalApiServer.fingerTap(chat.findViewById(R.id.Ib));
        LocalApiServer.awaitOnMain(() -> facePictureShown(chat));

        // Bob signs in and opens his chat with Alice: the same face's picture
        UserUtilsLite.setUid("10002");
        MessageDbManager.getInstance().init("10002");
        com.bralefen.im.IMManager.getInstance().initLoginConfig("sig-10002", "group-all", null);
        com.bralefen.im.IMManager.getInstance().login(chat.getApplication(), true, "10002");
        Activity his = openChat("10001", "Alice");
        LocalApiServer.awaitOnMain(() -> facePictureShown(his));
        // Bob's app leaves the IM, so the next test's message waits for his sign-in
        com.bralefen.im.IMManager.getInstance().login(his.getApplication(), false, "10002");
        LocalApiServer.awaitOnMain(() -> com.tencent.imsdk.v2.V2TIMManager.getInstance().getLoginUser() == null);
    }

    private static boolean facePictureShown(Activity chat) {
        // Only the first view with id Hi is checked; it counts once it is shown with a size and
        // its SimpleDraweeView hierarchy holds a loaded image.
        View face = chat.findViewById(R.id.Hi);
        return face != null && face.isShown() && face.getWidth() > 0 && face.getHeight() > 0
                && ((com.facebook.drawee.view.SimpleDraweeView) face).getHierarchy().hasImage();
    }

    @Test
    public void aReceiverWhoBlockedTheSenderRefusesWithTheServersWords() throws Exception {
        // Alice (10001) blocked Carol in the seed
        UserUtilsLite.setUid("10003");
        MessageDbManager.getInstance().init("10003");
        // Taken before sending, so an unchanged size proves the server stored nothing.
        int before = sent.size();
        Activity chat = openChat("10001", "Alice");
        View root = chat.getWindow().getDecorView();
        ((EditText) chat.findViewById(R.id.ub)).setText("let me in");
        chat.findViewById(R.id.pG).performClick();

        // The toast carries the server's refusal words; after it, the count is unchanged and the
        // bubble stays with the qG view shown.
        LocalApiServer.awaitOnMain(() -> StandIn.toasted("对方已设置拒收你的消息"));
        assertEquals(before, sent.size());
        assertTrue(shows(root, "let me in"));
        assertTrue(shown(root, R.id.qG));
    }

    private static boolean shown(View view, int id) {
        // Unlike shows, this checks only the id and isShown, not whether the view lies inside the
        // visible screen area.
        if (view.getId() == id && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shown(((ViewGroup) view).getChildAt(i), id)) {
                    return true;
                }
            }
        }
        return false;
    }
}
