package com.pelmevio.newdynamic;

import static com.bralefen.yuewan.reserve.ServeOrderPagesTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import com.bralefen.R;
import com.bralefen.network.LocalApiServer;
import com.bralefen.yuewan.reserve.ServeOrderPagesTest;
import com.bralefen.user.UserUtilsLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Moments as a profile page shows them (DynamicNewListFragment.newInstanceWithUid("user", uid)):
 * the author's posts from the server, a like sent and counted, and the author deleting a post.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DynamicListTest {

    private final Map<String, String> replies = new ConcurrentHashMap<>();
    private final Map<String, String> bodies = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        LocalApiServer.start().setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                bodies.put(path, request.getMethod().equals("POST") ? request.getBody().readUtf8()
                        : request.getRequestUrl().query());
                String reply = replies.get(path);
                return new MockResponse().setBody(reply != null ? reply : "{\"errno\":0,\"errmsg\":\"\",\"data\":{}}");
            }
        });
        ServeOrderPagesTest.startImages();
        UserUtilsLite.setUid("10086");
        UserUtilsLite.setToken("tok-1");
    }

    private View openUserMoments(String posts) throws Exception {
        replies.put("/moment/momentList", "{\"errno\":0,\"errmsg\":\"\",\"data\":{\"list\":[" + posts + "],\"more\":0,\"offset\":1}}");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, DynamicNewListFragment.newInstanceWithUid("user", "10086")).commitNow();
        return host.getWindow().getDecorView();
    }

    @Test
    public void ownPostIsLikedThenDeleted() throws Exception {
        View root = openUserMoments("{\"id\":\"d1\",\"user_id\":\"10086\",\"description\":\"Hello moon\","
                + "\"resource\":[{\"type\":\"image\",\"thumb\":\"\",\"width\":100,\"height\":100}],\"like_count\":2,\"is_liked\":false,\"audit_status\":1,\"user\":{\"nickname\":\"Ann\"}}");
        LocalApiServer.awaitOnMain(() -> findText(root, "Hello moon") != null);
        assertTrue(bodies.get("/moment/momentList"), bodies.get("/moment/momentList").contains("uid=10086"));

        findText(root, "2").performClick();
        LocalApiServer.awaitOnMain(() -> findText(root, "3") != null);
        String like = bodies.get("/moment/like");
        assertTrue(like, like.contains("type=1") && like.contains("id=d1"));

        root.findViewById(R.id.fb).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        findText(menu.getContentView(), "删除").performClick();
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        findText(confirm, RuntimeEnvironment.getApplication().getString(R.string.Dl)).performClick();

        LocalApiServer.awaitOnMain(() -> findText(root, "Hello moon") == null);
        assertTrue(bodies.get("/moment/delete").contains("id=d1"));
    }

    @Test
    public void noPostsShowTheEmptyText() throws Exception {
        View root = openUserMoments("");

        String empty = RuntimeEnvironment.getApplication().getString(R.string.Ee);
        LocalApiServer.awaitOnMain(() -> findText(root, empty) != null);
        assertNull(findText(root, "Hello moon"));
        assertEquals(null, bodies.get("/moment/like"));
    }
}
