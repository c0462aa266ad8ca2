package com.bralefen.proom;

import static com.bralefen.proom.RoomScreen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.view.ViewGroup;

import com.bralefen.R;
import com.bralefen.views.H5PluginWebView;
import com.bralefen.network.LocalApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A party room's game centre with the backend stand-in: an H5 plugin, and a mini game the owner starts from his host seat. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RoomGamesTest {

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Carol opens her room r300 (its seats laid out by the sync pull: a dynamic layout), taps its
     * empty host seat 主持 and confirms; once the seat shows her she starts the guess-word game from
     * the more menu's game centre, and the game's start reaches the stand-in (sent once the game has
     * loaded, by the user on the host seat).
     */
    @Test
    public void ownerOnHisHostSeatStartsAMiniGame() throws Exception {
        server.BackendServer server = RoomScreen.signIn("10003");
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        ProomPlayActivity room = RoomsStandIn.openRoom("r300", "7811");
        LocalApiServer.awaitOnMain(() -> RoomsStandIn.proomData(room).permission != null);
        View hostSeat = (View) tap(room.getWindow().getDecorView(), "主持").getParent();
        Dialog confirm = ShadowDialog.getLatestDialog();
        LocalApiServer.awaitOnMain(confirm::isShowing);
        confirm.findViewById(R.id.X2).performClick();
        LocalApiServer.awaitOnMain(() -> RoomScreen.findText(hostSeat, "Carol") != null);

        tap(RoomScreen.moreMenu(room), "Guess the word");
        LocalApiServer.awaitOnMain(() -> RoomScreen.gifts(server).has("gameRooms")
                && RoomScreen.gifts(server).getAsJsonObject("gameRooms").has("5003"));
    }

    @Test
    public void h5PluginOfTheGameCentreLoadsInTheRoom() throws Exception {
        RoomScreen.signIn();
        ProomPlayActivity room = RoomScreen.open();

        tap(RoomScreen.moreMenu(room), "Lucky wheel");
        View root = room.getWindow().getDecorView();
        LocalApiServer.awaitOnMain(() -> {
            H5PluginWebView web = find(root, H5PluginWebView.class);
            String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
            return url != null && url.startsWith("https://h5.mainhost.example/wheel?");
        });
    }

    /**
     * With the game centre's plugin open and its page registered for the panel's state, opening and
     * closing the more menu hands the plugin open_pannel, then close_pannel, and shows no toast.
     */
    @Test
    public void moreMenuHandsItsOpenAndCloseToThePlugin() throws Exception {
        RoomScreen.signIn();
        ProomPlayActivity room = RoomScreen.open();
        tap(RoomScreen.moreMenu(room), "Lucky wheel");
        View root = room.getWindow().getDecorView();
        H5PluginWebView[] web = new H5PluginWebView[1];
        LocalApiServer.awaitOnMain(() -> (web[0] = find(root, H5PluginWebView.class)) != null
                && shadowOf(web[0]).getLastLoadedUrl() != null);
        // the page's script calls the bridge through the console, as the plugin's pages do
        shadowOf(web[0]).getWebChromeClient().onConsoleMessage(new ConsoleMessage(
                "{\"method\":\"registerOpenGameOperate\",\"callback\":\"onPanel\",\"params\":{}}", "", 1,
                ConsoleMessage.MessageLevel.LOG));
        int toasts = ShadowToast.shownToastCount();

        RoomScreen.moreMenu(room);
        assertTrue(shadowOf(web[0]).getLastEvaluatedJavascript(),
                shadowOf(web[0]).getLastEvaluatedJavascript().matches("onPanel\\(.*\"native_action\":\"open_pannel\".*\\)"));
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shadowOf(web[0]).getLastEvaluatedJavascript(),
                shadowOf(web[0]).getLastEvaluatedJavascript().matches("onPanel\\(.*\"native_action\":\"close_pannel\".*\\)"));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
