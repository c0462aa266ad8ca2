package com.bralefen.proom;

import static org.junit.Assert.assertEquals;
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

    /** Taps the view showing the text, as a finger on it does: the nearest tappable view around it takes it. */
    static View tap(View root, String text) throws Exception {
        View[] hit = new View[1];
        LocalApiServer.awaitOnMain(() -> (hit[0] = findText(root, text)) != null);
        View v = hit[0];
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        return v;
    }

    static View findText(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    int stored(String key, String field, String value, String read) {
        synchronized (server.store) {
            for (com.google.gson.JsonElement e : server.store.root.getAsJsonObject("gifts").getAsJsonArray(key)) {
                if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
                    return e.getAsJsonObject().get(read).getAsInt();
                }
            }
        }
        return -1;
    }

    int freeLeft() {
        synchronized (server.store) {
            com.google.gson.JsonObject left = server.store.root.getAsJsonObject("gifts").getAsJsonObject("freeLeft");
            return left == null || !left.has("10001") ? -1 : left.get("10001").getAsInt();
        }
    }

    @Test
    public void freeGiftIsSentFromItsCountAndABackpackItemIsUsed() throws Exception {
        ProomPlayActivity room = openRoom();
        View giftArea = room.findViewById(R.id.R4);
        LocalApiServer.awaitOnMain(giftArea::hasOnClickListeners);
        giftArea.performClick();
        View root = room.getWindow().getDecorView();
        // the free gift shows with the count its /gift/freeInfo gave
        tap(root, "Free");
        TextView count = tap(root, "Clover").findViewById(R.id.JO);
        assertEquals("3", count.getText().toString());
        root.findViewById(R.id.nf).performClick();
        LocalApiServer.awaitOnMain(() -> freeLeft() == 2);
        assertEquals(500, server.store.user("10001").get("balance").getAsInt());

        root.findViewById(R.id.hp).performClick();
        tap(root, "Rose card");
        root.findViewById(R.id.Q2).performClick();
        LocalApiServer.awaitOnMain(() -> stored("backpack", "item_id", "101", "count") == 1);
    }

    @Test
    public void giftRecordListsTheRoomsGifts() throws Exception {
        ProomPlayActivity room = openRoom();
        View tip = room.findViewById(R.id.Bf);
        LocalApiServer.awaitOnMain(tip::isShown);
        tip.performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        LocalApiServer.awaitOnMain(() -> findText(dialog.getWindow().getDecorView(), "Bob sent Carol  Rose") != null);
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
