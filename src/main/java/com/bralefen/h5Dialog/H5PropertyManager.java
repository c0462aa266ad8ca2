package com.bralefen.h5Dialog;

import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class H5PropertyManager {
    private AtomicBoolean blocked;

    private static class SingletonHolder {
        private static final H5PropertyManager INSTANCE = new H5PropertyManager();
    }

    /**
     * The holder class creates the instance on the first call, and class loading makes that
     * creation thread-safe.
     */
    public static final H5PropertyManager getInstance() {
        return H5PropertyManager.SingletonHolder.INSTANCE;
    }

    public H5PropertyManager() {
        blocked = new AtomicBoolean(false);
    }

    public boolean isBlocked() {
        return blocked.get();
    }

    public void setBlocked(boolean result) {
        blocked.set(result);
    }

    /**
     * Only "game" lifts the block, and other types leave it unchanged. While blocked, beans are
     * kept and retried rather than dropped.
     */
    public void onTypeChanged(String type) {
        if (TextUtils.equals(type,"game")){
            setBlocked(false);
        }
    }

    /**
     * A game page in front blocks H5 dialogs until it is cleared.
     */
    public void setGame(boolean game) {
        setBlocked(game);
    }

    /**
     * Called as the page of the given property closes; a game page lifts the block.
     */
    public void clear(String type) {
        onTypeChanged(type);
    }

}
