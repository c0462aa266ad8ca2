package com.bralefen.detail;

/**
 * Posted on the default bus to ask the room's views to refresh (refresh true: the chat panel
 * reloads its list).
 */
public class ProomViewEvent {

    public boolean refresh;
}
