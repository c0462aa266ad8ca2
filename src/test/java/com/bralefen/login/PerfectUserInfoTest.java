/*
 * Opens PerfectUserInfoAct as login does right after sign-up, with only a token set and a plain
 * Intent, and checks its nickname submit against ServerReplies. The submit stays disabled until
 * text is typed. The nickname is trimmed and sent to /profile/sync inside a JSON profiles field,
 * and on success the main page opens. A refused reply must show its message in a toast, found by
 * searching the toast's view, and leave the screen open.
 */
package com.bralefen.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.main.MainActivity;
import com.bralefen.network.LocalApiServer;
import com.bralefen.start.ServerReplies;
import com.bralefen.user.UserUtilsLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.time.Duration;

/**
 * Profile set-up right after sign-up (as login starts it, no extras): a nickname goes to the
 * profile sync and the main page opens; a refused change keeps the screen open.
 */
@RunWith(RobolectricTestRunner.class)
public class PerfectUserInfoTest {

    @Test
    public void nicknameIsSentThenTheMainPageOpens() throws Exception {
        ServerReplies server = ServerReplies.start().ok("/profile/sync", "{}");
        PerfectUserInfoAct act = openNewUser();
        assertFalse("nothing entered, nothing to submit", act.findViewById(R.id.hR).isEnabled());

        ((EditText) act.findViewById(R.id.gR)).setText("  Mia ");
        // Typed text enables the submit.
        assertTrue(act.findViewById(R.id.hR).isEnabled());
        act.findViewById(R.id.hR).performClick();

        String sync = URLDecoder.decode(server.await("/profile/sync"), "UTF-8");
        // The padded input "  Mia " must arrive as Mia, trimmed, inside profiles as a JSON object
        // once the form is decoded.
        assertTrue(sync, sync.contains("profiles={\"nickname\":\"Mia\"}"));
        Intent next = ServerReplies.nextStarted(act);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(act.isFinishing());
    }

    @Test
    public void refusedNicknameShowsTheServerMessageAndStays() throws Exception {
        // The reply has errno 1201 with a message, and the app must show that message as it came.
        ServerReplies server = ServerReplies.start().reply("/profile/sync", 1201, "name taken", "null");
        PerfectUserInfoAct act = openNewUser();
        ((EditText) act.findViewById(R.id.gR)).setText("Mia");
        act.findViewById(R.id.hR).performClick();

        // The test waits first for the request and then for a toast with the server's text, since
        // the toast can only follow the handled reply.
        server.await("/profile/sync");
        LocalApiServer.awaitOnMain(() -> ShadowToast.getLatestToast() != null
                && shows(ShadowToast.getLatestToast().getView(), "name taken"));
        // Another half second of main-looper time runs, so that any delayed navigation would have
        // happened before the test checks that none did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(act).getNextStartedActivity());
        assertFalse(act.isFinishing());
    }

    /**
     * A depth-first search that is true if the view, or any TextView under it, shows exactly text.
     * contentEquals compares against the CharSequence, so styled text still matches.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static PerfectUserInfoAct openNewUser() {
        // Only a token is set, as right after sign-up, with no uid and no extras.
        UserUtilsLite.setToken("tok-new");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PerfectUserInfoAct.class);
        PerfectUserInfoAct act = Robolectric.buildActivity(PerfectUserInfoAct.class, intent).setup().get();
        // Idling runs the work posted during setup before the tests read the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return act;
    }
}
