package com.bralefen.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.bralefen.R;
import com.bralefen.main.MainActivity;
import com.bralefen.main.ShellBackend;
import com.bralefen.main.activedialog.H5DialogActivity;
import com.bralefen.network.LocalApiServer;
import com.bralefen.upgrade.UpgradeDialogNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/**
 * The start-up dialog queue: a user the server has a recall page for sees that page first, in a web
 * dialog; the rest of the queue (rookie guide, world dialogs, upgrade check) waits until the page
 * closes itself as a recall, then runs to the upgrade dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogQueueManagerTest {

    @Test
    public void theRecallPageComesFirstAndTheQueueGoesOnWhenItCloses() throws Exception {
        ShellBackend.signIn("10003");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent[] recall = new Intent[1];
        LocalApiServer.awaitOnMain(() -> (recall[0] = ShellBackend.started(main, H5DialogActivity.class)) != null);
        assertTrue(recall[0].getStringExtra("URL"), recall[0].getStringExtra("URL").startsWith("https://h5.mainhost.example/recall.html"));

        H5DialogActivity page = Robolectric.buildActivity(H5DialogActivity.class, recall[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof UpgradeDialogNew));

        // the page's close button, through the JS bridge
        WebView web = page.findViewById(R.id.YS);
        ShadowWebView shadow = shadowOf(web);
        shadow.getWebChromeClient().onJsPrompt(web, shadow.getLastLoadedUrl(),
                "{\"method\":\"closeWebview\",\"params\":{\"type\":\"reCall\"}}", "", new JsPromptResult(result -> { }));
        assertTrue(page.isFinishing());

        // the recommended room's card (JoinNowDialog) may come after it and lie over it
        LocalApiServer.awaitOnMain(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof UpgradeDialogNew && d.isShowing()));
    }
}
