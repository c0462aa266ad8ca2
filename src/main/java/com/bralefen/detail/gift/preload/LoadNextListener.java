package com.bralefen.detail.gift.preload;

/**
 * Told by a gift resource manager that one queued item is done (either way), so the next can start.
 */
public interface LoadNextListener {
    void loadNext();
}
