package com.bralefen.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.main.MainActivity;
import com.bralefen.main.ShellBackend;
import com.bralefen.network.LocalApiServer;
import com.bralefen.welcome.video.WelcomeVideoActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The upgrade check at the end of the start-up queue: an app older than the server's newest build
 * shows the upgrade dialog with that build's title and notes, and updating starts its download.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckTest {

    @Test
    public void anOlderAppIsOfferedTheNewestBuild() throws Exception {
        ShellBackend.signIn("10001");
        Robolectric.buildActivity(MainActivity.class).setup();
        // the queue starts 800 ms after the main page is built
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // the recommended room's card (JoinNowDialog) may come after it and lie over it
        UpgradeDialogNew[] shown = new UpgradeDialogNew[1];
        LocalApiServer.awaitOnMain(() -> {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof UpgradeDialogNew) {
                    shown[0] = (UpgradeDialogNew) d;
                }
            }
            return shown[0] != null;
        });
        UpgradeDialogNew dialog = shown[0];
        assertEquals(true, dialog.isShowing());
        assertEquals("New version 1.14", ((TextView) dialog.findViewById(R.id.upgrade_title)).getText().toString());
        assertTrue(WelcomeVideoActivityTest.shows(dialog.findViewById(R.id.upgrade_content), "Rooms load faster"));

        // updating downloads the build in the dialog; the build (its MD5 as the server gives it, this
        // app's package) reaches the system's installer, which the user lets the app call
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        TextView update = dialog.findViewById(R.id.upgrade_button);
        update.performClick();
        assertEquals("下载中...", update.getText().toString());
        assertFalse(update.isEnabled());
        Intent[] install = new Intent[1];
        LocalApiServer.awaitOnMain(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && "application/vnd.android.package-archive".equals(install[0].getType()));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
    }
}
