package com.bralefen.dialog.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.main.MainActivity;
import com.bralefen.main.ShellBackend;
import com.bralefen.network.LocalApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The recommended room card: while the party tab is in front, the main page asks the server every
 * few seconds for rooms to join; the card shows the first room's host, and tapping it enters that
 * room.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinNowDialogTest {

    @Test
    public void theCardShowsTheRecommendedHostAndTappingItEntersTheRoom() throws Exception {
        ShellBackend.signIn("10001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog[] card = new Dialog[1];
        LocalApiServer.awaitOnMain(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof JoinNowDialog) {
                    card[0] = d;
                }
            }
            return card[0] != null && "Bob".contentEquals(((TextView) card[0].findViewById(R.id.AN)).getText());
        });
        assertTrue(card[0].isShowing());

        // a tap on the card
        card[0].onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        card[0].onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 100, 0));
        Intent room = shadowOf(main).getNextStartedActivity();
        assertNotNull(room);
        assertEquals("r100", room.getStringExtra("relative_id"));
        assertTrue(!card[0].isShowing());
    }
}
