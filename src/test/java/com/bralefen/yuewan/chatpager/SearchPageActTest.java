package com.bralefen.yuewan.chatpager;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.bralefen.R;
import com.bralefen.network.LocalApiServer;
import com.bralefen.yuewan.minepage.StandIn;
import com.bralefen.yuewan.minepage.liveCollect.LiveCollectActivityTest;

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
        field.setText("  caro ");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        LocalApiServer.awaitOnMain(() -> page.findViewById(R.id.JF).getVisibility() == View.VISIBLE
                && LiveCollectActivityTest.withText(StandIn.layout(page.getWindow().getDecorView()), "Carol") != null);
        assertEquals(View.INVISIBLE, page.findViewById(R.id.IF).getVisibility());
    }
}
