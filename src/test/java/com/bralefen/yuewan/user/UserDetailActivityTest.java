package com.bralefen.yuewan.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.network.LocalApiServer;
import com.bralefen.user.UserUtilsLite;
import com.engine.imageloader.FrescoImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Another user's profile page: /user/getUserInfo for the uid fills the page; the
 * follow button sends the follow and turns to "followed" once the server agrees.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class UserDetailActivityTest {

    private final Map<String, String> sent = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        LocalApiServer.start().setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                sent.put(path, request.getBody().readUtf8());
                if (path.equals("/user/getUserInfo")) {
                    return new MockResponse().setBody("{\"errno\":0,\"errmsg\":\"\",\"data\":{\"uid\":\"20001\","
                            + "\"nickname\":\"Fan One\",\"followed\":false,\"gift_wall\":{\"enable\":true,\"received\":3,\"total\":20}}}");
                }
                return new MockResponse().setBody("{\"errno\":0,\"errmsg\":\"\",\"data\":{}}");
            }
        });
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        info.nativeLibraryDir = info.dataDir;
        FrescoImageLoader.getInstance().initialize(RuntimeEnvironment.getApplication(), true);
        UserUtilsLite.setUid("10086");
        UserUtilsLite.setToken("tok-1");
    }

    @Test
    public void profileOfAUidIsShownAndCanBeFollowed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class)
                .putExtra("userid", "20001").putExtra("from", "");
        UserDetailActivity page = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
        TextView follow = page.findViewById(R.id.Wd);

        LocalApiServer.awaitOnMain(() -> "Fan One".contentEquals(((TextView) page.findViewById(R.id.ZL)).getText()));
        assertTrue(sent.get("/user/getUserInfo").contains("uid=20001"));
        assertEquals("关注", follow.getText().toString());

        follow.performClick();

        LocalApiServer.awaitOnMain(() -> "已关注".contentEquals(follow.getText()));
        assertTrue(sent.keySet().toString(), sent.keySet().stream().anyMatch(p -> p.startsWith("/follow/")));
    }
}
