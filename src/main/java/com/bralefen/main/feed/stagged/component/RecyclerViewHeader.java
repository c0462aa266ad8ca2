/*
 * Pull-to-refresh header that inflates a layout with two arrow images, an animated progress image,
 * a spacer and a tips area, and switches among them as the refresh state changes. It is driven two
 * ways: through the AbsRefreshHeader action_* methods with updateHeaderHeight and
 * setVisiableHeight, and through the swipe-layout callbacks. Every callback except onRefresh is
 * also forwarded to an optional SwipeTrigger. onMove scales the shown arrow by the pull fraction.
 * isIdle, cleared once a pull passes normalHeight and set again by onComplete and onReset, stops a
 * deep pull from switching back to the shallow-pull look. The time recorded by onComplete feeds
 * the relative time shown by the next onPrepare.
 */
package com.bralefen.main.feed.stagged.component;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeRefreshTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;
import com.bralefen.baseui.R;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.TimeUtilsLite;
import com.bralefen.views.listview.header.AbsRefreshHeader;

public class RecyclerViewHeader extends AbsRefreshHeader implements SwipeRefreshTrigger, SwipeTrigger {
    private Context context = null;
    protected LinearLayout rootView = null;
	private ImageView arrowNormal = null;
	private ImageView arrowReady = null;
	private ImageView progressView = null;
	private View spacerView = null;

	/**
	 * Pull distance, set from dip2px(50.0f) in initView, that separates the two arrow looks in
	 * onMove.
	 */
	private int normalHeight;
	/**
	 * Recomputed on each height change. It is true when the new height does not exceed the current
	 * visible height, and only then is the spacer collapsed.
	 */
	private boolean isShrinking = false;
	/**
	 * Cached on first use in setVisiableHeight so the same params objects are edited and reapplied
	 * each time.
	 */
	private LinearLayout.LayoutParams rootParams = null;
	private LinearLayout.LayoutParams spacerParams = null;

	private LinearLayout tipsContainer = null;
	private TextView statusTv = null;
	private TextView contentTv = null;
	private AnimationDrawable refreshAnimation = null;

	/**
	 * Computed once at class load as 100 plus dip2px(50.0f). onMove divides by it to get the arrow
	 * scale and alpha.
	 */
	private static final int MAX_PULL_HEIGHT = 100 + DisplayUtils.dip2px(50.0f);
	private static final String TAG = "RecyclerViewHeader";
	/**
	 * Stays 0 until the first onComplete, so the first onPrepare shows an empty tip.
	 */
	private long completeMillis;
	private MoveListener moveListener;
	private SwipeTrigger swipeTrigger;
	/**
	 * False once a pull has gone past normalHeight, which blocks the shallow-pull branch in onMove
	 * until onComplete or onReset.
	 */
	private boolean isIdle = true;

    public RecyclerViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public RecyclerViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RecyclerViewHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.recycler_view_header, null);
        // Inflating with a null parent drops the XML root's layout params. Full width and
        // wrap-content height are set here, and setVisiableHeight later casts them back to
        // LinearLayout.LayoutParams.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(lp);
		arrowNormal = (ImageView) rootView.findViewById(R.id.header_arrow_normal);
		progressView = (ImageView) rootView.findViewById(R.id.header_progress);
		arrowReady = (ImageView) rootView.findViewById(R.id.header_arrow_ready);
		spacerView = rootView.findViewById(R.id.header_spacer);
		tipsContainer = (LinearLayout) rootView.findViewById(R.id.header_tips_container);
		statusTv = (TextView) rootView.findViewById(R.id.header_tips_status);
		contentTv = (TextView) rootView.findViewById(R.id.header_tips_content);
		arrowNormal.setBackgroundResource(R.drawable.header_arrow);
		arrowReady.setBackgroundResource(R.drawable.header_arrow);
		progressView.setBackgroundResource(R.drawable.header_refresh_anim);
		// The cast holds only if the header_refresh_anim background inflates to an
		// AnimationDrawable. Start and stop calls elsewhere all go through this reference.
		refreshAnimation = (AnimationDrawable) progressView.getBackground();

        addView(rootView);
        setGravity(Gravity.TOP);
        normalHeight=DisplayUtils.dip2px(50.0f);
    }

    public LinearLayout getHeaderLayout() {
        return rootView;
    }

	@Override
	public void action_failed_to_normal() {
		arrowNormal.setVisibility(View.VISIBLE);
		arrowReady.setVisibility(View.INVISIBLE);
		progressView.setVisibility(View.INVISIBLE);
		refreshAnimation.stop();
		statusTv.setText(StringUtilsLite.getStringRes(R.string.header_hint_normal));
	}

	@Override
	public void action_normal_to_ready() {
		arrowNormal.setVisibility(View.INVISIBLE);
		arrowReady.setVisibility(View.VISIBLE);
		progressView.setVisibility(View.INVISIBLE);
		refreshAnimation.stop();
		statusTv.setText(StringUtilsLite.getStringRes(R.string.header_hint_ready));
	}

	@Override
	public void action_normal_to_refresh() {
		// Records when refreshing began, into the beginMillis field held by AbsRefreshHeader.
		// action_ready_to_refresh does the same.
		beginMillis = System.currentTimeMillis();
		arrowNormal.setVisibility(View.INVISIBLE);
		arrowReady.setVisibility(View.INVISIBLE);
		progressView.setVisibility(View.VISIBLE);
		refreshAnimation.start();
		statusTv.setText(StringUtilsLite.getStringRes(R.string.header_hint_refreshing));
	}

	@Override
	public void action_ready_to_normal() {
		arrowNormal.setVisibility(View.VISIBLE);
		arrowReady.setVisibility(View.INVISIBLE);
		progressView.setVisibility(View.INVISIBLE);
		statusTv.setText(StringUtilsLite.getStringRes(R.string.header_hint_normal));
	}

	@Override
	public void action_ready_to_refresh() {
		beginMillis = System.currentTimeMillis();
		arrowNormal.setVisibility(View.INVISIBLE);
		arrowReady.setVisibility(View.INVISIBLE);
		progressView.setVisibility(View.VISIBLE);
		refreshAnimation.start();
		statusTv.setText(StringUtilsLite.getStringRes(R.string.header_hint_refreshing));
	}

	@Override
	public void action_refresh_to_failed() {
		// The progress image stays visible with the refreshing text while its animation is
		// stopped, the same as in action_refresh_to_success.
		arrowNormal.setVisibility(View.INVISIBLE);
		arrowReady.setVisibility(View.INVISIBLE);
		progressView.setVisibility(View.VISIBLE);
		refreshAnimation.stop();
		statusTv.setText(StringUtilsLite.getStringRes(R.string.header_hint_refreshing));
	}

	@Override
	public void action_refresh_to_normal() {
		// Restores the idle images but leaves the status text unchanged.
		arrowNormal.setVisibility(View.VISIBLE);
		arrowReady.setVisibility(View.INVISIBLE);
		progressView.setVisibility(View.INVISIBLE);
		refreshAnimation.stop();
	}

	@Override
	public void action_refresh_to_success() {
		arrowNormal.setVisibility(View.INVISIBLE);
		arrowReady.setVisibility(View.INVISIBLE);
		progressView.setVisibility(View.VISIBLE);
		refreshAnimation.stop();
		statusTv.setText(StringUtilsLite.getStringRes(R.string.header_hint_refreshing));
	}

	@Override
	public void action_success_to_normal() {
		arrowNormal.setVisibility(View.VISIBLE);
		arrowReady.setVisibility(View.INVISIBLE);
		progressView.setVisibility(View.INVISIBLE);
		refreshAnimation.stop();
		statusTv.setText(StringUtilsLite.getStringRes(R.string.header_hint_normal));
	}

	public void setMoveListener(MoveListener moveListener) {
		this.moveListener = moveListener;
	}

	public void setSwipeTrigger(SwipeTrigger swipeTrigger) {
		this.swipeTrigger = swipeTrigger;
	}

	@Override
	public TextView getTipsContentTv() {
		return contentTv;
	}

	@Override
	public TextView getTipsStatusTv() {
		return statusTv;
	}

	@Override
	public void onComplete() {
		LivingLog.logTag(TAG, "onComplete:");
		// Keeps the progress image and refreshing text visible without stopping the animation. The
		// view looks unchanged until onReset.
		updateLogo();
		isIdle = true;
		completeMillis = System.currentTimeMillis();
		if(swipeTrigger != null) {
			swipeTrigger.onComplete();
		}
	}

	private void updateLogo() {
		arrowNormal.setVisibility(View.INVISIBLE);
		arrowReady.setVisibility(View.INVISIBLE);
		progressView.setVisibility(View.VISIBLE);
		statusTv.setText(StringUtilsLite.getStringRes(R.string.header_hint_refreshing));
	}

	@Override
	public void onMove(int yScrolled, boolean isComplete, boolean automatic) {
		if (moveListener != null) {
			moveListener.onMove(yScrolled, isComplete, automatic);
		}
		if (!isComplete) {
			float radio;
			// The fraction is capped at 1. For example, with a MAX_PULL_HEIGHT of 200, a pull of
			// 50 gives 0.25 and a pull of 300 gives 1.0.
			if (yScrolled > MAX_PULL_HEIGHT) {
				radio = 1.0f;
			} else {
				radio = (float) yScrolled / MAX_PULL_HEIGHT;
			}
			// Beyond normalHeight, arrowNormal is shown, scaled by the fraction, with the ready
			// hint. Reaching this branch clears isIdle.
			if (yScrolled > normalHeight) {
				arrowNormal.setVisibility(View.VISIBLE);
				arrowNormal.setAlpha(radio);
				arrowNormal.setScaleX(radio);
				arrowNormal.setScaleY(radio);
				arrowReady.setVisibility(View.INVISIBLE);
				progressView.setVisibility(View.INVISIBLE);
				refreshAnimation.stop();
				statusTv.setText(StringUtilsLite.getStringRes(R.string.header_hint_ready));
				isIdle = false;
			} else if (yScrolled < normalHeight && isIdle) {
				arrowNormal.setVisibility(View.INVISIBLE);
				arrowReady.setVisibility(View.VISIBLE);
				arrowReady.setAlpha(radio);
				arrowReady.setScaleX(radio);
				arrowReady.setScaleY(radio);
				progressView.setVisibility(View.INVISIBLE);
				refreshAnimation.stop();
				statusTv.setText(StringUtilsLite.getStringRes(R.string.header_hint_normal));
			}
		}
		if (swipeTrigger != null) {
			swipeTrigger.onMove(yScrolled, isComplete, automatic);
		}
	}

	@Override
	public void onPrepare() {
		long nowMillis = System.currentTimeMillis();
		// Shows the time since the last completed refresh, or an empty string before any has
		// completed.
		String tips = completeMillis > 0 ? TimeUtilsLite.formatRelativeTime(completeMillis, nowMillis) : "";
		getTipsContentTv().setText(tips);

		if (swipeTrigger != null) {
			swipeTrigger.onPrepare();
		}
	}

	@Override
	public void onRefresh() {
		// Starts the animation after updateLogo, which only sets visibility and text.
		updateLogo();
		refreshAnimation.start();
	}

	@Override
	public void onRelease() {
		if(swipeTrigger != null) {
			swipeTrigger.onRelease();
		}
	}

	@Override
	public void onReset() {
		LivingLog.logTag(TAG, "onReset:");
		arrowNormal.setVisibility(View.VISIBLE);
		arrowReady.setVisibility(View.INVISIBLE);
		progressView.setVisibility(View.INVISIBLE);
		refreshAnimation.stop();
		statusTv.setText(StringUtilsLite.getStringRes(R.string.header_hint_normal));
		isIdle = true;
		if(swipeTrigger != null) {
			swipeTrigger.onReset();
		}
	}

	@Override
	public void setShowTips(boolean isShow) {
		// Only hides the tips. Passing true never shows them again.
		if (!isShow) {
			tipsContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void setVisiableHeight(int height) {
		if (height < 0 || rootView == null) {
			return;
		}
		// Skips unchanged heights so isShrinking and the layout params are not touched needlessly.
		if (this.height == height) {
			return;
		}
		if (getVisiableHeight() < height) {
			isShrinking = false;
		} else {
			isShrinking = true;
		}
		this.height = height;
		if (rootParams == null) {
			// Relies on the LinearLayout.LayoutParams set in initView. Other params would fail
			// this cast.
			rootParams = (LinearLayout.LayoutParams) rootView.getLayoutParams();
		}
		rootParams.height = this.height;
		rootView.setLayoutParams(rootParams);
		if (this.height >= getHeaderNormalHeight()) {
			if (spacerParams == null) {
				spacerParams = (LinearLayout.LayoutParams) spacerView.getLayoutParams();
			}
			// The spacer takes the height above normal. For example, with a normal height of 100,
			// a height of 150 gives a spacer of 50.
			spacerParams.height = this.height - getHeaderNormalHeight();
			spacerView.setLayoutParams(spacerParams);
		}
		// When shrinking back to the normal height or less, the spacer is zeroed so no leftover
		// gap remains.
		if (isShrinking && this.height <= getHeaderNormalHeight()) {
			if (spacerParams == null) {
				spacerParams = (LinearLayout.LayoutParams) spacerView.getLayoutParams();
			}
			if (spacerParams.height > 0) {
				spacerParams.height = 0;
				spacerView.setLayoutParams(spacerParams);
			}
		}
	}

	@Override
	public void updateHeaderHeight(int delta) {
		if (delta == 0) {
			return;
		}
		// Finished state ignores drags entirely.
		if (!isStateFinish()) {
			if(isStateRefresh()) {
				if(delta > 0) {
					// While refreshing, the height moves only between the normal height and twice
					// it. For example, with a normal height of 100 and a visible height of 180, a
					// delta of +50 yields 200.
					setVisiableHeight(Math.min(getHeaderNormalHeight() * 2, getVisiableHeight() + delta));
				} else {
					setVisiableHeight(Math.max(getHeaderNormalHeight(), getVisiableHeight() + delta));
				}
			} else {
				// Otherwise delta is clamped to keep the height in 0 to twice normal. For example,
				// with a normal height of 100, visible 30 and delta -50 become delta -30, giving
				// 0.
				if (getVisiableHeight() + delta >= getHeaderNormalHeight() * 2) {
					delta = getHeaderNormalHeight() * 2 - getVisiableHeight();
				} else if(getVisiableHeight() + delta <= 0) {
					delta = -getVisiableHeight();
				}
				setVisiableHeight(getVisiableHeight() + delta);
				// After resizing, crossing the normal height toggles between Normal and Ready;
				// other states keep their state.
				if (isStateNormal()) { // 处于未刷新状态，更新箭头
					if (getVisiableHeight() >= getHeaderNormalHeight()) {
						setStateReady();
					}
				} else if (isStateReady()) { // 处于释放刷新状态，更新箭头
					if (getVisiableHeight() < getHeaderNormalHeight()) {
						setStateNormal();
					}
				}
			}
		}
	}

	/**
	 * Receives each onMove call, with the same arguments, before the header updates its own
	 * images.
	 */
	public interface MoveListener {
		void onMove(int yScrolled, boolean isComplete, boolean automatic);
	}

}
