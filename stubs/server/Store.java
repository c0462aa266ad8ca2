// Part of the app backend's stand-in (see BackendServer): the state it keeps in memory, seeded at its
// start from seed.json beside it. Handlers lock it (synchronized (store)) while they read and write.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicLong;

public final class Store {
    /** seed.json as parsed; every list and record in it is changed in place. */
    public final JsonObject root;
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis() / 1000);

    Store(Path seed) throws IOException {
        try (Reader in = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** The list under key, made empty when the seed has none. */
    public synchronized JsonArray list(String key) {
        if (!root.has(key)) {
            root.add(key, new JsonArray());
        }
        return root.getAsJsonArray(key);
    }

    /** The first record of the list whose field, read as text, equals value; null when none. */
    public synchronized JsonObject find(String key, String field, String value) {
        for (JsonElement e : list(key)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    public JsonObject user(String uid) {
        return find("users", "uid", uid);
    }

    /** The whole state as JSON text, read under the lock: tests read it while handlers write. */
    @Override
    public synchronized String toString() {
        return root.toString();
    }

    /** A new id, unique in this run. */
    public String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }
}
