// Stand-in for the app's backend servers, which can't be had here. It is no part of the app: the tests
// and the start (AppStart) run it in the app's JVM, and the JVM's proxy settings carry every host the
// app calls to it:
// - https: a MockWebServer as a tunnel proxy (https.proxyHost/https.proxyPort): CONNECT, then TLS
//   with standin.p12, whose certificate names the app's hosts (the JVM trusts it through
//   javax.net.ssl.trustStore, set in the pom's test argLine);
// - http: a second, plain one (http.proxyHost/http.proxyPort).
// Requests are told apart by path (the host is read too); each path the jobs call is served by one of
// the *Api classes from state in memory (Store, seeded from seed.json), in the app's envelope
// {"errno":0,"errmsg":"","data":...}. A path it does not serve answers 404 and is printed.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

public final class BackendServer {

    /** A handler's reply: its data goes into the envelope (JsonElement, or any object Gson writes). */
    @FunctionalInterface
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** A reply sent as it is, outside the envelope. */
    public static final class Raw {
        final String type;
        final byte[] body;

        public Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    static final Path HOME = Paths.get("stubs", "server");
    private static final char[] PASSWORD = "standin".toCharArray();
    private static final Gson GSON = new Gson();
    private static BackendServer running;

    public final Store store;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    /** Uploaded files by name, served back under /files/ (with the seed's own files). */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final MockWebServer tls = new MockWebServer();
    private final MockWebServer plain = new MockWebServer();

    private BackendServer() throws Exception {
        store = new Store(HOME.resolve("seed.json"));
        AccountApi.register(this);
        ShellApi.register(this);
        RoomApi.register(this);
        RoomGiftApi.register(this);
        SocialApi.register(this);
        MineApi.register(this);
        on("/files/", call -> {
            String name = call.path.substring("/files/".length());
            byte[] data = files.get(name);
            // else a file the seed comes with (files/ beside seed.json)
            if (data == null && Files.isRegularFile(HOME.resolve("files").resolve(name))) {
                data = Files.readAllBytes(HOME.resolve("files").resolve(name));
            }
            if (data == null) {
                throw new ApiError(404, "no such file");
            }
            return new Raw("application/octet-stream", data);
        });
    }

    /** Starts the stand-in once in this JVM and points the JVM's proxy settings at it. */
    public static synchronized BackendServer start() throws Exception {
        if (running == null) {
            BackendServer server = new BackendServer();
            server.open();
            running = server;
        }
        return running;
    }

    /** Serves the path (a path ending in '/' serves every path under it). */
    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** The handler serving exactly this path so far, or null (a module may build on another's answer). */
    public Handler handler(String path) {
        return handlers.get(path);
    }

    /** The backend closes the room (its owner ends it, or the platform takes it down): see RoomApi.close. */
    public void closeRoom(String relateId) {
        RoomApi.close(store, relateId);
    }

    /** The address under which the stand-in serves an uploaded file back. */
    public String keepFile(String name, byte[] data) {
        files.put(name, data);
        return fileUrl(name);
    }

    /** Where the stand-in serves a kept file of that name. */
    public static String fileUrl(String name) {
        return "https://" + com.bralefen.network.HttpConstant.uploadImageHost + "/files/" + name;
    }

    private void open() throws Exception {
        java.util.logging.Logger.getLogger(MockWebServer.class.getName()).setLevel(java.util.logging.Level.WARNING);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(HOME.resolve("standin.p12"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        tls.useHttps(context.getSocketFactory(), true);
        tls.setProtocolNegotiationEnabled(false);
        tls.setDispatcher(new Routes(true));
        plain.setDispatcher(new Routes(false));
        InetAddress local = InetAddress.getByName("127.0.0.1");
        tls.start(local, 0);
        plain.start(local, 0);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tls.getPort()));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(plain.getPort()));
        System.setProperty("http.nonProxyHosts", "");
        System.out.println("[backend stand-in] https on 127.0.0.1:" + tls.getPort() + ", http on 127.0.0.1:" + plain.getPort());
    }

    private final class Routes extends Dispatcher {
        private final boolean tunnel;

        Routes(boolean tunnel) {
            this.tunnel = tunnel;
        }

        @Override
        public MockResponse peek() {
            // a tunnel's first request is its CONNECT, after which the connection turns to TLS
            return tunnel ? new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END) : super.peek();
        }

        @Override
        public MockResponse dispatch(RecordedRequest request) {
            if ("CONNECT".equals(request.getMethod())) {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
            Call call = new Call(request, store);
            Handler handler = handlers.get(call.path);
            if (handler == null) {
                for (Map.Entry<String, Handler> e : handlers.entrySet()) {
                    if (e.getKey().endsWith("/") && call.path.startsWith(e.getKey())) {
                        handler = e.getValue();
                    }
                }
            }
            if (handler == null) {
                System.out.println("[backend stand-in] not served: " + call.method + " " + call.host + call.path);
                return new MockResponse().setResponseCode(404);
            }
            try {
                Object data = handler.handle(call);
                if (data instanceof Raw) {
                    Raw raw = (Raw) data;
                    return new MockResponse().setHeader("Content-Type", raw.type).setBody(new Buffer().write(raw.body));
                }
                return envelope(call, 0, "", data == null ? new JsonObject() : GSON.toJsonTree(data));
            } catch (ApiError e) {
                if (e.errno == 404) {
                    return new MockResponse().setResponseCode(404);
                }
                return envelope(call, e.errno, e.getMessage(), e.data == null ? new JsonObject() : GSON.toJsonTree(e.data));
            } catch (Exception e) {
                e.printStackTrace();
                return new MockResponse().setResponseCode(500);
            }
        }
    }

    private static MockResponse envelope(Call call, int errno, String errmsg, JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("errno", errno);
        body.addProperty("errmsg", errmsg);
        body.add("data", data);
        // a secure post's reply is read encrypted (SecurityPostModelRequest/SecurityPostJsonRequest)
        String text = call.secure ? Call.encrypt(body.toString()) : body.toString();
        return new MockResponse().setHeader("Content-Type", "application/json;charset=utf-8").setBody(text);
    }
}
