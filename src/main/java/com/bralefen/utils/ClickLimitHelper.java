package com.bralefen.utils;

/**
 * Lets a tap through only when at least MIN_INTERVAL ms passed since the last one let through.
 * getInstance shares one limit app-wide; create makes a limit of its own.
 */
public class ClickLimitHelper {

    /** One tap, at the given time in milliseconds. */
    public static class Emitter {
        public final long time;

        public Emitter(long time) {
            this.time = time;
        }
    }

    private static final long MIN_INTERVAL = 800;
    private static final ClickLimitHelper INSTANCE = new ClickLimitHelper();

    private long lastTime;

    public static ClickLimitHelper getInstance() {
        return INSTANCE;
    }

    public static ClickLimitHelper create() {
        return new ClickLimitHelper();
    }

    public synchronized boolean canClick(Emitter emitter) {
        if (emitter.time - lastTime < MIN_INTERVAL) {
            return false;
        }
        lastTime = emitter.time;
        return true;
    }
}
