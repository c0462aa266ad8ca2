/*
 * Keeps a list footer's three states (normal, refreshing, no more), its tip texts and its heights,
 * and leaves the visuals to subclasses. Each public setState* call goes through setState. setState
 * picks the action_* hook for the old and new state pair and runs it. Only then does it record the
 * new state, so a hook still sees the old state through the isState* queries.
 */
package com.bralefen.views.listview.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bralefen.baseui.R;
import com.bralefen.utils.StringUtilsLite;

public abstract class AbsFooter extends LinearLayout implements Footer {

	/**
	 * Stays -1 until a subclass's setVisiableHeight stores a height.
	 */
	protected int height = -1;
	/**
	 * Both tips are read from string resources as the fields initialise, which is before any
	 * subclass constructor body runs.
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
	 * Adds to the current bottom padding, so calls stack: two calls with 10 give 20 extra pixels.
	 */
	public void addBottomMargin(int extraBottom) {
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom()+extraBottom);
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
	
	public void setFootLoadingText(String text) {
		loadingTip = text;
	}
	
	public void setFootText(String text) {
		noMoreTip = text;
	}
	
	public void setFooterNormalHeight(int normalHeight) {
		mNormalHeight = normalHeight;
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
	
	private void setState(State state) {
		// Setting the state it already has runs no hook.
		if (mLastState == state) {
			return;
		}
		
		if (isStateNormal()) {
			if (state == State.REFRESH) {
				action_normal_to_refresh();
			} else if (state == State.NO_MORE) {
				action_normal_to_nomore();
			}
		} else if (isStateRefresh()) {
			if (state == State.NORMAL) {
				action_refresh_to_normal();
			} else if (state == State.NO_MORE) {
				action_refresh_to_nomore();
			}
		} else if (isStateNoMore()) {
			if (state == State.NORMAL) {
				action_nomore_to_normal();
			} else if (state == State.REFRESH) {
				action_nomore_to_refresh();
			}
		}
		mLastState = state;
	}
	
	public abstract void updateFooterHeight(int delta);
	public abstract void setVisiableHeight(int height);
	
}
