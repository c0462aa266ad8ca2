/*
 * Checks the login screen with BackendServer started. Each of four controls must draw a
 * background, an image or text. A tap on the agree box, sent as a down/up pair at its centre
 * through the screen view, must select it, hide another view and change the colour reported by its
 * background's current GradientDrawable.
 */
package com.bralefen.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.yuewan.minepage.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/**
 * The login screen shows each control a new user taps: the agree box, WeChat, QQ and guest entries
 * draw something, and the agree box looks different once it is ticked.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginAuthControlsTest {

    @Test
    public void eachTappableControlDrawsAndTheAgreeBoxShowsItsState() throws Exception {
        BackendServer.start();
        LoginAuthAct login = Robolectric.buildActivity(LoginAuthAct.class).setup().get();
        // A control passes if any one of the three things draws; a failure names it by its
        // resource entry name.
        for (int id : new int[]{R.id.XQ, R.id.ZQ, R.id.YQ, R.id.QT}) {
            View view = login.findViewById(id);
            boolean draws = view.getBackground() != null
                    || (view instanceof ImageView && ((ImageView) view).getDrawable() != null)
                    || (view instanceof TextView && ((TextView) view).getText().length() > 0);
            assertTrue(login.getResources().getResourceEntryName(id) + " draws nothing", draws);
        }

        TextView agreeBox = login.findViewById(R.id.WQ);
        assertTrue("the agree box has no word", agreeBox.getText().length() > 0);
        // The colour is read before the tap so the two states can be compared.
        int unticked = colour(agreeBox.getBackground());
        // a finger on the mark ticks the box it sits in
        View screen = StandIn.onScreen(login.getWindow().getDecorView());
        int[] at = new int[2];
        agreeBox.getLocationInWindow(at);
        // Centre of the box in window coordinates: a box at (40, 300) that is 80×40 gives (80,
        // 320).
        float x = at[0] + agreeBox.getWidth() / 2f;
        float y = at[1] + agreeBox.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap; View posts the resulting
        // click to the main looper, which the idle then runs.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(agreeBox.isSelected());
        assertEquals(View.GONE, login.findViewById(R.id.z1).getVisibility());
        assertNotEquals("ticked and unticked look the same", unticked, colour(agreeBox.getBackground()));
    }

    /**
     * getCurrent() picks the drawable for the view's current state, so the colour follows
     * selection; the cast requires that drawable to be a GradientDrawable.
     */
    private static int colour(Drawable background) {
        assertNotNull(background);
        return ((GradientDrawable) background.getCurrent()).getColor().getDefaultColor();
    }
}
