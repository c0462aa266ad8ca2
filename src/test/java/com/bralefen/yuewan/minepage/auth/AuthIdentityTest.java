/*
 * Runs the real-name check from the mine tab through to the server's answer for two seeded users.
 * faceCheck does the shared walk: it opens the tab, taps the row until a page starts, fills the
 * form, waits for the state page to be started for a result, taps on that page and waits until it
 * settles, then returns it. A passed check needs ZIMFacade's next response code set before
 * faceCheck is called. Each test then reads the page's two result views and the user's record in
 * the signed-in server's store.
 */
package com.bralefen.yuewan.minepage.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alipay.face.api.ZIMFacade;
import com.bralefen.R;
import com.bralefen.network.LocalApiServer;
import com.bralefen.yuewan.minepage.MineFragment;
import com.bralefen.yuewan.minepage.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import server.BackendServer;

/**
 * Real-name check: from the mine tab's row, the name and ID number get a certify id from the
 * server; the face check then gets the server's answer: a failed check (the stand-in's own code) is
 * shown and the user stays uncertified; a passed one (code 1000) is shown and certifies the user.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthIdentityTest {

    @Test
    public void nameAndIdGoToTheFaceCheckWhoseFailureIsShown() throws Exception {
        // No response code is set here, so the face check answers with its default one.
        BackendServer server = StandIn.signIn("10003");
        AuthIdentityStateAct state = faceCheck("Carol Chen", "440101200001200023");

        assertEquals(View.VISIBLE, state.findViewById(R.id.h2).getVisibility());
        assertEquals(View.GONE, state.findViewById(R.id.s2).getVisibility());
        // has() rather than a value: a failed check must leave no iscert key at all, so even a
        // stored false would fail this.
        assertFalse(server.store.user("10003").has("iscert"));
    }

    @Test
    public void aFaceCheckThatPassesCertifiesTheUser() throws Exception {
        BackendServer server = StandIn.signIn("10002");
        // Set before faceCheck, since faceCheck makes the tap that starts the face check.
        ZIMFacade.setNextResponseCode(1000);
        AuthIdentityStateAct state = faceCheck("Bob Li", "310101199509120031");

        assertEquals(View.VISIBLE, state.findViewById(R.id.s2).getVisibility());
        assertEquals(View.GONE, state.findViewById(R.id.h2).getVisibility());
        assertTrue(server.store.user("10002").get("iscert").getAsBoolean());
        // A fresh mine tab loads the user again, so its row can show the new state; the label is
        // polled because it arrives later.
        FragmentActivity mine = showMineTab();
        LocalApiServer.awaitOnMain(() -> "已认证".contentEquals(
                ((TextView) mine.findViewById(R.id.yr).findViewById(R.id.SH)).getText()));
    }

    private static FragmentActivity showMineTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MineFragment.newInstance(null), MineFragment.FRAGMENT_TAG).commitNow();
        return host;
    }

    /** From the mine tab's row: the name and ID number, then the face check; the page once the server answered. */
    private static AuthIdentityStateAct faceCheck(String name, String idcard) throws Exception {
        StandIn.startRouter();
        FragmentActivity host = showMineTab();
        Intent[] started = new Intent[1];
        // The click is repeated on each poll until the application records a started activity; the
        // one-slot array lets the lambda hand the intent out.
        LocalApiServer.awaitOnMain(() -> {
            host.findViewById(R.id.yr).performClick();
            return (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
        });
        assertEquals(AuthIdentityAct.class.getName(), started[0].getComponent().getClassName());
        AuthIdentityAct form = Robolectric.buildActivity(AuthIdentityAct.class, started[0]).setup().get();

        ((EditText) form.findViewById(R.id.k2)).setText(name);
        ((EditText) form.findViewById(R.id.l2)).setText(idcard);
        form.findViewById(R.id.t2).performClick();

        ShadowActivity.IntentForResult[] face = new ShadowActivity.IntentForResult[1];
        // Each poll takes one started-for-result intent, so any start aimed elsewhere is passed
        // over until the state page's intent arrives.
        LocalApiServer.awaitOnMain(() -> (face[0] = shadowOf(form).getNextStartedActivityForResult()) != null
                && face[0].intent.getComponent().getClassName().equals(AuthIdentityStateAct.class.getName()));
        AuthIdentityStateAct state = Robolectric.buildActivity(AuthIdentityStateAct.class, face[0].intent).setup().get();

        state.findViewById(R.id.r2).performClick();

        // q2 turning GONE is taken as the sign that the answer has been applied to h2 and s2.
        LocalApiServer.awaitOnMain(() -> state.findViewById(R.id.q2).getVisibility() == View.GONE);
        return state;
    }
}
