/*
 * Displays an anchor's skills in a list that does not page: the rows are pushed in from outside
 * through refreshData and are not fetched here. The view is built in onViewCreated, and until then
 * refreshData only records the anchor id and drops the rows. The anchor id lives in a field that
 * each row holder reads through a callback, so holders that already exist see a later change.
 * Refresh and over-drag are switched off, and content rows are spaced by a top offset.
 */
package com.bralefen.yuewan.reserve;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.R;
import com.bralefen.base.BaseFragment;
import com.bralefen.main.square.view.PlaceHolderView;
import com.bralefen.utils.DensityUtil;
import com.bralefen.views.adapter.HeaderEasyAdapter;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.refresh.RefreshListWidget;
import com.bralefen.yuewan.reserve.adapter.ServeSkillItemHolder;
import com.bralefen.yuewan.reserve.bean.AnchorSkillDetailBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ServeSkillListFragment extends BaseFragment {
    private RefreshListWidget<AnchorSkillDetailBean.SkillItemBean> refreshListWidget;
    private HeaderEasyAdapter adapter;
    /**
     * refreshData updates this only when a non-empty uid arrives, so a missing or empty uid keeps
     * the previous value.
     */
    private String anchorId;

    private void initRefreshListWidget(@NonNull View view) {
        refreshListWidget = new RefreshListWidget<AnchorSkillDetailBean.SkillItemBean>() {
            // Left empty, so page requests from the widget load nothing; rows arrive only through
            // refreshData.
            @Override
            protected void requestPageIndex(int pageIndex) {
            }

            @Override
            public View setEmptyLayout(ViewGroup viewGroup) {
                return PlaceHolderView.createServeSkillEmptyView(ServeSkillListFragment.this.getContext());
            }

            @Override
            public View setErrorLayout(ViewGroup viewGroup) {
                return PlaceHolderView.createErrorView(ServeSkillListFragment.this.getContext());
            }
        };
        refreshListWidget.bindView((ViewGroup) view);

        RecyclerView recyclerView = refreshListWidget.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        List<String> list = new ArrayList<>();
        adapter = new HeaderEasyAdapter<String>(getContext(), list) {
            @Override
            protected ItemViewHolder getViewHolder(int viewType) {
                // The holder gets a callback instead of the id itself, so it reads anchorId at the
                // moment it asks.
                return new ServeSkillItemHolder(new ServeSkillItemHolder.IResult() {
                    @Override
                    public String getAnchorId() {
                        return anchorId;
                    }
                });
            }
        };
        refreshListWidget.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // Only positions the adapter reports as content get a 16dp top gap; all other
                // positions get no added offset.
                if (adapter.isContent(position)) {
                    outRect.top = DensityUtil.dip2px(16f);
                }
            }
        });
        adapter.setItems(list);

        recyclerView.setAdapter(adapter);
        refreshListWidget.setAdapter(adapter, false);
        // Pull-to-refresh and over-drag are turned off because requestPageIndex fetches nothing.
        refreshListWidget.getController().disableRefresh();
        refreshListWidget.getController().disableOverDrag();
        refreshListWidget.getRecyclerView().setBackgroundColor(Color.parseColor("#F8F6F9"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wa, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRefreshListWidget(view);
    }

    @Override
    protected void onLazyInitView() {
        super.onLazyInitView();
        setForceLoad(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void refreshData(List<AnchorSkillDetailBean.SkillItemBean> datas, AnchorSkillDetailBean.UserInfoBean userInfoBean) {
        if (userInfoBean != null) {
            if(!TextUtils.isEmpty(userInfoBean.getUid())) {
                anchorId = userInfoBean.getUid();
            }
        }
        // Before onViewCreated the widget is null, so rows passed here are dropped, although the
        // anchor id above is still stored.
        if(refreshListWidget == null)
            return;
        // A null list becomes an empty first page; every call passes page index 1, whatever the
        // list holds.
        if(datas == null) {
            refreshListWidget.onGetListData(new ArrayList<>(), 1);
            return;
        }
        refreshListWidget.onGetListData(datas, 1);
    }

    public void updateListBottomMargin(){
        if(refreshListWidget != null && refreshListWidget.getRecyclerView()!= null) {
            // The cast assumes the RecyclerView's layout params are SmartRefreshLayout ones; the
            // margin comes from a dimension resource, and the null checks turn this into a no-op
            // before the view exists.
            SmartRefreshLayout.LayoutParams layoutParams = (SmartRefreshLayout.LayoutParams) refreshListWidget.getRecyclerView().getLayoutParams();
            layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.H5);
        }

    }
}
