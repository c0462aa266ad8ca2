/*
 * Builds a collapsible header above a tabbed ViewPager inside a pull-to-refresh layout, for
 * subclasses that supply the header view, fragments and refresh handling. onCreate looks up the
 * views, inserts the subclass header as the first child of the ScrollableLayout, and turns
 * pull-to-refresh on only at scroll offset 0. refreshFragment must run after onCreate: it replaces
 * the shared fragment list, builds a pager adapter over it, links pager and tab strip in both
 * directions, and points the scroll helper at the fragment on screen. mCurrentPostion, set by
 * updateTabs, lets a later refreshFragment call return to the same tab.
 */
package com.bralefen.yuewan.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bralefen.R;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.ViewPagerFixed;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.bralefen.views.listview.header.AbsRefreshHeader;
import com.bralefen.yuewan.party.PartyTabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public abstract class ScrollTabHolder extends ItemViewHolder<String> {

	public long mUserId;

	public ScrollableLayout myScrollView;

	protected SmartRefreshLayout refreshView;

	protected List<Fragment> fragments = new ArrayList<>();

	public PartyTabLayout tabLayout;

	private AbsRefreshHeader mRecyclerViewHeader;

	private View header;

	/**
	 * Index of the last highlighted tab, -1 until updateTabs first runs; refreshFragment prefers
	 * it over mStartPosition when restoring.
	 */
	private int mCurrentPostion = -1;

	protected int mStartPosition;

	public ViewPagerFixed viewPager;

	public ViewGroup mScrollTabLayout;

	private FragmentPagerAdapter fragmentPagerAdapter;

	private boolean hasScrolledHeader;

	private ViewPager.OnPageChangeListener mPageChangeListener;

	@Override
	public void onCreate(int position) {

		mScrollTabLayout = getView().findViewById(R.id.GE);
		viewPager = getView().findViewById(R.id.sS);
		tabLayout = getView().findViewById(R.id.VJ);
		myScrollView = getView().findViewById(R.id.JJ);
		refreshView = getView().findViewById(R.id.FE);
		mRecyclerViewHeader = findViewById(R.id.IJ);

		myScrollView.setScrollViewListener(new ScrollableLayout.ScrollViewListener() {
			@Override
			public void onScrollChanged(int x, int y, int oldx, int oldy) {
				// True once the layout is scrolled to its maximum offset; for example, with
				// getMaxY of 300, y of 300 gives true and y of 299 gives false.
				hasScrolledHeader = y >= myScrollView.getMaxY();
				onScrollEvent(y,hasScrolledHeader);
			}
		});
		// Bounce, drag and rebound are turned off, so pulling down shows the refresh header
		// without an elastic over-scroll.
		refreshView.setEnableOverScrollBounce(false);
		refreshView.setEnableOverScrollDrag(false);
		refreshView.setReboundDuration(0);
		header = getTopHeaderView(myScrollView);
		myScrollView.addView(header, 0);
	}
	/**
	 * Any offset above 0 turns pull-to-refresh off, so a downward drag first scrolls the header
	 * back into view; an override that skips super loses this toggle.
	 */
	protected void onScrollEvent(int currentScrollPosition,boolean isReachTop){
		if (currentScrollPosition > 0) {
			refreshView.setEnableRefresh(false);
		}else{
			refreshView.setEnableRefresh(true);
		}
	}

	public boolean hasScrolledHeader(){
		return hasScrolledHeader;
	}

	public void refreshComplete() {
		refreshView.finishRefresh();
		mRecyclerViewHeader.action_refresh_to_success();
	}

	public void refreshFragment(final List<String> titiles, final List<Fragment> fragments, FragmentManager fm) {
		// Captured before anything else changes, because the updateTabs calls below overwrite
		// mCurrentPostion.
		int restorePosition = mCurrentPostion >= 0 ? mCurrentPostion : mStartPosition;
		ViewUtils.show(mScrollTabLayout);
		ViewUtils.show(viewPager);
		tabLayout.setDatas(titiles);
		this.fragments.clear();
		this.fragments.addAll(fragments);

		fragmentPagerAdapter = new FragmentPagerAdapter(fm) {

			@Override
			public int getCount() {
				return ScrollTabHolder.this.fragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return ScrollTabHolder.this.fragments.get(position);
			}
		};
		viewPager.setAdapter(fragmentPagerAdapter);
		tabLayout.setDatas(titiles);
		// Every fragment passed in must implement ScrollableContainer, or this cast throws
		// ClassCastException; mStartPosition must also be a valid index here, even though the
		// restore step below tolerates a shorter list.
		myScrollView.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) this.fragments.get(mStartPosition));
		// Removing the previous listener stops repeated refreshFragment calls from stacking
		// callbacks on the same pager.
		if (mPageChangeListener != null) {
			viewPager.removeOnPageChangeListener(mPageChangeListener);
		}
		mPageChangeListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				tabLayout.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				tabLayout.onPageScrollStateChanged(state);
			}

			@Override
			public void onPageSelected(int position) {
				// Switching pages moves the scroll helper to the newly shown fragment before the
				// subclass and the tab strip are notified.
				myScrollView.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) ScrollTabHolder.this.fragments.get(position));
				onPageSelect(position);
				tabLayout.onPageSelected(position);
				updateTabs(position);
			}
		};
		viewPager.addOnPageChangeListener(mPageChangeListener);
		// Keeps every page alive, so switching tabs does not recreate fragments; with 3 fragments
		// the limit is 2.
		viewPager.setOffscreenPageLimit(this.fragments.size() - 1);
		viewPager.setCurrentItem(mStartPosition);
		refreshView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				mRecyclerViewHeader.action_normal_to_refresh();
				onRefreshEvent();
			}
		});
		tabLayout.setOnTabClickListener(new PartyTabLayout.OnTabClickListener() {

			@Override
			public void onTabClick(int index) {
				viewPager.setCurrentItem(index);
			}
		});
		updateTabs(0);
		fragmentPagerAdapter.notifyDataSetChanged();
		// restore the previously selected tab if it still exists
		if (restorePosition < fragments.size()) {
			viewPager.setCurrentItem(restorePosition);
			updateTabs(restorePosition);
		} else {
			// For example, a saved index of 3 with only 2 fragments falls back to tab 0.
			viewPager.setCurrentItem(0);
			updateTabs(0);
		}
	}

	 /**
	  * Enlarges the selected tab's label to 20 and sets every other label to 16, then records the
	  * index as the current tab.
	  */
	 private void updateTabs(int index) {
	        for (int i = 0; i < tabLayout.getTabCount(); i++) {
	            TextView t = tabLayout.getTagView(i).findViewById(R.id.HP);
	            if (i == index) {
	                t.setTextSize(20);
	            } else {
	                t.setTextSize(16);
	            }
	        }
	        mCurrentPostion = index;
	    }

	public void initViewPagerFragment(FragmentManager fm) {
		if (fragments != null) {
			return;
		}
		ViewUtils.hide(mScrollTabLayout);
		ViewUtils.hide(viewPager);
	}
    public abstract void onRefreshEvent();

    public abstract void onPageSelect(int position);

	public void setDispatchTouchEvent(boolean dispatchTouchEvent) {
		myScrollView.setDispatchTouchEvent(dispatchTouchEvent);
	}

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onSetValues(String t, PositionInfo pos) {

    }

    protected abstract View getTopHeaderView(ViewGroup root);

    protected abstract String[] getTabTitles();

    protected abstract List<Fragment> getFragments();

    @Override
    public void onDestroy() {

    }
    public void setStartPosition(int startPosition) {
    	mStartPosition = startPosition;

	}
}
