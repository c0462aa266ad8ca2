package com.bralefen.proom;

import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.network.LocalApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

/**
 * The party room's screen (layout Ma) as a user sees it once the room is open: the bottom bar's
 * controls, the seats and the chat list lie on the screen with a size, so they can be seen and tapped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ProomLayoutTest {

    @Test
    public void bottomBarSeatsAndChatAreOnScreen() throws Exception {
        // the room as ProomPlayTest opens it (a feed card's intent, the feed from the local server)
        ProomPlayTest opener = new ProomPlayTest();
        opener.setUp();
        opener.replies.put("/feed/getFeedInfo", ProomPlayTest.FEED);
        ProomPlayActivity room = opener.openRoom();
        TextView roomId = room.findViewById(R.id.ID);
        LocalApiServer.awaitOnMain(() -> roomId.getText().toString().contains("7788"));

        View decor = room.getWindow().getDecorView();
        Rect screen = new Rect(0, 0, decor.getWidth(), decor.getHeight());
        // the bottom bar: chat prompt, messages, gift, more; then the seats and the chat list
        for (int id : new int[]{R.id.Fb, R.id.bx, R.id.R4, R.id.Yw, R.id.Uj, R.id.chat_recycler_view}) {
            View view = room.findViewById(id);
            Rect rect = new Rect();
            String name = room.getResources().getResourceEntryName(id);
            assertTrue(name + " is not on screen", view.getGlobalVisibleRect(rect));
            assertTrue(name + " has no size: " + rect, rect.width() > 0 && rect.height() > 0);
            assertTrue(name + " lies outside the screen " + screen + ": " + rect, screen.contains(rect));
        }
    }
}
