package com.bralefen.network;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralefen.env.AppEnvLite;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * One https MockWebServer on 127.0.0.1 for the app's API hosts: HttpConstant.setHostMapping points
 * every host at it (release mapping; the test mapping names a host nobody serves), and the app's one
 * OkHttpClient is rebuilt from itself to trust the server's certificate (local-server.p12).
 * Host fields are read once per class loader, so the mapping is made once and the server kept.
 */
public final class LocalApiServer {

    public static final String UNSERVED_HOST = "test-mapping.invalid";

    private static final char[] PASSWORD = "localpass".toCharArray();

    private static MockWebServer server;

    private LocalApiServer() {
    }

    /**
     * The server, with an empty queue and no requests left over from an earlier test; the app's idle
     * connections are dropped, so no test sends on a connection an earlier one left behind.
     */
    public static synchronized MockWebServer start() throws Exception {
        AppEnvLite.init(RuntimeEnvironment.getApplication());
        if (server == null) {
            server = open();
        }
        HttpClientNative.getInstance().getOkHttpClient().connectionPool().evictAll();
        server.setDispatcher(new QueueDispatcher());
        while (server.takeRequest(1, TimeUnit.MILLISECONDS) != null) {
            // drain
        }
        return server;
    }

    /** "127.0.0.1:port", the host every app URL now names. */
    public static String host() {
        return "127.0.0.1:" + server.getPort();
    }

    public static RecordedRequest take() throws InterruptedException {
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        if (request == null) {
            fail("no request reached the server");
        }
        return request;
    }

    /** Runs the main looper until the condition holds (the app posts its callbacks there). */
    public static void awaitOnMain(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 6000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(5);
        }
        fail("timed out waiting for the main thread callback");
    }

    /**
     * Whether shown has held at some look: it is looked at before each drawing of the view's window
     * (an animation's frames can take a thing from shown to hidden within one turn of the looper)
     * and at each call.
     */
    public static BooleanSupplier seenOnce(android.view.View view, BooleanSupplier shown) {
        boolean[] seen = {false};
        view.getViewTreeObserver().addOnPreDrawListener(() -> {
            seen[0] |= shown.getAsBoolean();
            return true;
        });
        return () -> seen[0] |= shown.getAsBoolean();
    }

    /**
     * A finger's tap on the view as it lies on its window: down and up at its centre, through the
     * window's root, so the view must be laid out on the screen with a size and on top where it lies.
     */
    public static void fingerTap(android.view.View view) throws InterruptedException {
        android.graphics.Rect shown = new android.graphics.Rect();
        awaitOnMain(() -> view.getGlobalVisibleRect(shown) && shown.width() > 0 && shown.height() > 0);
        android.view.View root = view.getRootView();
        float x = shown.exactCenterX();
        float y = shown.exactCenterY();
        long t = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MockWebServer open() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = LocalApiServer.class.getResourceAsStream("local-server.p12")) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

        MockWebServer mock = new MockWebServer();
        mock.useHttps(tls.getSocketFactory(), false);
        mock.start(InetAddress.getByName("127.0.0.1"), 0);

        // The app's own client (timeouts, pool, no OkHttp-level retry) with the local certificate trusted.
        HttpClientNative the = HttpClientNative.getInstance();
        Field field = HttpClientNative.class.getDeclaredField("okHttpClient");
        field.setAccessible(true);
        field.set(the, the.getOkHttpClient().newBuilder()
                .sslSocketFactory(tls.getSocketFactory(), (X509TrustManager) tmf.getTrustManagers()[0])
                .build());

        String local = "127.0.0.1:" + mock.getPort();
        HashMap<String, List<String>> release = new HashMap<>();
        HashMap<String, List<String>> test = new HashMap<>();
        for (String host : new String[]{HttpConstant.domainPassportHost, HttpConstant.liveHost, HttpConstant.h5Host,
                HttpConstant.passportHost, HttpConstant.systemHost, HttpConstant.replyHost, HttpConstant.paymentHost,
                HttpConstant.settingHost, HttpConstant.messageHost, HttpConstant.activityHost, HttpConstant.adHost,
                HttpConstant.syncHost, HttpConstant.playHost, HttpConstant.hapiHost, HttpConstant.unionHost,
                HttpConstant.wwwHost, HttpConstant.settingWebHost, HttpConstant.uploadImageHost}) {
            // only the first replacement counts
            release.put(host, Arrays.asList(local, UNSERVED_HOST));
            test.put(host, Collections.singletonList(UNSERVED_HOST));
        }
        HttpConstant.setHostMapping(test, release);
        return mock;
    }
}
