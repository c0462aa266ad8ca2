package com.bralefen.user.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.me.SettingActivity;
import com.bralefen.network.LocalApiServer;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.Utils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/**
 * Account security with the backend stand-in: the account page shows the bound phone from the
 * server; changing it takes the code sent to the old phone, then the code sent to the new one,
 * after which the server and the page hold the new phone.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeMobileStandInTest {

    @Test
    public void boundPhoneIsChangedWithACodeForEachPhone() throws Exception {
        BackendServer server = BackendServer.start();
        UserUtilsLite.setUid("10002");
        UserUtilsLite.setToken("tok-10002");
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.SG).performClick();
        Activity account = Robolectric.buildActivity(SetMobileActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        LocalApiServer.awaitOnMain(() -> Utils.formatPhoneNumber("13800000002").equals(text(account, R.id.N3)));

        account.findViewById(R.id.O3).performClick();
        Intent changeIntent = shadowOf(account).getNextStartedActivity();
        Activity change = Robolectric.buildActivity(BindMobileActivity.class, changeIntent).setup().get();
        // first the old phone's code, by a finger on the page as it shows
        LocalApiServer.fingerTap(change.findViewById(R.id.ke));
        typeShown(change, R.id.FR, awaitCode(server, "13800000002"));
        LocalApiServer.fingerTap(change.findViewById(R.id.M3));
        LocalApiServer.awaitOnMain(() -> ((EditText) change.findViewById(R.id.js)).getText().length() == 0
                && change.findViewById(R.id.js).isEnabled());
        // then the new phone and its code
        typeShown(change, R.id.js, "13900000009");
        LocalApiServer.fingerTap(change.findViewById(R.id.ke));
        typeShown(change, R.id.FR, awaitCode(server, "13900000009"));
        LocalApiServer.fingerTap(change.findViewById(R.id.M3));
        LocalApiServer.awaitOnMain(change::isFinishing);

        assertEquals("13900000009", server.store.user("10002").get("phone").getAsString());
        shadowOf(account).receiveResult(changeIntent, Activity.RESULT_OK, shadowOf(change).getResultIntent());
        assertEquals(Utils.formatPhoneNumber("13900000009"), text(account, R.id.N3));
    }

    public static String awaitCode(BackendServer server, String phone) throws InterruptedException {
        String[] code = new String[1];
        LocalApiServer.awaitOnMain(() -> {
            synchronized (server.store) {
                JsonObject codes = server.store.root.getAsJsonObject("account").getAsJsonObject("codes");
                return codes != null && codes.has(phone) && (code[0] = codes.get(phone).getAsString()) != null;
            }
        });
        return code[0];
    }

    /** Types into a field the user sees. */
    private static void typeShown(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        assertTrue(field.isShown());
        field.setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
