/*
 * Walks the logout path of SettingActivity against ServerReplies. The server answers
 * /user/loginOut with an empty object. The logout row, found by its text, is scrolled fully into
 * view and clicked, and the confirm button in the resulting dialog is pressed. The test then waits
 * for the request, expects LoginAuthAct to be started and the token to be empty. withText is a
 * depth-first search used to find the row without relying on an id.
 */
package com.bralefen.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.yuewan.minepage.StandIn;
import com.bralefen.login.LoginAuthAct;
import com.bralefen.start.ServerReplies;
import com.bralefen.user.UserUtilsLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Logging out from the settings page: confirm, tell the server, forget the user, open login. */
@RunWith(RobolectricTestRunner.class)
public class SettingLogoutTest {

    @Test
    public void confirmedLogoutForgetsTheUserAndOpensLogin() throws Exception {
        // Only /user/loginOut is given a reply.
        ServerReplies server = ServerReplies.start().ok("/user/loginOut", "{}");
        UserUtilsLite.setToken("tok-1");
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A token must be set before the page is built, so that the test starts from a signed-in
        // user.
        View logout = withText(settings.getWindow().getDecorView(), settings.getString(R.string.logout_dialog_confirm));
        assertNotNull("the settings page has a logout entry", logout);
        // on the phone's screen the rows scroll, the logout last
        View screen = StandIn.onScreen(settings.getWindow().getDecorView());
        ViewParent scroll = logout.getParent();
        // The loop climbs parents to the nearest ScrollView. If there is none, it ends with null,
        // which the next assertion reports.
        while (scroll != null && !(scroll instanceof ScrollView)) {
            scroll = scroll.getParent();
        }
        assertNotNull("the settings rows scroll", scroll);
        ((ScrollView) scroll).fullScroll(View.FOCUS_DOWN);
        StandIn.onScreen(screen);
        Rect seen = new Rect();
        // getGlobalVisibleRect is false when none of the row is visible. The height check also
        // rejects a row that is only partly on screen.
        assertTrue(logout.getGlobalVisibleRect(seen) && seen.height() == logout.getHeight());

        logout.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.logout_confirm).performClick();

        // The wait for the request comes before the started activity is read, so the logout call
        // has reached the server first.
        server.await("/user/loginOut");
        Intent login = ServerReplies.nextStarted(settings);
        assertEquals(LoginAuthAct.class.getName(), login.getComponent().getClassName());
        assertTrue(TextUtils.isEmpty(UserUtilsLite.getToken()));
    }

    /**
     * Pre-order depth-first search that returns the first TextView whose text equals the given
     * string, or null. contentEquals compares characters, so styled text matches too. Unlike the
     * SettingPagesTest version, it does not require the view to be shown.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
