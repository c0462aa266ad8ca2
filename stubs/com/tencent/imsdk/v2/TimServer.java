package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * The IM stand-in's server side: hands a custom message to the listeners the app added to the
 * stand-in message manager, on the main thread as the SDK does; a one-to-one message to a user
 * who is not signed in is kept for him and handed over when he signs in. A user's quit of a group
 * is told to the backend, as the IM service's callback tells it.
 */
public final class TimServer {

    /** The one-to-one messages (sender, payload) kept per receiver, in the order sent. */
    private static final Map<String, List<String[]>> HELD = new HashMap<>();

    /** The backend told of each quit (user, group), as the IM service's callback tells it; null when none. */
    private static volatile BiConsumer<String, String> quits;

    private TimServer() {
    }

    /** The backend asks to be told of each user's quit of a group. */
    public static void onQuit(BiConsumer<String, String> backend) {
        quits = backend;
    }

    /** The user has quit the group: the backend is told. */
    public static void quit(String user, String groupId) {
        BiConsumer<String, String> backend = quits;
        if (backend != null) {
            backend.accept(user, groupId);
        }
    }

    /** A custom message with payload; groupId null for a one-to-one message from sender. */
    public static void deliver(String sender, String groupId, String payload) {
        V2TIMMessage msg = new V2TIMMessage("msg-" + System.nanoTime(),
                new V2TIMCustomElem(payload.getBytes(StandardCharsets.UTF_8)),
                sender, groupId == null ? sender : null, groupId, System.currentTimeMillis() / 1000);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (V2TIMAdvancedMsgListener l : V2TIMManager.getMessageManager().listeners) {
                l.onRecvNewMessage(msg);
            }
        });
    }

    /** A one-to-one message from sender to receiver: delivered if he is the one signed in, else kept for him. */
    public static synchronized void send(String sender, String receiver, String payload) {
        if (receiver.equals(V2TIMManager.getInstance().getLoginUser())) {
            deliver(sender, null, payload);
        } else {
            HELD.computeIfAbsent(receiver, k -> new ArrayList<>()).add(new String[]{sender, payload});
        }
    }

    /** The receiver has signed in: what was kept for him is delivered, in order. */
    static synchronized void handOver(String receiver) {
        List<String[]> held = HELD.remove(receiver);
        if (held != null) {
            for (String[] m : held) {
                deliver(m[0], null, m[1]);
            }
        }
    }
}
