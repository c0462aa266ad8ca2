/*
 * Ties a SmartRefreshLayout pull-to-refresh and a RecyclerView with a HeaderEasyAdapter into paged
 * loading. Requests go out through RefreshListener.onRequest: page 1 when the user pulls, and
 * requestPageIndex + 1 when the scroll listener reaches the footer. Results come back through
 * onGetListData, which replaces or appends adapter items and stores the page and the last-page
 * flag. It then ends the refresh and calls resolveResult, which maps the item count to a state for
 * onStateChange and a footer state. init must run before setAdapter and the other calls, because
 * it looks up the views and creates mFootLayout.
 */
package com.bralefen.views.refresh;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.bralefen.R;
import com.bralefen.views.adapter.HeaderEasyAdapter;
import com.bralefen.views.listview.header.AbsRefreshHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class RefreshController<T> {

    /**
     * These values are what onStateChange receives; RefreshListWidget sends any other value to its
     * empty view.
     */
    public static final int STATE_NORMAL = 1;
    public static final int STATE_EMPTY = 4;
    public static final int STATE_ERROR = 5;
    RecyclerView recyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private HeaderEasyAdapter myAdapter;
    private AbsRefreshHeader mRecyclerViewHeader;
    private FootLoadingLayout mFootLayout;
    /**
     * Set by setAdapter; when false, showFootView does nothing and the load-more scroll listener
     * is never added.
     */
    private boolean needShowFootView;
    View refreshRoot;
    View event_view;

    private int mState;
    /**
     * Page index of the last result passed to onGetListData; the next load-more asks for this plus
     * one.
     */
    private int requestPageIndex;
    private boolean isLastPage;

    private RefreshListener mListener;

    /**
     * Starts a load-more only when the adapter reports the triggering position as its footer, so
     * other scroll triggers are ignored. It is attached only when setAdapter is given
     * needShowFootView true.
     */
    private EndlessRecyclerOnScrollListener  mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onScrollTriggerEvent(int trigger) {
            if (myAdapter.isFooter(trigger)) {
                performLoadMoreEvent();
            }
        }
    };


    public void disableOverDrag() {
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.setEnableOverScrollBounce(false);
            mSmartRefreshLayout.setEnableOverScrollDrag(false);
        }
    }

    public void disableRefresh() {
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.setEnableRefresh(false);
        }
    }

    public void enableRefresh() {
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.setEnableRefresh(true);
        }
    }

    protected HeaderEasyAdapter getMyAdapter() {
        return myAdapter;
    }


    /**
     * Does the same as refreshComplete: the header shows success, then the pull-refresh ends.
     */
    public void finishRefresh() {

        mRecyclerViewHeader.action_refresh_to_success();
        mSmartRefreshLayout.finishRefresh();
    }

    /**
     * Called by RefreshListWidget.bindView. refreshRoot must contain the ids looked up below.
     * mSmartRefreshLayout is null-checked afterwards, but recyclerView and mRecyclerViewHeader are
     * used without checks.
     */
    void init(View refreshRoot) {
        this.refreshRoot = refreshRoot;
        recyclerView = refreshRoot.findViewById(R.id.nC);
        event_view = refreshRoot.findViewById(R.id.vc);
        mSmartRefreshLayout = refreshRoot.findViewById(R.id.kC);
        mRecyclerViewHeader = refreshRoot.findViewById(R.id.IJ);


        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // pause image loading while the list flings, resume otherwise
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    Fresco.getImagePipeline().pause();
                } else if (Fresco.getImagePipeline().isPaused()) {
                    Fresco.getImagePipeline().resume();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        // A change duration of 0 makes item updates redraw without the change animation; the null
        // check covers a RecyclerView that has no item animator.
        if (recyclerView.getItemAnimator() != null) {
            recyclerView.getItemAnimator().setChangeDuration(0);
        }

        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    // A pull always requests page 1, and onGetListData treats an index of 1 or
                    // less as a full replacement of the list.
                    mRecyclerViewHeader.action_normal_to_refresh();
                    startRequestPage(1);

                }
            });
            mSmartRefreshLayout.setEnableOverScrollBounce(true);
            mSmartRefreshLayout.setEnableOverScrollDrag(true);
        }
        // The footer is created here but joins the adapter only in setAdapter or showFootView;
        // MATCH_PARENT width lets it span the list.
        mFootLayout = new FootLoadingLayout(recyclerView.getContext());
        mFootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    }


    public int getDefaultRefreshLayout() {
        return R.layout.N1;
    }


    /**
     * Has no body, so a list passed through this overload changes neither the adapter nor the
     * paging state.
     */
    public void onGetListData(List<T> datas) {
    }

    public void setItemOffset(int top) {
    }

    /**
     * A null or empty list is treated as the last page. For example, if page 3 returns an empty
     * list, isLastPage becomes true and the footer moves to the no-more state.
     */
    public void onGetListData(List<T> datas, int requestPageIndex) {
        if (datas == null) {
            this.onGetListData(new ArrayList<T>(), requestPageIndex, true);
        } else {
            this.onGetListData(datas, requestPageIndex, datas.isEmpty());
        }
    }

    public void onGetListData(List<T> datas, int requestPageIndex, boolean isLastPage) {

        if (datas == null) {
            datas = new ArrayList<>();
        }
        if (myAdapter != null) {
            int headerPosition = 0;
            int positionStart = 0;

            int headerViewsCount = myAdapter.getHeaderViewsCount();
            int realItemCount = myAdapter.getRealItemCount();

            headerPosition = headerViewsCount;

            // Worked out before the new items are added, so it is the adapter position of the
            // first new row. With 1 header and 20 items it is 21, and adding 20 more inserts rows
            // 21 to 40.
            positionStart = headerPosition + realItemCount;

            // Any index of 1 or less, including 0 or a negative value, clears the list and rebinds
            // every row.
            if (requestPageIndex <= 1) {
                if (myAdapter.getItems().size() > 0) {
                    myAdapter.getItems().clear();
                }

                myAdapter.getItems().addAll(datas);
                myAdapter.notifyDataSetChanged();
            } else if (!datas.isEmpty()) {

                myAdapter.getItems().addAll(datas);
                myAdapter.notifyItemRangeInserted(positionStart, datas.size());


            }
        }

        // Stored even when no adapter is set, so the next load-more still counts from this page.
        this.requestPageIndex = requestPageIndex;
        this.isLastPage = isLastPage;

        // Runs after every response, including load-more pages, so any pull-refresh in progress
        // always ends.
        refreshComplete();
        resolveResult();

    }

    /**
     * Ends the refresh without advancing requestPageIndex. With items present, the footer leaves
     * the loading state, so the next footer scroll asks for the same page again. getMyAdapter is
     * not null-checked, so setAdapter must have run.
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


    public void refreshComplete() {
        mRecyclerViewHeader.action_refresh_to_success();
        mSmartRefreshLayout.finishRefresh();
    }

    public void refreshCompleteNoDelay() {

    }

    /**
     * No items gives STATE_EMPTY and the empty footer; otherwise STATE_NORMAL, with the footer
     * showing no-more only when the last result was flagged as the last page.
     */
    public void resolveResult() {

        if (getMyAdapter().getItems().size() == 0) {
            setState(STATE_EMPTY);
            mFootLayout.onEmptyShow();
        } else {
            setState(STATE_NORMAL);
            if (isLastPage) {
                mFootLayout.onHasNoMore();
            } else {
                mFootLayout.onNormal();
            }
        }
    }

    /**
     * The listener is told on every call, even when the state has not changed.
     */
    private void setState(int state) {
        mState = state;
        if (mListener != null) {
            mListener.onStateChange(state);
        }
    }

    private void startRequestPage(int pageIndex) {
        if (mListener != null) {
            mListener.onRequest(pageIndex);
        }
    }

    /**
     * The footer moves to loading before the request goes out. Repeated scroll triggers then
     * return early until onGetListData or addListError move it out of that state. For example,
     * after page 2 the request is for page 3.
     */
    public void performLoadMoreEvent() {

        // a load is already in progress
        if (mFootLayout.getState() == FootLoadingLayout.STATE_LOADING)
        {
            return;
        }

        if (isLastPage) {
            return;
        }
        mFootLayout.onLoadMore();
        startRequestPage(requestPageIndex + 1);
    }


    /**
     * Does nothing unless setAdapter was given needShowFootView true, or while no adapter is set.
     */
    public void showFootView(boolean show) {
        if (!needShowFootView) {
            return;
        }

        if (getMyAdapter() != null) {
            if (show) {
                getMyAdapter().addFooterView(mFootLayout);
            } else {
                getMyAdapter().removeFooterView(mFootLayout);
            }
        }
    }

    public void setFooterEmptyTip(String emptyTip) {
        mFootLayout.setEmptyTip(emptyTip);
    }

    public void setFooterTip(String tip) {
        mFootLayout.setNoMoreTip(tip);
    }


    /**
     * The adapter is set on the RecyclerView before the footer is added; with needShowFootView
     * true, this call also adds the load-more scroll listener.
     */
    public void setAdapter(HeaderEasyAdapter<T> myAdapter, boolean needShowFootView) {
        recyclerView.setAdapter(myAdapter);
        this.myAdapter = myAdapter;
        this.needShowFootView = needShowFootView;
        if (needShowFootView) {
            getMyAdapter().addFooterView(mFootLayout);
            recyclerView.addOnScrollListener(mOnScrollListener);
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public SmartRefreshLayout getSmartRefreshLayout() {
        return mSmartRefreshLayout;
    }


    public void setRefreshListener(RefreshListener listener) {
        mListener = listener;
    }

    /**
     * onRequest receives the page index to fetch; onStateChange receives one of the STATE_*
     * values.
     */
    public interface RefreshListener {
        void onStateChange(int state);

        void onRequest(int nextPageIndex);
    }

}
