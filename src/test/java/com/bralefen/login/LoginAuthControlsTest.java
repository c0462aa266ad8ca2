package com.bralefen.login;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralefen.R;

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
        for (int id : new int[]{R.id.XQ, R.id.ZQ, R.id.YQ, R.id.QT}) {
            View view = login.findViewById(id);
            boolean draws = view.getBackground() != null
                    || (view instanceof ImageView && ((ImageView) view).getDrawable() != null)
                    || (view instanceof TextView && ((TextView) view).getText().length() > 0);
            assertTrue(login.getResources().getResourceEntryName(id) + " draws nothing", draws);
        }

        TextView agreeBox = login.findViewById(R.id.WQ);
        assertTrue("the agree box has no word", agreeBox.getText().length() > 0);
        int unticked = colour(agreeBox.getBackground());
        login.findViewById(R.id.XQ).performClick();
        assertTrue(agreeBox.isSelected());
        assertNotEquals("ticked and unticked look the same", unticked, colour(agreeBox.getBackground()));
    }

    private static int colour(Drawable background) {
        assertNotNull(background);
        return ((GradientDrawable) background.getCurrent()).getColor().getDefaultColor();
    }
}
