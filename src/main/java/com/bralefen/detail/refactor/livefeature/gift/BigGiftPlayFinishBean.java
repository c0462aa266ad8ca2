package com.bralefen.detail.refactor.livefeature.gift;

/**
 * Posted on the default bus when a big gift effect has finished playing.
 */
public class BigGiftPlayFinishBean {
}
