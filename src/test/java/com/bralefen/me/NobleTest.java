/*
 * Drives the noble flows of MineFragment and MainActivity under Robolectric, with a user signed in
 * through StandIn, and checks the screens, toasts and server store that result. Started activities
 * are not launched for the test: it pops each started Intent from the application's shadow and
 * builds that activity itself, so the extras it was given reach it. Each wait goes through
 * LocalApiServer.awaitOnMain with a condition, so later assertions run only after asynchronous
 * replies have been applied. Uid 10001 reaches the settings page and the pop, while uid 10003 gets
 * a NobleSettingDialog in place of the settings page.
 */
package com.bralefen.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bralefen.R;
import com.bralefen.main.MainActivity;
import com.bralefen.me.dialog.NobleSettingDialog;
import com.bralefen.network.LocalApiServer;
import com.bralefen.yuewan.minepage.MineFragment;
import com.bralefen.yuewan.minepage.StandIn;
import com.bralefen.yuewan.minepage.liveCollect.LiveCollectActivityTest;
import com.fentavex.noble.NoblePopDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/**
 * Noble: the mine tab's noble card opens the noble page; its noble settings list the privileges of
 * the user's noble and switch one on; going to the mine tab shows the noble pop.
 */
@RunWith(RobolectricTestRunner.class)
public class NobleTest {

    @Test
    public void nobleCardOpensThePageAndSettingsSwitchAPrivilege() throws Exception {
        // The BackendServer is kept so that, once the switch is flipped, its store can be searched
        // for the saved privilege record.
        BackendServer server = StandIn.signIn("10001");
        StandIn.startRouter();
        // commitNow adds the fragment synchronously, so its views can be found right after this
        // statement without idling the main looper.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MineFragment.newInstance(null), MineFragment.FRAGMENT_TAG).commitNow();
        TextView noble = host.findViewById(R.id.st);
        // The card's label is read only after some view under the decor shows "Earl", that is,
        // once the user's noble data has been bound.
        LocalApiServer.awaitOnMain(() -> LiveCollectActivityTest.withText(host.getWindow().getDecorView(), "Earl") != null);
        assertEquals("查看贵族", noble.getText().toString());

        noble.performClick();
        // A one-element array lets the polling lambda hand back the Intent it found, since a
        // lambda can capture only effectively final locals.
        Intent[] page = new Intent[1];
        // getNextStartedActivity removes the Intent it returns, so the later wait for the settings
        // page sees only activities started after this one.
        LocalApiServer.awaitOnMain(() -> (page[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The extras' string form is both the thing checked and the failure message, so a mismatch
        // prints what was actually sent.
        assertTrue(String.valueOf(page[0].getExtras()), String.valueOf(page[0].getExtras()).contains("/noble/"));

        host.findViewById(R.id.xr).performClick();
        Intent[] settings = new Intent[1];
        LocalApiServer.awaitOnMain(() -> (settings[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(NobleSettingActivity.class.getName(), settings[0].getComponent().getClassName());
        // NobleSettingActivity is built from the captured Intent so that it gets the same extras a
        // real start would give it.
        View root = Robolectric.buildActivity(NobleSettingActivity.class, settings[0]).setup().get().getWindow().getDecorView();
        // The privilege row is the parent of the text "Mystery man". The switch is looked up
        // inside that row so that the switch of this privilege is the one tested.
        View row = (View) LiveCollectActivityTest.withText(StandIn.layout(root), "Mystery man").getParent();
        Checkable privilege = row.findViewById(R.id.Vd);
        assertTrue(!privilege.isChecked());

        // the switch answers a finger's release, not a click
        long now = android.os.SystemClock.uptimeMillis();
        ((View) privilege).dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        ((View) privilege).dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1, 1, 0));

        // The toast marks the reply to the switch's request. The row is then found again rather
        // than reused, so the check reads whichever view now shows that privilege.
        LocalApiServer.awaitOnMain(() -> StandIn.toasted("已开启"));
        View redrawn = (View) LiveCollectActivityTest.withText(StandIn.layout(root), "Mystery man").getParent();
        assertTrue(((Checkable) redrawn.findViewById(R.id.Vd)).isChecked());
        // The server's store, as text, must hold the record of type 12 with status 1.
        assertTrue(server.store.toString().contains("\"type\":12,\"status\":1"));
    }

    @Test
    public void noblesSettingsAskAUserWithoutNobilityToBecomeOneAndTheAskingCloses() throws Exception {
        // No router is started here, and clicking the same entry as in the first test must produce
        // a dialog rather than a started activity.
        StandIn.signIn("10003");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MineFragment.newInstance(null), MineFragment.FRAGMENT_TAG).commitNow();

        host.findViewById(R.id.xr).performClick();
        // Both conditions must hold together: the newest dialog is a NobleSettingDialog and it is
        // on screen.
        LocalApiServer.awaitOnMain(() -> ShadowDialog.getLatestDialog() instanceof NobleSettingDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog asking = ShadowDialog.getLatestDialog();
        assertEquals("开通贵族后可使用贵族设置", ((TextView) asking.findViewById(R.id.noble_setting_content)).getText().toString());
        // The close label is found inside the dialog's own window and tapped. The dialog must be
        // dismissed at once, with no wait.
        LocalApiServer.fingerTap(LiveCollectActivityTest.withText(asking.getWindow().getDecorView(), "关闭"));
        assertFalse(asking.isShowing());
    }

    @Test
    public void goingToTheMineTabShowsTheNoblePop() throws Exception {
        StandIn.signIn("10001");
        // The full MainActivity is built here, not a bare host, because the pop is expected to
        // appear after a click inside it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.y4).performClick();

        // The wait polls until the newest dialog is a NoblePopDialog. Its title and message fields
        // are then read directly off that dialog.
        LocalApiServer.awaitOnMain(() -> ShadowDialog.getLatestDialog() instanceof NoblePopDialog);
        Dialog pop = ShadowDialog.getLatestDialog();
        assertTrue(pop.isShowing());
        assertEquals("Your Earl privileges end on 2027-06-30", ((NoblePopDialog) pop).titleText.getText().toString());
        assertEquals("Renew now", ((NoblePopDialog) pop).messageText.getText().toString());
    }
}
