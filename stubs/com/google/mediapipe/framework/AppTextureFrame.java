// Stand-in for MediaPipe's app-owned texture frame: a GL texture name with its size and timestamp,
// marked in use while a consumer holds it; the owner can wait until it is released.
package com.google.mediapipe.framework;

public class AppTextureFrame {
    private final int textureName;
    private final int width;
    private final int height;
    private long timestamp = Long.MIN_VALUE;
    private boolean inUse;

    public AppTextureFrame(int textureName, int width, int height) {
        this.textureName = textureName;
        this.width = width;
        this.height = height;
    }

    public int getTextureName() {
        return textureName;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /** Marks the frame as handed to a consumer. */
    public synchronized void setInUse() {
        inUse = true;
    }

    public synchronized boolean getInUse() {
        return inUse;
    }

    /** The consumer is done with the frame. */
    public synchronized void release() {
        inUse = false;
        notifyAll();
    }

    /** The consumer is done with the frame once {@code syncToken}'s GL work completes. */
    public void release(GlSyncToken syncToken) {
        if (syncToken != null) {
            syncToken.release();
        }
        release();
    }

    /** Blocks until no consumer holds the frame. */
    public synchronized void waitUntilReleased() throws InterruptedException {
        while (inUse) {
            wait();
        }
    }
}
