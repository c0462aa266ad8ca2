/*
 * Checks how HttpClient builds requests and hands back replies, using LocalApiServer's
 * MockWebServer, which each test starts and either fills with replies or gives a dispatcher.
 * Listener records every callback as a tag that says whether it ran on the main looper, so tests
 * compare the order and thread of callbacks as one string. Tests take the recorded request from
 * the server, then wait on the main looper until the listener or a check has finished, and then
 * assert on the URL, headers, body and parsed bean. Bus events are caught by StateEvents,
 * registered only for the one test that needs it. Conscrypt is off for these tests.
 */
package com.bralefen.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.network.Request.SecurityPostModelRequest;
import com.bralefen.network.utils.EmulatorCheck;
import com.bralefen.network.utils.HttpEncryptUtils;
import com.bralefen.network.utils.SimulatorWhiteBean;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.MD5Util;
import com.bralefen.utils.UserStateBean;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/**
 * The app's requests as they go out through HttpClient and come back through the reply envelope
 * {"errno":0,"errmsg":"","data":{...}}, against a local server the host mapping points at.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HttpClientTest {

    /**
     * A reply envelope with errno 0, a time and data holding status true and one list entry with
     * id "7" and simulator "Pixel Test", the model that the signed request test sets.
     */
    private static final String WHITE_LIST =
            "{\"errno\":0,\"errmsg\":\"\",\"time\":1700000000,\"data\":{\"status\":true,"
                    + "\"list\":[{\"id\":\"7\",\"simulator\":\"Pixel Test\"}]}}";

    private MockWebServer server;

    /** Records the callbacks of one request and the thread each ran on. */
    public static class Listener implements ModelRequestListener<SimulatorWhiteBean> {
        /**
         * A CopyOnWriteArrayList is used because callbacks append from worker and main threads
         * while the test thread reads.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();
        /**
         * The volatile fields make values written on a callback thread visible to the test thread.
         */
        volatile SimulatorWhiteBean asyncBean;

        /** A response or failure arrived (onAsyncResponse, off the main thread, comes before them). */
        boolean ended() {
            // "async on main" also starts with "async", so no onAsyncResponse tag ever counts as
            // an end.
            return calls.stream().anyMatch(call -> !call.startsWith("async"));
        }
        volatile SimulatorWhiteBean bean;
        volatile int errno;
        volatile String errmsg;

        @Override
        public void onAsyncResponse(SimulatorWhiteBean response) {
            asyncBean = response;
            // The expected tag "async" means onAsyncResponse ran off the main thread, and any
            // other tag would break the order strings the tests compare.
            calls.add(Looper.myLooper() == Looper.getMainLooper() ? "async on main" : "async");
        }

        @Override
        public void onResponse(SimulatorWhiteBean response) {
            bean = response;
            calls.add(Looper.myLooper() == Looper.getMainLooper() ? "response" : "response off main");
        }

        @Override
        public void onFailure(HttpError error, int errno, String errmsg, SimulatorWhiteBean response) {
            this.errno = errno;
            this.errmsg = errmsg;
            // The bean passed to onFailure is kept too; the 1104 test reads its errno.
            bean = response;
            calls.add(Looper.myLooper() == Looper.getMainLooper() ? "failure" : "failure off main");
        }
    }

    /** Subscriber on the app's main bus. */
    public static class StateEvents {
        final List<UserStateBean> events = new CopyOnWriteArrayList<>();

        /**
         * Subscribe marks the method for the bus. The instance receives events only while
         * registered.
         */
        @Subscribe
        public void onEvent(UserStateBean event) {
            events.add(event);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = LocalApiServer.start();
    }

    @Test
    public void appUrlsNameTheMappedReleaseHosts() {
        String host = LocalApiServer.host();
        // the debug switch was never set: release hosts, release mapping, first replacement only
        assertFalse(HttpConstant.testMode);
        assertEquals("https://" + host + "/user/login", HttpConstant.Login.loginUrl);
        assertEquals("https://" + host + "/Item/getList", HttpConstant.WALLET.itemListUrl);
        assertEquals("https://" + host + "/image/upload", HttpConstant.Other.uploadImageUrl);
        // The first entry of the mapping for passport.mainhost.example must be the local server's
        // host.
        assertEquals(host, HttpConstant.getHostMapping().get("passport.mainhost.example").get(0));
        // built at class initialization, before any mapping
        assertEquals("https://hapi.mainhost.example/l/public", HttpConstant.hapiPublicUrl);
    }

    @Test
    public void signedRequestCarriesCommonParamsGuidAndToken() throws Exception {
        UserUtilsLite.setUid("10086");
        UserUtilsLite.setToken("tok-1");
        // The fingerprint and model are set so that the request carries isEmulator=true, and so
        // that the white list's "Pixel Test" entry matches this device.
        ShadowBuild.setFingerprint("generic/sdk_gphone/generic:15/test-keys");
        ShadowBuild.setModel("Pixel Test");
        server.enqueue(new MockResponse().setBody(WHITE_LIST));
        // A one-element array lets the listener lambda set the flag the wait reads.
        final boolean[] finished = {false};
        EmulatorCheck check = EmulatorCheck.getInstance();
        check.setCheckListener(() -> finished[0] = true);

        check.startCheck();
        // The request is taken before the wait, and release runs only after the check has
        // finished.
        RecordedRequest sent = LocalApiServer.take();
        LocalApiServer.awaitOnMain(() -> finished[0]);
        check.release();

        assertEquals("GET", sent.getMethod());
        HttpUrl url = sent.getRequestUrl();
        assertEquals("/app/simulatorList", url.encodedPath());
        assertEquals("10086", url.queryParameter("userid"));
        assertEquals("android", url.queryParameter("platform"));
        assertEquals("3", url.queryParameter("appsource"));
        assertEquals("true", url.queryParameter("isEmulator"));
        // the guid binds the values sent with it to the app's key
        String signed = url.queryParameter("userid") + "|" + url.queryParameter("deviceid") + "|"
                + url.queryParameter("network") + "|" + url.queryParameter("version") + "|"
                + url.queryParameter("rand") + "|" + url.queryParameter("time") + "|"
                + AppEnvLite.getContext().getPackageName() + "|" + AppEnvLite.guidKey;
        assertEquals(MD5Util.md5(signed), url.queryParameter("guid"));
        long time = Long.parseLong(url.queryParameter("time"));
        // time is in seconds and must lie within 600 seconds of the test's clock.
        assertEquals(System.currentTimeMillis() / 1000, time, 600);
        // The token goes out as a cookie named token.
        assertEquals("token=tok-1", sent.getHeader("Cookie"));
        assertEquals(HttpUtils.getUserAgent(), sent.getHeader("User-Agent"));
        // the server's white list names this device: it no longer counts as an emulator
        assertFalse(check.isEmulator());
    }

    @Test
    public void unsignedRequestGoesOutBareWithoutToken() throws Exception {
        UserUtilsLite.setToken("tok-1");
        server.enqueue(new MockResponse().setBody(WHITE_LIST));
        Listener listener = new Listener();

        // The false argument marks the request as unsigned. The token was set, yet no cookie may
        // be sent.
        HttpClient.addRequest(new ModelRequest(HttpConstant.USER.simulatorListUrl, listener), false);
        RecordedRequest sent = LocalApiServer.take();
        LocalApiServer.awaitOnMain(() -> listener.bean != null);

        // getPath includes any query string, so equality with the bare path means no parameters
        // were added.
        assertEquals("/app/simulatorList", sent.getPath());
        assertNull(sent.getHeader("Cookie"));
        assertEquals(HttpUtils.getUserAgent(), sent.getHeader("User-Agent"));
    }

    @Test
    public void errnoZeroReplyIsParsedIntoTheBean() throws Exception {
        server.enqueue(new MockResponse().setBody(WHITE_LIST));
        Listener listener = new Listener();
        ModelRequest<SimulatorWhiteBean> request = new ModelRequest<>(HttpConstant.USER.simulatorListUrl, listener);
        // The value contains a space, and queryParameter decodes it back to the same text.
        request.addGetParameter("scene", "start up");

        HttpClient.addRequest(request);
        RecordedRequest sent = LocalApiServer.take();
        LocalApiServer.awaitOnMain(() -> listener.bean != null);

        assertEquals("start up", sent.getRequestUrl().queryParameter("scene"));
        assertNotNull(sent.getRequestUrl().queryParameter("guid"));
        // The async callback must come first and off the main thread, then one response on the
        // main thread.
        assertEquals("[async, response]", listener.calls.toString());
        SimulatorWhiteBean bean = listener.bean;
        // Both callbacks receive the same bean instance, not two separately parsed ones.
        assertTrue(bean == listener.asyncBean);
        assertEquals(0, bean.errno);
        assertEquals(1700000000L, bean.time);
        assertTrue(bean.status);
        assertEquals("Pixel Test", bean.list.get(0).simulator);
        // bean.data is parsed with JSONObject here, so it holds the envelope's data object as
        // text.
        assertEquals("7", new JSONObject(bean.data).getJSONArray("list").getJSONObject(0).getString("id"));
    }

    @Test
    public void errno1104FailsTheRequestAndTellsTheBusTheTokenIsInvalid() throws Exception {
        UserUtilsLite.setToken("tok-1");
        server.enqueue(new MockResponse().setBody("{\"errno\":1104,\"errmsg\":\"token invalid\",\"data\":{}}"));
        StateEvents bus = new StateEvents();
        // The subscriber is unregistered in finally, so no later test receives events through it.
        EventBusManager.getInstance().getMainBus().register(bus);
        Listener listener = new Listener();
        try {
            HttpClient.addRequest(new ModelRequest(HttpConstant.USER.simulatorListUrl, listener));
            LocalApiServer.awaitOnMain(listener::ended);
        } finally {
            EventBusManager.getInstance().getMainBus().unregister(bus);
        }

        // An errno other than zero fails the request on the main thread, and no async callback
        // comes first.
        assertEquals("[failure]", listener.calls.toString());
        assertEquals(1104, listener.errno);
        assertEquals("token invalid", listener.errmsg);
        assertEquals(1104, listener.bean.errno);
        assertEquals(1, bus.events.size());
        // Exactly one state event, of type 39, reaches the main bus for errno 1104.
        assertEquals(39, bus.events.get(0).type);
    }

    @Test
    public void httpErrorStatusFailsWithErrno1() throws Exception {
        // The body is a valid envelope, yet the 502 status alone makes the request fail.
        server.enqueue(new MockResponse().setResponseCode(502).setBody(WHITE_LIST));
        Listener listener = new Listener();

        HttpClient.addRequest(new ModelRequest(HttpConstant.USER.simulatorListUrl, listener));
        LocalApiServer.awaitOnMain(listener::ended);

        assertEquals("[failure]", listener.calls.toString());
        assertEquals(1, listener.errno);
        assertEquals("http server error:502", listener.errmsg);
    }

    @Test
    public void aReplyCutOffMidBodyFailsOnce() throws Exception {
        // The connection closes while the body is being read.
        server.enqueue(new MockResponse().setBody(WHITE_LIST).setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        Listener listener = new Listener();

        HttpClient.addRequest(new ModelRequest(HttpConstant.USER.simulatorListUrl, listener));
        LocalApiServer.awaitOnMain(listener::ended);
        // The sleep and the looper idle give a second callback time to arrive, so "[failure]"
        // proves there was only one.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[failure]", listener.calls.toString());
        // A body cut off mid-read fails with errno 2.
        assertEquals(2, listener.errno);
    }

    @Test
    public void aDroppedConnectionIsSentOnceMore() throws Exception {
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
        server.enqueue(new MockResponse().setBody(WHITE_LIST));
        Listener listener = new Listener();
        // The count is taken before the request, so the assertion counts only this test's
        // requests.
        int before = server.getRequestCount();

        HttpClient.addRequest(new ModelRequest(HttpConstant.USER.simulatorListUrl, listener));
        LocalApiServer.awaitOnMain(listener::ended);

        assertEquals("[async, response]", listener.calls.toString());
        // The first connection drops after the request, the retry gets the white list, and the
        // listener sees a normal response.
        assertEquals(2, server.getRequestCount() - before);
    }

    @Test
    public void aSecondDropFailsWithErrnoMinus1() throws Exception {
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
        // When both attempts drop, there is no third request and the failure carries errno -1.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
        Listener listener = new Listener();
        int before = server.getRequestCount();

        HttpClient.addRequest(new ModelRequest(HttpConstant.USER.simulatorListUrl, listener));
        LocalApiServer.awaitOnMain(listener::ended);

        assertEquals("[failure]", listener.calls.toString());
        assertEquals(-1, listener.errno);
        assertEquals(2, server.getRequestCount() - before);
    }

    @Test
    public void aCancelledTaskCallsNothingBack() throws Exception {
        final CountDownLatch arrived = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        // The dispatcher holds the reply until release is counted down, so cancel happens while
        // the call is in flight.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                arrived.countDown();
                release.await(10, TimeUnit.SECONDS);
                return new MockResponse().setBody(WHITE_LIST);
            }
        });
        final CountDownLatch callsEnded = new CountDownLatch(1);
        // OkHttp's dispatcher calls its idle callback when no calls are running; the test uses
        // that to know the cancelled call has ended.
        okhttp3.Dispatcher calls = HttpClientNative.getInstance().getOkHttpClient().dispatcher();
        Listener listener = new Listener();

        HttpTask task = HttpClient.addRequest(new ModelRequest(HttpConstant.USER.simulatorListUrl, listener));
        assertTrue(arrived.await(10, TimeUnit.SECONDS));
        // The idle callback is set only after the request has arrived, so it cannot fire before
        // the call starts.
        calls.setIdleCallback(callsEnded::countDown);
        try {
            task.cancel();
            // Cancelling first and only then letting the reply go lets the reply arrive at a task
            // that is already cancelled.
            release.countDown();
            assertTrue(callsEnded.await(10, TimeUnit.SECONDS));
        } finally {
            // The callback is reset in finally so the shared client is left unchanged for other
            // tests.
            calls.setIdleCallback(null);
        }
        // Idling the main looper runs any posted callback before the listener is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(task.isCanceled());
        // contains compares whole entries, so these checks exclude the main-thread response and
        // failure tags.
        assertFalse(listener.calls.contains("response"));
        assertFalse(listener.calls.contains("failure"));
    }

    @Test
    public void securityPostBodyAndReplyAreEncrypted() throws Exception {
        // The reply body is itself encrypted, and the listener must still receive the parsed bean.
        server.enqueue(new MockResponse().setBody(HttpEncryptUtils.encrypt(WHITE_LIST)));
        Listener listener = new Listener();
        SecurityPostModelRequest<SimulatorWhiteBean> request =
                new SecurityPostModelRequest<>(HttpUtils.appendQueryParams(HttpConstant.WALLET.itemListUrl,
                        java.util.Collections.singletonMap("f", "android_new")), listener);
        request.addSecurityPostParameter("device_platform", "android");
        request.addSecurityPostParameter("count", 12);

        HttpClient.addRequest(request);
        RecordedRequest sent = LocalApiServer.take();
        LocalApiServer.awaitOnMain(listener::ended);

        assertEquals("POST", sent.getMethod());
        assertEquals("android_new", sent.getRequestUrl().queryParameter("f"));
        String body = sent.getBody().readUtf8();
        // The parameter name must not appear in the raw body; it is visible only after decrypting.
        assertFalse(body.contains("device_platform"));
        JSONObject params = new JSONObject(HttpEncryptUtils.decrypt(body));
        assertEquals("android", params.getString("device_platform"));
        // The int parameter comes back as a JSON number.
        assertEquals(12, params.getInt("count"));
        // every encrypted request names the platform
        assertEquals("1", params.getString("platform"));
        assertEquals("[async, response]", listener.calls.toString());
        assertEquals("Pixel Test", listener.bean.list.get(0).simulator);
    }
}
