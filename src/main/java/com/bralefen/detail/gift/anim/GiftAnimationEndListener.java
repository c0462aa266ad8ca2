/*
 * Callbacks for the two end points of a gift animation.
 */
package com.bralefen.detail.gift.anim;

public interface GiftAnimationEndListener {
	/**
	 * 麦上礼物动画view结束时
	 */
	void onEnd();

	/**
	 * 飞向麦位的动画结束时
	 */
	void onFinish();
}
