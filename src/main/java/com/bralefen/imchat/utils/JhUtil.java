package com.bralefen.imchat.utils;

import android.text.TextUtils;

import java.util.LinkedHashSet;

/**
 * Remembers the trace ids of the latest private messages, so that a message the IM delivers again
 * is told apart from a new one.
 */
public class JhUtil {

    private static final int MAX_SIZE = 200;
    private static final LinkedHashSet<String> traceIds = new LinkedHashSet<>();

    /**
     * True when traceid was seen before; otherwise it is remembered and false returned. An empty
     * traceid is never a duplicate.
     */
    public static synchronized boolean isDuplicate(String traceid) {
        if (TextUtils.isEmpty(traceid)) {
            return false;
        }
        if (!traceIds.add(traceid)) {
            return true;
        }
        if (traceIds.size() > MAX_SIZE) {
            traceIds.remove(traceIds.iterator().next());
        }
        return false;
    }
}
