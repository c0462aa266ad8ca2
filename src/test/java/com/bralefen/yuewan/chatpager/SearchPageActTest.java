/*
 * Signs in, opens SearchPageAct and submits keywords the way the keyboard's search key does. After
 * each submission the test waits for the results list to fill, then reads the adapter's first
 * entry, whose item type tells a user block (1) from a room block (2). It also taps the found user
 * on the laid-out screen and checks that a profile page is started.
 */
package com.bralefen.yuewan.chatpager;

import static com.bralefen.yuewan.reserve.ServeOrderPagesTest.findText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.R;
import com.bralefen.network.LocalApiServer;
import com.bralefen.yuewan.minepage.StandIn;
import com.bralefen.yuewan.adapter.SearchResultPageAdapter;
import com.bralefen.yuewan.bean.SearchKeywordResultBean;
import com.bralefen.yuewan.bean.SearchResultMultiple;
import com.bralefen.yuewan.user.UserDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Search: the keyword typed is searched, trimmed, and the users found replace the history. */
@RunWith(RobolectricTestRunner.class)
public class SearchPageActTest {

    @Test
    public void keywordIsSearchedAndTheResultsReplaceTheHistory() throws Exception {
        StandIn.signIn("10001");
        SearchPageAct page = Robolectric.buildActivity(SearchPageAct.class).setup().get();

        EditText field = page.findViewById(R.id.LF);
        // The padded "  caro " still finds Carol, so the keyword is trimmed and matched by a
        // lower-case part of her name.
        field.setText("  caro ");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        RecyclerView results = page.findViewById(R.id.JF);
        // The results arrive after the editor action returns, so the test waits on the main thread
        // for the list to be visible and non-empty.
        LocalApiServer.awaitOnMain(() -> results.getVisibility() == View.VISIBLE
                && !((SearchResultPageAdapter) results.getAdapter()).getData().isEmpty());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.IF).getVisibility());
        SearchResultMultiple users = ((SearchResultPageAdapter) results.getAdapter()).getData().get(0);
        assertEquals(1, users.getItemType());
        assertEquals("Carol", ((SearchKeywordResultBean.UserBean) users.getContent()).getList().get(0).getNickname());

        // on the phone's screen the user found shows, and a tap on her opens her profile
        View root = page.getWindow().getDecorView();
        TextView[] name = new TextView[1];
        // Waits until the name has a height, so it is laid out before its parent is clicked.
        LocalApiServer.awaitOnMain(() -> (name[0] = findText(StandIn.onScreen(root), "Carol")) != null && name[0].getHeight() > 0);
        ((View) name[0].getParent()).performClick();
        Intent profile = shadowOf(page).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), profile.getComponent().getClassName());

        // a room by its number
        field.setText("7788");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        LocalApiServer.awaitOnMain(() -> !((SearchResultPageAdapter) results.getAdapter()).getData().isEmpty()
                && ((SearchResultPageAdapter) results.getAdapter()).getData().get(0).getItemType() == 2);
        SearchResultMultiple rooms = ((SearchResultPageAdapter) results.getAdapter()).getData().get(0);
        assertEquals("Room Five", ((SearchKeywordResultBean.RoomBean) rooms.getContent()).getList().get(0).getPrname());
    }
}
