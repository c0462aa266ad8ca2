package com.bralefen.proom;

import static com.bralefen.proom.RoomScreen.gifts;
import static com.bralefen.proom.RoomScreen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.network.LocalApiServer;
import com.bralefen.yuewan.level.AppResLocalMgr;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.TimServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import server.BackendServer;

/**
 * A party room's chat with the backend stand-in: the entry's first-chat greeting, a typed chat line, a piaoping (noble's floating
 * line) through its tip dialog, a phrase from the hot-word popup, a face from the 表情 panel (shown as its picture in the chat),
 * a phrase from the 快捷发言 strip, two piaoping lines floating over the room one after the other, and an @ line in a
 * local bubble.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RoomChatTest {

    BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = RoomScreen.signIn();
    }

    /** The room's latest chat line at the stand-in, or null. */
    JsonObject lastLine() {
        JsonArray chat = gifts(server).getAsJsonArray("chat");
        return chat.size() == 0 ? null : chat.get(chat.size() - 1).getAsJsonObject();
    }

    void awaitLine(String content, boolean piaoping) throws Exception {
        LocalApiServer.awaitOnMain(() -> lastLine() != null && content.equals(lastLine().get("content").getAsString()));
        assertEquals(piaoping, lastLine().get("piaoping").getAsBoolean());
        // the room takes at most one line a second (by the wall clock)
        Thread.sleep(1100);
    }

    @Test
    public void chatLinePiaopingAndHotWordReachTheRoom() throws Exception {
        ProomPlayActivity room = RoomScreen.open();
        View chatEntry = room.findViewById(R.id.Fb);
        LocalApiServer.awaitOnMain(chatEntry::hasOnClickListeners);
        // a first chat: the entry shows the server's greeting, and opens the input with it
        LocalApiServer.awaitOnMain(() -> RoomScreen.findText(chatEntry, "大家好，我来啦") != null);
        chatEntry.performClick();
        // the input bar opens in the room's keyboard dialog
        View box = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditText input = box.findViewById(R.id.rb);
        LocalApiServer.awaitOnMain(input::isShown);
        assertEquals("大家好，我来啦", input.getText().toString());
        input.setText("Hi all");
        box.findViewById(R.id.l5).performClick();
        awaitLine("Hi all", false);
        // the line comes back over the room's IM group and shows in the room's chat
        View chat = room.findViewById(R.id.chat_recycler_view);
        LocalApiServer.awaitOnMain(() -> RoomScreen.findText(chat, "Hi all") != null);

        // a noble turns piaoping on; the first piaoping of the day asks first
        box.findViewById(R.id.Qw).performClick();
        input.setText("Fly!");
        box.findViewById(R.id.l5).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        LocalApiServer.awaitOnMain(tip::isShowing);
        tap(tip.getWindow().getDecorView(), "发送飘屏");
        awaitLine("Fly!", true);
        assertEquals(1, gifts(server).getAsJsonObject("piaoping").get("10001").getAsInt());

        box.findViewById(R.id.Qw).performClick();
        View hotWords = box.findViewById(R.id.Sh);
        LocalApiServer.awaitOnMain(hotWords::isShown);
        hotWords.performClick();
        // the words stand one under another, each where a finger taps it
        View words = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        LocalApiServer.awaitOnMain(() -> RoomScreen.findText(words, "欢迎来玩") != null);
        LocalApiServer.fingerTap(RoomScreen.findText(words, "欢迎来玩"));
        awaitLine("欢迎来玩", false);
    }

    @Test
    public void aFacePickedFromTheFacePanelGoesIntoTheLineAndReachesTheRoom() throws Exception {
        ProomPlayActivity room = RoomScreen.open();
        View chatEntry = room.findViewById(R.id.Fb);
        LocalApiServer.awaitOnMain(chatEntry::hasOnClickListeners);
        chatEntry.performClick();
        View box = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditText input = box.findViewById(R.id.rb);
        LocalApiServer.awaitOnMain(input::isShown);
        input.setText("");
        tap(box, "表情");
        // the panel lists the faces of emoji/emoji.json, each its picture, then 删除
        GridView faces = (GridView) ((ViewGroup) box.findViewById(R.id.Eb)).getChildAt(0);
        LocalApiServer.awaitOnMain(() -> faces.isShown() && faces.getChildCount() > 1);
        View first = faces.getChildAt(0);
        assertTrue(first instanceof ImageView);
        faces.performItemClick(first, 0, 0);
        assertEquals("[馋嘴]", input.getText().toString());
        assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
        box.findViewById(R.id.l5).performClick();
        awaitLine("[馋嘴]", false);
        // back in the room's chat, the line's row shows the face as its picture
        View chat = room.findViewById(R.id.chat_recycler_view);
        LocalApiServer.awaitOnMain(() -> RoomScreen.findText(chat, "[馋嘴]") != null);
        TextView line = (TextView) RoomScreen.findText(chat, "[馋嘴]");
        assertEquals(1, ((Spanned) line.getText()).getSpans(0, line.length(), ImageSpan.class).length);
    }

    @Test
    public void twoPiaopingLinesEachShowAndLeaveInTurn() throws Exception {
        ProomPlayActivity room = RoomScreen.open();
        // Alice, a noble, sends two piaoping lines from her other phone
        String send = com.bralefen.network.HttpConstant.httpsProtocol + com.bralefen.network.HttpConstant.messageHost + "/chat/send";
        RoomsStandIn.asUser("10001", send, "liveid", "r100", "content", "Fly one", "floating_screen", "1");
        RoomsStandIn.asUser("10001", send, "liveid", "r100", "content", "Fly two", "floating_screen", "1");
        View banner = room.findViewById(R.id.Nw);
        TextView text = banner.findViewById(R.id.K8);
        for (String line : new String[] {"Fly one", "Fly two"}) {
            // each slides in and stands on the screen, then fades and leaves, for the next
            LocalApiServer.awaitOnMain(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return line.contentEquals(text.getText()) && banner.isShown() && banner.getTranslationX() == 0
                        && text.getGlobalVisibleRect(new Rect());
            });
            LocalApiServer.awaitOnMain(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return !banner.isShown() || !line.contentEquals(text.getText());
            });
        }
    }

    @Test
    public void aQuickPhraseTappedInTheStripReachesTheRoom() throws Exception {
        ProomPlayActivity room = RoomScreen.open();
        View strip = room.findViewById(R.id.chat_quick_speak_view);
        View[] hit = new View[1];
        LocalApiServer.awaitOnMain(() -> (hit[0] = RoomScreen.findText(strip, "快捷发言")) != null);
        LocalApiServer.fingerTap(hit[0]);
        // the phrases (the stand-in's hot words) slide in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        LocalApiServer.awaitOnMain(() -> (hit[0] = RoomScreen.findText(strip, "Hello everyone")) != null);
        LocalApiServer.fingerTap(hit[0]);
        awaitLine("Hello everyone", false);
    }

    @Test
    public void anAtLineInALocalBubbleWithoutAColourOfItsOwnShowsInTheChat() throws Exception {
        ProomPlayActivity room = RoomScreen.open();
        // the bubble style "gold" is on the phone, as the app's resource download leaves it
        File bubble = new File(AppResLocalMgr.Path.DEST_LOCAL_MESSAGE_BUBBLE_IMG, "gold/bg@3x.png");
        bubble.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(30, 30, BufferedImage.TYPE_INT_ARGB), "png", bubble);
        // Bob's line at Alice comes over the room's group in that bubble, with the @ colour and no general colour
        JSONObject line = new JSONObject().put("userid", "10002").put("nickname", "Bob").put("content", "@Alice hi")
                .put("msg_style", "gold").put("appoint_color", "#FFD74B")
                .put("appoint_user_info", new JSONObject().put("uid", 10001).put("nickname", "Alice"));
        TimServer.deliver("10002", "r100", new JSONObject().put("type", 9)
                .put("time", System.currentTimeMillis() / 1000).put("roomid", "r100").put("text", "@Alice hi")
                .put("extends", line).toString());
        View chat = room.findViewById(R.id.chat_recycler_view);
        LocalApiServer.awaitOnMain(() -> RoomScreen.findText(chat, "@我  hi") != null);
    }
}
