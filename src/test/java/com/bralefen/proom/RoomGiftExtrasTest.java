package com.bralefen.proom;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bralefen.R;
import com.bralefen.detail.minimize.WatchesMinimizeManager;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.dispatch.WatchIntent;
import com.bralefen.network.LocalApiServer;
import com.bralefen.user.UserUtilsLite;
import com.engine.imageloader.FrescoImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import server.BackendServer;

/** Gift extras of a party room, with the backend stand-in: free gifts, backpack, gift record. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.libpag")
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RoomGiftExtrasTest {

    BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getPath();
        FrescoImageLoader.getInstance().initialize(app, true);
        UserUtilsLite.setUid("10001");
        UserUtilsLite.setToken("tok-10001");
        WatchesMinimizeManager.Companion.getInstance().quitMinimize(1);
    }

    static ProomPlayActivity openRoom() throws Exception {
        Activity feedPage = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ActivityJumpCenter.startProomPlayActivity(feedPage, new WatchIntent().setRelativeId("r100").setNewFrom("feed"));
        Intent intent = shadowOf(feedPage).getNextStartedActivity();
        ProomPlayActivity room = Robolectric.buildActivity(ProomPlayActivity.class, intent).setup().get();
        TextView roomId = room.findViewById(R.id.ID);
        LocalApiServer.awaitOnMain(() -> roomId.getText().toString().contains("7788"));
        return room;
    }

    static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() > 0 ? safeName(v) : "";
        System.out.println(indent + v.getClass().getSimpleName() + " " + id + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "") + (v.hasOnClickListeners() ? " [click]" : ""));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + " ");
        }
    }

    static String safeName(View v) {
        try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return "#" + v.getId(); }
    }

    @Test
    public void probe() throws Exception {
        ProomPlayActivity room = openRoom();
        View giftArea = room.findViewById(R.id.R4);
        LocalApiServer.awaitOnMain(giftArea::hasOnClickListeners);
        giftArea.performClick();
        View send = room.getWindow().getDecorView().findViewById(R.id.nf);
        LocalApiServer.awaitOnMain(send::isShown);
        dump(room.getWindow().getDecorView(), "");
    }
}
