package com.bralefen.views.listview.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bralefen.baseui.R;
import com.bralefen.utils.StringUtilsLite;

/**
 * Footer that tracks a three-state machine (normal, refresh, no more) and turns each real state
 * change into one action_* hook for subclasses.
 */
public abstract class AbsFooter extends LinearLayout implements Footer {

	/**
	 * -1 means "not set yet"; subclasses reject negative heights, so any first non-negative height
	 * is applied.
	 */
	protected int height = -1;
	/**
	 * Tip strings are read once at construction. The setters replace them but do not refresh text
	 * already on screen.
	 */
	private String noMoreTip = StringUtilsLite.getStringRes(R.string.Z0);
	private String loadingTip = StringUtilsLite.getStringRes(R.string.W0);
	private State mLastState = State.NORMAL;
	private int mNormalHeight;
	private enum State {
		NORMAL,
		REFRESH,
		NO_MORE
	}
	
	public AbsFooter(Context context) {
		super(context);
	}
	
	public AbsFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Adds to the current bottom padding, so repeated calls stack: two calls with 10 add 20.
	 */
	public void addBottomMargin(int paramInt) {
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom()+paramInt);
	}
	
	public String getFooterLoadingText() {
		return loadingTip;
	}
	
	public String getFooterNoMoreTips() {
		return noMoreTip;
	}
	
	public int getFooterNormalHeight() {
		return mNormalHeight;
	}
	
	public int getVisiableHeight() {
		return height;
	}
	
	public boolean isStateNoMore() {
		return mLastState == State.NO_MORE;
	}
	
	public boolean isStateNormal() {
		return mLastState == State.NORMAL;
	}

	public boolean isStateRefresh() {
		return mLastState == State.REFRESH;
	}
	
	public void setFootLoadingText(String paramString) {
		loadingTip = paramString;
	}
	
	public void setFootText(String paramString) {
		noMoreTip = paramString;
	}
	
	public void setFooterNormalHeight(int paramInt) {
		mNormalHeight = paramInt;
	}
	
	public void setStateNoMore() {
		setState(State.NO_MORE);
	}
	
	public void setStateNormal() {
		setState(State.NORMAL);
	}
	
	public void setStateRefresh() {
		setState(State.REFRESH);
	}
	
	private void setState(State paramState) {
		// Setting the same state again does nothing, so hooks fire only on an actual change.
		if (mLastState == paramState) {
			return;
		}
		
		if (isStateNormal()) {
			if (paramState == State.REFRESH) {
				action_normal_to_refresh();
			} else if (paramState == State.NO_MORE) {
				action_normal_to_nomore();
			}
		} else if (isStateRefresh()) {
			if (paramState == State.NORMAL) {
				action_refresh_to_normal();
			} else if (paramState == State.NO_MORE) {
				action_refresh_to_nomore();
			}
		} else if (isStateNoMore()) {
			if (paramState == State.NORMAL) {
				action_nomore_to_normal();
			} else if (paramState == State.REFRESH) {
				action_nomore_to_refresh();
			}
		}
		// The state is updated after the hook runs, so inside a hook the isState* methods still
		// report the previous state.
		mLastState = paramState;
	}
	
	public abstract void updateFooterHeight(int delta);
	public abstract void setVisiableHeight(int paramInt);
	
}
