/*
 * Shows the comments on one user skill as a paged list and loads the first page as soon as the
 * view exists. onViewCreated binds the helper, builds the refresh widget with its adapter, appends
 * a loading view to the root and then requests page 1. That order matters because requestDada uses
 * the helper, the widget and the loading view. Each page request sends the stored skill id to the
 * helper, and the success or failure callback ends the refresh, passes rows or an error to the
 * widget and hides the loading view.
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
import com.alibaba.android.arouter.launcher.ARouter;
import com.bralefen.R;
import com.bralefen.base.BaseFragment;
import com.bralefen.main.square.view.PlaceHolderView;
import com.bralefen.views.adapter.HeaderEasyAdapter;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.common.ViewLoading;
import com.bralefen.views.refresh.RefreshListWidget;
import com.bralefen.yuewan.reserve.adapter.ServeCommentItemHolder;
import com.bralefen.yuewan.reserve.bean.SkillCommentsBean;
import com.bralefen.yuewan.reserve.util.ServeSkillCommentsHelper;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/serve/fragment/skill_comments")
public class ServeSkillCommentsFragment extends BaseFragment {
    private ServeSkillCommentsHelper helper;
    private ViewLoading loading;
    /**
     * Sent unchanged with every page request; it stays null unless setUserSkillId is called before
     * the first request in onViewCreated.
     */
    private String userSkillId;
    private RefreshListWidget<SkillCommentsBean.SkillComment> refreshListWidget;

    /**
     * Opens this screen by route in the secondary activity, passing the skill id and title as
     * string extras; within this class the id field is set only through setUserSkillId.
     */
    public static void newInstance(String userSkillId, String title) {
        ARouter.getInstance().build("/play/activity/secondary")
                .withString("fragment_path", "/serve/fragment/skill_comments")
                .withString("title", title)
                .withString("user_skill_id", userSkillId)
                .navigation();
    }

    public void setUserSkillId(String userSkillId) {
        this.userSkillId = userSkillId;
    }

    private void initRefreshListWidget(@NonNull View view) {
        // The widget's own page requests use showFirstLoading false, so only pages after the first
        // show the loading view.
        refreshListWidget = new RefreshListWidget<SkillCommentsBean.SkillComment>() {
            @Override
            protected void requestPageIndex(int pageIndex) {
                requestDada(pageIndex, false);
            }

            @Override
            public View setEmptyLayout(ViewGroup viewGroup) {
                return PlaceHolderView.createEmptyView(ServeSkillCommentsFragment.this.getContext());
            }

            @Override
            public View setErrorLayout(ViewGroup viewGroup) {
                return PlaceHolderView.createErrorView(ServeSkillCommentsFragment.this.getContext());
            }
        };
        refreshListWidget.bindView((ViewGroup) view);

        RecyclerView recyclerView = refreshListWidget.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        List<SkillCommentsBean.SkillComment> list = new ArrayList<>();
        HeaderEasyAdapter adapter = new HeaderEasyAdapter<SkillCommentsBean.SkillComment>(getContext(), list) {
            @Override
            protected ItemViewHolder getViewHolder(int viewType) {
                return new ServeCommentItemHolder();
            }
        };
        adapter.setItems(list);

        recyclerView.setAdapter(adapter);
        refreshListWidget.setAdapter(adapter);
    }

    private void initLoadingView(ViewGroup root) {
        // The loading view is added as the root's last child and starts hidden; requestDada
        // changes its visibility, so this must run before the first request.
        loading = new ViewLoading(getContext());
        root.addView(loading);
        loading.setVisibility(View.GONE);
    }

    private void requestDada(int pageIndex, boolean showFirstLoading) {
        // Example: the initial call requestDada(1, true) shows the loading view, a later widget
        // request for page 1 does not, and a request for page 2 or higher always does.
        if (pageIndex > 1 || showFirstLoading) {
            loading.setVisibility(View.VISIBLE);
        }
        helper.requestSkillCommentsData(pageIndex, userSkillId, new ServeSkillCommentsHelper.Result() {
            @Override
            public void onFail() {
                // On failure the list is given an error instead of rows; both paths end the
                // refresh and hide the loading view.
                refreshListWidget.finishRefresh();
                refreshListWidget.addListError();
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(List<SkillCommentsBean.SkillComment> list, int pageIndex) {
                refreshListWidget.finishRefresh();
                refreshListWidget.onGetListData(list, pageIndex);
                loading.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the list layout, whose root must be a ViewGroup because onViewCreated casts it
        // for the widget and the loading view.
        return inflater.inflate(R.layout.wa, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The helper is bound before any request because requestDada uses it at once.
        helper = ServeSkillCommentsHelper.bind(this);
        initRefreshListWidget(view);
        initLoadingView((ViewGroup) view);
        requestDada(1, true);
    }
}
