package com.bralefen.lashou.preload;

/**
 * Told by a download manager that one queued item is done (either way), so the next can start.
 */
public interface LoadNextListener {
    void loadNext();
}
