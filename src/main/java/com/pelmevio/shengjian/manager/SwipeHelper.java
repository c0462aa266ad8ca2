/*
 * Drives drag-to-swipe for one card view inside a SwipeStack. attachView() stores the card's rest
 * position and installs this as its touch listener; onTouch moves the card with the finger,
 * reports progress from -1 to 1, and sets rotation and an optional fade. On release a small or
 * disallowed drag snaps back, otherwise checkViewPosition() picks a left or right fly-out from
 * where the card's center sits among thirds of the stack width. Each fly-out is an ObjectAnimator
 * that blocks swiping while it runs and notifies the stack when it ends or is cancelled; swipeLeft
 * and swipeRight start the same animations from code.
 */
package com.pelmevio.shengjian.manager;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.pelmevio.shengjian.view.SwipeStack;

public class SwipeHelper implements View.OnTouchListener {
	private final SwipeStack swipeStack;

	private View targetView;
	/**
	 * Gates both touch handling and fly-outs; cleared while a fly-out runs and on detach, set by
	 * attachView and by each fly-out's end or cancel.
	 */
	private boolean swipeEnabled;
	private int pointerId;
	/**
	 * Touch position relative to the card at ACTION_DOWN.
	 */
	private float downX;
	private float downY;
	/**
	 * Rest position the card returns to, given by attachView.
	 */
	private float originX;
	private float originY;
	private float maxRotation = 30f;
	/**
	 * Only compared against 1; any value below 1 enables the same fade.
	 */
	private float alphaScale = 1f;
	/**
	 * Default 600 ms; fly-outs chosen after a release use half of it.
	 */
	private int animationDuration = 600;
	/**
	 * The running fly-out, cancelled before another one starts.
	 */
	private ObjectAnimator animator;

	public SwipeHelper(SwipeStack swipeStack) {
		this.swipeStack = swipeStack;
	}

	public void setAnimationDuration(int animationDuration) {
		this.animationDuration = animationDuration;
	}

	/**
	 * 判断viewCard 所在的位置不正确时，是左移消失，还是右移消失
	 */
	private void checkViewPosition() {
		if(targetView == null || swipeStack == null || !swipeStack.isEnabled()) {
			return;
		}

		Log.i("SwipeHelper","checkViewPosition--getTranslationX:"+targetView.getTranslationX()+":"+targetView.getX());
		// Horizontal center of the card, compared against thirds of the stack width.
		float diffX = targetView.getX() + targetView.getWidth()/2;
		float LN = (swipeStack.getWidth() / 3f);
		float RN = (2 * LN);
		// For example, stack width 900 gives LN 300 and RN 600: center 250 flies left unless mode
		// is 2, center 700 flies right unless mode is 1, and center 450 returns to rest.
		if ((diffX < LN) && swipeStack.getMode() != 2) {
			animateSwipeLeft(animationDuration / 2);
		} else if ((diffX > RN) && swipeStack.getMode() != 1) {
			animateSwipeRight(animationDuration / 2);
		} else {
			// animate card back to its original position
			resetViewPosition();
		}
	}

	private void animateSwipeLeft(int animationDuration) {
		// Refuses to start while another fly-out is running or no card is attached.
		if (!swipeEnabled || targetView == null) {
			return;
		}

		swipeEnabled = false;

		if (swipeStack != null) {
			swipeStack.notifyDragCancelled();
		}

		if (animator != null) {
			animator.cancel();
		}

		// Moves the card one full stack width left of where it is now while rotating to
		// -maxRotation.
		PropertyValuesHolder x = PropertyValuesHolder.ofFloat("x", targetView.getX(), -swipeStack.getWidth() + targetView.getX());
		PropertyValuesHolder rotation = PropertyValuesHolder
				.ofFloat("rotation", targetView.getRotation(), -maxRotation);
		animator = ObjectAnimator.ofPropertyValuesHolder(targetView, x, rotation);
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}
			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				Log.i("SwipeHelper","mSwipeStack--onAnimationEnd");
				swipeEnabled = true;
				if (swipeStack != null) {
					swipeStack.notifySwipedLeft();
				}
			}
			@Override
			public void onAnimationCancel(Animator animator) {
				// A cancelled fly-out is still reported as swiped left, so a touch that interrupts
				// it still completes the swipe for the stack.
				Log.i("SwipeHelper","mSwipeStack--onAnimationCancel");

				swipeEnabled = true;
				if (swipeStack != null) {
					swipeStack.notifySwipedLeft();
				}
			}
		});

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float animatedFraction = animation.getAnimatedFraction();
				if (swipeStack != null) {
					// Fraction 0 and 1 report the start and reset of progress; in between a
					// negative fraction marks progress to the left.
					if (animatedFraction == 0) {
						swipeStack.notifyProgressSwiped();
					} else if (animatedFraction == 1) {
						swipeStack.notifyProgressReset();
					} else {
						swipeStack.notifyProgressChanged(-animatedFraction);
					}
				}
			}
		});

		animator.setDuration(animationDuration);
		animator.start();
	}

	private void animateSwipeRight(int animationDuration) {
		if (!swipeEnabled || targetView == null ) {
			return;
		}

		swipeEnabled = false;
		if (swipeStack != null) {
			swipeStack.notifyDragCancelled();
		}

		if (animator != null) {
			animator.cancel();
		}

		// Mirror of the left fly-out: one stack width to the right, rotating to +maxRotation,
		// positive progress.
		PropertyValuesHolder x = PropertyValuesHolder
				.ofFloat("x", targetView.getX(), swipeStack.getWidth() + targetView.getX());
		PropertyValuesHolder rotation = PropertyValuesHolder
				.ofFloat("rotation", targetView.getRotation(), maxRotation);
		animator = ObjectAnimator.ofPropertyValuesHolder(targetView, x, rotation);
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}
			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				Log.i("SwipeHelper","mSwipeStack--onAnimationEnd");
				swipeEnabled = true;
				if (swipeStack != null) {
					swipeStack.notifySwipedRight();
				}
			}
			@Override
			public void onAnimationCancel(Animator animator) {
				// As on the left, cancel is reported the same as a finished right swipe.
				Log.i("SwipeHelper","mSwipeStack--onAnimationCancel");
				swipeEnabled = true;
				if (swipeStack != null) {
					swipeStack.notifySwipedRight();
				}
			}
		});

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float animatedFraction = animation.getAnimatedFraction();
				if (swipeStack != null) {
					if (animatedFraction == 0) {
						swipeStack.notifyProgressSwiped();
					} else if (animatedFraction == 1) {
						swipeStack.notifyProgressReset();
					} else {
						swipeStack.notifyProgressChanged(animatedFraction);
						Log.i("SwipeHelper","setUpdateListener--" + (animatedFraction));

					}
				}
			}
		});

		animator.setDuration(animationDuration);
		animator.start();
	}

	/**
	 * Resets targetView to its original location immediately
	 */
	public void resetImmediately() {
		if (targetView != null) {
			// A zero-duration animation snaps the card back at once and clears any listener from
			// an earlier animation.
			targetView.animate().x(originX).y(originY).rotation(0f).alpha(1f).setDuration(0).setListener(null);
		}
		if (swipeStack != null) {
			swipeStack.notifyProgressReset();
		}
	}

	/**
	 * Attach the targetView to the SwipeHelper to start listening for swipe actions
	 * 
	 * @param targetView
	 *            the view to attach to the SwipeHelper
	 * @param oWidth
	 *            the original x position of the targetView
	 * @param oHeight
	 *            the original y position of the targetView
	 */
	public void attachView(View targetView, float oWidth, float oHeight) {
		if (targetView == null) {
			return;
		}
		// oWidth and oHeight are stored as the rest x and y, not as sizes.
		this.targetView = targetView;
		this.targetView.setOnTouchListener(this);
		this.originX = oWidth;
		this.originY = oHeight;
		this.swipeEnabled = true;
	}

	/**
	 * Reset the targetView to it's original location
	 */
	public void resetViewPosition() {
		if (this.targetView == null) {
			return;
		}

		// Stops any view-property animation on the card first; a running fly-out animator is not
		// cancelled here.
		this.targetView.animate().cancel();
		this.targetView.animate().x(originX).y(originY).rotation(0f).alpha(1f).setDuration(animationDuration)
				.setListener(null);
		if (swipeStack != null) {
			swipeStack.notifyDragFinished();
		}
	}

	/**
	 * Detach targetView from the SwipeHelper
	 */
	public void detachView() {
		if (targetView != null) {
			targetView.setOnTouchListener(null);
		}
		// swipeEnabled is cleared too, so calls to swipeLeft or swipeRight do nothing until a view
		// is attached again.
		targetView = null;
		swipeEnabled = false;
	}

	/**
	 * Set the swipe property
	 * 
	 * @param swipeEnabled
	 *            whether the card can be swiped
	 */
	public void setSwipeEnabled(boolean swipeEnabled) {
		this.swipeEnabled = swipeEnabled;
	}

	/**
	 * Set the alpha scale; a value below 1 makes the card fade out as it is swiped
	 * 
	 * @param value
	 *            the alpha scale
	 */
	public void setAlphaScale(float value) {
		this.alphaScale = value;
	}

	/**
	 * Set the maximum card rotation, 0 to disable
	 * 
	 * @param maxRotation
	 *            the maximum rotation in degrees
	 */
	public void setMaxRotation(float maxRotation) {
		// Values of 0 or below turn off rotation while dragging, but fly-outs still animate to
		// plus or minus this value.
		this.maxRotation = maxRotation;
	}

	/**
	 * Swipe the card to left
	 */
	public void swipeLeft() {
		animateSwipeLeft(animationDuration);
	}

	/**
	 * Swipe the card to right
	 */
	public void swipeRight() {
		animateSwipeRight(animationDuration);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			try {
				// Returning false here lets the gesture go to other handlers when swiping is off.
				if (!swipeEnabled || !swipeStack.isEnabled()) {
					return false;
				}

				// Cancelling a running fly-out fires its cancel callback, which reports that swipe
				// to the stack.
				if(animator != null){
					animator.cancel();
				}
				// Keeps scrolling parents from taking over the drag.
				view.getParent().requestDisallowInterceptTouchEvent(true);

				if (swipeStack != null) {
					swipeStack.notifyProgressSwiped();
				}

				// record the pointer ID used by ACTION_MOVE
				pointerId = event.getPointerId(0);
				downX = event.getX(pointerId);
				downY = event.getY(pointerId);
			} catch (Exception e) {
			}

			return true;
		case MotionEvent.ACTION_MOVE:
			try {
				int curIndex = event.findPointerIndex(pointerId);
				// The tracked pointer has left the gesture, so the move is ignored.
				if (curIndex < 0) {
					return false;
				}
				// adjust the targetView's X, Y position and rotation
				// based on the finger's movements
				float curX = event.getX(curIndex);
				float curY = event.getY(curIndex);
				// Coordinates are relative to the card, and the card moves by the same delta, so
				// the finger stays over the same spot on it.
				float dX = curX - downX;
				float dY = curY - downY;
				float offsetX = targetView.getX() + dX;
				float offsetY = targetView.getY() + dY;
				targetView.setX(offsetX);
				targetView.setY(offsetY);

				float DX = (offsetX - originX);
				Log.i("SwipeHelper","mSwipeStack--DX:"+DX+"--IX:"+originX+"--W:"+swipeStack.getWidth());


				// Progress is the offset from rest over stack width, clamped to -1..1; for example
				// width 1000 and DX 250 give 0.25, 7.5 degrees at the default 30, and alpha 1 -
				// 0.5 = 0.5, while DX 600 or more fades the card fully.
				float swipeProgress = Math.max(DX / (float) swipeStack.getWidth(), -1f);
				swipeProgress = Math.min(swipeProgress, 1f);
				Log.i("SwipeHelper","mSwipeStack--swipeProgress:"+swipeProgress);
				if (swipeStack != null) {
					swipeStack.notifyProgressChanged(swipeProgress);
				}
				float rotation = maxRotation * (swipeProgress);
				if (maxRotation > 0) {
					targetView.setRotation(rotation);
				}

				if (alphaScale < 1) {
					float alpha = 1f - Math.min(Math.abs(swipeProgress * 2), 1f);
					targetView.setAlpha(alpha);
				}
			} catch (Exception e) {
			}

			return true;
		case MotionEvent.ACTION_UP:
			try {
				view.getParent().requestDisallowInterceptTouchEvent(false);
				if (swipeStack != null) {
					swipeStack.notifyProgressReset();
				}

				// Drag distance is read from the card's translation, not from originX.
				float dX = Math.abs(targetView.getTranslationX());
				float dY = Math.abs(targetView.getTranslationY());
				// Movement over 10 px on either axis counts as a drag; 10 px or less on both
				// reports notifyDragStarted and leaves the card where it is.
				if (dX > 10 || dY > 10) {
					// If the stack has swiping turned off the card always returns to rest.
					if(!swipeStack.isSwipeEnabled() ){
						Log.i("SwipeHelper","mSwipeStack--ACTION_UP:ACTION_UP resetViewPosition");
						resetViewPosition();
					} else {
						Log.i("SwipeHelper","mSwipeStack--ACTION_UP:ACTION_UP checkViewPosition");
						checkViewPosition();
					}
				} else {
					if (swipeStack != null) {
						swipeStack.notifyDragStarted();
					}
				}
				Log.i("SwipeHelper","mSwipeStack--ACTION_UP:ACTION_UP"+dX +"--"+ dY);
			} catch (Exception e) {
			}

			return true;
		}

		// Other actions, including ACTION_CANCEL, are not consumed.
		return false;
	}
}
