package com.bralefen.audio;

/**
 * One video an SG player is playing, as a render item lists them in getPlayingVideos. No render
 * item of this app fills the list yet, so the entry carries nothing.
 */
public class SGPlayerInfoEx {
}
