/*
 * Drives paged loading for a chat list where each later page is inserted above the items already
 * shown. init wraps the RecyclerView and builds the footer, setAdapter attaches the adapter and
 * the scroll trigger, and setRefreshListener supplies the callback that fetches pages and hears
 * state changes. init must run first, because setAdapter and the data methods use the view and
 * footer it creates. When scrolling settles with a header at the first visible position, the next
 * page number is requested, and onGetListData feeds the result back, updating the page index,
 * last-page flag, state and footer.
 */
package com.bralefen.yuewan.message.refresh;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.bralefen.views.adapter.HeaderEasyAdapter;
import com.bralefen.views.refresh.FootLoadingLayout;

import java.util.ArrayList;
import java.util.List;

public class ChatRefreshController<T> {

	public static final int STATE_NORMAL = 1;
	public static final int STATE_EMPTY = 4;
	public static final int STATE_ERROR = 5;

	private int requestPageIndex;
	private int mState;
	private boolean isLastPage;
	/**
	 * The listener passes the first visible position, so a load starts only once the user has
	 * scrolled back up to a header row at the top.
	 */
	private ChatEndlessRecyclerOnScrollListener mOnScrollListener = new ChatEndlessRecyclerOnScrollListener() {
		@Override
		public void onScrollTriggerEvent(int lastVisibleItemPosition) {
			if (myAdapter.isHeader(lastVisibleItemPosition)) {
				performLoadMoreEvent();
			}
		}
	};

	private void setState(int state) {
		this.mState = state;
		if (mListener != null) {
			mListener.onStateChange(mState);
		}
	}
	private void startRequestPage(int pageIndex) {
		if (mListener != null) {
			mListener.onRequest(pageIndex);
		}
	}

	/**
	 * Unlike onGetListData, this leaves the page index and last-page flag unchanged, so the next
	 * trigger asks for the same page again.
	 */
	public void addListError() {
		refreshComplete();
		if (getMyAdapter().getItems().size() == 0) {
			setState(STATE_ERROR);
			mFootLayout.onEmptyShow();
		} else {
			setState(STATE_NORMAL);
			mFootLayout.onNormal();
		}
	}

	public interface RefreshListener {
		void onRequest(int pageIndex);
		void onStateChange(int state);
	}

	private RefreshListener mListener;

	private HeaderEasyAdapter myAdapter;

	RecyclerView recyclerView;

	private FootLoadingLayout mFootLayout;

	protected HeaderEasyAdapter getMyAdapter() {
		return myAdapter;
	}

	public RecyclerView getRecyclerView() {
		return recyclerView;
	}

	

	void init(View rootView) {
		recyclerView = (RecyclerView) rootView;
		recyclerView.setHasFixedSize(true);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Image loading is paused only while a fling is settling, and is resumed on
				// dragging or idle.
				if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
					Fresco.getImagePipeline().pause();
				} else {
					if (Fresco.getImagePipeline().isPaused()) {
						Fresco.getImagePipeline().resume();
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});

		if (recyclerView.getItemAnimator() != null) {
			recyclerView.getItemAnimator().setChangeDuration(0);
		}
		mFootLayout = new FootLoadingLayout(recyclerView.getContext());
		mFootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	/**
	 * A null or empty result is taken to mean the last page.
	 */
	public void onGetListData(List<T> list, int pageIndex) {
		if (list == null) {
			onGetListData(new ArrayList<T>(), pageIndex, true);
		} else {
			onGetListData(list, pageIndex, list.isEmpty());
		}
	}

	public void onGetListData(List<T> list, int pageIndex, boolean isLastPage) {
		if (list == null) {
			list = new ArrayList<>();
		}
		if (myAdapter != null) {
			int headerCount = myAdapter.getHeaderViewsCount();
			// Page 1 or lower replaces the whole list, while any later page is prepended so older
			// messages appear above newer ones.
			if (pageIndex <= 1) {
				if (myAdapter.getItems().size() > 0) {
					myAdapter.getItems().clear();
				}
				myAdapter.getItems().addAll(list);
				myAdapter.notifyDataSetChanged();
			} else {
				if (list != null && !list.isEmpty()) {
					myAdapter.getItems().addAll(0, list);
					// Positions are shifted past the headers: with one header and 20 new items,
					// adapter rows 1 through 20 are reported as inserted.
					myAdapter.notifyItemRangeInserted(headerCount, list.size());
				}
			}
		}
		this.requestPageIndex = pageIndex;
		this.isLastPage = isLastPage;
		refreshComplete();
		if (getMyAdapter().getItems().size() == 0) {
			setState(STATE_EMPTY);
			mFootLayout.onEmptyShow();
		} else {
			setState(STATE_NORMAL);
			if (this.isLastPage) {
				mFootLayout.onHasNoMore();
			} else {
				mFootLayout.onNormal();
			}
		}
	}

	public void refreshCompleteNoDelay() {
	}

	public void refreshComplete() {
	}

	public void performLoadMoreEvent() {
		// While the footer reports loading, repeated triggers before a response arrives send no
		// second request.
		if(mFootLayout.getState() == FootLoadingLayout.STATE_LOADING){
			return;
		}
		if(isLastPage){
			return;
		}
		mFootLayout.onLoadMore();
		// requestPageIndex changes only in onGetListData, so the page asked for is one past the
		// last page received.
		startRequestPage(requestPageIndex + 1);
	}

	public void setAdapter(HeaderEasyAdapter<T> myAdapter) {
		// Relies on init having already set recyclerView.
		recyclerView.setAdapter(myAdapter);
		this.myAdapter = myAdapter;
		recyclerView.addOnScrollListener(mOnScrollListener);
	}

	public void setRefreshListener(RefreshListener listener) {
		this.mListener = listener;
	}

	public void showFootView(boolean show) {
		if (getMyAdapter() == null) {
			return;
		}
		if (!show) {
			getMyAdapter().removeFooterView(mFootLayout);
		} else {
			getMyAdapter().addFooterView(mFootLayout);
		}
	}
}
