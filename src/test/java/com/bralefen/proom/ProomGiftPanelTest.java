package com.bralefen.proom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bralefen.R;
import com.bralefen.detail.minimize.WatchesMinimizeManager;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.dispatch.WatchIntent;
import com.bralefen.network.LocalApiServer;
import com.bralefen.network.utils.HttpEncryptUtils;
import com.bralefen.user.UserUtilsLite;
import com.engine.imageloader.FrescoImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The room's gift panel: the bottom bar opens it, the encrypted gift list arrives from the local
 * server, a picked gift goes out as /publicRoom/sendGift, and too little balance leads to the
 * recharge page (whose payment stand-in answers unpaid).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ProomGiftPanelTest {

    static final String OK = "{\"errno\":0,\"errmsg\":\"\",\"time\":1700000000,\"data\":{}}";
    static final String FEED = "{\"errno\":0,\"errmsg\":\"\",\"time\":1700000000,\"data\":{\"type\":1,"
            + "\"feed\":{\"relateid\":\"r100\",\"publicroom\":\"5001\",\"out_id\":\"7788\",\"pr_name\":\"Room Five\","
            + "\"owner_uid\":\"900\",\"owner_nickname\":\"Host\",\"live_status\":\"living\",\"pr_mode\":4,"
            + "\"is_dynamic_layout\":true}}}";
    // each test publishes a new list version, so the panel fetches its list again
    static int version = 7;
    static final String GIFTS = "{\"errno\":0,\"errmsg\":\"\",\"data\":{\"version\":\"%d\","
            + "\"gift\":{\"g31\":{\"giftid\":\"g31\",\"name\":\"Rose\",\"price\":10,\"amount\":10,"
            + "\"property\":{\"descexp\":\"5\"}}},"
            + "\"category\":[{\"category_id\":\"1\",\"name\":\"Hot\",\"gift\":[\"g31\"]}]}}";

    final Map<String, String> replies = new ConcurrentHashMap<>();
    final List<RecordedRequest> seen = new CopyOnWriteArrayList<>();
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LocalApiServer.start().setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                seen.add(request);
                String path = request.getPath().split("\\?")[0];
                String body = replies.get(path);
                body = body != null ? body : OK;
                // the encrypted request type reads its answer encrypted
                if (String.valueOf(request.getHeader("Content-Type")).startsWith("text/plain")) {
                    body = HttpEncryptUtils.encrypt(body);
                }
                return new MockResponse().setBody(body);
            }
        });
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getPath();
        FrescoImageLoader.getInstance().initialize(app, true);
        UserUtilsLite.setUid("10086");
        UserUtilsLite.setToken("tok-1");
        WatchesMinimizeManager.Companion.getInstance().quitMinimize(1);
        replies.put("/feed/getFeedInfo", FEED);
        replies.put("/Gift/getVersion", "{\"errno\":0,\"errmsg\":\"\",\"data\":{\"list\":[{\"platform\":25,\"version\":\"" + (++version) + "\"}]}}");
        replies.put("/Gift/getList", String.format(GIFTS, version));
        replies.put("/Gift/giftNaming", "{\"errno\":0,\"errmsg\":\"\",\"data\":{\"list\":[]}}");
    }

    ProomPlayActivity openRoom() {
        Activity feedPage = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ActivityJumpCenter.startProomPlayActivity(feedPage, new WatchIntent().setRelativeId("r100").setNewFrom("feed"));
        Intent intent = shadowOf(feedPage).getNextStartedActivity();
        return Robolectric.buildActivity(ProomPlayActivity.class, intent).setup().get();
    }

    RecordedRequest awaitRequest(String path) throws Exception {
        RecordedRequest[] hit = new RecordedRequest[1];
        LocalApiServer.awaitOnMain(() -> {
            for (RecordedRequest r : seen) {
                if (r.getPath().startsWith(path + "?")) {
                    hit[0] = r;
                    return true;
                }
            }
            return false;
        });
        return hit[0];
    }

    /** Opens the panel from the bottom bar, waits for the gift list and sends its first gift. */
    RecordedRequest sendRose(ProomPlayActivity room) throws Exception {
        View giftArea = room.findViewById(R.id.R4);
        LocalApiServer.awaitOnMain(() -> roomReady(room) && giftArea.hasOnClickListeners());
        giftArea.performClick();
        String list = HttpEncryptUtils.decrypt(awaitRequest("/Gift/getList").getBody().readUtf8());
        assertTrue(list, list.contains("\"platform\":25"));
        // the first gift of the list arrives selected
        View root = room.getWindow().getDecorView();
        View send = root.findViewById(R.id.nf);
        LocalApiServer.awaitOnMain(send::isShown);
        send.performClick();
        return awaitRequest("/publicRoom/sendGift");
    }

    static boolean roomReady(ProomPlayActivity room) {
        return ((android.widget.TextView) room.findViewById(R.id.ID)).getText().toString().contains("7788");
    }

    @Test
    public void pickedGiftIsSentToTheHostAndTooLittleBalanceOpensTheRechargePage() throws Exception {
        replies.put("/publicRoom/sendGift", "{\"errno\":2202,\"errmsg\":\"balance too low\",\"data\":{}}");
        ProomPlayActivity room = openRoom();
        String body = HttpEncryptUtils.decrypt(sendRose(room).getBody().readUtf8());
        assertTrue(body, body.contains("\"giftid\":\"g31\"") && body.contains("\"receiver\":\"900\""));
        assertTrue(body, body.contains("\"sender\":\"10086\"") && body.contains("PRSendGift"));
        Intent[] next = new Intent[1];
        LocalApiServer.awaitOnMain(() -> (next[0] = shadowOf(room).getNextStartedActivity()) != null);
        assertEquals(com.bralefen.payment.PaymentDialogActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
