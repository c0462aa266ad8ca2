package com.bralefen.yuewan.chatpager;

import static org.junit.Assert.assertEquals;

import android.content.pm.ApplicationInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.bralefen.R;
import com.bralefen.network.LocalApiServer;
import com.bralefen.user.UserUtilsLite;
import com.engine.imageloader.FrescoImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

/** Search: the keyword typed goes to /search/search, trimmed, and the result list replaces the history. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SearchPageActTest {

    @Test
    public void keywordIsSearchedAndTheResultsReplaceTheHistory() throws Exception {
        LocalApiServer.start().enqueue(new MockResponse().setBody("{\"errno\":0,\"errmsg\":\"\",\"data\":{\"user\":"
                + "{\"list\":[{\"uid\":\"20001\",\"nickname\":\"Akira\"}]}}}"));
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        info.nativeLibraryDir = info.dataDir;
        FrescoImageLoader.getInstance().initialize(RuntimeEnvironment.getApplication(), true);
        UserUtilsLite.setUid("10086");
        UserUtilsLite.setToken("tok-1");
        SearchPageAct page = Robolectric.buildActivity(SearchPageAct.class).setup().get();

        EditText field = page.findViewById(R.id.LF);
        field.setText("  aki ");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        HttpUrl url = LocalApiServer.take().getRequestUrl();
        while (!url.encodedPath().equals("/search/search")) {
            url = LocalApiServer.take().getRequestUrl(); // a request an earlier page left in flight
        }
        assertEquals("aki", url.queryParameter("keywords"));
        LocalApiServer.awaitOnMain(() -> page.findViewById(R.id.JF).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, page.findViewById(R.id.IF).getVisibility());
    }
}
