package com.bralefen.manager;

import com.bralefen.bean.feed.LiveFeed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps, per list tag, the rooms of the list a room was opened from, so the room pager can
 * page through the same rooms.
 */
public class WatchesPagerManager {

    private static final WatchesPagerManager INSTANCE = new WatchesPagerManager();

    private final Map<String, List<LiveFeed>> watches = new HashMap<>();

    public static WatchesPagerManager getInstance() {
        return INSTANCE;
    }

    /** Stores a copy of feeds under tag, replacing what was there. */
    public synchronized void setWatches(String tag, List<LiveFeed> feeds) {
        watches.put(tag, feeds == null ? new ArrayList<LiveFeed>() : new ArrayList<>(feeds));
    }
}
