/*
 * Routes each send request to a single-gift or multi-gift path, chosen by useRectList. A request
 * can be merged into a matching running or waiting entry, queued behind one already playing, or
 * started through GiftContinueLayout. GiftContinueDataManager holds the queues. The finish
 * callback registered in init dequeues the next valid entry and feeds it back into startAnim.
 * Every rectangle is shifted up by the status bar height before layout. Combo or invalid requests
 * only play the float-up view at the anchor or target.
 */
package com.bralefen.detail.gift.send;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;

import com.bralefen.base.BaseApplication;
import com.bralefen.detail.gift.send.continues.GiftContinueDataManager;
import com.bralefen.detail.gift.send.continues.GiftContinueLayout;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;

/**
 * 礼物动画总控
 */
public class GiftSendLayout extends FrameLayout {

	public static String TAG = GiftSendLayout.class.getSimpleName();
	private GiftContinueDataManager dataManager;
	private GiftContinueLayout continueLayout;

	private MyListener listener;
	public interface MyListener{
		void onAnimDequeued(GiftAnimBuildData buildData);
	}

	public GiftSendLayout(Context context) {
		super(context);
		init();
	}

	public GiftSendLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GiftSendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	@RequiresApi(api = 21)
	public GiftSendLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	/**
	 * Every constructor calls this, so the queues and the continue layout exist before any
	 * startAnim call.
	 */
	private void init() {
		dataManager = new GiftContinueDataManager();

		// With clipping off, gift views can move outside this layout's bounds while they animate.
		setClipChildren(false);

		continueLayout = new GiftContinueLayout();
		continueLayout.init(this);
		continueLayout.setListener(new GiftContinueLayout.MyListener() {

			@Override
			public void onAnimFinished(GiftAnimData animData){
				animData.release();

				// A multi finish only advances the queue when its giftPath matches currentMulti. A
				// mismatch returns without dequeuing. Once currentMulti is null, the match check
				// is skipped entirely.
				if (animData.buildData.useRectList) {
					if (dataManager.currentMulti != null) {
						if(TextUtils.equals(dataManager.currentMulti.buildData.giftPath, animData.buildData.giftPath)){
							dataManager.currentMulti.clearHandler();
							dataManager.currentMulti = null;
						}else{
							return;
						}
					}

					// Entries are drained until one with valid data starts. The listener hears
					// about every dequeued entry, and invalid ones are dropped.
					while (!dataManager.isMultiQueueEmpty()) {
						GiftMultiData multiData = dataManager.pollMulti();
						if(multiData == null)
							continue;
						if (listener != null) {
							listener.onAnimDequeued(multiData.buildData);
						}
						if (multiData.buildData.isValid()) {
							startAnim(multiData.buildData);
							break;
						}
					}
				} else {
					// Only the first running single with the same giftPath is removed before the
					// waiting singles are drained the same way.
					dataManager.removeRunningSingle(animData);

					while (!dataManager.isSingleQueueEmpty()) {
						GiftAnimData singleData = dataManager.pollSingle();
						if(singleData == null) {
							continue;
						}
						if (listener != null) {
							listener.onAnimDequeued(singleData.buildData);
						}
						if (singleData.buildData.isValid()) {
							startAnim(singleData.buildData);
							break;
						}
					}
				}
			}

		});
	}

	/**
	 * 某些手机要处理一下状态栏的高度矩形位置
	 */
	private int statusBarHeight;
	/**
	 * Returns a shifted copy, so the source rect is unchanged. The height is looked up lazily and
	 * asked for again while it reads 0. With a height of 60, a top of 200 becomes 140, while a top
	 * of 40 is left alone.
	 */
	private Rect adjustRect(Rect srcRect){
		Rect desRect = new Rect(srcRect);
		if(statusBarHeight == 0){
			statusBarHeight = DisplayUtils.getStatusBarHeight(BaseApplication.getContext());
		}
		if(statusBarHeight >= 0 && srcRect.top >= statusBarHeight){
			desRect.top -= statusBarHeight;
			desRect.bottom -= statusBarHeight;
		}
		return desRect;
	}


	public void setContainer(ViewGroup container) {
		continueLayout.setStayContainer(container);
	}

	@Override
	public void clearAnimation() {
		// Queued data is cancelled and cleared before the views go, so no pending stay runnable
		// fires on a removed view.
		dataManager.release();
		removeAllViews();
		if(continueLayout != null) {
			continueLayout.clearStayViews();
		}
	}

	public void release() {
		if(dataManager != null) {
			// Waiting entries lose showPosition, so when startAnim rebuilds them from buildData
			// after dequeue, no anchor or target view is created.
			dataManager.clearRepeatFlags();
		}
	}

	public void clearAll() {
		clearAnimation();
	}

	public void setListener(MyListener listener) {
		this.listener = listener;
	}

	/**
	 * combo为true，之前没有就不会显示
	 *
	 * @param buildData
	 */
	public void startAnim(GiftAnimBuildData buildData) {
		// Invalid data is forced into combo mode, so it only plays the float-up and never enters a
		// queue.
		if (!buildData.isValid()) {
			buildData.isCombo = true;
		}
		if (!buildData.useRectList) {
			if (buildData.isCombo) {
				GiftAnimData animData = createSingleAnimData(buildData);
				LivingLog.log(TAG, "checkUserAnimIsOnRun startFisrtOerspectAnimOnly");
				continueLayout.startSingleStayOnly(animData);
				return;
			}
            // A repeat of a running or waiting gift with the same giftPath only updates counts,
            // with addCount 1.
            if(checkSingleRunning(buildData.giftPath, buildData.comboCount, 1)){
                return;
            }
			GiftAnimData animData = createSingleAnimData(buildData);
			// A positive index overrides the stay delay that enterStayState posts.
			if (buildData.index > 0) {
				animData.config.stayDuration = buildData.index;
			}
			// addSingle matches on giftId. On true the entry waits and the finish callback starts
			// it later; on false it plays now.
			if (!dataManager.addSingle(animData)) {
				//找不到重复的，就当作新的
				LivingLog.log(TAG, "checkUserAnimIsOnRun startSingleAnim");
				continueLayout.startSingleAnim(animData);
			}
		} else {
			if (buildData.isCombo) {
				GiftMultiData multiData = createMultiData(buildData);
				LivingLog.log(TAG, "checkMuitiAnimIsOnRun MultiAnim startFisrtOerspectAnimOnly");
				continueLayout.startMultiStayOnly(multiData);
				return;
			}
			if(checkMultiRunning(buildData.giftPath, buildData.comboCount, 1)){
				return;
			}
			GiftMultiData multiData = createMultiData(buildData);
			// Only one multi is current; others wait in waitingMultis until the current one
			// finishes.
			if (!dataManager.addMulti(multiData)) {
				LivingLog.log(TAG, "checkMuitiAnimIsOnRun MultiAnim startMuitiAnim");
				continueLayout.startMultiAnim(multiData);
			}
		}

	}

    /***
     * 检查单人礼物是否正在播放，或者在等待队列里
     * @param count 累积个数
     * @param addCount 增加个数
     * @return true 有动画在播放  false 动画不在
     */
	private boolean checkSingleRunning(String giftPath, int count, int addCount) {
		GiftAnimData userData = dataManager.updateRunningSingle(giftPath, count, addCount);
        if (userData != null) {
			LivingLog.log(TAG, "checkAndGetSingleRunningData repeat");
			// When the running entry reports finished, it re-enters the stay state, which reposts
			// its exit timer.
			if(userData.isStateFinished()){
				LivingLog.log(TAG, "checkAndGetSingleRunningData isInStayState enterStayState");
				continueLayout.enterStayState(userData);
			}
			LivingLog.log(TAG, "checkAndGetSingleRunningData isNotInStayState");
			return true;
        }
        userData = dataManager.updateWaitingSingle(giftPath, count, addCount);
        if (userData != null) {
            LivingLog.log(TAG, "checkAndGetSingleWaitingData");
            return true;
        }

		return false;
	}

	/**
	 * 检查多人礼物是否正在播放，或者在等待队列里
	 */
	private boolean checkMultiRunning(String giftPath, int currentCombo, int addCount) {
		GiftMultiData multiData = dataManager.updateCurrentMulti(giftPath, currentCombo, addCount);
		if (multiData != null) {
			LivingLog.log(TAG, "checkAndGetMultiRunningDatad repeat");
			// The first child decides; if it is staying, every child gets its exit timer
			// restarted.
			if(multiData.isInStayState()){
				LivingLog.log(TAG, "checkAndGetMultiRunningData isInStayState enterStayState");
				for (GiftAnimData giftAnimData : multiData.getAnimDatas()) {
					continueLayout.enterStayState(giftAnimData);
				}
			}
			LivingLog.log(TAG, "checkAndGetSingleRunningData isNotInStayState");
			return true;
		}

		multiData = dataManager.updateWaitingMulti(giftPath, currentCombo, addCount);
		if (multiData != null) {
			LivingLog.log(TAG, "checkAndGetMuitiWaitingData");
			return true;
		}
		return false;
	}

	/**
	 * 创建一个单人礼物
	 */
	private GiftAnimData createSingleAnimData(GiftAnimBuildData buildData) {

		// The start and end rectangles are always status-bar adjusted, but the anchor rect only
		// when showPosition is set and offsetRect exists. Counts are applied before computeLayout.
		GiftAnimData animData = new GiftAnimData();
		animData.buildData = buildData;
		//设置礼物开始矩阵区域
		animData.startRect = adjustRect(buildData.startRect);
		//设置礼物浮动矩阵区域
		animData.endRect = adjustRect(buildData.endRect);
		//设置主播矩阵区域
		if(buildData.showPosition && buildData.offsetRect != null){
			animData.anchorRect = adjustRect(buildData.offsetRect);
		}
		animData.addCount(buildData.comboCount, buildData.totalCount);
		animData.computeLayout();
		return animData;
	}

	/**
	 * 创建一个多人礼物
	 */
	private GiftMultiData createMultiData(GiftAnimBuildData buildData) {
		GiftMultiData multiData = new GiftMultiData();
		multiData.buildData = buildData;
		multiData.rect = adjustRect(buildData.startRect);
		if(buildData.showPosition && buildData.offsetRect != null){
			multiData.targetRect = adjustRect(buildData.offsetRect);
		}

		// Every child shares this buildData object, so after the loop its endRect and giftId hold
		// the last values. Each child keeps its own adjusted endRect copy. With 3 rects and 2
		// paths, the third pass keeps the second giftId.
		for (int i = 0; i < buildData.rectList.size(); i++) {
			buildData.endRect = buildData.rectList.get(i);
			if(i < buildData.pathList.size()){
				buildData.giftId = buildData.pathList.get(i);
			}

			GiftAnimData animData = createSingleAnimData(buildData);
			multiData.animDatas.add(animData);
		}
		// totalCount starts at 0 here, so it becomes buildData.totalCount, and every child's count
		// is rewritten to match.
		multiData.update(buildData.comboCount, buildData.totalCount);
		multiData.calcLayout();
		return multiData;
	}

	/**
	 * Plays only the anchor float-up, bypassing the queues and repeat checks.
	 */
	public void startSingleAnimOnly(GiftAnimBuildData buildData) {
		GiftAnimData animData = createSingleAnimData(buildData);
		continueLayout.startSingleStayOnly(animData);
	}
}
