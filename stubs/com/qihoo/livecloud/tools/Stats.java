// Stand-in for the 360 LiveCloud SDK's statistics reporter. Reports go to the vendor's stats
// server, which is not here: a session's stop is only recorded locally.
package com.qihoo.livecloud.tools;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Stats {
    private static final Set<String> STOPPED = ConcurrentHashMap.newKeySet();

    private Stats() {
    }

    public static void userStop(String sid) {
        if (sid != null) {
            STOPPED.add(sid);
        }
    }
}
