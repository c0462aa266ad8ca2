package com.bralefen.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.bralefen.R;
import com.bralefen.main.ShellBackend;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.LocalApiServer;
import com.bralefen.proom.ProomPlayActivity;
import com.bralefen.proom.RoomScreen;
import com.bralefen.yuewan.minepage.StandIn;
import com.bralefen.yuewan.minepage.liveCollect.LiveCollectActivityTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelmevio.newdynamic.DynamicNewFragment;

import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/**
 * Repost to my moments: the room's more menu shares the room, the share panel lists its
 * channels, and "我的动态" (SharePopupMenu.onHjShare) opens the page that posts the room with the
 * user's words; the page says so and closes, and the moments feed lists the repost with the room's
 * cover as its picture.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ShareToHJActivityTest {

    @Test
    public void theRoomsSharePanelRepostsTheRoomToMyMoments() throws Exception {
        // The returned server is kept because the end of the test reads its store.
        BackendServer server = RoomScreen.signIn();
        ProomPlayActivity room = RoomScreen.open();
        RoomScreen.tap(RoomScreen.moreMenu(room), "分享房间");
        // The dialog's decor view is captured once; its channel rows may fill in later, which the
        // next wait covers.
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // allMatch stays false until each of the five labels is found, so the wait lasts until the
        // whole list is present.
        LocalApiServer.awaitOnMain(() -> Stream.of("朋友圈", "微信", "QQ", "QQ空间", "复制链接")
                .allMatch(channel -> RoomScreen.findText(panel, channel) != null));
        RoomScreen.tap(panel, "我的动态");
        // Robolectric does not launch started activities, so the test takes the intent the room
        // started and builds ShareToHJActivity from it.
        Intent opened = ShellBackend.started(room, ShareToHJActivity.class);
        ShareToHJActivity page = Robolectric.buildActivity(ShareToHJActivity.class, opened).setup().get();

        ((EditText) page.findViewById(R.id.jH)).setText("Come and listen");
        ((ShareTopBarView) page.findViewById(R.id.d1)).mRight.performClick();

        // Sending the repost finishes the page, and that is what the wait polls for.
        LocalApiServer.awaitOnMain(page::isFinishing);
        assertNotNull(LiveCollectActivityTest.withText(ShadowToast.getLatestToast().getView(), "转发成功"));

        // the moments feed lists the repost, with the room's cover as its picture
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its views are under the decor view before
        // the wait begins.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, DynamicNewFragment.newInstance("recommend")).commitNow();
        View root = host.getWindow().getDecorView();
        // The condition holds only once a feed row shows the typed words and its image view has a
        // height above zero. It stays false while the feed is absent or empty.
        LocalApiServer.awaitOnMain(() -> {
            ViewGroup feed = StandIn.onScreen(root).findViewById(R.id.Fh);
            for (int i = 0; feed != null && i < feed.getChildCount(); i++) {
                View row = feed.getChildAt(i);
                if (RoomScreen.findText(row, "Come and listen") != null) {
                    // The lambda returns at the first matching row even when the height is still
                    // zero, so the wait tries again on the next pass.
                    return row.findViewById(R.id.single_image).getHeight() > 0;
                }
            }
            return false;
        });
        JsonArray moments = server.store.root.getAsJsonObject("mine").getAsJsonArray("moments");
        JsonObject repost = moments.get(moments.size() - 1).getAsJsonObject();
        assertEquals("10001", repost.get("user_id").getAsString());
        // The first resource's thumb must be the file URL of the room's cover, room-5001.png.
        assertEquals(BackendServer.fileUrl("room-5001.png"), repost.getAsJsonArray("resource").get(0).getAsJsonObject().get("thumb").getAsString());
    }

    @Test
    public void theRoomsCopyLinkPutsTheRoomsShareLinkOnTheClipboard() throws Exception {
        RoomScreen.signIn();
        ProomPlayActivity room = RoomScreen.open();
        RoomScreen.tap(RoomScreen.moreMenu(room), "分享房间");
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        LocalApiServer.awaitOnMain(() -> RoomScreen.findText(panel, "复制链接") != null);
        RoomScreen.tap(panel, "复制链接");

        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying may happen after the tap returns, so the test waits for a primary clip before
        // reading it.
        LocalApiServer.awaitOnMain(clipboard::hasPrimaryClip);
        // The expected link is built from HttpConstant.h5Host and the room id r100, so a changed
        // host constant changes it too.
        assertEquals("https://" + HttpConstant.h5Host + "/share/room?liveid=r100",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
