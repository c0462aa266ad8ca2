package com.pelmevio.newdynamic;

/**
 * EventBus event: a moment was shared; shareCount is its new share count.
 */
public class DyShareEvent {
    public int shareCount;
}
