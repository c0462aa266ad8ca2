package com.pelmevio.newparty;

import static com.bralefen.yuewan.reserve.ServeOrderPagesTest.findText;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bralefen.network.LocalApiServer;
import com.bralefen.user.UserUtilsLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import server.BackendServer;

/**
 * The party tab's page with the backend stand-in, as its pager makes it (category "1"):
 * its tabs are the categories the living rooms carry, each tab lists that category's rooms, and
 * a tapped room opens the room screen.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PartyRoomListTest {

    @Test
    public void theCategorysRoomsShowAndATapOpensTheRoom() throws Exception {
        BackendServer.start();
        UserUtilsLite.setUid("10001");
        UserUtilsLite.setToken("tok-10001");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PartyNewPageFragment page = new PartyNewPageFragment();
        Bundle args = new Bundle();
        args.putString("category_id", "1");
        args.putString("category_name", "交友");
        page.setArguments(args);
        page.onUserVisible();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View root = host.getWindow().getDecorView();

        // the tabs: Chat (r100's) and Music (r200's), each page listing its rooms; Games has no room
        LocalApiServer.awaitOnMain(() -> findText(root, "Chat") != null && findText(root, "Room Five") != null);
        LocalApiServer.awaitOnMain(() -> findText(root, "Music") != null && findText(root, "Night Songs") != null);
        assertNull(findText(root, "Games"));

        PartyFeedTest.rowOpensRoom(root, "Room Five", "r100");
    }
}
