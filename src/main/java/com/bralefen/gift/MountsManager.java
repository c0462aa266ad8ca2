/*
 * Queues users' mount entry animations and plays them through a MountCallBack. addMount appends a
 * user bean to a lock-guarded list and posts a poll message to a WeakHandler. While enabled,
 * handleMessage calls pollQueue, which peeks at the head and removes it only when playMountAnim
 * returns true. playMountAnim looks up the mount's EquipmentProperty by id, builds its effect
 * path, and asks the callback to play either a webm or a regular entry animation. If showing
 * fails, the listener forces the effect to be downloaded again.
 */
package com.bralefen.gift;

import android.os.Message;

import com.engine.logfile.HLog;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.lashou.LaShouBaseManager;
import com.bralefen.lashou.manager.LaShouMountManager;
import com.bralefen.lashou.model.list.EquipmentProperty;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.IGiftInfo;
import com.bralefen.video_render.IGiftShowListener;

import java.util.LinkedList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MountsManager implements WeakHandler.IHandler {

	//是否允许显示座驾坐骑
	private boolean enabled = true;
	/**
	 * Optional. When it is null, playMountAnim still returns true, so the bean is removed without
	 * anything being played.
	 */
	private MountCallBack   callback = null;
	private LinkedList<AuchorBean> pendingQueue = new LinkedList<>();
	/**
	 * Guards pendingQueue between enqueue and pollQueue, which may run on different threads.
	 */
	private Lock                   queueLock    = new ReentrantLock();
	private               WeakHandler handler               = new WeakHandler(this);
	private static final  int         MSG_POLL_QUEUE         = 5001;
	private static final  int         MSG_DELAYED_POLL       = MSG_POLL_QUEUE + 1;
	private static final  String      LOG_TAG                = "lashou_tag";

	private boolean canEnqueue() {
		return true;
	}

	/**
	 * A null author is ignored. canEnqueue returns true, so the queueLimit check lets every bean
	 * through.
	 */
	private void enqueue(AuchorBean author, boolean queueLimit) {
		if (author == null) {
			return;
		}

		if (queueLimit && !canEnqueue()) {
			return;
		}

		queueLock.lock();
		try {
			pendingQueue.add(author);
			// 线程开启轮询
			handler.sendEmptyMessage(MSG_POLL_QUEUE);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			queueLock.unlock();
		}
	}

	/**
	 * Peek-then-poll keeps the head in place when playMountAnim returns false, so a later poll
	 * message can retry it. Exceptions are caught inside the lock, so the finally block always
	 * releases it.
	 */
	private void pollQueue() {
		queueLock.lock();
		try {
			if (pendingQueue.size() > 0) {
				AuchorBean bean = pendingQueue.peek();
				if (playMountAnim(bean)) {
					pendingQueue.poll();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			queueLock.unlock();
		}
	}

	public void addMount(AuchorBean bean) {
		enqueue(bean, true);
	}

	/**
	 * Only forwards to the callback to clear the mount on screen. Beans still waiting in
	 * pendingQueue are left untouched.
	 */
	public void cancelMount() {
		if (callback != null) {
			callback.onClearMount();
		}
    }

	/**
	 * Returns false only when disabled. Every malformed bean returns true so the queue drops it
	 * rather than retrying. For example, a bean whose equipments.activity is null is logged,
	 * returns true, and pollQueue removes it.
	 */
	public boolean playMountAnim(AuchorBean bean) {
		LivingLog.logTag(LOG_TAG, "MountsManager------doAnim");
		if (!enabled) {
			return false;
		}
		if (bean == null) {
			LivingLog.logTag(LOG_TAG, "MountsManager class 坐骑显示动画 AuchorBean==null");
			return true;
		}
		if (bean.equipments == null) {
			HLog.write2File(LOG_TAG, "MountsManager class 坐骑显示动画 bean.equipments==null");
			return true;
		}

		if (bean.equipments.activity == null) {
			HLog.write2File(LOG_TAG, "MountsManager class 坐骑显示动画 bean.equipments.activity==null");
			return true;
		}
		if (bean.equipments.activity.mounts == null) {
			HLog.write2File(LOG_TAG, "MountsManager class 坐骑显示动画 bean.equipments.activity.mounts==null");
			return true;			
		}
		EquipmentProperty equipment = LaShouBaseManager.getInstance().getMount(bean.equipments.activity.mounts.id);
		// Stays null when no mount matches the id or the mount has no effect, and the callback is
		// still called with that null path.
		String mountPath = null;
		if (equipment != null && equipment.getEffect() != null) {
			// The full path is the mount directory with the effect's version string appended.
			mountPath = FileUtilsLite.getMountDir() + equipment.getEffect().ver; //拼接全路径;
		}
		HLog.write2File(LOG_TAG, "lashou-getMountEnterDrawableById--mountPath=" + mountPath);
		if(callback != null) {
			LivingLog.logTag(LOG_TAG, "MountsManager class 坐骑动画文件地址 开始执行坐骑动画" + mountPath);
			// A missing equipment falls through to playEnterAnim.
			if(equipment != null && equipment.isWebmEffect()){
				callback.playWebmAnim(mountPath, new MyGiftShowListener(equipment));
			}else{
				callback.playEnterAnim(mountPath, new MyGiftShowListener(equipment));
			}
		}
		LivingLog.logTag(LOG_TAG, "MountsManager class 坐骑动画文件地址 mountPath==" + mountPath);
		return true;
	}

	public void setCallback(MountCallBack callback) {
		this.callback = callback;
	}

	/**
	 * Other message codes are ignored. A poll message that arrives while disabled is dropped, and
	 * the queued bean waits for the next poll message.
	 */
	@Override public void handleMessage(Message msg) {
		if(msg.what == MSG_POLL_QUEUE && enabled) {
			pollQueue();
		}
	}

	/**
	 * Being a static nested class, it holds no reference to the manager. property may be null when
	 * no mount was found, and every callback guards against that.
	 */
	static class MyGiftShowListener implements IGiftShowListener{
		private EquipmentProperty property;
		
		public MyGiftShowListener(EquipmentProperty property) {
			this.property = property;
		}

		@Override
		public void onDownloadFailed(IGiftInfo info) {
		}

		/**
		 * Only a show error triggers the forced re-download. Download failure and the start,
		 * success and best-time events do nothing.
		 */
		@Override
		public void onShowGiftError(IGiftInfo info) {
			HLog.write2File(LOG_TAG, "lashou-MyGiftShowListener-onShowGiftError");
			if(property != null && property.getEffect() != null) {
				HLog.write2File(LOG_TAG,
						"lashou-MyGiftShowListener--forceDownload-ver:" + property.getEffect().ver + ",url:" + property
								.getEffect().url);
				LaShouMountManager.getInstance().downloadWithOptions(property.getEffect(), null, false, true);
			}
		}

		@Override
		public void onShowStart() {
			
		}

		@Override
		public void onShowSuccessed() {
			
		}

		@Override
		public void onGiftBestTime() {
			
		}
	}

	/**
	 * The host implements this to clear or play mount animations. Both play methods receive the
	 * joined path, which may be null.
	 */
	public interface MountCallBack {

		void onClearMount();

		void playEnterAnim(String path, IGiftShowListener listener);
		void playWebmAnim(String path, IGiftShowListener listener);
	}
}
