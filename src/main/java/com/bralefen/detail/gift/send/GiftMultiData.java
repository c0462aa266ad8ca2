/*
 * Holds one multi-target gift burst: a shared build record, one GiftAnimData per target rectangle,
 * combo totals, pixel layout, and the handler and animator that drive it. update pushes new counts
 * into every child and into the build record. calcLayout derives centred positions and scale
 * factors from rect and targetRect, so buildData and rect must be set before it runs. cancel stops
 * running animations and drops pending callbacks.
 */
package com.bralefen.detail.gift.send;

import android.animation.AnimatorSet;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

import com.bralefen.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class GiftMultiData {
	public List<GiftAnimData> animDatas = new ArrayList<>();

	public GiftAnimBuildData buildData;
	public GiftAnimConfiig config = new GiftAnimConfiig();
	public int totalCount;
	public int lastCount;

	public int x;
	public int y;
	public int width;
	public int height;
	public Rect rect;
	public int targetX;
	public int targetY;
	public Rect targetRect;
	public int offsetY;

	public float startScaleX;
	public float startScaleY;
	public float endScaleX;
	public float endScaleY;

	public View view;
	public View targetView;

	public Handler handler;//本地队列定时器
	public GiftMuitiRunnable runnable;//本地队列停留Runnable
	public AnimatorSet animatorSet;

	/**
	 * 这里是更新数据
	 */
	public void update(int count, int addCount) {
		// lastCount is replaced while totalCount accumulates: with totalCount 3, update(5, 2)
		// gives lastCount 5 and totalCount 5.
		lastCount = count;
		totalCount += addCount;
		for (GiftAnimData animData : animDatas) {
			animData.setCount(lastCount, totalCount);
		}
		buildData.comboCount = lastCount;
		buildData.totalCount = totalCount;
	}

	public List<GiftAnimData> getAnimDatas() {
		return animDatas;
	}

	public boolean hasTargetRect() {
		return targetRect != null;
	}

	/**
	 * 是否在停留状态，用多个礼物图例的第一个为准
	 */
	public boolean isInStayState() {
		// Only the first child is checked; state 2 is the value enterStayState assigns.
		if(animDatas.size() > 0) {
			GiftAnimData animData = animDatas.get(0);
			if(animData.state == 2) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 布局计算
	 */
	public void calcLayout() {
		width = buildData.width;
		height = width;
		// Centres a square of side buildData.width in rect: a rect 300 wide with width 100 puts x
		// at rect.left + 100.
		x = rect.left + (rect.width() - width) / 2;
		y = rect.top + (rect.height() - height) / 2;

		if(targetRect != null) {
			targetX = targetRect.left + (targetRect.width() - width) / 2;
			targetY = targetRect.top + (targetRect.height() - height) / 2;
			offsetY = -DensityUtil.dip2px(70.0F);
		}

		// The scales relate fixed 80dp start and 110dp end sizes to the build record's own width
		// and height.
		startScaleX = (float) DensityUtil.dip2px(80.0F) / (float) buildData.width;
		startScaleY = (float) DensityUtil.dip2px(80.0F) / (float) buildData.height;
		endScaleX = (float) DensityUtil.dip2px(110.0F) / (float) buildData.width;
		endScaleY = (float) DensityUtil.dip2px(110.0F) / (float) buildData.height;
	}

	/**
	 * 清除Handler
	 */
	public void clearHandler() {
		if(handler != null) {
			// A null token removes every pending callback and message, including the queued stay
			// runnable.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		animatorSet = null;
	}

	public void cancel() {
		if(animatorSet != null && animatorSet.isRunning())
			animatorSet.cancel();
		for (GiftAnimData animData : animDatas) {
			animData.cancelAnimations();
		}
		clearHandler();
	}
}
