package com.bralefen.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bralefen.network.HttpClientNative;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.LocalApiServer;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Replies of the local server by path, for screens that send several requests in no fixed order.
 * A path with no reply set gets a 404. Every request is kept as "path?query body". The domain
 * config's host, which the app keeps unmapped on purpose, is routed to the local server too.
 */
public final class ServerReplies extends Dispatcher {

    private static boolean fixedHostRouted;

    private final Map<String, String> bodies = new ConcurrentHashMap<>();
    private final List<String> seen = new ArrayList<>();

    public static ServerReplies start() throws Exception {
        ServerReplies replies = new ServerReplies();
        MockWebServer server = LocalApiServer.start();
        server.setDispatcher(replies);
        if (!fixedHostRouted) {
            String fixed = HttpUrl.parse(HttpConstant.domainSwitchingUrl).host();
            HttpClientNative the = HttpClientNative.getInstance();
            Field field = HttpClientNative.class.getDeclaredField("okHttpClient");
            field.setAccessible(true);
            field.set(the, the.getOkHttpClient().newBuilder().addInterceptor(chain -> {
                Request request = chain.request();
                if (request.url().host().equals(fixed)) {
                    request = request.newBuilder()
                            .url(request.url().newBuilder().host("127.0.0.1").port(server.getPort()).build()).build();
                }
                return chain.proceed(request);
            }).build());
            fixedHostRouted = true;
        }
        return replies;
    }

    public ServerReplies ok(String path, String data) {
        return reply(path, 0, "", data);
    }

    public ServerReplies reply(String path, int errno, String errmsg, String data) {
        bodies.put(path, "{\"errno\":" + errno + ",\"errmsg\":\"" + errmsg + "\",\"data\":" + data + "}");
        return this;
    }

    /** Idles the main looper until a request to the path has come in; returns it. */
    public String await(String path) throws InterruptedException {
        String[] found = new String[1];
        LocalApiServer.awaitOnMain(() -> (found[0] = find(path)) != null);
        return found[0];
    }

    /** The first request to the path, or null. */
    public synchronized String find(String path) {
        for (String request : seen) {
            if (request.startsWith(path + "?") || request.startsWith(path + " ")) {
                return request;
            }
        }
        return null;
    }

    /** The latest request to the path, or null. */
    public synchronized String last(String path) {
        String found = null;
        for (String request : seen) {
            if (request.startsWith(path + "?") || request.startsWith(path + " ")) {
                found = request;
            }
        }
        return found;
    }

    /** Lets the screen's timers run until it starts another activity; returns that intent. */
    public static Intent nextStarted(Activity from) throws InterruptedException {
        Intent[] next = new Intent[1];
        LocalApiServer.awaitOnMain(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return (next[0] = shadowOf(from).getNextStartedActivity()) != null;
        });
        return next[0];
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath();
        String onlyPath = path.contains("?") ? path.substring(0, path.indexOf('?')) : path;
        synchronized (this) {
            seen.add(path + " " + request.getBody().readUtf8());
        }
        String body = bodies.get(onlyPath);
        return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
    }
}
