/*
 * Shows a list of UserSkillBean rows inside a scrollable container. The fragment inflates its
 * layout, builds a RefreshListWidget with a HeaderEasyAdapter that uses UserSkillItemHolder for
 * each row, and exposes the RecyclerView through getScrollableView. Nothing is fetched here,
 * because requestPageIndex is empty and pull-refresh is turned off. Callers push a list through
 * refreshData, which keeps it in originDatas and shows it once the widget exists, so a list given
 * before onViewCreated is shown when the view is built. The fragment registers with the default
 * event bus in onCreate and unregisters in onDestroy.
 */
package com.bralefen.yuewan.user.skill;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.R;
import com.bralefen.base.BaseFragment;
import com.bralefen.bean.UserSkillBean;
import com.bralefen.main.square.view.PlaceHolderView;
import com.bralefen.manager.EventBusManager;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.DensityUtil;
import com.bralefen.views.adapter.HeaderEasyAdapter;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.refresh.RefreshListWidget;
import com.bralefen.yuewan.widget.ScrollableHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserSkillListFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer {

    private View rootView;
    private RefreshListWidget<UserSkillBean> refreshListWidget;
    private HeaderEasyAdapter<UserSkillBean> adapter;
    /**
     * The last list passed to refreshData, possibly null. onViewCreated replays it.
     */
    private List<UserSkillBean> originDatas;

    private void initRefreshListWidget(@NonNull View rootView) {
        refreshListWidget = new RefreshListWidget<UserSkillBean>() {
            @Override
            protected void requestPageIndex(int pageIndex) {
            }

            @Override
            public View setEmptyLayout(ViewGroup parent) {
                return PlaceHolderView.createEmptyView(UserSkillListFragment.this.getContext());
            }

            @Override
            public View setErrorLayout(ViewGroup parent) {
                return PlaceHolderView.createErrorView(UserSkillListFragment.this.getContext());
            }
        };
        // The inflated root is cast to ViewGroup here, so the layout's root element must be a
        // ViewGroup.
        refreshListWidget.bindView((ViewGroup) rootView);
        refreshListWidget.getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        refreshListWidget.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // adapter is assigned further down. Offsets are only asked for laid-out children,
                // and those need the adapter set by the setAdapter call.
                int adapterPosition = parent.getChildAdapterPosition(view);
                // isContent leaves header positions out, so only skill rows get the 16dp top gap.
                if (adapter.isContent(adapterPosition)) {
                    outRect.top = DensityUtil.dpToPx(16.0F);
                }
            }
        });
        adapter = new HeaderEasyAdapter<UserSkillBean>(getContext()) {
            @Override
            protected ItemViewHolder getViewHolder(int viewType) {
                return new UserSkillItemHolder();
            }
        };
        refreshListWidget.setAdapter(adapter, false);
        refreshListWidget.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // With refresh and over-drag off, the list can't trigger loads by dragging; its content
        // comes only from refreshData.
        refreshListWidget.getController().disableRefresh();
        refreshListWidget.getController().disableOverDrag();
        refreshListWidget.getRecyclerView().setBackgroundColor(Color.parseColor("#F8F6F9"));
    }

    public static UserSkillListFragment newInstance(Bundle args) {
        UserSkillListFragment result = new UserSkillListFragment();
        result.setArguments(args);
        return result;
    }

    @Override
    public View getScrollableView() {
        // This is valid only after onViewCreated has built refreshListWidget.
        return refreshListWidget.getRecyclerView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check keeps the fragment from being registered twice on the same bus.
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.wa, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
    }

    @Override
    protected void onLazyInitView() {
        super.onLazyInitView();
        setForceLoad(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRefreshListWidget(view);
        // This shows any list that arrived through refreshData before the widget existed.
        refreshData(originDatas);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean userBean) {

    }

    /**
     * Each call stores the list and, if the widget exists, hands it over as page 1, replacing what
     * was shown before. A null list is passed on as a new empty list.
     */
    public void refreshData(List<UserSkillBean> datas) {
        originDatas = datas;
        // Data may arrive before the view is created; it is applied in onViewCreated
        if (refreshListWidget == null) {
            return;
        }
        if (datas == null) {
            refreshListWidget.onGetListData(new ArrayList<>(), 1);
            return;
        }
        refreshListWidget.onGetListData(datas, 1);
    }

}
