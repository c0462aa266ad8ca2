/*
 * Lazily created process-wide singleton whose three public strings hold bubble text shared by
 * every caller.
 */
package com.bralefen.main.accounttips;

public class PrivateBubbleManager {

    private static volatile PrivateBubbleManager sInstance;
    private PrivateBubbleManager() {

    }
    /**
     * Double-checked locking on the volatile field means at most one instance is built even under
     * concurrent first calls.
     */
    public static PrivateBubbleManager getInstance() {
        if (sInstance == null) {
            synchronized (PrivateBubbleManager.class) {
                if (sInstance == null) {
                    sInstance = new PrivateBubbleManager();
                }
            }
        }
        return sInstance;
    }

    public String bubbleTitle;
    public String bubbleContent;
    public String bubbleAction;
}
