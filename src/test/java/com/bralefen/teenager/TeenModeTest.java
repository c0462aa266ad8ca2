package com.bralefen.teenager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bralefen.R;
import com.bralefen.main.MainActivity;
import com.bralefen.network.LocalApiServer;
import com.bralefen.start.ServerReplies;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserHttpManager;
import com.bralefen.yuewan.minepage.StandIn;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.LocalTime;

/**
 * Teen mode from the settings page, against the backend's stand-in: the intro shows the times the
 * profile carries; a 4-digit PIN turns it on (the server keeps its MD5) and opens the teen home; the
 * same PIN there turns it off and returns to the main page.
 */
@RunWith(RobolectricTestRunner.class)
public class TeenModeTest {

    /**
     * The hash of "1234", the PIN typePin enters, which the stored teen_pwd must equal.
     */
    private static final String PIN_MD5 = md5("1234");

    @Test
    public void pinTurnsTeenModeOnAndTheSamePinTurnsItOff() throws Exception {
        // me is the store's own object, not a copy read once, so later waits see what the server
        // writes into it.
        JsonObject me = StandIn.signIn("10003").store.user("10003");
        // the profile as the app fetches it brings the teen mode's times (seed: 40 minutes, 23:59-00:00)
        UserHttpManager.getInstance().getUser(null);
        // The profile fetch is asynchronous; the intro page reads its times, so it is built only
        // after the maximum time length is above zero.
        LocalApiServer.awaitOnMain(() -> UserUtils.getAvlTimeLenMax() > 0);
        FragmentActivity intro = Robolectric.buildActivity(TeenagerIntroduceActivity.class).setup().get();
        assertTrue(((TextView) intro.findViewById(R.id.JP)).getText().toString().endsWith("40分钟"));
        assertTrue(((TextView) intro.findViewById(R.id.IP)).getText().toString().endsWith("23:59-00:00"));

        intro.findViewById(R.id.e5).performClick();
        typePin(intro);
        // Waits for the server to store the PIN before comparing its hash.
        LocalApiServer.awaitOnMain(() -> me.has("teen_pwd"));
        assertEquals(PIN_MD5, me.get("teen_pwd").getAsString());
        // nextStarted moves the timers forward 100 ms at a time until the intro starts an
        // activity.
        Intent home = ServerReplies.nextStarted(intro);
        assertEquals(TeenagerMainAct.class.getName(), home.getComponent().getClassName());

        FragmentActivity teen = Robolectric.buildActivity(TeenagerMainAct.class, home).setup().get();
        assertTrue(UserUtils.isTeenagersMode());
        teen.findViewById(R.id.wK).performClick();
        typePin(teen);
        // Turning the mode off shows up as the stored teen_mode becoming 0.
        LocalApiServer.awaitOnMain(() -> me.get("teen_mode").getAsInt() == 0);
        Intent main = ServerReplies.nextStarted(teen);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The main page is started with key_from_teen set to true.
        assertTrue(main.getBooleanExtra("key_from_teen", false));
        assertFalse(UserUtils.isTeenagersMode());
    }

    @Test
    public void outsideItsForbiddenHoursTheTeenHomeOpensWithoutTheLock() throws Exception {
        StandIn.signIn("10003");
        // a forbidden window within one day that the present hour is not in
        boolean late = LocalTime.now().getHour() >= 2;
        OpenTeenagerBean times = new Gson().fromJson("{\"avl_time_len\": 2400, \"fbd_start_time\": \""
                + (late ? "00:00" : "22:00") + "\", \"fbd_end_time\": \"" + (late ? "01:00" : "23:00") + "\"}", OpenTeenagerBean.class);
        Intent home = new Intent(RuntimeEnvironment.getApplication(), TeenagerMainAct.class).putExtra("teenMode", times);
        FragmentActivity teen = Robolectric.buildActivity(TeenagerMainAct.class, home).setup().get();
        // Idling lets any dialog the screen posts while starting be added before the fragments are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : teen.getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof DialogFragment);
        }
    }

    /** Types 1 2 3 4 on the PIN pad of the bottom dialog the screen shows. */
    private static void typePin(FragmentActivity activity) throws InterruptedException {
        // A one-element array lets the lambda hand the found view back out.
        View[] pad = new View[1];
        LocalApiServer.awaitOnMain(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // When several dialog fragments have views, the last one in the list wins.
                if (f instanceof DialogFragment && f.getView() != null) {
                    pad[0] = f.getView();
                }
            }
            return pad[0] != null;
        });
        for (int key : new int[]{R.id.By, R.id.Dy, R.id.Ey, R.id.Fy}) {
            pad[0].findViewById(key).performClick();
        }
        // Idling runs the work the four key taps posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * BigInteger(1, ...) reads the digest as positive, and %032x pads it with leading zeros to 32
     * hex digits, so a digest beginning 0x0a gives "0a..." rather than "a...". Checked exceptions
     * are rethrown as IllegalStateException.
     */
    private static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
