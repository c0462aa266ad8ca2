/*
 * Sends activation reports through UserStatManager.reportUserStat to LocalApiServer and checks
 * both the /ad/active URL and the fields the call fills on the bean. Each test queues canned JSON
 * replies in order. report() sends one, takes the recorded URL, then runs the main looper until
 * requestResult is set.
 */
package com.bralefen.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralefen.user.UserStatBean;
import com.bralefen.user.UserStatManager;
import com.bralefen.user.UserUtilsLite;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The ad activation report (UserStatManager.reportUserStat) against the local server: who it names
 * (the stored uid, or the guest "youke" id when nobody is logged in) and how the outcome is kept.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class UserStatReportTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // start() empties the reply queue and drains leftover requests, so take() sees only this
        // test's request.
        server = LocalApiServer.start();
    }

    private static HttpUrl report(UserStatBean bean) throws Exception {
        UserStatManager.reportUserStat(bean);
        HttpUrl url = LocalApiServer.take().getRequestUrl();
        // The assertions also wait for requestResult, because the reply's outcome is set later
        // than the request arrives.
        LocalApiServer.awaitOnMain(() -> bean.requestResult != null);
        return url;
    }

    @Test
    public void guestIsReportedUnderOneKeptGuestId() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"errno\":0,\"errmsg\":\"\",\"data\":{\"active\":1}}"));
        // This second reply answers the repeat report made for the second bean.
        server.enqueue(new MockResponse().setBody("{\"errno\":0,\"errmsg\":\"\",\"data\":{}}"));
        UserStatBean first = new UserStatBean();
        first.from = "splash";

        HttpUrl url = report(first);

        assertEquals("/ad/active", url.encodedPath());
        assertEquals("splash", url.queryParameter("from"));
        // The guest id is 18 digits, and a failure message shows the id that was actually made.
        assertTrue(first.userId, first.userId.matches("[0-9]{18}"));
        assertEquals(first.userId, url.queryParameter("userid"));
        // No token is set in this test, so hasToken reads 0.
        assertEquals(0, first.hasToken);
        assertEquals("success", first.requestResult);
        assertEquals(1, new JSONObject(first.responseJson).getJSONObject("data").getInt("active"));

        // a one-character uid counts as none: the same guest id again
        UserUtilsLite.setUid("7");
        UserStatBean second = new UserStatBean();
        report(second);
        assertEquals(first.userId, second.userId);
    }

    @Test
    public void loggedInUserIsReportedByUidAndARefusalIsKept() throws Exception {
        // The uid is stored with spaces around it, and both the bean and the URL carry the trimmed
        // "10086".
        UserUtilsLite.setUid(" 10086 ");
        UserUtilsLite.setToken("tok-1");
        String refusal = "{\"errno\":1104,\"errmsg\":\"token invalid\",\"data\":{}}";
        server.enqueue(new MockResponse().setBody(refusal));
        UserStatBean bean = new UserStatBean();

        HttpUrl url = report(bean);

        assertEquals("10086", bean.userId);
        assertEquals("10086", url.queryParameter("userid"));
        assertEquals(1, bean.hasToken);
        // errno 1104 gives "failure", and the full refusal body is still kept in responseJson.
        assertEquals("failure", bean.requestResult);
        assertEquals(1104, new JSONObject(bean.responseJson).getInt("errno"));
    }
}
