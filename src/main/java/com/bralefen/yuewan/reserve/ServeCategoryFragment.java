/*
 * Shows skill categories in a four-column grid, with full-width title rows between groups, loaded
 * in one request by ServeCategoryHelper. onViewCreated binds the helper, builds the list and
 * loading overlay, then requests data. The list widget's own page requests go through the same
 * requestDada. The fragment listens on the default event bus from onCreate to onDestroy, and a
 * posted SkillListBean resets the auth status of matching rows. cateType is handed to every item
 * holder when it is created.
 */
package com.bralefen.yuewan.reserve;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bralefen.R;
import com.bralefen.base.BaseFragment;
import com.bralefen.main.square.view.PlaceHolderView;
import com.bralefen.manager.EventBusManager;
import com.bralefen.utils.StringUtils;
import com.bralefen.views.adapter.HeaderEasyAdapter;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.common.ViewLoading;
import com.bralefen.views.refresh.RefreshListWidget;
import com.bralefen.yuewan.reserve.adapter.ServeCategoryItemHolder;
import com.bralefen.yuewan.reserve.adapter.ServeCategoryTitleHolder;
import com.bralefen.yuewan.reserve.bean.SkillCategoryBean;
import com.bralefen.yuewan.reserve.util.ServeCategoryHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/serve/fragment/category")
public class ServeCategoryFragment extends BaseFragment {
    public static final String SERVER_CATEGORY_FRAGMENT = "ServeCategoryFragment";
    private HeaderEasyAdapter adapter;
    /**
     * Read each time an item holder is created, so it must be set before holders are made;
     * newInstance passes it as the "cateType" extra.
     */
    public int cateType;
    private ServeCategoryHelper helper;
    private ViewLoading loading;
    private RefreshListWidget<SkillCategoryBean.SkillListBean> refreshListWidget;

    private void initLoadingView(ViewGroup viewGroup) {
        this.loading = new ViewLoading(getContext());
        viewGroup.addView(this.loading);
        this.loading.setVisibility(View.GONE);
    }

    private void initRefreshListWidget(@NonNull View view) {
        RefreshListWidget<SkillCategoryBean.SkillListBean> refreshListWidget = new RefreshListWidget<SkillCategoryBean.SkillListBean>() {
            @Override
            protected void requestPageIndex(int i) {
                ServeCategoryFragment.this.requestDada(i, false);
            }

            @Override
            public View setEmptyLayout(ViewGroup viewGroup) {
                View createEmptyView = PlaceHolderView.createEmptyView(ServeCategoryFragment.this.getContext());
                ViewGroup.LayoutParams layoutParams = createEmptyView.getLayoutParams();
                // Empty and error views get a fixed width and height from dimension resources
                // before being returned.
                layoutParams.height = ServeCategoryFragment.this.getResources().getDimensionPixelOffset(R.dimen.k1);
                layoutParams.width = ServeCategoryFragment.this.getResources().getDimensionPixelOffset(R.dimen.l1);
                return createEmptyView;
            }

            @Override
            public View setErrorLayout(ViewGroup viewGroup) {
                View createErrorView = PlaceHolderView.createErrorView(ServeCategoryFragment.this.getContext());
                ViewGroup.LayoutParams layoutParams = createErrorView.getLayoutParams();
                layoutParams.height = ServeCategoryFragment.this.getResources().getDimensionPixelOffset(R.dimen.k1);
                layoutParams.width = ServeCategoryFragment.this.getResources().getDimensionPixelOffset(R.dimen.l1);
                return createErrorView;
            }
        };
        this.refreshListWidget = refreshListWidget;
        refreshListWidget.bindView((ViewGroup) view);
        RecyclerView recyclerView = this.refreshListWidget.getRecyclerView();
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        ArrayList arrayList = new ArrayList();
        this.adapter = new HeaderEasyAdapter<SkillCategoryBean.SkillListBean>(getContext(), arrayList) {
            @Override
            public int getItemViewType(int i) {
                // Rows whose item is a CateInfoBean get view type 101. The size check covers
                // positions beyond the item list, which fall back to the default type.
                if (getItems().size() > i && (getItems().get(i) instanceof SkillCategoryBean.CateInfoBean)) {
                    return 101;
                }
                return super.getItemViewType(i);
            }

            @Override
            protected ItemViewHolder getViewHolder(int i) {
                // Type 101 maps to the title holder; every other type gets a category item holder
                // built with the current cateType.
                if (i == 101) {
                    return new ServeCategoryTitleHolder();
                }
                return new ServeCategoryItemHolder(ServeCategoryFragment.this.cateType);
            }
        };
        // Category title rows span the whole grid row
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // Title rows take all 4 spans and items take 1. Example: [title, a, b, c, d, e]
                // lays out as the title alone, then a to d on one row, then e on the next.
                if (ServeCategoryFragment.this.adapter.getItemViewType(i) == 101) {
                    return 4;
                }
                return 1;
            }
        });
        this.adapter.setItems(arrayList);
        recyclerView.setAdapter(this.adapter);
        this.refreshListWidget.setAdapter(this.adapter, false);
    }

    public static void newInstance(int i) {
        // cateType 2 picks one title string and any other value picks the other; the value itself
        // is also passed as the int extra "cateType".
        ARouter.getInstance().build("/play/activity/secondary").withString("fragment_path", "/serve/fragment/category").withString("title", i == 2 ? StringUtils.getString(R.string.bg, new Object[0]) : StringUtils.getString(R.string.xf, new Object[0])).withInt("cateType", i).navigation();
    }

    private void requestDada(final int i, boolean showLoading) {
        // The overlay shows for the first load (1, true) or any index above 1; widget-driven
        // page-1 requests show none.
        if (i > 1 || showLoading) {
            this.loading.setVisibility(View.VISIBLE);
        }
        // The helper call takes no page index, and on success it always reports page 1 to the
        // widget, whatever index was asked for.
        this.helper.requestCategoryData(new ServeCategoryHelper.Result() {
            @Override
            public void onSuccess(List<SkillCategoryBean.SkillListBean> list) {
                ServeCategoryFragment.this.refreshListWidget.finishRefresh();
                ServeCategoryFragment.this.refreshListWidget.onGetListData(list, 1);
                ServeCategoryFragment.this.loading.setVisibility(View.GONE);
            }

            @Override
            public void onFail() {
                ServeCategoryFragment.this.refreshListWidget.finishRefresh();
                ServeCategoryFragment.this.refreshListWidget.addListError();
                ServeCategoryFragment.this.loading.setVisibility(View.GONE);
            }
        });
    }

    private void updateItemState(int skillId) {
        List<SkillCategoryBean.SkillListBean> items = this.adapter.getItems();
        // Every row with a matching id is set to auth status 0 and redrawn, not just the first;
        // rows with no match are untouched.
        for (int i = 0; i < items.size(); i++) {
            SkillCategoryBean.SkillListBean skillListBean = items.get(i);
            if (skillId == skillListBean.getId()) {
                skillListBean.setAuth_status(0);
                this.adapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registration is guarded by isRegistered so a repeated onCreate does not register twice;
        // the matching unregister is in onDestroy.
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.wa, viewGroup, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with onCreate, so events keep arriving between onDestroyView
        // and onDestroy.
        if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SkillCategoryBean.SkillListBean skillListBean) {
        updateItemState(skillListBean.getId());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The helper is bound before requestDada, which uses it, and the loading view is added
        // after the list is bound to the root view.
        this.helper = ServeCategoryHelper.bind(this);
        initRefreshListWidget(view);
        initLoadingView((ViewGroup) view);
        requestDada(1, true);
    }

    public void setCateType(int cateType) {
        this.cateType = cateType;
    }
}
