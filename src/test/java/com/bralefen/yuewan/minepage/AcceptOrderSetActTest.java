/*
 * Checks AcceptOrderSetAct against ServerReplies, which each test primes with replies per path and
 * then awaits to read the recorded request. Every test starts the activity with user_skill_id 55
 * in its Intent. Loading is judged by the view with id R.id.cF showing the reply's name. The tests
 * click R.id.W7 and R.id.OG and check what the page sends and shows afterwards.
 */
package com.bralefen.yuewan.minepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bralefen.R;
import com.bralefen.network.LocalApiServer;
import com.bralefen.start.ServerReplies;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.yuewan.minepage.liveCollect.LiveCollectActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The anchor's accept-order settings: the skill's settings load from the server for the id the
 * caller passes, turning a switch saves only that field, and a refused save reloads them.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AcceptOrderSetActTest {

    /**
     * Replies have to be registered before the activity is built, because the activity asks for
     * its settings during setup.
     */
    private ServerReplies server;

    @Before
    public void setUp() throws Exception {
        server = ServerReplies.start();
        ARouter.init(RuntimeEnvironment.getApplication());
        UserUtilsLite.setUid("10086");
        UserUtilsLite.setToken("tok-1");
    }

    @Test
    public void settingsLoadAndAcceptSwitchIsSaved() throws Exception {
        // The reply's id is 7 while the Intent passes 55, so the checks show the activity sends
        // the Intent's id and not the one it read back.
        server.ok("/userSkill/info", "{\"id\":\"7\",\"name\":\"Singing\",\"price\":20,\"price_unit\":\"/h\","
                + "\"status\":1,\"is_main\":0,\"acc_disp\":0,\"unit_hint\":\"h\",\"label\":[],\"label_arr\":[],\"price_arr\":[\"10\",\"20\"]}");
        server.ok("/userSkill/save", "{}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcceptOrderSetAct.class)
                .putExtra("user_skill_id", "55");
        AcceptOrderSetAct act = Robolectric.buildActivity(AcceptOrderSetAct.class, intent).setup().get();
        // await returns the recorded request as text, which must carry user_skill_id=55.
        assertTrue(server.await("/userSkill/info").contains("user_skill_id=55"));
        TextView name = act.findViewById(R.id.cF);
        LocalApiServer.awaitOnMain(() -> "Singing".equals(name.getText().toString()));
        CheckBox accept = act.findViewById(R.id.W7);
        // acc_disp 0 in the reply leaves the box unchecked.
        assertFalse(accept.isChecked());

        accept.performClick();
        String save = server.await("/userSkill/save");
        assertTrue(save, save.contains("user_skill_id=55"));
        // One click turns acc_disp from 0 to 1.
        assertTrue(save, save.contains("acc_disp=1"));
        // is_main must be absent, so only the changed field is sent.
        assertFalse(save, save.contains("is_main="));
    }

    @Test
    public void rejectedSaveShowsServerMessageAndReloadsSettings() throws Exception {
        server.ok("/userSkill/info", "{\"id\":\"7\",\"name\":\"Singing\",\"price\":20,\"price_unit\":\"/h\","
                + "\"status\":1,\"is_main\":0,\"acc_disp\":0,\"unit_hint\":\"h\",\"label\":[],\"label_arr\":[],\"price_arr\":[]}");
        // The save is answered with errno 1 and the message busy.
        server.reply("/userSkill/save", 1, "busy", "{}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcceptOrderSetAct.class)
                .putExtra("user_skill_id", "55");
        AcceptOrderSetAct act = Robolectric.buildActivity(AcceptOrderSetAct.class, intent).setup().get();
        TextView name = act.findViewById(R.id.cF);
        LocalApiServer.awaitOnMain(() -> "Singing".equals(name.getText().toString()));
        CheckBox accept = act.findViewById(R.id.W7);
        accept.performClick();
        // The box flips at once, before the server answers.
        assertTrue(accept.isChecked());
        server.await("/userSkill/save");
        // the server's word is shown and the settings it still holds come back
        LocalApiServer.awaitOnMain(() -> ShadowToast.getLatestToast() != null
                && LiveCollectActivityTest.withText(ShadowToast.getLatestToast().getView(), "busy") != null);
        // After the refusal the settings reload with acc_disp 0, which unchecks the box again.
        LocalApiServer.awaitOnMain(() -> !accept.isChecked());
    }

    @Test
    public void theAuthorizeRowIsSafeToTapWhenTheSettingsFailedToLoad() throws Exception {
        // Here the load itself fails, so the page has no settings when the row is tapped.
        server.reply("/userSkill/info", 1, "busy", "{}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcceptOrderSetAct.class)
                .putExtra("user_skill_id", "55");
        AcceptOrderSetAct act = Robolectric.buildActivity(AcceptOrderSetAct.class, intent).setup().get();
        server.await("/userSkill/info");
        // Runs the main-thread handling of the failed load before the tap.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        act.findViewById(R.id.OG).performClick();
        // The tap must neither throw nor finish the activity.
        assertFalse(act.isFinishing());
    }
}
