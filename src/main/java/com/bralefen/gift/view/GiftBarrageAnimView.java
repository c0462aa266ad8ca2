/*
 * Two-faced gift barrage banner. On the first gift of a combo, the front face slides in from the
 * right. Later gifts update the combo count and may raise the level. After SHOW_DELAY with no
 * further activity, it switches to the back face and plays a hide animation. state moves from 0 to
 * 1 in startFrontAnim, to 2 whenever a front animation ends, to 3 in switchToBack, and back to 0
 * in finishBarrage once hiding ends. The listener hears onBarrageEnd after each slide-in or combo
 * animation and onBarrageReset when the banner goes idle.
 */
package com.bralefen.gift.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralefen.R;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.chat.ChatGift;

//礼物弹幕翻转动画
public class GiftBarrageAnimView extends FrameLayout implements WeakHandler.IHandler {
	private ValueAnimator translateAnimator;
	private GiftBarrageShowView  frontView;
	private GiftBarrageShowView  backView;
	OnAnimListener listener;
	private Animation showAnimation;
	private Animation updateAnimation;
	private Animation hideAnimation;
	/**
	 * Bound to the main looper, so the delayed switch to the back face always runs on the UI
	 * thread, whatever thread scheduled it.
	 */
	private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
	//0 初始状态 1 显示状态,第一次展示  2 打赏  3 隐藏状态
	private int     state;
	/**
	 * Combo id captured when a new barrage starts in state 0. It is reported in every listener
	 * callback, and finishBarrage does not clear it.
	 */
	private String repeatId;
	/**
	 * Highest level shown during the current combo. It only rises inside a combo and drops back to
	 * 0 in finishBarrage.
	 */
	private int barrageLevel;
	private static final Long SHOW_DELAY = 3000L;//显示延迟切换

	public GiftBarrageAnimView(@NonNull Context context) {
		super(context);
		initViews();
	}

	public GiftBarrageAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public GiftBarrageAnimView(@NonNull Context context, @Nullable AttributeSet attrs,
	                           int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.bd, this);
		frontView = findViewById(R.id.Q6);
		backView = findViewById(R.id.R6);

		frontView.setOnAnimListener(new GiftBarrageShowView.OnAnimListener() {
			@Override
			public void onAnimEnd() {
				//连击数动画结束，重新计时
				scheduleReset();
				if (listener != null) {
					listener.onBarrageEnd(repeatId);
				}
			}
		});

		//初始化从右向左进入动画
		translateAnimator = ObjectAnimator.ofFloat(frontView, "translationX",
				1000f, -100f,40,0f);

		translateAnimator.setDuration(500);
		translateAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// Ending and cancelling are handled the same way, so state still reaches 2 and the
				// countdown starts even if the slide-in is cut short.
				scheduleReset();
				if (listener != null) {
					listener.onBarrageEnd(repeatId);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				super.onAnimationCancel(animation);
				scheduleReset();
				if (listener != null) {
					listener.onBarrageEnd(repeatId);
				}
			}
		});

		showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.q);
		showAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		//弹幕级别升级动画
		updateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.r);
		updateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			// The back face receives the new level icon only after the upgrade animation ends, so
			// it shows the old badge while that animation plays.
			@Override
			public void onAnimationEnd(Animation animation) {
				backView.setLevelIcon(barrageLevel);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.p);

		hideAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			// The end of the hide animation is the only place in this class that calls
			// finishBarrage.
			@Override
			public void onAnimationEnd(Animation animation) {
				finishBarrage();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	/**
	 * Clears any pending message 1 before posting a new one, so only the latest call counts. For
	 * example, calls at t=0 and t=2 s switch the faces at t=5 s, not at 3 s.
	 */
	private void scheduleReset() {
		//重置计时器
		state = 2;
		handler.removeMessages(1);
		handler.sendEmptyMessageDelayed(1, SHOW_DELAY);
	}

	/**
	 * Both faces are rebound on every call. State 0 starts a new combo, and state 2 extends the
	 * current one. In states 1 and 3 the data is rebound with no animation and no timer change.
	 * For example, a gift at level 3 while barrageLevel is 2 sets barrageLevel to 3, changes the
	 * front badge at once, and runs the show and upgrade animations.
	 */
	public synchronized void showGift(ChatGift gift) {
		frontView.bindGift(gift);
		backView.bindGift(gift);
		if (state == 0) {
			//初始状态，展示动画
			barrageLevel = gift.barrage_level;
			repeatId = gift.mGiftBean.relativeInfo.repeatId;
			frontView.setLevelIcon(barrageLevel);
			backView.setLevelIcon(barrageLevel);
			startFrontAnim();
		} else if (state == 2) {
			//打赏状态
			frontView.setLevelIcon(gift.barrage_level);
			//升级，显示升级动画
			if(gift.barrage_level > barrageLevel) {
				barrageLevel = gift.barrage_level;
				frontView.startAnimation(showAnimation);
				backView.startAnimation(updateAnimation);
			}
			scheduleReset();
			frontView.playMultiply(gift.mGiftBean);
		}
	}

	//动画收起结束，进入无动画状态,state = 0
	public void finishBarrage() {
		backView.setVisibility(GONE);
		state = 0;
		barrageLevel = 0;
		if(listener != null) {
			listener.onBarrageReset(repeatId);
		}
	}

	public int getState() {
		return state;
	}

	public String getRepeatId() {
		return repeatId;
	}

	public interface OnAnimListener {
		void onBarrageReset(String repeatId);
		void onBarrageEnd(String repeatId);
	}

	/**
	 * Any message leads to the switch, but this class only posts message 1, from scheduleReset.
	 */
	@Override public void handleMessage(Message msg) {
		//打赏状态下，默认延迟关闭
		switchToBack();
	}

	//设置动画监听器
	public void setOnAnimListener(OnAnimListener listener) {
		this.listener = listener;
	}

	//开始第一次弹幕动画
	public void startFrontAnim() {
		state = 1;
		backView.setVisibility(GONE);
		frontView.setVisibility(VISIBLE);
		translateAnimator.start();
	}

	//切换到背面并开始收起动画
	public void switchToBack() {
		frontView.setVisibility(GONE);
		backView.setVisibility(VISIBLE);
		backView.startAnimation(hideAnimation);
		state = 3;
	}
}
