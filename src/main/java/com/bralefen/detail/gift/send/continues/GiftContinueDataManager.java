/*
 * Keeps the continuous-gift queues: running and waiting lists for single gifts, one current multi
 * and a waiting list of multis. GiftSendLayout first calls the update methods to merge a repeat
 * send into an existing entry by giftPath. It then calls the add methods, which either make the
 * entry current or running or queue it. When an animation finishes, it polls the waiting lists in
 * first-in order.
 */
package com.bralefen.detail.gift.send.continues;

import android.text.TextUtils;

import com.bralefen.detail.gift.send.GiftAnimData;
import com.bralefen.detail.gift.send.GiftMultiData;

import java.util.ArrayList;
import java.util.List;

public class GiftContinueDataManager {
	private List<GiftAnimData> waitingSingles = new ArrayList<GiftAnimData>();//单人礼物等待队列
	private List<GiftAnimData> runningSingles = new ArrayList<GiftAnimData>();//正在播放队列
	private List<GiftMultiData> waitingMultis = new ArrayList<GiftMultiData>();//多人礼物等待队列
	public GiftMultiData currentMulti;//当前多人礼物

	public GiftMultiData updateWaitingMulti(String giftPath, int count, int addCount) {
		for (GiftMultiData multiData : waitingMultis) {
			// The first entry with an equal giftPath wins. Stored entries need a non-null giftPath
			// for equals to be called on it.
			if (multiData.buildData.giftPath.equals(giftPath)) {
				multiData.update(count, addCount);
				return multiData;
			}
		}
		return null;
	}

	public GiftMultiData updateCurrentMulti(String giftPath, int count, int addCount) {
		if (currentMulti != null && currentMulti.buildData.giftPath.equals(giftPath)) {
			currentMulti.update(count, addCount);
			return currentMulti;
		}
		return null;
	}

	public GiftAnimData updateRunningSingle(String giftPath, int count, int addCont){
		for (GiftAnimData animData : runningSingles){
			if(animData.buildData.giftPath.equals(giftPath)){
				animData.addCount(count, addCont);
				return animData;
			}
		}
		return null;
	}

	public GiftAnimData updateWaitingSingle(String giftPath, int count, int addCont) {
		for (GiftAnimData animData : waitingSingles) {
			if (animData.buildData.giftPath.equals(giftPath)) {
				animData.addCount(count, addCont);
				return animData;
			}
		}
		return null;
	}

	public boolean addMulti(GiftMultiData multiData) {
		// False means the data became currentMulti and the caller must start it; true means it was
		// queued.
		boolean hasRepeat = false;
		if(currentMulti != null) {
			hasRepeat = true;
			waitingMultis.add(multiData);
		} else {
			currentMulti = multiData;
		}
		return hasRepeat;
	}

	/**
	 * @return true 已有相同礼物在播放，放入等待队列； false 作为新礼物放入播放队列
	 */
	public boolean addSingle(GiftAnimData singleData) {
		// Matching here uses giftId, whereas the update methods match on giftPath.
		Boolean hasFind = false;
		for(GiftAnimData animData : runningSingles){
			if(TextUtils.equals(animData.buildData.giftId, singleData.buildData.giftId)){
				hasFind = true;
				break;
			}
		}
		if (hasFind) {
			waitingSingles.add(singleData);
		} else {
			runningSingles.add(singleData);
		}
		return hasFind;
	}

	public void clearRepeatFlags() {
		// Only waiting entries are touched; running singles and currentMulti keep their flag.
		for (GiftAnimData animData : waitingSingles) {
			animData.buildData.showPosition = false;
		}
		for (GiftMultiData multiData : waitingMultis) {
			multiData.buildData.showPosition = false;
		}
	}

	public void removeRunningSingle(GiftAnimData animData) {
		for(int i = 0; i < runningSingles.size(); i ++) {
			if(runningSingles.get(i).buildData.giftPath.equals(animData.buildData.giftPath)) {
				runningSingles.remove(i);
				break;
			}
		}
	}

	public boolean isMultiQueueEmpty() {
		return waitingMultis.isEmpty();
	}

	public boolean isSingleQueueEmpty() {
		return waitingSingles.isEmpty();
	}

	public GiftMultiData pollMulti() {
		if(waitingMultis.isEmpty())
			return null;
		// remove(0) gives first-in, first-out order.
		return waitingMultis.remove(0);
	}

	public GiftAnimData pollSingle() {
		if(waitingSingles.isEmpty())
			return null;
		return waitingSingles.remove(0);
	}

	public void release() {
		//取消所有任务，包括单人和多人的任务
		for (GiftAnimData singleData : waitingSingles) {
			singleData.cancelAnimations();
		}
		for (GiftAnimData singleData : runningSingles) {
			singleData.cancelAnimations();
		}
		waitingSingles.clear();
		runningSingles.clear();
		// Each entry is cancelled before the lists are cleared, so their handlers hold no pending
		// runnables afterwards.
		if (currentMulti != null) {
			currentMulti.cancel();
			currentMulti = null;
		}
		for (GiftMultiData multiData : waitingMultis) {
			multiData.cancel();
		}
		currentMulti = null;
		waitingMultis.clear();
	}
}
