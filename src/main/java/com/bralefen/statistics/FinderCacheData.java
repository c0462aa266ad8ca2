package com.bralefen.statistics;

/**
 * A tab the user is on, for the stay-time events: its id, its name and when the stay began
 * (epoch ms, stamped at construction and by resetTime).
 */
public class FinderCacheData {

    private String id;
    private String name;
    private long time;

    public FinderCacheData(String id, String name) {
        this.id = id;
        this.name = name;
        this.time = System.currentTimeMillis();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public void resetTime() {
        time = System.currentTimeMillis();
    }
}
