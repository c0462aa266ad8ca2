/*
 * Drives the edit page's birthday, location and tag pickers against a BackendServer, reading the
 * user record for uid 10003 straight from its store. setUp signs in and waits for the login info
 * that openEditPage passes as param2. Each picker is found once it shows: the birthday and
 * location dialog fragments by tag, through picker, and the tag dialog as the latest dialog. The
 * test confirms each choice, then waits until the stored record and the page's row agree with it.
 * withText searches view trees by text, and onScreen checks that a found view is visible at its
 * full width.
 */
package com.bralefen.yuewan.user.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.R;
import com.bralefen.me.dialog.DialogSelectedBirthdayFragment;
import com.bralefen.me.dialog.DialogSelectedFragment;
import com.bralefen.network.LocalApiServer;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.wheel.widget.WheelView;
import com.bralefen.yuewan.Utils.DateUtils;
import com.google.gson.JsonObject;
import com.pelmevio.newmine.MineEditTagAdapter;
import com.pelmevio.newmine.ModifyTagDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/**
 * Edit profile with the backend stand-in: the birthday and location pickers close on confirm, and
 * the new values reach the server and show on the page; a tag picked from the server's tags is kept
 * and shows on the page.
 */
@RunWith(RobolectricTestRunner.class)
public class UserEditPickersTest {

    private BackendServer server;
    /**
     * Read repeatedly after each confirm; the checks depend on it showing what the server stored
     * for the app's requests.
     */
    private JsonObject me;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        me = server.store.user("10003");
        UserUtilsLite.setUid("10003");
        UserUtilsLite.setToken("tok-10003");
        // the signed-in user's own profile, as the mine tab loads it
        UserHttpManager.getInstance().getUser(null);
        // The profile is fetched asynchronously, and openEditPage needs the result for param2.
        LocalApiServer.awaitOnMain(() -> UserUtils.getLoginInfo() != null);
    }

    private UserEditActivity openEditPage() {
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), UserEditActivity.class)
                .putExtra("param1", "10003").putExtra("param2", UserUtils.getLoginInfo());
        return Robolectric.buildActivity(UserEditActivity.class, edit).setup().get();
    }

    @Test
    public void birthdayAndLocationPickersCloseOnConfirmAndTheServerKeepsTheValues() throws Exception {
        UserEditActivity page = openEditPage();

        page.findViewById(R.id.z8).performClick();
        // The picker is added as a tagged fragment, not started as an activity, so it is looked up
        // in the page's fragment manager.
        DialogSelectedBirthdayFragment birthday = (DialogSelectedBirthdayFragment) picker(page, "selected_birthday");
        // The month wheel is reached by position, the second child of the second child of the
        // fragment's root; any change to that layout breaks this cast.
        WheelView month = (WheelView) ((ViewGroup) ((ViewGroup) birthday.getView()).getChildAt(1)).getChildAt(1);
        // Wheel items count from zero, so item 4 is the fifth month; with the year and day the
        // picker starts on, the server should then store 2000-05-20.
        month.setCurrentItem(4);
        confirm(birthday);
        assertFalse("the birthday picker closed", birthday.isAdded());
        LocalApiServer.awaitOnMain(() -> "2000-05-20".equals(me.get("birthday").getAsString()));
        // The row shows the sign worked out from the date, so the expected text comes from the
        // same DateUtils call, not a fixed string.
        assertEquals(DateUtils.getConstellation("2000-05-20"), text(page, R.id.y8));

        page.findViewById(R.id.Rp).performClick();
        DialogSelectedFragment location = (DialogSelectedFragment) picker(page, "selected_address");
        // Read before confirming, so the test expects whatever location the picker starts on
        // rather than a fixed place.
        String chosen = location.getSelectedLocation();
        confirm(location);
        // isAdded turns false once the fragment is removed, which here means the picker closed on
        // confirm.
        assertFalse("the location picker closed", location.isAdded());
        LocalApiServer.awaitOnMain(() -> chosen.equals(me.get("location").getAsString()));
        assertEquals(chosen, text(page, R.id.p1));
    }

    @Test
    public void aTagPickedFromTheServersTagsIsKeptAndShownOnThePage() throws Exception {
        UserEditActivity page = openEditPage();

        page.findViewById(R.id.aK).performClick();
        ModifyTagDialog dialog = (ModifyTagDialog) ShadowDialog.getLatestDialog();
        // The tags come from the server, so the wait lasts until "Calm" has been laid out in the
        // dialog before anything is clicked.
        LocalApiServer.awaitOnMain(() -> withText(dialog.tagLayout, "Calm") != null);
        withText(dialog.tagLayout, "Calm").performClick();
        withText(dialog.tagLayout, "Sunny").performClick();
        // Checked before the click, since a click on a disabled button would send nothing.
        assertTrue("the save word turns on", dialog.topBar.mRight.isEnabled());
        dialog.topBar.mRight.performClick();

        // Waits for exactly two labels, the two picked, before the contents are looked at.
        LocalApiServer.awaitOnMain(() -> me.has("labels") && me.getAsJsonObject("labels").getAsJsonArray("label").size() == 2);
        assertTrue(me.getAsJsonObject("labels").toString().contains("\"name\":\"Calm\""));
        RecyclerView row = page.findViewById(R.id.cK);
        MineEditTagAdapter shown = (MineEditTagAdapter) row.getAdapter();
        // The adapter's data may update later than the server, so this is a separate wait.
        LocalApiServer.awaitOnMain(() -> shown.getData().contains("Calm") && shown.getData().contains("Sunny"));
        // the row shows each tag, side by side on the screen
        LocalApiServer.awaitOnMain(() -> onScreen(withText(row, "Calm")) && onScreen(withText(row, "Sunny")));
    }

    /**
     * A view passes when it is shown, its whole width is inside the visible rectangle, and that
     * width is above zero; a 120 px view clipped to 80 px fails. The null check comes first, so a
     * missing view fails instead of throwing.
     */
    private static boolean onScreen(View view) {
        android.graphics.Rect shown = new android.graphics.Rect();
        return view != null && view.isShown() && view.getGlobalVisibleRect(shown) && shown.width() >= view.getWidth() && shown.width() > 0;
    }

    /**
     * The one-slot array lets the lambda keep the fragment it found. The wait also requires a
     * view, because a fragment can be found by tag before its view is created.
     */
    private static DialogFragment picker(UserEditActivity page, String tag) throws InterruptedException {
        DialogFragment[] found = new DialogFragment[1];
        LocalApiServer.awaitOnMain(() -> (found[0] = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && found[0].getView() != null);
        return found[0];
    }

    /** Taps the picker's confirm word in its title bar. */
    private static void confirm(DialogFragment picker) throws InterruptedException {
        View sure = withText(picker.getView(), "确定");
        assertNotNull(sure);
        sure.performClick();
        // A wait whose condition is already true, called so the confirm's effects are handled
        // before the caller checks isAdded.
        LocalApiServer.awaitOnMain(() -> true);
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search that returns the first TextView whose text matches exactly, or null.
     * contentEquals compares the characters, so styled text matches too.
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
