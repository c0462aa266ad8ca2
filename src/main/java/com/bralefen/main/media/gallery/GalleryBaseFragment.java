/*
 * A base class for a paged media-list fragment. Subclasses implement refresh and loadPage and pass
 * their results back through setData. setAdapter needs onViewCreated to have run, because it uses
 * recyclerView. When load-more is on, setAdapter attaches a scroll listener. When that listener
 * reports the footer, loadNextPage asks for page + 1 and blocks further requests until setData
 * arrives. setData replaces the items for a page below 1 and appends them otherwise. An empty
 * result marks the end of the data. updateEmptyState then switches between the list and emptyView.
 */
package com.bralefen.main.media.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.R;
import com.bralefen.base.BaseFragment;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.adapter.HeaderEasyAdapter;
import com.bralefen.views.refresh.EndlessRecyclerOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public abstract class GalleryBaseFragment<T> extends BaseFragment {

    RecyclerView recyclerView;
    protected View loadingView;
    protected TextView emptyView;

    /**
     * Set to false while a page request is pending and back to true by setData, so repeated footer
     * triggers send only one request.
     */
    private boolean canLoadMore;

    /**
     * Set when the last setData brought no items, and cleared by any non-empty result.
     */
    private boolean noMoreData;

    /**
     * The page number from the last setData call. The next load asks for this plus one.
     */
    private int page;
    private HeaderEasyAdapter<T> adapter;
    private boolean loadMoreEnabled;

    private void loadNextPage() {
        if (noMoreData) {
            return;
        }
        if (!canLoadMore) {
            return;
        }
        loadPage(page + 1);
        canLoadMore = false;
    }

    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onScrollTriggerEvent(int trigger) {
            // Only a trigger at the adapter's footer position starts the next page.
            if (adapter.isFooter(trigger)) {
                loadNextPage();
            }
        }
    };

    public abstract void refresh();

    protected abstract void loadPage(int page);

    /**
     * A null list is treated as empty. For example, setData(list, 0) replaces all items.
     * setData(list of 5, 2) appends them and sets page to 2, so the next footer trigger asks for
     * page 3. An empty list for page 2 sets noMoreData, and no further pages are requested until a
     * non-empty result arrives.
     */
    public void setData(List<T> data, int page) {

        if (data == null) {
            data = new ArrayList<>();
        }
        this.page = page;
        // Data that arrives before setAdapter is not kept, but page and the flags are still
        // updated.
        if (adapter != null) {
            if (page < 1) {
                adapter.getItems().clear();
                adapter.getItems().addAll(data);
                adapter.notifyDataSetChanged();
            } else {
                if (!data.isEmpty()) {
                    adapter.getItems().addAll(data);
                    adapter.notifyDataSetChanged();
                }
            }
        }
        if (data.isEmpty()) {
            noMoreData = true;
        }else {
            noMoreData = false;
        }
        canLoadMore = true;
        updateEmptyState();
    }

    protected void updateEmptyState() {
        if (adapter == null) {
            return;
        }
        // Header views count as content, so a list with only a header still shows the RecyclerView
        // instead of emptyView.
        if ((adapter.getItems().size() + adapter.getHeaderViewsCount()) == 0) {
            ViewUtils.setGone(recyclerView);
            ViewUtils.setVisible(emptyView);
        } else {
            ViewUtils.setVisible(recyclerView);
            ViewUtils.setGone(emptyView);
        }
    }


    public void setAdapter(HeaderEasyAdapter<T> adapter, boolean loadMore) {
        this.adapter = adapter;
        this.recyclerView.setAdapter(adapter);
        this.loadMoreEnabled = loadMore;
        if (loadMore) {
            this.recyclerView.addOnScrollListener(scrollListener);
        }
    }

    public void dismissLoading() {
        // Views of an activity that is finishing are left alone.
        if (loadingView != null && getActivity() != null && !getActivity().isFinishing()) {
            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.z5, container, false);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // setAdapter uses recyclerView, so it must be called after this point.
        recyclerView = view.findViewById(R.id.Fs);
        loadingView = view.findViewById(R.id.ne);
    }

    public void showLoading() {
        if (loadingView != null && getActivity() != null && !getActivity().isFinishing()) {
            if (loadingView.getVisibility() == View.GONE) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }


}
