package com.bralefen.live;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Uids kicked out of a room by the current user during this run of the app.
 */
public class KickUserListManager {

    private static final KickUserListManager INSTANCE = new KickUserListManager();

    private final Set<String> kickedUids = Collections.synchronizedSet(new HashSet<String>());

    public static KickUserListManager getInstance() {
        return INSTANCE;
    }

    public void add(String uid) {
        if (uid != null) {
            kickedUids.add(uid);
        }
    }
}
