/*
 * Creates and animates the views for gift data handed over by the send layout. startSingleAnim
 * inflates a view in the main container and plays a sequence ending in enterStayState.
 * startMultiAnim shows a central view and then, after multiEnterDelay, one entering view per
 * child. enterStayState sets state 2 and posts exitAnim after stayDuration. exitAnim sets 3, plays
 * the exit, resets to 0, removes the view and notifies the listener. init must run before any
 * start method, and setStayContainer before any float-up view is built.
 */
package com.bralefen.detail.gift.send.continues;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.detail.gift.send.GiftAnimBuildData;
import com.bralefen.detail.gift.send.GiftAnimData;
import com.bralefen.detail.gift.send.GiftAnimListener;
import com.bralefen.detail.gift.send.GiftAnimRunnable;
import com.bralefen.detail.gift.send.GiftAnimation;
import com.bralefen.detail.gift.send.GiftMuitiRunnable;
import com.bralefen.detail.gift.send.GiftMultiData;
import com.bralefen.detail.gift.send.GiftSendLayout;
import com.bralefen.gift.view.GiftMultiplyView;
import com.bralefen.utils.LivingLog;

public class GiftContinueLayout {
	public static final String TAG = GiftSendLayout.TAG;
	private ViewGroup mainContainer;
	private ViewGroup stayContainer;

	private GiftAnimation animation;
	private Animation enterAnim;

	private MyListener listener;
	public interface MyListener{
		void onAnimFinished(GiftAnimData animData);
	}

	public void setStayContainer(ViewGroup stayContainer) {
		this.stayContainer = stayContainer;
	}

	public void clearStayViews() {
		if(stayContainer != null) {
			stayContainer.removeAllViews();
		}
	}


	/**
	 * Inflates without attaching, sets the root's margins and size, sizes the image, adds the view
	 * to the container, then loads the image from imgURL.
	 */
	private View createItemView(int xOffset, int yOffset, int width, int height, int imgW, int imgH, String imgURL, ViewGroup container){
		View view = LayoutInflater.from(container.getContext()).inflate(R.layout.K5, container, false);
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		lp.leftMargin = xOffset;
		lp.topMargin = yOffset;
		lp.width = width;
		lp.height = height;
		view.setLayoutParams(lp);
		SimpleDraweeView image = view.findViewById(R.id.Ne);
		ViewGroup.MarginLayoutParams imageParams = (ViewGroup.MarginLayoutParams) image.getLayoutParams();
		imageParams.width = imgW;
		imageParams.height = imgH;
		container.addView(view);
		FrescoImageLoader.getInstance().displayImage(image, imgURL);
		return view;
	}

	public void enterStayState(final GiftAnimData animData) {
		animData.state = 2;
		LivingLog.log(TAG, "enterStayState " + (animData.buildData.useRectList ? "multi" : "single"));
		// The runnable doubles as a first-time marker: text sizes and the multiply view are set
		// only on the first stay, and later calls reuse the runnable.
		if(animData.runnable == null) {
			animData.runnable = new GiftAnimRunnable(animData) {
				@Override
				public void run() {
					if(getAnimData() != null) {
						exitAnim(getAnimData());
					}
				}
			};
			//设置字体大小
			TextView giftNameTextView = animData.giftView.findViewById(R.id.N8);
			giftNameTextView.setTextSize(animData.config.nameTextSize);

			TextView giftCountView = animData.giftView.findViewById(R.id.M8);
			giftCountView.setTextSize(animData.config.countTextSize);

			animData.updateMultiplyView();
		}

		TextView giftCountView = (GiftMultiplyView) animData.giftView.findViewById(R.id.M8);
		if(animData.handler == null) {
			animData.handler = new Handler();
		}
		// Removing before posting restarts the timer on each repeat: with stayDuration 3000 and a
		// repeat at 2000, exit comes at 5000.
		animData.handler.removeCallbacks(animData.runnable);
		animData.handler.postDelayed(animData.runnable, animData.config.stayDuration);

		// The count view only animates once more than one has accumulated, so a first send does
		// not pulse.
		if (animData.accumulatedCount > 1) {
			giftCountView.clearAnimation();
			giftCountView.startAnimation(enterAnim);
		}
	}

	/**
	 * 礼物退出后，把相关view从容器里移除，同时回调监听，通知上层有一个礼物动画已退出
	 * @param animData
	 */
	public void exitAnim(GiftAnimData animData) {
		animData.state = 3;
		LivingLog.log(TAG, "exitAnim " + (animData.buildData.useRectList ? "multi" : "single"));
		animation.playExitAnimation(animData, new GiftAnimListener(animData) {
			@Override
			public void onFinish() {
				if(getAnimData() == null)
					return;

				getAnimData().state = 0;
				// The view is detached before the listener runs, so the send layout's dequeue
				// happens after removal.
				mainContainer.removeView(getAnimData().giftView);

				if(listener != null) {
					listener.onAnimFinished(getAnimData());
				}
			}
		});
	}

	public void init(ViewGroup mainContainer) {
		this.mainContainer = mainContainer;
		animation = new GiftAnimation();
		// One enter animation instance is shared by every count view that pulses.
		enterAnim = AnimationUtils.loadAnimation(BaseApplication.getContext(), R.anim.M);
		enterAnim.setInterpolator(new LinearInterpolator());
	}

	public void setListener(MyListener listener) {
		this.listener = listener;
	}

	/**
	 * 只在主播位置播放上浮动画
	 * @param animData
	 */
	public void startSingleStayOnly(GiftAnimData animData) {
		// Without an anchor nothing is created.
		if (animData.hasAnchor()) {
			animData.secondaryView = createItemView(animData.anchorX, animData.anchorY, animData.boxWidth, animData.boxHeight, animData.buildData.width, animData.buildData.height, animData.buildData.giftName, stayContainer);
			animation.playFloatUp(animData.secondaryView, animData.anchorOffsetY, animData.config.floatUpDuration, new GiftAnimListener(animData) {
				@Override
				public void onFinish() {
					if (getAnimData() == null)
						return;
					stayContainer.removeView(getAnimData().secondaryView);
				}
			});
		}
	}

	/**
	 * 只在目标位置播放上浮动画
	 * @param multiData
	 */
	public void startMultiStayOnly(GiftMultiData multiData) {
		if (multiData.hasTargetRect()) {
			multiData.targetView = createItemView(multiData.targetX, multiData.targetY, multiData.width, multiData.height, multiData.buildData.width, multiData.buildData.height, multiData.buildData.giftName, stayContainer);
			animation.playFloatUp(multiData.targetView, multiData.offsetY, multiData.config.floatUpDuration, new GiftAnimListener(multiData) {
				@Override
				public void onFinish() {
					if (getMultiData() == null)
						return;
					stayContainer.removeView(getMultiData().targetView);
				}
			});
		}
	}

	/***
	 * 启动多个普通礼物的连续 展示礼物
	 * @param multiData
	 */
	public void startMultiAnim(final GiftMultiData multiData) {
		//创建多人礼物主视图并播放动画
		multiData.view = createItemView(multiData.x, multiData.y, multiData.width, multiData.height, multiData.buildData.width, multiData.buildData.height, multiData.buildData.giftName, mainContainer);
		// The central view lives only as long as the multiply animation and is removed when it
		// ends.
		animation.playMultiplyAnimation(multiData, new GiftAnimListener(multiData) {
			@Override
			public void onFinish() {
				if (getMultiData() == null)
					return;
				mainContainer.removeView(getMultiData().view);
			}
		});

		if (multiData.hasTargetRect()) {
			multiData.targetView = createItemView(multiData.targetX, multiData.targetY, multiData.width, multiData.height, multiData.buildData.width, multiData.buildData.height, multiData.buildData.giftName, stayContainer);
			animation.playFloatUp(multiData.targetView, multiData.offsetY, multiData.config.floatUpDuration, new GiftAnimListener(multiData) {
				@Override
				public void onFinish() {
					if (getMultiData() == null)
						return;
					stayContainer.removeView(getMultiData().targetView);
				}
			});
		}

		// Created once per multi; a later call reuses it instead of building another.
		if(multiData.runnable == null) {
			multiData.runnable = new GiftMuitiRunnable(multiData) {
				@Override
				public void run() {
					if(getMultiData() != null) {
						for (final GiftAnimData animData : getMultiData().animDatas) {
							// Child views are created only when the delay elapses, marked state 1,
							// and move to the stay state when their enter animation ends.
							animData.state = 1;
							animData.giftView = createItemView(animData.startX, animData.startY, animData.boxWidth, animData.boxHeight, animData.buildData.width, animData.buildData.height, animData.buildData.giftName, mainContainer);
							animation.playEnterAnimation(animData, new GiftAnimListener(animData){
								@Override
								public void onFinish() {
									if(getAnimData() == null)
										return;
									enterStayState(getAnimData());
								}
							});
						}
					}
				}
			};
		}

		if(multiData.handler == null) {
			multiData.handler = new Handler();
		}
		// Clearing first keeps a second call from running the child enter pass twice.
		multiData.handler.removeCallbacks(multiData.runnable);
		multiData.handler.postDelayed(multiData.runnable, multiData.config.multiEnterDelay);
	}

	/**
	 * 启动单个普通礼物的送出 礼物动画
	 *
	 * @param animData
	 */
	public void startSingleAnim(final GiftAnimData animData) {
		// State 1 is set before any view exists, so the data reads as active while the sequence
		// plays.
		animData.state = 1;
		//启动 进入动画展示播放动画
		animData.giftView = createItemView(animData.startX, animData.startY, animData.boxWidth, animData.boxHeight, animData.buildData.width, animData.buildData.height, animData.buildData.giftName, mainContainer);
		if (animData.hasAnchor()) {
			animData.secondaryView = createItemView(animData.anchorX, animData.anchorY, animData.boxWidth, animData.boxHeight, animData.buildData.width, animData.buildData.height, animData.buildData.giftName, stayContainer);
			animation.playFloatUp(animData.secondaryView, animData.anchorOffsetY, animData.config.floatUpDuration, new GiftAnimListener(animData) {
				@Override
				public void onFinish() {
					if (getAnimData() == null)
						return;
					stayContainer.removeView(getAnimData().secondaryView);
				}
			});
		}
		// When the sequence ends, the stay state starts. That posts exitAnim, whose finish reaches
		// GiftSendLayout's onAnimFinished.
		animation.playGiftSequence(animData, new GiftAnimListener(animData){
			@Override
			public void onFinish() {
				if(getAnimData() == null)
					return;
				enterStayState(getAnimData());
			}
		});
	}
}
