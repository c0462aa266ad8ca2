/*
 * Shows a paged list of strings in the shared list layout, with empty and error placeholders and a
 * loading overlay. onViewCreated binds a refresh widget, adds the overlay, then asks for page 1.
 * Later pages come in through the widget's requestPageIndex callback and go to requestDada, which
 * hides the overlay.
 */
package com.bralefen.yuewan.reserve;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bralefen.R;
import com.bralefen.base.BaseFragment;
import com.bralefen.main.square.view.PlaceHolderView;
import com.bralefen.views.adapter.HeaderEasyAdapter;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.common.ViewLoading;
import com.bralefen.views.refresh.RefreshListWidget;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/serve/fragment/purchase")
public class ServePurchaseFragment extends BaseFragment {
    private RefreshListWidget<String> refreshListWidget;//刷新列表小部件
    private ViewLoading loading;

    /**
     * Unlike the other fragments, this leaves the overlay visible when it is added.
     */
    private void initLoadingView(ViewGroup viewGroup) {
        loading = new ViewLoading(getContext());
        // This view is hidden once requestDada has finished.
        viewGroup.addView(loading);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wa, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The overlay is added after the widget has bound its views, so it is drawn above the
        // list.
        initRefreshListWidget(view);
        initLoadingView((ViewGroup) view);
        requestDada(1);
    }

    private void initRefreshListWidget(@NonNull View view) {
        refreshListWidget = new RefreshListWidget<String>() {
            @Override
            protected void requestPageIndex(int page) {
                // Page requests from the widget go through the same method as the first load.
                requestDada(page);
            }

            @Override
            public View setEmptyLayout(ViewGroup container) {
                return PlaceHolderView.createEmptyView(getContext());
            }

            @Override
            public View setErrorLayout(ViewGroup container) {
                return PlaceHolderView.createErrorView(getContext());
            }
        };

        //绑定视图
        refreshListWidget.bindView((ViewGroup) view);
        RecyclerView recyclerView = refreshListWidget.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter constructor and setItems get the same empty list.
        List<String> items = new ArrayList<>();
        HeaderEasyAdapter adapter = new HeaderEasyAdapter<String>(getContext(), items) {
            @Override
            protected ItemViewHolder getViewHolder(int viewType) {
                return null;
            }
        };
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        // The RecyclerView and the widget share one adapter, which lives only in this local
        // variable.
        refreshListWidget.setAdapter(adapter);
    }


    private void requestDada(int page) {

        loading.setVisibility(View.GONE);
    }
}
