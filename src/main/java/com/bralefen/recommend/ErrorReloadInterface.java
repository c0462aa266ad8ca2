package com.bralefen.recommend;

/**
 * Asked to load the page again after a failed load.
 */
public interface ErrorReloadInterface {
    void reload();
}
