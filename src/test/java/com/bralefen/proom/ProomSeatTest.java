package com.bralefen.proom;

import static com.bralefen.proom.RoomsStandIn.asUser;
import static com.bralefen.proom.RoomsStandIn.live;
import static com.bralefen.proom.RoomsStandIn.seatName;
import static com.bralefen.proom.RoomsStandIn.seatView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bralefen.R;
import com.bralefen.detail.minimize.WatchesMinimizeManager;

import com.bralefen.network.LocalApiServer;
import com.bralefen.yuewan.minepage.StandIn;
import com.google.gson.JsonObject;
import com.bralefen.proom.bean.LinkSnBean;
import com.bralefen.user.UserUtilsLite;
import com.pelmevio.newparty.PartyNewPageFragment;
import com.qihoo.livecloudrefactor.hostin.main.AgoraEngineManager;
import com.qihoo.livecloudrefactor.hostin.main.HostInCallBackEvent;
import com.qihoo.livecloudrefactor.hostin.main.WorkerThreadAgora;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.BackendServer;

/**
 * Taking a seat as a listener, with the backend stand-in: a finger's tap on an empty seat (the
 * third of the first row of four) applies for it,
 * the host's acceptance comes as the link invite, the stream goes up and the seat shows the user
 * once the sync pull brings the new seat state; leaving from the own profile card frees it again,
 * and she stays in the open room as a listener.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ProomSeatTest {

    @Test
    public void aListenerAppliesIsLinkedByTheHostAndLeavesTheSeat() throws Exception {
        BackendServer server = RoomsStandIn.signIn("10001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ProomPlayActivity room = RoomsStandIn.openRoom("r100", "7788");
        assertEquals(3, takeSeat3(server, room).get("pos").getAsInt());
        // her seat shows her charm beside her name
        LocalApiServer.awaitOnMain(() -> !RoomsStandIn.seatCharm(room, 3).isEmpty());

        // leaving: the own seat's profile card, its mic row
        LocalApiServer.fingerTap(seatView(room, 3));
        View leave = ShadowDialog.getLatestDialog().findViewById(R.id.km);
        LocalApiServer.awaitOnMain(leave::isShown);
        leave.performClick();

        // the seat is freed on the server and on her screen; the room stays open past the link UI's clear (5 s on)
        LocalApiServer.awaitOnMain(() -> !RoomsStandIn.room(server, "r100").getAsJsonArray("seats").get(3).getAsJsonObject().has("uid"));
        LocalApiServer.awaitOnMain(() -> seatName(room, 3).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(!room.isFinishing() && !WatchesMinimizeManager.Companion.getInstance().isMinimized());
    }

    @Test
    public void seatedInAMinimisedRoomATapOnAnotherRoomAsksAndConfirmFreesTheSeat() throws Exception {
        BackendServer server = RoomsStandIn.signIn("10001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the party tab's list lies under the room (a page resumed later gets the floating window, whose frames never let the looper idle)
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PartyNewPageFragment page = new PartyNewPageFragment();
        Bundle args = new Bundle();
        args.putString("category_id", "1");
        page.setArguments(args);
        page.onUserVisible();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ProomPlayActivity room = RoomsStandIn.openRoom("r100", "7788");
        takeSeat3(server, room);
        // 收起, then a tap on Night Songs' row
        LocalApiServer.fingerTap(room.findViewById(R.id.OD));
        RoomScreen.tap(host.getWindow().getDecorView(), "Night Songs");

        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof ProomEnterDialog && confirm.isShowing());
        confirm.findViewById(R.id.tv_confirm).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("r200", next.getStringExtra("relative_id"));
        Robolectric.buildActivity(ProomPlayActivity.class, next).setup();
        LocalApiServer.awaitOnMain(() -> !RoomsStandIn.room(server, "r100").getAsJsonArray("seats").get(3).getAsJsonObject().has("uid"));
    }

    @Test
    public void theHostsRefusalReachesTheApplicant() throws Exception {
        BackendServer server = RoomsStandIn.signIn("10001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ProomPlayActivity room = RoomsStandIn.openRoom("r100", "7788");
        JsonObject apply = applyForSeat3(server, room);
        View root = room.getWindow().getDecorView();
        LocalApiServer.awaitOnMain(() -> RoomsStandIn.text(root, "排麦中") != null);

        // the host (Bob) removes the apply from his apply list
        asUser("10002", live("/publicRoomV2/adminLinkRemove"), "liveid", "r100", "linkids", apply.get("linkid").getAsString());

        LocalApiServer.awaitOnMain(() -> StandIn.toasted("您的上麦申请被拒绝"));
        assertTrue(RoomsStandIn.text(root, "排麦中") == null);
    }

    @Test
    public void theOwnerTakesHisHostSeat() throws Exception {
        BackendServer server = RoomScreen.signIn("10002");
        ProomPlayActivity room = RoomScreen.openOnHostSeat();

        JsonObject host = RoomsStandIn.room(server, "r100").getAsJsonArray("seats").get(0).getAsJsonObject();
        assertEquals("10002", host.get("uid").getAsString());
        assertTrue(!room.isFinishing() && !WatchesMinimizeManager.Companion.getInstance().isMinimized());
    }

    @Test
    public void aSeatsJoinIsHeardAfterAnotherRoomsWorkerLeaves() throws Exception {
        UserUtilsLite.setUid("10001");
        AgoraEngineManager.getInstance().initRtcEngine("standin-agora");
        List<String> joined = new ArrayList<>();
        HostInCallBackEvent events = (HostInCallBackEvent) Proxy.newProxyInstance(HostInCallBackEvent.class.getClassLoader(),
                new Class<?>[]{HostInCallBackEvent.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onJoinChannelSuccess")) {
                        joined.add((String) args[0]);
                    }
                    return null;
                });
        // two rooms' workers on the one engine; the first room's leaves before the second joins
        WorkerThreadAgora first = new WorkerThreadAgora(events);
        WorkerThreadAgora second = new WorkerThreadAgora(events);
        first.init(new LinkSnBean(), 1);
        second.init(new LinkSnBean(), 1);
        first.exit(true);
        // a channel that an earlier test left open on the shared engine is left first
        second.leaveChannel("r100");
        assertEquals(0, second.joinChannel("r200"));
        shadowOf(Looper.getMainLooper()).idle();
        second.leaveChannel("r200");
        second.exit(true);
        assertEquals(Collections.singletonList("r200"), joined);
    }

    /** Alice's finger on the empty seat 3 applies for it; the stand-in's apply. */
    private static JsonObject applyForSeat3(BackendServer server, ProomPlayActivity room) throws Exception {
        LocalApiServer.awaitOnMain(() -> RoomsStandIn.proomData(room).layoutBean != null);
        LocalApiServer.fingerTap(seatView(room, 3));
        JsonObject[] apply = new JsonObject[1];
        LocalApiServer.awaitOnMain(() -> (apply[0] = RoomsStandIn.apply(server, "r100", "10001")) != null);
        return apply[0];
    }

    /** Alice applies for seat 3, the host (Bob) accepts it in the link manager on his phone, and she shows there. */
    private static JsonObject takeSeat3(BackendServer server, ProomPlayActivity room) throws Exception {
        JsonObject apply = applyForSeat3(server, room);
        asUser("10002", live("/publicRoomV2/linkInvite"), "liveid", "r100", "guest", "10001",
                "linkid", apply.get("linkid").getAsString());
        LocalApiServer.awaitOnMain(() -> "Alice".equals(seatName(room, 3)));
        return apply;
    }
}
