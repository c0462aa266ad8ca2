/*
 * Shows recommended anchors for the category id passed in the arguments, as a two-column staggered
 * grid that loads pages of PAGE_SIZE items. initView must run before initData, because initData
 * uses the recycler view and the empty and error views. Each successful page advances
 * mNextRequestPage: page 1 replaces the list and later pages append to it. A first-page failure
 * shows a tappable error view that reloads from page 1, while a failure on a later page marks the
 * load-more footer as failed. The fragment listens on the EventBus to stop audio playback, and it
 * unregisters and stops audio when destroyed.
 */
package com.bralefen.yuewan.homepage.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.base.BaseFragmentNew;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.yuewan.adapter.HomePagerRecommendAdapter;
import com.bralefen.yuewan.bean.RecommentAnchorBean;
import com.bralefen.yuewan.bean.eventmessage.StopHomePagerAuidoPlayMsg;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.bralefen.yuewan.reserve.ServeAnchorSkillDetailFragment;
import com.bralefen.yuewan.view.recyclerstateview.CommonStateView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeRecommendFragment extends BaseFragmentNew {

    /**
     * Items requested per page, and also the threshold that ends load-more: any page shorter than
     * this is treated as the last one.
     */
    public static final int PAGE_SIZE = 20;
    public static final String HOME_RECOMMAND_TAG = "homeRecommend_tag";

    public static final String HOME_RECOMMAND = "homepagerRecommend";

    /**
     * One-based number of the next page to request. Only a successful page advances it, and
     * refreshListData resets it to 1.
     */
    private int mNextRequestPage = 1;
    private RecyclerView mRecyclerView;
    private String mId;
    private HomePagerRecommendAdapter mHomePagerRecommendAdapter;
    private View notDataView;
    public static final String HOME_RECOMMAND_ID = "id";
    private View errorView;

    public static HomeRecommendFragment newInstance(String id) {

        Bundle args = new Bundle();
        args.putString(HOME_RECOMMAND_ID, id);
        HomeRecommendFragment fragment = new HomeRecommendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_recommend;
    }

    @Override
    public void initData() {
        mNextRequestPage = 1;
        // The isRegistered check keeps a repeated initData from registering twice, which EventBus
        // would reject with an exception.
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);

        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item gets a 6dp inset on each side, so neighbouring items sit 12dp apart
                // and edge items sit 6dp from the edge.
                int padding = DisplayUtils.dpToPx(6.0F);
                outRect.set(padding, padding, padding, padding);
            }
        });
        mHomePagerRecommendAdapter = new HomePagerRecommendAdapter();
        mHomePagerRecommendAdapter.setLoadMoreView(new CommonStateView());
        mHomePagerRecommendAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // A load-more request asks for whatever page the counter holds, so a failed page
                // is requested again on retry.
                requestHomeList(mNextRequestPage);
            }

        }, mRecyclerView);

        mHomePagerRecommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                stopAudioPlay();

                // The clicked item is cast to RecommentAnchorBean.ListBean, and its id is passed
                // on as a string.
                ServeAnchorSkillDetailFragment.newInstance(String.valueOf(((RecommentAnchorBean.ListBean) ((adapter.getData().get(position)))).getId()));
                EventAgentWrapper.onClickEvent(getActivity(), HOME_RECOMMAND, "click_home_pager_anchor_to_skill_detail");
            }
        });
        mRecyclerView.setAdapter(mHomePagerRecommendAdapter);
        requestHomeList(mNextRequestPage);
    }

    @Override
    public void initView(View mRoot) {
        mRecyclerView = mRoot.findViewById(R.id.home_recommend_recycler);
        // The arguments are read without a null check, so the fragment must be created through
        // newInstance.
        mId = getArguments().getString(HOME_RECOMMAND_ID);
        EventAgentWrapper.switchTabFragment(getActivity(), UserUtilsLite.getUserId(), mId);
        // The view is inflated against the recycler's parent for layout parameters but is not
        // attached. The adapter shows it as its empty view.
        notDataView = getLayoutInflater().inflate(R.layout.common_empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        ((TextView) notDataView.findViewById(R.id.empty_text)).setText(getString(R.string.home_recommend_empty));
        errorView = getLayoutInflater().inflate(R.layout.common_error_view, (ViewGroup) mRecyclerView.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading();
                refreshListData();
            }
        });

    }

    @Override
    public Object loadingPagerHostView() {
        // Returns null instead of a host view.
        return null;
    }

    private void requestHomeList(final int pageIndex) {
        HttpNetHelper.homeList(String.valueOf(pageIndex), String.valueOf(PAGE_SIZE), mId, new ModelRequestListener<RecommentAnchorBean>() {
            @Override
            public void onFailure(HttpError httpError, int errno, String error, RecommentAnchorBean userBean) {
                // Only a first-page failure swaps in the error view. Failures on later pages
                // only mark the load-more footer as failed.
                showErroLoadingPager(pageIndex == 1);
                dismissLoading();
            }

            @Override
            public void onResponse(RecommentAnchorBean bean) {
                dismissLoading();
                if (0 == bean.errno) {
                    try {
                        // An exception while applying the page is logged and handled like a failed
                        // request for that page.
                        updateAnchorList(pageIndex == 1, bean);
                    } catch (Exception e) {
                        HLog.log(HOME_RECOMMAND_TAG, e.toString());
                        showErroLoadingPager(pageIndex == 1);
                    }

                } else {
                    showErroLoadingPager(pageIndex == 1);
                }
            }

            @Override
            public void onAsyncResponse(RecommentAnchorBean recommentAnchorBean) {

            }
        });
    }

    private void updateAnchorList(boolean reset, RecommentAnchorBean anchorBean) {
        // The counter advances even when the page is empty. For example, page 1 with 20 items
        // makes the next request page 2.
        mNextRequestPage++;
        int size = anchorBean != null && anchorBean.getList() != null ? anchorBean.getList().size() : 0;
        if (reset) {
            if (size == 0) {
                mHomePagerRecommendAdapter.setEmptyView(notDataView);
            }
            // Replaces the whole list, so a refresh drops previously appended pages.
            mHomePagerRecommendAdapter.setNewData(anchorBean.getList());
        } else if (size > 0) {
            mHomePagerRecommendAdapter.addData(anchorBean.getList());
        }
        // The reset flag is passed as loadMoreEnd's gone flag, so a short first page hides the end
        // footer, while a short later page shows it. For example, 20 items leaves load-more open,
        // while 13 items ends it.
        if (size < PAGE_SIZE) {
            mHomePagerRecommendAdapter.loadMoreEnd(reset);
        } else {
            mHomePagerRecommendAdapter.loadMoreComplete();
        }
    }

    public void refreshListData() {
        // Resetting to 1 makes the next successful response replace the list instead of appending
        // to it.
        mNextRequestPage = 1;
        requestHomeList(mNextRequestPage);
    }


    /**
     * A first-page failure replaces the content with the retry error view. Any later failure only
     * flags the load-more footer.
     */
    public void showErroLoadingPager(boolean isFirstPage) {
        if (isFirstPage) {
            mHomePagerRecommendAdapter.setEmptyView(errorView);
        } else {
            mHomePagerRecommendAdapter.loadMoreFail();
        }
    }

    public void stopAudioPlay() {
        // The null check allows this to be called before initData has created the adapter, for
        // example from onDestroy or an event.
        if (mHomePagerRecommendAdapter != null) {
            mHomePagerRecommendAdapter.stopPlayAudio();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopAudioPlay();
        if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
    }

    /**
     * Runs on the main thread, and stops playback only when the message asks for it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StopHomePagerAuidoPlayMsg stopHomePagerAuidoPlayMsg) {
        if (stopHomePagerAuidoPlayMsg != null && stopHomePagerAuidoPlayMsg.isStopHomePagerAudioPlay()) {
            stopAudioPlay();
        }
    }

}
