// Stand-in for the iPayNow payment SDK's message cache. The stand-in caches nothing.
package com.ipaynow.plugin.manager.cache;

public class MessageCache {
    private static final MessageCache INSTANCE = new MessageCache();

    /** The cache. */
    public static MessageCache F() {
        return INSTANCE;
    }

    /** Clears the cache. */
    public void a() {
    }
}
