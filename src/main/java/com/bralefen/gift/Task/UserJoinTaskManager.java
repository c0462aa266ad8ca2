/*
 * Runs user-join tasks strictly one at a time. enqueue appends a task and starts it only when
 * nothing is running. The running task's owner must call onTaskFinished to clear currentTask and
 * start the next one. A single shared instance is created lazily with double-checked locking on
 * the volatile field.
 */
package com.bralefen.gift.Task;

import com.bralefen.utils.LivingLog;

import java.util.ArrayDeque;

/**
 * 用户进场设置为逐个进入
 */
public class UserJoinTaskManager {
	private static final String TAG = "TaskManager";
	private ArrayDeque<SyncTask> pendingTasks;
	private SyncTask currentTask;

	private static volatile UserJoinTaskManager instance;

	private UserJoinTaskManager() {
		pendingTasks = new ArrayDeque<>();
	}

	/**
	 * poll returns null on an empty deque, which leaves currentTask null so the next enqueue
	 * starts its task immediately.
	 */
	private void startNextTask() {
		currentTask = pendingTasks.poll();

		if (currentTask != null) {
			currentTask.execute();
		}
	}


	//获取单例对象
	public static UserJoinTaskManager getInstance() {
		if (instance == null) {
			synchronized (UserJoinTaskManager.class) {
				if (instance == null) {
					instance = new UserJoinTaskManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Drops only the waiting tasks. A task that is already running still needs onTaskFinished.
	 */
	public void clearPending() {

		pendingTasks.clear();
	}

	//放入同步任务并执行
	public void enqueue(SyncTask task) {
		pendingTasks.offer(task);
		LivingLog.log(TAG, "[OneByOne] The mPendingQueue size = :" + pendingTasks.size());

		if (currentTask == null) {
			startNextTask();
		}
	}

	//完成任务的回调
	public void onTaskFinished() {
		currentTask = null;
		startNextTask();
	}


}
