/*
 * Abstract base that puts a RefreshController into a given container and swaps empty, error and
 * content views as the state changes. bindView must be called first: it creates the controller,
 * inflates and initialises the refresh layout, and routes state changes to the showBase* methods
 * and page requests to the abstract requestPageIndex. Subclasses fetch data in requestPageIndex
 * and report back through onGetListData or addListError. They can also return empty and error
 * views from setEmptyLayout and setErrorLayout; both return null by default, and then the matching
 * steps are skipped. Most other methods pass straight through to the controller.
 */
package com.bralefen.views.refresh;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.views.adapter.HeaderEasyAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

public abstract class RefreshListWidget<T> {



    private RefreshController<T> mController;

    private SmartRefreshLayout mSmartRefreshLayout;


    private View emptyView;
    private View errorView;
    private View rootView;

    public void bindView(ViewGroup rootView){

        this.rootView =rootView;
        // The controller must exist before the next line, because getDefaultRefreshLayout asks it
        // for the layout id.
        mController = new RefreshController<>();

        // Inflated with attachToRoot false so init and the listener are set up before the addView
        // below.
        View refreshRoot = LayoutInflater.from(rootView.getContext()).inflate(getDefaultRefreshLayout(),rootView,false);
        mController.init(refreshRoot);

        mSmartRefreshLayout = mController.getSmartRefreshLayout();

        mController.setRefreshListener(new RefreshController.RefreshListener() {
            @Override
            public void onStateChange(int state) {
                // STATE_EMPTY and any value not matched below show the empty view; STATE_NORMAL
                // shows content and STATE_ERROR shows the error view.
                if(state==RefreshController.STATE_EMPTY)
                {
                    showBaseEmpty();
                }else if(state==RefreshController.STATE_NORMAL)
                {
                    showBaseContent();
                }
                else if(state==RefreshController.STATE_ERROR)
                {
                    showBaseError();
                }else     showBaseEmpty();
            }

            @Override
            public void onRequest(int nextPageIndex) {
                requestPageIndex(nextPageIndex);
            }
        });
        rootView.addView(refreshRoot);

        // Each bindView sets a vertical LinearLayoutManager; a subclass can replace it afterwards
        // through getRecyclerView.
        getRecyclerView().setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        // Both views are built once per bindView with the RecyclerView as the parent, then reused
        // on every state change.
        emptyView = setEmptyLayout(getRecyclerView());
        errorView = setErrorLayout(getRecyclerView());

    }
    /**
     * Called with 1 when the user pulls and with the next page index when load-more fires; the
     * implementation should reply through onGetListData with that index, or through addListError.
     */
    protected abstract void requestPageIndex(int nextPageIndex);

    public int getDefaultRefreshLayout() {
        return mController.getDefaultRefreshLayout();
    }

    public View setEmptyLayout(ViewGroup parent) {
       return  null;
    }

    public View setErrorLayout(ViewGroup parent) {
              return  null;
    }

    public View getEmptyView() {
        return emptyView;
    }

    public View getEventView() {
        return getController().event_view;
    }

    /**
     * Goes to the controller overload with an empty body, so the adapter and the paging state stay
     * as they were.
     */
    public void onGetListData(List<T> data) {

        mController.onGetListData(data);
    }
    public void onGetListData(List<T> data ,int nextPageIndex) {
        mController.onGetListData(data,nextPageIndex);
    }

    public void onGetListData(List<T> data ,int nextPageIndex,boolean isLastPage) {
        mController.onGetListData(data,nextPageIndex,isLastPage);
    }


    public void addListError() {
          mController.addListError();
    }

    public RecyclerView getRecyclerView() {
        return mController.getRecyclerView();
    }

    public void refreshComplete() {
        mController.refreshComplete();
    }
    public void finishRefresh() {
        mController.finishRefresh();
    }

    public void resolveResult() {
        mController.resolveResult();
    }

    public void setAdapter(HeaderEasyAdapter<T> myAdapter, boolean needShowFootView) {
        mController.setAdapter(myAdapter,needShowFootView);
    }

    /**
     * The footer is shown by default, which also turns on load-more on scroll.
     */
    public void setAdapter(HeaderEasyAdapter<T> myAdapter) {
       mController.setAdapter(myAdapter,true);
    }

    public void setFooterTip(String tip) {
        getController().setFooterTip(tip);
    }


    public RefreshController<T> getController() {
        return mController;
    }

    public HeaderEasyAdapter<T> getMyAdapter() {
        return mController.getMyAdapter();
    }

    /**
     * A null rootView means bindView has not run, so nothing happens. Otherwise the loading footer
     * comes back, and any empty or error view is removed from the adapter's footers.
     */
    public void showBaseContent() {
        if (null == rootView) {
            return;
        }
        getController().showFootView(true);

        if (emptyView != null&&getMyAdapter()!=null) {
            getMyAdapter().removeFooterView(emptyView);
        }

        if (errorView != null && getMyAdapter() != null) {
            getMyAdapter().removeFooterView(errorView);
        }
    }

    /**
     * The loading footer is removed so only the empty view shows; addEmptyView places it, while
     * the content and error paths remove it with removeFooterView.
     */
    public void showBaseEmpty() {
        if (null == rootView) {
            return;
        }

        getController().showFootView(false);

        if (errorView != null && getMyAdapter() != null) {
            getMyAdapter().removeFooterView(errorView);
        }
        if (emptyView != null && getMyAdapter() != null) {
            getMyAdapter().addEmptyView(emptyView);
        }
    }

    /**
     * Mirrors showBaseEmpty: the loading footer and the empty view are removed and the error view
     * is added through addErrorView.
     */
    public void showBaseError() {
        if (null == rootView) {
            return;
        }
        getController().showFootView(false);

        if (emptyView != null && getMyAdapter() != null) {
            getMyAdapter().removeFooterView(emptyView);
        }
        if (errorView != null && getMyAdapter() != null) {
            getMyAdapter().addErrorView(errorView);
        }
    }


}
