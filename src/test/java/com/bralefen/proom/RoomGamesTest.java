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

/** A party room's game centre with the backend stand-in: an H5 plugin, and a mini game the host starts and closes. */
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
