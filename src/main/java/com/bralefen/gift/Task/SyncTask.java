package com.bralefen.gift.Task;

/**
 * A task run one at a time from a queue; it tells its queue when it is finished.
 */
public interface SyncTask {

    void execute();
}
