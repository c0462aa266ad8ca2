/*
 * Shows a paged list of anchors for one skill, with a popup filter that narrows the request.
 * onViewCreated binds the helper and builds the refresh list, filter popup, dim shadow and loading
 * overlay. It then requests page 1 and the filter tags, so setSkillId must be called before that.
 * Page requests come from the list widget or from confirming the filter. All of them go through
 * requestDada, which sends the current skill id and filterParams to the helper and feeds the
 * results back to the widget. The popup's show and dismiss callbacks toggle the shadow.
 */
package com.bralefen.yuewan.reserve;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bralefen.R;
import com.bralefen.base.BaseFragment;
import com.bralefen.main.media.player.NomalMediaPlayerModel;
import com.bralefen.main.square.view.PlaceHolderView;
import com.bralefen.views.adapter.HeaderEasyAdapter;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.common.ViewLoading;
import com.bralefen.views.refresh.RefreshListWidget;
import com.bralefen.yuewan.Constants;
import com.bralefen.yuewan.ServeSecondaryActivity;
import com.bralefen.yuewan.reserve.adapter.ServeAnchorSelectItemHolder;
import com.bralefen.yuewan.reserve.bean.AnchorFilterBean;
import com.bralefen.yuewan.reserve.bean.AnchorListBean;
import com.bralefen.yuewan.reserve.util.ServeAnchorsSelectHelper;
import com.bralefen.yuewan.reserve.view.ServeAnchorFilterPop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Route(path = "/serve/fragment/anchors_select")
public class ServeAnchorsSelectFragment extends BaseFragment {
    private ServeAnchorFilterPop filterPop;
    private ServeAnchorsSelectHelper helper;
    private ViewLoading loading;
    private RefreshListWidget<AnchorListBean.AnchorItemBean> refreshListWidget;
    private View shadow;
    private String skillId;
    /**
     * Starts empty, is cleared on reset and is replaced wholesale by the popup's map on confirm;
     * every page request sends whatever it holds at that moment.
     */
    private HashMap<String, String> filterParams = new HashMap<>();

    private void initFilterPop() {
        this.filterPop = new ServeAnchorFilterPop(getContext(), new ServeAnchorFilterPop.OnFilterListener() {
            @Override
            public void onPopDismiss() {
                // Only a ServeSecondaryActivity host has its top bar filter layout reset; the
                // shadow is hidden either way.
                if (ServeAnchorsSelectFragment.this.getContext() instanceof ServeSecondaryActivity) {
                    ((ServeSecondaryActivity) ServeAnchorsSelectFragment.this.getContext()).resetTopBarFilterLayout();
                }
                ServeAnchorsSelectFragment.this.shadow.setVisibility(View.GONE);
            }

            @Override
            public void onResetClick() {
                // Reset only clears the stored params; no new request is made until confirm.
                ServeAnchorsSelectFragment.this.filterParams.clear();
            }

            @Override
            public void onConfirmClick(HashMap<String, String> hashMap, boolean hasFilter) {
                // The top bar arrow gets one color when a filter is active and another when none
                // is. The list then reloads from page 1 with the loading overlay shown.
                if (hasFilter) {
                    ((ServeSecondaryActivity) ServeAnchorsSelectFragment.this.getContext()).updateTopBarArrowColor(Color.parseColor("#B44CFF"));
                } else {
                    ((ServeSecondaryActivity) ServeAnchorsSelectFragment.this.getContext()).updateTopBarArrowColor(Color.parseColor("#333333"));
                }
                ServeAnchorsSelectFragment.this.filterParams = hashMap;
                ServeAnchorsSelectFragment.this.requestDada(1, true);
            }

            @Override
            public void onPopShowing() {
                ServeAnchorsSelectFragment.this.shadow.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initLoadingView(ViewGroup viewGroup) {
        this.loading = new ViewLoading(getContext());
        viewGroup.addView(this.loading);
        this.loading.setVisibility(View.GONE);
    }

    private void initRefreshListWidget(@NonNull View view) {
        RefreshListWidget<AnchorListBean.AnchorItemBean> refreshListWidget = new RefreshListWidget<AnchorListBean.AnchorItemBean>() {
            @Override
            protected void requestPageIndex(int i) {
                // Pages requested by the widget itself pass showLoading false, so for them the
                // overlay appears only on pages after the first.
                ServeAnchorsSelectFragment.this.requestDada(i, false);
            }

            @Override
            public View setEmptyLayout(ViewGroup viewGroup) {
                return PlaceHolderView.createServeSkillEmptyView(ServeAnchorsSelectFragment.this.getContext());
            }

            @Override
            public View setErrorLayout(ViewGroup viewGroup) {
                return PlaceHolderView.createErrorView(ServeAnchorsSelectFragment.this.getContext());
            }
        };
        this.refreshListWidget = refreshListWidget;
        refreshListWidget.bindView((ViewGroup) view);
        RecyclerView recyclerView = this.refreshListWidget.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ArrayList arrayList = new ArrayList();
        // Every row, whatever its view type, is drawn by a ServeAnchorSelectItemHolder.
        HeaderEasyAdapter headerEasyAdapter = new HeaderEasyAdapter<String>(getContext(), arrayList) {
            @Override
            protected ItemViewHolder getViewHolder(int i) {
                return new ServeAnchorSelectItemHolder();
            }
        };
        headerEasyAdapter.setItems(arrayList);
        recyclerView.setAdapter(headerEasyAdapter);
        this.refreshListWidget.setAdapter((HeaderEasyAdapter<AnchorListBean.AnchorItemBean>) headerEasyAdapter);
    }

    private void initShadowView(ViewGroup viewGroup) {
        // A full-size translucent overlay; tapping it dismisses the popup if it is showing.
        this.shadow = new View(getContext());
        this.shadow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.shadow.setBackgroundColor(Color.parseColor("#99000000"));
        this.shadow.setVisibility(View.GONE);
        this.shadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ServeAnchorsSelectFragment.this.filterPop != null && ServeAnchorsSelectFragment.this.filterPop.isShowing()) {
                    ServeAnchorsSelectFragment.this.filterPop.dismiss();
                }
            }
        });
        viewGroup.addView(this.shadow);
    }

    public static void newInstance(String skillId, String title) {
        // Returns no fragment: it navigates to the secondary activity route, passing this
        // fragment's route path, the title and the skill id as string extras.
        ARouter.getInstance().build("/play/activity/secondary").withString("fragment_path", "/serve/fragment/anchors_select").withString("title", title).withString(Constants.HttpParam.Key.SKILL_ID, skillId).navigation();
    }

    private void requestDada(final int i, boolean showLoading) {
        // Example: the widget asks for page 1, so no overlay; the widget asks for page 3, so the
        // overlay shows; the first load or a filter confirm calls (1, true), so the overlay shows.
        // Both callbacks end the refresh and hide the overlay, so it never stays up after a
        // response.
        if (i > 1 || showLoading) {
            this.loading.setVisibility(View.VISIBLE);
        }
        this.helper.requestAnchorsList(i, this.skillId, this.filterParams, new ServeAnchorsSelectHelper.Result() {
            @Override
            public void onSuccess(List<AnchorListBean.AnchorItemBean> list) {
                ServeAnchorsSelectFragment.this.refreshListWidget.finishRefresh();
                ServeAnchorsSelectFragment.this.refreshListWidget.onGetListData(list, i);
                ServeAnchorsSelectFragment.this.loading.setVisibility(View.GONE);
            }

            @Override
            public void onFail() {
                ServeAnchorsSelectFragment.this.refreshListWidget.finishRefresh();
                ServeAnchorsSelectFragment.this.refreshListWidget.addListError();
                ServeAnchorsSelectFragment.this.loading.setVisibility(View.GONE);
            }
        });
    }

    private void requestFilter() {
        this.helper.requestFilterData(this.skillId, new ServeAnchorsSelectHelper.FilterResult() {
            @Override
            public void onFail() {
            }

            @Override
            public void onSuccess(List<AnchorFilterBean> list) {
                ServeAnchorsSelectFragment.this.filterPop.dynamicLoadTags(list);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.wa, viewGroup, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The shared media player is released every time the fragment pauses, not only when it is
        // destroyed.
        NomalMediaPlayerModel.getInstance().release();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The helper must be bound first because requestDada and requestFilter both use it. The
        // popup must exist before requestFilter, whose success callback loads tags into it.
        this.helper = ServeAnchorsSelectHelper.bind(this);
        initRefreshListWidget(view);
        initFilterPop();
        ViewGroup viewGroup = (ViewGroup) view;
        initShadowView(viewGroup);
        // The loading overlay is added after the shadow, making it the last child of the root
        // view.
        initLoadingView(viewGroup);
        requestDada(1, true);
        requestFilter();
    }

    public void setSkillId(String skillId) {
        // Must be set before onViewCreated runs; otherwise the first page and filter requests
        // carry a null skill id.
        this.skillId = skillId;
    }

    public void showPop(View view) {
        // Valid only after onViewCreated, which creates filterPop.
        this.filterPop.showPop(view);
    }
}
