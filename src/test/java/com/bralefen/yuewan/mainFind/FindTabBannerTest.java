package com.bralefen.yuewan.mainFind;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bralefen.R;
import com.bralefen.main.MainActivity;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.LocalApiServer;
import com.bralefen.proom.ProomPlayActivity;
import com.bralefen.user.UserUtils;
import com.bralefen.yuewan.message.chat.common.PrivateMsgDialog;
import com.bralefen.yuewan.minepage.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The find tab's banners with the backend stand-in: a finger's tap on the match banner
 * (缘分匹配) asks for a recommended room and the main screen goes into it (r100: living, unlocked; r200 is locked); a
 * listed user who sits in a room carries it, and his row opens that room; his 打招呼 opens a private message to him.
 */
@RunWith(RobolectricTestRunner.class)
public class FindTabBannerTest {

    @Test
    public void theMatchBannerOpensTheRecommendedRoom() throws Exception {
        StandIn.signIn("10003");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.t4).performClick();
        View[] banner = new View[1];
        LocalApiServer.awaitOnMain(() -> (banner[0] = com.bralefen.proom.RoomScreen.findText(main.getWindow().getDecorView(), "缘分匹配")) != null);
        LocalApiServer.fingerTap(banner[0]);

        assertEquals("r100", opened(ProomPlayActivity.class).getStringExtra("relative_id"));
    }

    @Test
    public void theRowOfAUserInARoomOpensThatRoom() throws Exception {
        StandIn.signIn("10003");
        com.bralefen.proom.RoomScreen.hostSeatedByHisPhone();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.t4).performClick();
        row(main, "Bob").performClick();

        assertEquals("r100", opened(ProomPlayActivity.class).getStringExtra("relative_id"));
    }

    /**
     * A user whose login answer carries show_add_moment sees 打招呼 on each listed user; a finger on
     * Bob's opens the private-message dialog with him, and its 关闭 closes it.
     */
    @Test
    public void sayHiOpensAPrivateMessageToThatUser() throws Exception {
        StandIn.signIn("10001");
        // as UserUtils.saveUserInfo keeps it from such a login
        PreferenceManagerLite.setBoolean(UserUtils.showAddMomentKey, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.t4).performClick();
        LocalApiServer.fingerTap(com.bralefen.proom.RoomScreen.findText(row(main, "Bob"), "打招呼"));

        PrivateMsgDialog dialog = Robolectric.buildActivity(PrivateMsgDialog.class, opened(PrivateMsgDialog.class)).setup().get();
        LocalApiServer.awaitOnMain(() -> com.bralefen.proom.RoomScreen.findText(dialog.getWindow().getDecorView(), "Bob") != null);
        // its top bar's 关闭 closes it
        LocalApiServer.fingerTap(com.bralefen.proom.RoomScreen.findText(dialog.getWindow().getDecorView(), "关闭"));
        org.junit.Assert.assertTrue(dialog.isFinishing());
    }

    /** The listed user's row with that name, on the screen. */
    private static View row(MainActivity main, String nickname) throws Exception {
        androidx.recyclerview.widget.RecyclerView[] list = new androidx.recyclerview.widget.RecyclerView[1];
        View[] found = new View[1];
        // the list shows a row or two at a time: each row in turn, until his
        LocalApiServer.awaitOnMain(() -> {
            list[0] = main.findViewById(R.id.find_recycler);
            for (int row = 0; list[0] != null && list[0].isShown() && row < list[0].getAdapter().getItemCount() && found[0] == null; row++) {
                list[0].scrollToPosition(row);
                StandIn.onScreen(main.getWindow().getDecorView());
                for (int i = 0; i < list[0].getChildCount(); i++) {
                    android.widget.TextView name = list[0].getChildAt(i).findViewById(R.id.UP);
                    if (name != null && nickname.contentEquals(name.getText())) {
                        found[0] = list[0].getChildAt(i);
                    }
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static Intent opened(Class<?> page) throws Exception {
        Intent[] opened = new Intent[1];
        LocalApiServer.awaitOnMain(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && page.getName().equals(next.getComponent().getClassName())) {
                opened[0] = next;
            }
            return opened[0] != null;
        });
        return opened[0];
    }
}
