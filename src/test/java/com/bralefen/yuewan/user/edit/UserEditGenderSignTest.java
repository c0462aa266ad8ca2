/*
 * Drives the profile edit page against a BackendServer and checks the user record for uid 10003 in
 * its store directly. setUp signs in with a uid and token, then loads the login info that
 * openEditPage passes to the page as param2. The test opens each field's own screen from its row,
 * saves there, and waits for that screen to finish. It then hands the edit page a RESULT_OK by
 * hand, so the row shows the new value. Gender is done first, then signature, both on the same
 * page instance.
 */
package com.bralefen.yuewan.user.edit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;


import com.bralefen.R;
import com.bralefen.me.ModifyUserGenderActivity;
import com.bralefen.me.ModifyUserSignActivity;
import com.bralefen.network.LocalApiServer;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.views.TopBarView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/**
 * Edit profile with the backend stand-in: gender and signature through their screens; the new
 * values reach the server and show on the page.
 */
@RunWith(RobolectricTestRunner.class)
public class UserEditGenderSignTest {

    private BackendServer server;
    /**
     * Read again after each save, so the assertions see whatever the server's handling of the
     * app's requests wrote into this object.
     */
    private JsonObject me;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        me = server.store.user("10003");
        // Uid and token are set before getUser, so the profile request goes out for this signed-in
        // user.
        UserUtilsLite.setUid("10003");
        UserUtilsLite.setToken("tok-10003");
        // the signed-in user's own profile, as the mine tab loads it
        UserHttpManager.getInstance().getUser(null);
        // getUser answers asynchronously; until getLoginInfo is non-null, openEditPage would put a
        // null param2 on the intent.
        LocalApiServer.awaitOnMain(() -> UserUtils.getLoginInfo() != null);
    }

    /**
     * Must run after setUp's wait, since the intent carries the login info loaded there.
     */
    private UserEditActivity openEditPage() {
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), UserEditActivity.class)
                .putExtra("param1", "10003").putExtra("param2", UserUtils.getLoginInfo());
        return Robolectric.buildActivity(UserEditActivity.class, edit).setup().get();
    }

    @Test
    public void genderAndSignatureScreensSaveAndTheRowsShowTheNewValues() throws Exception {
        UserEditActivity page = openEditPage();

        page.findViewById(R.id.eH).performClick();
        // Robolectric only records the started intent, so the gender screen is built from it here
        // rather than launched by the page.
        Intent genderIntent = shadowOf(page).getNextStartedActivity();
        Activity gender = Robolectric.buildActivity(ModifyUserGenderActivity.class, genderIntent).setup().get();
        gender.findViewById(R.id.HB).performClick();
        ((TopBarView) gender.findViewById(R.id.d1)).mRight.performClick();
        // Saving needs a click on X2 in the dialog that Done brings up; the stored value is
        // checked only after this.
        ShadowDialog.getLatestDialog().findViewById(R.id.X2).performClick();
        // The assertion after this expects the store to be updated by the time the gender screen
        // is finishing.
        LocalApiServer.awaitOnMain(gender::isFinishing);
        assertEquals("M", me.get("gender").getAsString());
        // The result goes in with null data, so the row text checked next cannot come from the
        // result intent.
        shadowOf(page).receiveResult(genderIntent, Activity.RESULT_OK, null);
        // The row shows a string resource for the gender, not the stored code "M".
        assertEquals(page.getString(R.string.ib), text(page, R.id.dH));

        page.findViewById(R.id.UH).performClick();
        Intent signIntent = shadowOf(page).getNextStartedActivity();
        Activity sign = Robolectric.buildActivity(ModifyUserSignActivity.class, signIntent).setup().get();
        ((EditText) sign.findViewById(R.id.zb)).setText("Hums in the morning");
        ((TopBarView) sign.findViewById(R.id.d1)).mRight.performClick();
        LocalApiServer.awaitOnMain(sign::isFinishing);
        assertEquals("Hums in the morning", me.get("signature").getAsString());
        // As with gender, the result is delivered by hand with no data before the signature row is
        // read.
        shadowOf(page).receiveResult(signIntent, Activity.RESULT_OK, null);
        assertEquals("Hums in the morning", text(page, R.id.VH));
    }

    /**
     * Casts the view to TextView, so an id naming another kind of view throws ClassCastException.
     */
    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

}
