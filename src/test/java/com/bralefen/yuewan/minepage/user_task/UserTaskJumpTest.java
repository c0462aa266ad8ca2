package com.bralefen.yuewan.minepage.user_task;


import com.bralefen.R;
import com.bralefen.main.MainActivity;
import com.bralefen.main.ShellBackend;
import com.bralefen.network.LocalApiServer;
import com.bralefen.proom.ProomPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/**
 * The task centre with the backend stand-in, the app started at its main page: a finger's
 * tap on an open task follows the jump the server answers (a class of its own: UserTaskCenterTest
 * sets its own replies).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class UserTaskJumpTest {

    @Test
    public void aTapOnAnOpenTaskOpensWhereItLeads() throws Exception {
        ShellBackend.signIn("10001");
        Robolectric.buildActivity(MainActivity.class).setup();
        UserTaskCenterAct page = Robolectric.buildActivity(UserTaskCenterAct.class).setup().get();
        LocalApiServer.fingerTap(UserTaskCenterTest.row(page).findViewById(R.id.xk));
        // "Share a room" leads to room r100
        LocalApiServer.awaitOnMain(() -> ShellBackend.started(page, ProomPlayActivity.class) != null);
    }
}
