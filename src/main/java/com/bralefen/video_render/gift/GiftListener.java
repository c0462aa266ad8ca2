package com.bralefen.video_render.gift;

/**
 * Told how a gift renderer's play goes: its surface is on the destinations, it started, it ended
 * with an error or played through. onShowStart, onShowError and onShowSuccessed come on the main
 * thread.
 */
public interface GiftListener {
    default void onSurfacesReady() {
    }

    void onShowStart();

    void onShowError();

    default void onSetSoundPool() {
    }

    void onShowSuccessed();
}
