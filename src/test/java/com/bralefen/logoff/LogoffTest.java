package com.bralefen.logoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.login.AccountCancelReasonAct;
import com.bralefen.network.LocalApiServer;
import com.bralefen.start.ServerReplies;
import com.bralefen.user.UserUtilsLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Account deletion: the notice counts down and needs its box ticked before the account page, which
 * loads the user from the server and only then lets the user go on to the reasons.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoffTest {

    @Test
    public void noticeThenAccountPageLeadToTheReasons() throws Exception {
        String path = "/userDestroy/userInfo";
        ServerReplies server = ServerReplies.start()
                .ok(path, "{\"uid\":1001,\"nickname\":\"Ann\",\"avatar\":\"\",\"balance_hint\":[\"hint-1\"]}");
        UserUtilsLite.setToken("tok-1");
        Activity notice = Robolectric.buildActivity(LogoffNoticeActivity.class).setup().get();

        notice.findViewById(R.id.I4).performClick();
        assertNull("not ticked: stays", shadowOf(notice).getNextStartedActivity());
        notice.findViewById(R.id.Kd).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(17));
        assertTrue("unlocked after the countdown", notice.findViewById(R.id.I4).isClickable());
        notice.findViewById(R.id.I4).performClick();
        Intent info = shadowOf(notice).getNextStartedActivity();
        assertEquals(LogoffUserInfoActivity.class.getName(), info.getComponent().getClassName());

        Activity account = Robolectric.buildActivity(LogoffUserInfoActivity.class, info).setup().get();
        server.await(path);
        LocalApiServer.awaitOnMain(() -> account.findViewById(R.id.c5).isEnabled());
        assertEquals("Ann", ((TextView) account.findViewById(R.id.bP)).getText().toString());
        assertEquals("1001", LogoffUserInfoActivity.Companion.getUserId());
        account.findViewById(R.id.c5).performClick();
        assertEquals(AccountCancelReasonAct.class.getName(),
                shadowOf(account).getNextStartedActivity().getComponent().getClassName());
    }
}
