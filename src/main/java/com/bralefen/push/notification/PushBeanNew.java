package com.bralefen.push.notification;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A push to show as a notification and to route when tapped: its type, what it shows, the sender,
 * and the ids the statistics report. Serializable so that it rides on intents under "push".
 */
public class PushBeanNew implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Push type; picks the page a tap opens. */
    public int type;
    /** Notification title and text. */
    public String headline;
    public String text;
    /** The server asks for a notification. */
    public boolean needPush;
    /** Extra data of the push, as the server sent it (JSON text). */
    public String pushExt;

    public String userId;
    public String avatar;
    public String nickname;

    /** When it was made, in seconds. */
    public long time = System.currentTimeMillis() / 1000;
    /** Id of the notification on the device, each bean its own. */
    public int notifyId = NEXT_ID.incrementAndGet();
    private static final AtomicInteger NEXT_ID = new AtomicInteger((int) System.currentTimeMillis());

    /** Parameters of the page a tap opens (a chat: its peer). */
    public String param1;
    public String param2;
    public String param3;

    public String traceId;
    public String batch;

    /** State of the app's process when the push was routed; -1 when it was not running. */
    public int processState;

    /** The message the push came with; not kept when the bean is serialized. */
    public transient Object extra;
}
