/*
 * Plays one queued gift. It takes a start point from either the existing image view or a new 60dp
 * view placed at startRect. For each target rect it adds a mic view at that start point, then
 * moves the view to the target with random jitter while fading it in. Meanwhile it downloads the
 * gift's repeat webp frames; when a flight ends, the mic view runs a frame animation from that
 * folder or is removed. The model's GiftListener hears the start and each flight's end, and the
 * listener passed to play hears onFinish for each flight and onEnd for each mic view.
 */
package com.bralefen.detail.gift.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.comment.GiftPropertyEffect;
import com.bralefen.detail.gift.GiftWebpManager;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.gift.send.GiftAnimBuildData;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.DisplayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class GiftRouteModel {

	private final FrameLayout container;
	private final SimpleDraweeView imageView;
	private final GiftAnimBuildData buildData;
	private final GiftListener listener;
	/**
	 * Set on the main thread only after the frame download succeeds; if still empty when a flight
	 * ends, the mic view is removed instead of animating frames.
	 */
	String pngDirPath = "";

	public GiftRouteModel(FrameLayout container, SimpleDraweeView imageView, GiftAnimBuildData buildData, GiftListener listener) {
		this.container = container;
		this.imageView = imageView;
		this.buildData = buildData;
		this.listener = listener;
	}

	/**
	 * Returns null unless every link from chatGift down to repeatWebp is non-null; otherwise
	 * copies its url, ver, md5 and ext.
	 */
	private GiftEffectModel buildEffectModel() {
		if (buildData.chatGift != null &&
				buildData.chatGift.mGiftBean != null &&
				buildData.chatGift.mGiftBean.relativeInfo != null &&
				buildData.chatGift.mGiftBean.relativeInfo.property != null &&
				buildData.chatGift.mGiftBean.relativeInfo.property.property_android != null &&
				buildData.chatGift.mGiftBean.relativeInfo.property.property_android.repeatWebp != null) {
			GiftPropertyEffect pe = buildData.chatGift.mGiftBean.relativeInfo.property.property_android.repeatWebp;
			GiftEffectModel model = new GiftEffectModel();
			model.url = pe.url;
			model.ver = pe.ver;
			model.md5 = pe.md5;
			model.ext = pe.ext;
			return model;
		}
		return null;
	}

	/**
	 * Runs after layout via post, so the measured rect is the new view's on-screen position.
	 */
	private void playFromView(SimpleDraweeView view, GiftAnimationEndListener listener) {
		Rect r = new Rect();
		view.getGlobalVisibleRect(r);
		playMicAnimations(r, new GiftAnimationEndListener() {
			@Override
			public void onEnd() {
				if (listener != null)
					listener.onEnd();

			}

			@Override
			public void onFinish() {

				// Each flight's finish posts the removal of the temporary start view, so it
				// disappears once the first flight lands.
				view.post(()->removeViewFromContainer(view));

				if (listener != null)
					listener.onFinish();
			}

			private void removeViewFromContainer(SimpleDraweeView view) {
				container.removeView(view);
			}
		});
	}




	/**
	 * r is the start rect in global coordinates. Every mic view is laid out at that point and then
	 * translated by the distance to its own target rect.
	 */
	private void playMicAnimations(Rect r, GiftAnimationEndListener listener) {

		//起始位置
		int actW = r.left;
		// Global top minus DisplayUtils.getStatusBarHeight, the same adjustment playFromNewView applies to
		// startRect.
		int actH = r.top - DisplayUtils.getStatusBarHeight(BaseApplication.getContext());

		// Without an effect model no mic view is created; both listeners are told the animation
		// ended.
		GiftEffectModel model = buildEffectModel();
		if (model == null) {
			endUnplayed(listener);
			return;
		}
		// The download runs alongside the flights, and a late success is not seen by flights that
		// already ended.
		GiftWebpManager.getInstance().loadPngAsync(model, new GiftWebpManager.OnDownloadPngListener() {
			@Override
			public void onDownloadSucceeded(GiftEffectModel page, String mPngDirPath) {
				ThreadUtils.runOnMainThread(() -> {
					setPngDirPath(mPngDirPath);
				});
			}

			@Override
			public void onDownloadFailed(GiftEffectModel page) {
			}

			private void setPngDirPath(String mPngDirPath) {
				pngDirPath = mPngDirPath;
			}
		});
		for (int position = 0; position < buildData.rectList.size(); position++) {
			final ProomMicAnimView micView = new ProomMicAnimView(container.getContext());
			// Each mic view reports onEnd separately, so a model with several target rects
			// forwards several onEnd calls.
			micView.setEndListener(new GiftAnimationEndListener() {
				@Override
				public void onEnd() {
					removeMicView(micView);

					if (listener != null) {
						listener.onEnd();
					}
				}

				@Override
				public void onFinish() {
				}
			});
			micView.bind(buildData, micView);
			FrameLayout.LayoutParams micViewLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			micViewLayout.leftMargin = actW;
			micViewLayout.topMargin = actH;
			micView.setLayoutParams(micViewLayout);
			container.addView(micView);
			final Rect rect = buildData.rectList.get(position);
			// A target with left or top equal to 0 is treated as having no position: its view is
			// dropped and its end is reported at once.
			if (rect.left != 0 && rect.top != 0) {
				// Example: start top 500 and target top 200 give -300, jittered to somewhere
				// between -329 and -271.
				ObjectAnimator transY = ObjectAnimator.ofFloat(micView, "translationY", randomOffset(rect.top - r.top));

				ObjectAnimator transX = ObjectAnimator.ofFloat(micView, "translationX", randomOffset(rect.left - r.left));

				ObjectAnimator alpha = ObjectAnimator.ofFloat(micView, "alpha", 0f, 1f);
				AnimatorSet set = new AnimatorSet();
				set.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// When the hosting activity is finishing, nothing is notified and the view
						// is left as is.
						Context ctx = micView.getContext();
						if (ctx instanceof Activity && ((Activity) ctx).isFinishing())
							return;
						if (GiftRouteModel.this.listener != null) {
							GiftRouteModel.this.listener.onAnimationEnd();
						}
						if (listener != null) {
							listener.onFinish();
						}
						micView.hideInfoLayout();
						if (!TextUtils.isEmpty(pngDirPath)) {
							File dir = new File(pngDirPath);
							File[] files = dir.listFiles();
							if (files != null && files.length > 0) {
								// The folder's first listed entry, in whatever order listFiles
								// returns, starts the frame animation.
								micView.startImageAnim(buildData, files[0]);
							} else {
								removeMicView(micView);
							}
						} else {
							removeMicView(micView);
						}
					}

					@Override
					public void onAnimationCancel(Animator animation) {
						removeMicView(micView);
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}
				});
				set.play(transX).with(transY).with(alpha);
				// (int)(Math.random()*101) is 0 to 100, so each flight lasts 700 to 800 ms.
				set.setDuration((int) (Math.random() * 101) + 700);
				set.start();
			} else {
				endUnplayed(listener);
				removeMicView(micView);
			}
		}
	}

	/** Ends a mic animation that cannot play, as a played one ends: the model's and the caller's listeners hear it. */
	private void endUnplayed(GiftAnimationEndListener listener) {
		// onEnd comes last, after onFinish.
		if (this.listener != null) {
			this.listener.onAnimationEnd();
		}
		if (listener != null) {
			listener.onFinish();
			listener.onEnd();
		}
	}

		/**
		 * Flies from the already visible image view; nothing is added to or removed from the
		 * container for the start point.
		 */
		private void playFromImageView(GiftAnimationEndListener listener) {
		Rect r = new Rect();
		imageView.getGlobalVisibleRect(r);
		playMicAnimations(r, listener);
	}

	private void playFromNewView(GiftAnimationEndListener listener) {
		SimpleDraweeView view = new SimpleDraweeView(container.getContext());
		// The start view is 60dp square, placed at startRect with the status bar height taken off
		// its top, and shows the image named by giftName.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DisplayUtils.dip2px(60f), DisplayUtils.dip2px(60f));
		Rect rect = buildData.startRect;
		lp.leftMargin = rect.left;
		lp.topMargin = (rect.top - DisplayUtils.getStatusBarHeight(BaseApplication.getContext()));
		view.setLayoutParams(lp);
		container.addView(view);
		FrescoImageLoader.getInstance().loadWithDefaults(view, buildData.giftName);
		view.post(() -> playFromView(view, listener));
	}

	/**
	 * 随机偏移
	 */
	private int randomOffset(int offset) {
		// Shifts offset by 0 to 29 pixels up or down, with equal chance; for 100 the result lies
		// from 71 to 129.
		int num = new Random().nextInt(2);
		switch (num) {
		case 0:
			return offset + (int) (Math.random() * 30);
		case 1:
			return offset - (int) (Math.random() * 30);
		default:
			return 0;
		}
	}

	/**
	 * 删除麦上礼物动画view
	 */
	private void removeMicView(final ProomMicAnimView micView) {
		// Removal is posted to the container, so it runs after the current callback returns.
		container.post(new Runnable() {
			@Override
			public void run() {
				container.removeView(micView);
			}
		});
	}

	public void play(GiftAnimationEndListener listener) {
		// Nothing plays while ProomGiftAnimation.batchEnabled is false; the model ends at once.
		if (!ProomGiftAnimation.batchEnabled) {
			if (listener != null) {
				listener.onEnd();
			}
			return;
		}
		// With no build data, play returns without notifying either listener.
		if (buildData == null) {
			return;
		}

		// A missing target list becomes a single flight to endRect, stored back into buildData.
		if (buildData.rectList == null) {
			buildData.rectList = new ArrayList<>();
			buildData.rectList.add(buildData.endRect);
		}

		if (this.listener != null) {
			this.listener.onAnimationStart();
		}

		// showFrame picks a freshly added start view; otherwise the existing image view is the
		// start point.
		if (buildData.showFrame) {
			playFromNewView(listener);
		} else {
			playFromImageView(listener);
		}
	}

	/**
	 * onAnimationStart fires once per play that proceeds. onAnimationEnd fires once per flight
	 * that ends or is skipped, or once when there is no effect model.
	 */
	public interface GiftListener {
		void onAnimationStart();
		void onAnimationEnd();
	}
}
