package com.bralefen.proom;

import static com.bralefen.proom.RoomScreen.tap;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.R;
import com.bralefen.views.H5PluginWebView;
import com.bralefen.network.LocalApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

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
}
