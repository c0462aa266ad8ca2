package com.bralefen.upgrade;

import static org.junit.Assert.assertEquals;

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
 * The upgrade check at the end of the start-up queue: an app older than the server's newest build
 * shows the upgrade dialog with that build's title.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckTest {

    @Test
    public void anOlderAppIsOfferedTheNewestBuild() throws Exception {
        ShellBackend.signIn("10001");
        Robolectric.buildActivity(MainActivity.class).setup();

        LocalApiServer.awaitOnMain(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialogNew);
        UpgradeDialogNew dialog = (UpgradeDialogNew) ShadowDialog.getLatestDialog();
        assertEquals(true, dialog.isShowing());
        assertEquals("New version 1.14", ((TextView) dialog.findViewById(R.id.upgrade_title)).getText().toString());
        assertEquals("立即更新", ((TextView) dialog.findViewById(R.id.upgrade_button)).getText().toString());
    }
}
