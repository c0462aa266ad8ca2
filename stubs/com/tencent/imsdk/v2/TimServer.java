package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;

/**
 * The IM stand-in's server side: hands a custom message to the listeners the app added to the
 * stand-in message manager, on the main thread as the SDK does.
 */
public final class TimServer {

    private TimServer() {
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
}
