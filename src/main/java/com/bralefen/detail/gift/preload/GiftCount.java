package com.bralefen.detail.gift.preload;

/**
 * Posted after each gift-resource download step: how many files are still waiting.
 */
public class GiftCount {
    public int pendingCount;

    public GiftCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }
}
