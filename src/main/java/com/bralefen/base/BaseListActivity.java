/*
 * Base activity for paged lists built on a fixed layout. onCreate wraps the container in a
 * RefreshListWidget whose page requests, empty view and error view are routed back to this class.
 * It also plugs in a HeaderEasyAdapter backed by dataList, whose view holders come from
 * createViewHolder. Subclasses supply initView, initData, requestPage and createViewHolder, and
 * initView and initData run last, after every field is set. A ViewLoading overlay is added to the
 * container hidden and is toggled by showLoading and dismissLoading.
 */
package com.bralefen.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.main.square.view.PlaceHolderView;
import com.bralefen.views.adapter.HeaderEasyAdapter;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.common.ViewLoading;
import com.bralefen.views.refresh.RefreshListWidget;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListActivity<T> extends BaseFragmentActivity implements View.OnClickListener {
    protected FrameLayout container;
    protected HeaderEasyAdapter adapter;
    protected RecyclerView recyclerView;
    protected RefreshListWidget<T> refreshWidget;
    protected List<T> dataList;
    protected ViewLoading mLoadingView;
    protected TextView titleView;
    /**
     * Also ends any refresh in progress, so one call clears either kind of indicator.
     */
    public void dismissLoading() {
        if(mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
        if(refreshWidget != null) {
            refreshWidget.finishRefresh();
        }
    }
    public void finishAct() {
        finish();
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        int id = v.getId();
        // Only the view with this id, wired up in onCreate, closes the screen; every click is
        // still reported to the tracker first.
        if (id == R.id.wM) {
            finishAct();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k0);
        ARouter.getInstance().inject(this);
        container = findViewById(R.id.Ld);
        // The anonymous widget forwards each page index it wants straight to the subclass's
        // requestPage.
        refreshWidget = new RefreshListWidget<T>() {

            @Override
            protected void requestPageIndex(int pageIndex) {
                BaseListActivity.this.requestPage(pageIndex);
            }

            @Override
            public View setEmptyLayout(ViewGroup parent) {
                return PlaceHolderView.createEmptyView(BaseListActivity.this);
            }

            @Override
            public View setErrorLayout(ViewGroup parent) {
                return PlaceHolderView.createErrorView(BaseListActivity.this);
            }

        };
        refreshWidget.bindView(container);
        recyclerView = refreshWidget.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The same list instance goes to the adapter, so the adapter shows whatever is later put
        // into dataList.
        dataList = new ArrayList<>();
        adapter = new HeaderEasyAdapter<T>(this, dataList) {
            @Override
            protected ItemViewHolder getViewHolder(int viewType) {
                return BaseListActivity.this.createViewHolder(viewType);
            }
        };
        refreshWidget.setAdapter(adapter);
        findViewById(R.id.wM).setOnClickListener(this);
        titleView = findViewById(R.id.MP);
        mLoadingView = new ViewLoading(this);
        // The overlay is added to the container last, so when visible it is drawn over the list.
        mLoadingView.setVisibility(View.GONE);
        container.addView(mLoadingView);
        // The subclass hooks run only after refreshWidget, recyclerView, adapter and mLoadingView
        // exist, so they may use all of them.
        initView();
        initData();
    }
    public void setEmptyText(String text) {
        // Does nothing when the widget has no empty view or when text is null or empty.
        if(refreshWidget.getEmptyView() != null && !TextUtils.isEmpty(text)) {
            TextView emptyView = refreshWidget.getEmptyView().findViewById(R.id.Xb);
            emptyView.setText(text);
            // After the text changes, a null list for page 1 is fed through the widget's normal
            // data path.
            refreshWidget.onGetListData(null, 1);
        }
    }

    /**
     * Replaces the vertical LinearLayoutManager set in onCreate; recyclerView is null until
     * onCreate has run.
     */
    public void setRecyclerLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    protected void showLoading() {
        if(mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    public abstract void initView();

    public abstract void initData();

    public abstract void requestPage(int index);

    public abstract ItemViewHolder createViewHolder(int viewType);

}
