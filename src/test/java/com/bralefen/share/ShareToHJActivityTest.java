package com.bralefen.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bralefen.R;
import com.bralefen.main.ShellBackend;
import com.bralefen.network.LocalApiServer;
import com.bralefen.share.bean.ShareHJBean;
import com.bralefen.yuewan.minepage.liveCollect.LiveCollectActivityTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/**
 * Repost to my moments: the page the share panel's "我的动态" opens (SharePopupMenu.onHjShare) posts
 * the shared item with the user's words; the server keeps the repost, and the page says so and
 * closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareToHJActivityTest {

    @Test
    public void aRepostReachesTheServerAndThePageSaysItSucceeded() throws Exception {
        BackendServer server = ShellBackend.signIn("10001");
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        ShareHJBean shared = new ShareHJBean();
        shared.relateId = "30001";
        shared.picPath = "https://upload.image.legacyhost.example/files/room.jpg";
        ShareToHJActivity.start(room, shared);
        Intent opened = shadowOf(room).getNextStartedActivity();
        ShareToHJActivity page = Robolectric.buildActivity(ShareToHJActivity.class, opened).setup().get();

        ((EditText) page.findViewById(R.id.jH)).setText("Come and listen");
        ((ShareTopBarView) page.findViewById(R.id.d1)).mRight.performClick();

        LocalApiServer.awaitOnMain(page::isFinishing);
        assertNotNull(LiveCollectActivityTest.withText(ShadowToast.getLatestToast().getView(), "转发成功"));
        JsonArray reposts = server.store.root.getAsJsonObject("shell").getAsJsonArray("reposts");
        JsonObject kept = reposts.get(reposts.size() - 1).getAsJsonObject();
        assertEquals("10001", kept.get("uid").getAsString());
        assertEquals("30001", kept.get("relateid").getAsString());
        assertEquals("Come and listen", kept.get("content").getAsString());
    }
}
