/*
 * Enters a locked room the way the feed does and unlocks it with the keypad: a plain activity
 * stands in for the feed page, the jump center's start call is captured as an intent, and that
 * intent builds the room. Once the password dialog shows, its digit keys are tapped in order and
 * the test waits for the room's id text to contain 7799.
 */
package com.bralefen.proom;

import static com.bralefen.proom.RoomsStandIn.clickText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bralefen.R;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.dispatch.WatchIntent;
import com.bralefen.network.LocalApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * A room with a password, with the backend stand-in: entering it shows the password
 * keypad (b7), and the four digits typed on it open the room.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RoomPasswordTest {

    @Test
    public void theKeypadsDigitsOpenALockedRoom() throws Exception {
        RoomsStandIn.signIn("10001");
        Activity feedPage = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ActivityJumpCenter.startProomPlayActivity(feedPage, new WatchIntent().setRelativeId("r200").setNewFrom("feed"));
        Intent intent = shadowOf(feedPage).getNextStartedActivity();
        ProomPlayActivity room = Robolectric.buildActivity(ProomPlayActivity.class, intent).setup().get();

        LocalApiServer.awaitOnMain(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View keypad = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Taps 1, 2, 3 and 4 in order, each found by its text.
        for (String digit : new String[]{"1", "2", "3", "4"}) {
            clickText(keypad, digit);
        }

        LocalApiServer.awaitOnMain(() -> {
            // Looked up on each poll, as the view may be null before the room's layout holds it.
            TextView id = room.findViewById(R.id.ID);
            return id != null && id.getText().toString().contains("7799");
        });
    }
}
