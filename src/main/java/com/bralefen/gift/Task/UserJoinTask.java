package com.bralefen.gift.Task;

/**
 * The entrance of one user, run in turn by UserJoinTaskManager.
 */
public interface UserJoinTask extends SyncTask {
}
