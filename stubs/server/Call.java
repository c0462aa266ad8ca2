// Part of the app backend's stand-in (see BackendServer): one request as a handler reads it. Parameters
// come from the query, the form or multipart text parts, and the decrypted JSON of a secure post.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

public final class Call {
    public final String host;
    public final String path;
    public final String method;
    public final Store store;
    /** A secure post (encrypted body): its reply goes back encrypted too, as the app reads it. */
    final boolean secure;
    final Map<String, String> params = new LinkedHashMap<>();
    private byte[] file;

    Call(RecordedRequest request, Store store) {
        this.store = store;
        // a proxy's request line names the whole URL; one through a tunnel names the path, with a Host header
        String target = request.getRequestLine().split(" ")[1];
        HttpUrl url = HttpUrl.parse(target.startsWith("http") ? target : "https://" + request.getHeader("Host") + target);
        host = url.host();
        path = url.encodedPath();
        method = request.getMethod();
        for (String name : url.queryParameterNames()) {
            params.put(name, url.queryParameter(name));
        }
        byte[] body = request.getBody().readByteArray();
        String type = request.getHeader("Content-Type");
        secure = type != null && type.startsWith("text/plain");
        if (type == null || body.length == 0) {
            return;
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            HttpUrl form = HttpUrl.parse("http://form/?" + new String(body, StandardCharsets.UTF_8));
            for (String name : form.queryParameterNames()) {
                params.put(name, form.queryParameter(name));
            }
        } else if (type.startsWith("multipart/")) {
            readMultipart(body, type.substring(type.indexOf("boundary=") + 9));
        } else if (type.startsWith("text/plain")) {
            String json = decrypt(new String(body, StandardCharsets.UTF_8).trim());
            if (json != null && json.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
                    params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
        } else if (type.startsWith("application/json")) {
            String json = new String(body, StandardCharsets.UTF_8);
            if (json.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
                    params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
        } else {
            file = body;
        }
    }

    /** The parameter, or null when the request has none. */
    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(params.get(name));
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** The parameter that must be there: a request without it gets errno 1001. */
    public String need(String name) {
        String v = params.get(name);
        if (v == null || v.isEmpty()) {
            throw new ApiError(1001, "missing " + name);
        }
        return v;
    }

    /** The signed-in user's id from the common parameters (userid), "" when none. */
    public String uid() {
        String uid = params.get("userid");
        return uid == null ? "" : uid;
    }

    /** The signed-in user's record; a request from nobody known gets errno 1104, the token error. */
    public JsonObject me() {
        JsonObject user = store.user(uid());
        if (user == null) {
            throw new ApiError(1104, "please log in again");
        }
        return user;
    }

    /** The bytes of the uploaded file (multipart part "file", or a raw body). */
    public byte[] file() {
        return file;
    }

    /** A page of a list: the parameter names vary, so page/offset and size/limit/num are read. */
    public int offset(int size) {
        if (params.containsKey("offset")) {
            return Math.max(0, intParam("offset", 0));
        }
        return Math.max(0, intParam("page", 1) - 1) * size;
    }

    public int size(int def) {
        return intParam("size", intParam("limit", intParam("num", intParam("pagesize", def))));
    }

    private void readMultipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            int n = headers.indexOf("name=\"");
            if (n < 0) {
                continue;
            }
            String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
            if (headers.contains("filename=")) {
                file = value.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    /**
     * The body of a secure post: AES/CBC/PKCS5Padding, key the MD5 of the app key, a 16-byte IV before
     * the cipher bytes, Base64 (the app's request format).
     */
    /** The reply text of a secure post, in the same format as its body. */
    static String encrypt(String text) {
        try {
            byte[] iv = new byte[16];
            new java.security.SecureRandom().nextBytes(iv);
            byte[] key = MessageDigest.getInstance("MD5").digest(
                    com.bralefen.env.AppEnvLite.appKey.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[16 + sealed.length];
            System.arraycopy(iv, 0, out, 0, 16);
            System.arraycopy(sealed, 0, out, 16, sealed.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decrypt(String text) {
        try {
            byte[] in = Base64.getDecoder().decode(text);
            byte[] key = MessageDigest.getInstance("MD5").digest(
                    com.bralefen.env.AppEnvLite.appKey.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
