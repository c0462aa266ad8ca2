package com.pelmevio.newmessage;

import static com.bralefen.yuewan.reserve.ServeOrderPagesTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bralefen.R;
import com.bralefen.network.LocalApiServer;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.yuewan.reserve.ServeOrderPagesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

/**
 * The message tab's head lists the rooms a signed-in user often is in, and opens "my rooms": visited
 * and usual rooms (r100, r200); a tapped row asks whether its room is living and opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageMyRoomActivityTest {

    @Test
    public void theTabsHeadOpensMyRoomsWithTheVisitedAndTheUsualRooms() throws Exception {
        BackendServer.start();
        UserUtilsLite.setUid("10001");
        UserUtilsLite.setToken("tok-1");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MessageNewTabFragment.newInstance(new Bundle())).commitNow();
        View tab = host.getWindow().getDecorView();
        LocalApiServer.awaitOnMain(() -> findText(tab, "Carol") != null);

        tab.findViewById(R.id.Hs).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(MessageMyRoomActivity.class.getName(), next.getComponent().getClassName());
        // its pages are laid out in the first frame after the resume, before the lists' replies
        // come over the network (here they come at once, so the frame goes first)
        View rooms = Robolectric.buildActivity(MessageMyRoomActivity.class, next).create().start().postCreate(null)
                .visible().resume().get().getWindow().getDecorView();
        LocalApiServer.awaitOnMain(() -> findText(rooms, "Room Five") != null);
        assertNotNull(findText(rooms, "Night Songs"));
        // a row shows its room's name whole on the phone's screen
        View name = findText(rooms, "Room Five");
        android.graphics.Rect seen = new android.graphics.Rect();
        assertTrue(name.getGlobalVisibleRect(seen) && seen.height() == name.getHeight() && seen.width() == name.getWidth());

        // the row's tap: r100 is living, so the room opens (not the end page)
        com.bralefen.proom.RoomScreen.tap(rooms, "Room Five");
        Intent[] opened = new Intent[1];
        LocalApiServer.awaitOnMain(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(com.bralefen.proom.ProomPlayActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("r100", opened[0].getStringExtra("relative_id"));
    }
}
