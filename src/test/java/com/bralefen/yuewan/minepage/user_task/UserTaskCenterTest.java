/*
 * Tests the task centre against ServerReplies, which answers each path with a set reply and
 * records the requests it gets. Each test builds the page, waits for the info request, and then
 * checks a claim sent, a claim not sent, or the server's refusal shown as a toast. row lays the
 * page out until the first task row is bound and returns it.
 */
package com.bralefen.yuewan.minepage.user_task;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.R;
import com.bralefen.network.LocalApiServer;
import com.bralefen.start.ServerReplies;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.yuewan.minepage.liveCollect.LiveCollectActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The task centre lists today's tasks from /UserSignTask/info; a finger's tap on an open task's reward, on the phone's screen, asks the server where it leads. */
@RunWith(RobolectricTestRunner.class)
public class UserTaskCenterTest {

    @Test
    public void listsTheTasksAndClaimingSendsTheTask() throws Exception {
        // One open task (status 0) named share, and keep 3 for the count of days.
        ServerReplies server = ServerReplies.start()
                .ok("/UserSignTask/info", "{\"keep\":\"3\",\"calendars\":[{\"date\":\"2026-12-15\",\"day\":\"15\",\"status\":1,\"currentDay\":1}],"
                        + "\"today\":[{\"id\":\"1\",\"name\":\"share\",\"date\":\"2026-12-15\",\"status\":0,\"title\":\"Share a room\",\"statement\":\"+10\"}]}")
                .ok("/UserSignTask/jump", "{}");
        UserUtilsLite.setUid("10086");
        UserUtilsLite.setToken("tok-1");
        UserTaskCenterAct page = Robolectric.buildActivity(UserTaskCenterAct.class).setup().get();

        server.await("/UserSignTask/info");
        View task = row(page);
        View root = page.getWindow().getDecorView();
        assertTrue(LiveCollectActivityTest.withText(root, "Share a room") != null);
        // The keep value 3 shows inside this label.
        assertTrue(LiveCollectActivityTest.withText(root, "已签到3天") != null);

        LocalApiServer.fingerTap(task.findViewById(R.id.xk));
        // await returns the request's content, which must carry the task's date and name.
        String jump = server.await("/UserSignTask/jump");
        assertTrue(jump, jump.contains("date=2026-12-15") && jump.contains("name=share"));
    }

    /** Lays the page out on the phone's screen until today's first task row shows; returns it. */
    static View row(UserTaskCenterAct page) throws InterruptedException {
        // findViewHolderForAdapterPosition gives null until position 0 is bound, so each poll lays
        // the page out again first.
        View root = page.getWindow().getDecorView();
        RecyclerView tasks = page.findViewById(R.id.fE);
        RecyclerView.ViewHolder[] row = new RecyclerView.ViewHolder[1];
        LocalApiServer.awaitOnMain(() -> {
            com.bralefen.yuewan.minepage.StandIn.onScreen(root);
            return (row[0] = tasks.findViewHolderForAdapterPosition(0)) != null;
        });
        return row[0].itemView;
    }

    @Test
    public void aClaimedTaskIgnoresTheTap() throws Exception {
        // The task here has status 1, already claimed.
        ServerReplies server = ServerReplies.start()
                .ok("/UserSignTask/info", "{\"keep\":\"1\",\"calendars\":[],"
                        + "\"today\":[{\"id\":\"1\",\"name\":\"share\",\"date\":\"2026-12-15\",\"status\":1,\"title\":\"Share a room\"}]}")
                .ok("/UserSignTask/jump", "{}");
        UserUtilsLite.setToken("tok-1");
        UserTaskCenterAct page = Robolectric.buildActivity(UserTaskCenterAct.class).setup().get();

        server.await("/UserSignTask/info");
        row(page).findViewById(R.id.xk).performClick();
        // Drains the main thread, gives any request 300 ms to leave, and drains again, so a jump
        // sent by the tap would be recorded before the check.
        LocalApiServer.awaitOnMain(() -> true);
        Thread.sleep(300);
        LocalApiServer.awaitOnMain(() -> true);
        assertNull(server.find("/UserSignTask/jump"));
    }

    @Test
    public void aRefusedLoadShowsTheServersMessage() throws Exception {
        // The info path answers with errno 1104 and the message token invalid.
        ServerReplies server = ServerReplies.start().reply("/UserSignTask/info", 1104, "token invalid", "{}");
        UserUtilsLite.setToken("tok-1");
        Robolectric.buildActivity(UserTaskCenterAct.class).setup();

        server.await("/UserSignTask/info");
        // The latest toast must carry the server's errmsg as it stands.
        LocalApiServer.awaitOnMain(() -> ShadowToast.getLatestToast() != null
                && LiveCollectActivityTest.withText(ShadowToast.getLatestToast().getView(), "token invalid") != null);
    }
}
