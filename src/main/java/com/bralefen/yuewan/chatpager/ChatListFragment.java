/*
 * Shows one channel's live feeds in a two-column grid that pages from the server. initView builds
 * the grid and the empty-data view. initData then wires the adapter, reads the name and optional
 * category from the arguments, and fetches offset 0. Later pages come from the adapter's load-more
 * callback, using the offset the last response returned. requestGetLives is the single fetch path:
 * an offset of 0 replaces the list, and any other offset appends to it. Clicks open a live room or
 * an activity page, and callers of refreshRequestGetLives get a one-shot callback when that fetch
 * ends.
 */
package com.bralefen.yuewan.chatpager;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bralefen.R;
import com.bralefen.base.BaseFragmentNew;
import com.bralefen.bean.feed.ActivityInfo;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.dispatch.WatchIntent;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.topic.model.category.CategoryBean;
import com.bralefen.topic.model.category.Feeds;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.yuewan.adapter.ChatListAdapter;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.bralefen.yuewan.view.recyclerstateview.LoadingStateView;

import java.util.List;

public class ChatListFragment extends BaseFragmentNew {
    /**
     * Next page offset. It starts at 0 and is overwritten by each successful response's offset; it
     * is never incremented locally.
     */
    private int mOffset = 0;
    private String mName;
    private String mRequestName;

    private RecyclerView mRecyclerView;
    private ChatListAdapter mChatListAdapter;

    /**
     * Held for one refresh only: it is cleared after the next response or failure, so each stored
     * listener fires at most once.
     */
    private OnRefreshLivesListener mOnRefreshLivesListener;
    /**
     * Null when newInstants got no category, which makes getLiveFrom and getLiveTag return the
     * bare name.
     */
    private FeedCategory mFeedCategory;

    /**
     * Built in initView and attached as the adapter's empty view in initData.
     */
    private View notDataView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_chat_list;
    }

    @Override
    public Object loadingPagerHostView() {
        return null;
    }

    /**
     * Uses mFeedCategory when present, which is only when a non-null category was passed to
     * newInstants; otherwise only the name is used.
     */
    private String getLiveFrom() {
        return mFeedCategory == null ? mName : mName + "-" + mFeedCategory.getTitle();
    }

    /**
     * Same rule as getLiveFrom but with the category's request tag, e.g. name "hot" and tag
     * "music" give "hot-music"; used as the watch tag.
     */
    private String getLiveTag() {
        return mFeedCategory == null ? mName : mName + "-" + mFeedCategory.getRequestTag();
    }

    /**
     * The category is put in the arguments only when non-null, so initData reads it back as null
     * otherwise.
     */
    public static Fragment newInstants(String name, String requestName, FeedCategory feedCategory) {
        Fragment fragment = new ChatListFragment();

        Bundle args = new Bundle();
        args.putString("name", name);
        args.putString("requestName", requestName);
        if (feedCategory != null) {
            args.putParcelable("feedCategory", feedCategory);
        }

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Only called with a non-null bean. A refresh replaces the whole list, even with null or empty
     * data; a load-more appends only when data has items. The bean's more flag then either re-arms
     * the load-more footer or marks the end.
     */
    private void updateAnchorList(boolean isRefresh, CategoryBean bean, List<BaseFeed> data) {
        int size = data == null ? 0 : data.size();

        if (isRefresh) {
            mChatListAdapter.setNewData(data);
        } else {
            if (size > 0) {
                mChatListAdapter.addData(data);
            }
        }

        if (bean.more) {
            mChatListAdapter.loadMoreComplete();
        } else {
            mChatListAdapter.loadMoreEnd();
        }


    }

    @Override
    public void initData() {
        // Depends on initView having run: mRecyclerView is needed for the load-more binding and
        // the adapter, and notDataView for the empty view.
        mChatListAdapter = new ChatListAdapter();

        mChatListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_room_click_list");


                // The position indexes the adapter's data list directly.
                BaseFeed baseFeed = (BaseFeed) adapter.getData().get(position);

                // Built from "squarechannel_" plus getLiveFrom, e.g. name "hot" with category
                // title "Music" gives "squarechannel_hot-Music".
                String from = "squarechannel_" + getLiveFrom();
                if (baseFeed != null) {
                    switch (baseFeed.type) {
                        case 1: // live feed
                            LiveFeed liveFeed = (LiveFeed) baseFeed;
                            // VR lives are not opened; only a toast is shown.
                            if (liveFeed.isVR()) {
                                ToastUtils.showShortToast(getActivity(), StringUtils.getString(R.string.vr_live_tips));
                            } else {
                                EventAgentWrapper.onEvent(
                                        getActivity(),
                                        "cover_pic_clicked");
                                WatchIntent i = new WatchIntent().setFocusInfo(liveFeed)
                                        .setPosition(liveFeed.positionInList).setTag(getLiveTag())
                                        .setSubTag("channel")
                                        .setBackground(StringUtils.getBackgroundUrl(liveFeed.image))
                                        .setNewFrom(from);
                                ActivityJumpCenter.startProomPlayActivity(getActivity(), i);
                            }
                            break;
                        case 6: // activity feed, opened as an H5 page
                            ActivityInfo activityInfo = (ActivityInfo) baseFeed;
                            JumpUtils.H5Inner.fromUrl(activityInfo.url).launchSupportScheme(getActivity());
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        mChatListAdapter.setLoadMoreView(new LoadingStateView());
        mChatListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Passes the offset stored from the last response; requestGetLives treats a value
                // of 0 as a refresh and replaces the list.
                requestGetLives(mName, mOffset);
            }
        }, mRecyclerView);
        mRecyclerView.setAdapter(mChatListAdapter);

        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Views that are LinearLayout instances get no spacing. Every other item gets 2dp
                // on each side, which leaves 4dp between neighbouring grid cells.
                if (view instanceof LinearLayout) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    outRect.set(DisplayUtils.dip2px(2.0F), DisplayUtils.dip2px(2.0F), DisplayUtils.dip2px(2.0F), DisplayUtils.dip2px(2.0F));
                }
            }
        });

        // Arguments are read before the first request. The load-more listener above reads mName
        // only when it fires, so setting it here is early enough.
        mRequestName = getArguments().getString("requestName");
        mName = getArguments().getString("name");
        mFeedCategory = getArguments().getParcelable("feedCategory");

        // mOffset is still 0, so this first fetch takes the refresh path.
        requestGetLives(mName, mOffset);

        mChatListAdapter.setEmptyView(notDataView);
    }

    /**
     * Always refetches from offset 0. The listener is held in a single field, so a second call
     * before the first ends replaces it, and whichever response comes first notifies and clears
     * it.
     */
    public void refreshRequestGetLives(OnRefreshLivesListener onRefreshLivesListener) {
        mOnRefreshLivesListener = onRefreshLivesListener;
        requestGetLives(mName, 0);
    }

    /**
     * The offset parameter, not mOffset, decides the mode in the callbacks: 0 means replace the
     * list, and anything else means append.
     */
    public void requestGetLives(String name, int offset) {
        HttpNetHelper.getLives(name, offset, new ModelRequestListener<CategoryBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String errmsg, CategoryBean categoryBean) {
                // A failed first page leaves the footer as it is; only failed load-more pages show
                // the failure footer.
                if (offset != 0) {
                    mChatListAdapter.loadMoreFail();
                }
                if (mOnRefreshLivesListener != null) {
                    mOnRefreshLivesListener.onfinishRefresh();
                }
                mOnRefreshLivesListener = null;
            }

            @Override
            public void onResponse(CategoryBean categoryBean) {
                if (categoryBean != null) {
                    // Stored even when the sections turn out empty, so the next load-more
                    // continues from the server's offset.
                    mOffset = Integer.valueOf(categoryBean.offset);

                    // Only the first section is read, and it is cast to Feeds; with no usable
                    // section the list is marked as ended.
                    if (categoryBean.getSections() != null && categoryBean.getSections().size() > 0 && categoryBean.getSections().get(0) != null) {
                        updateAnchorList(offset == 0, categoryBean,
                                ((Feeds) categoryBean.getSections().get(0)).feeds);
                    } else {
                        mChatListAdapter.loadMoreEnd();
                    }
                }
                // Notifies and clears even when the bean is null, so a waiting refresh is finished
                // on every response.
                if (mOnRefreshLivesListener != null) {
                    mOnRefreshLivesListener.onfinishRefresh();
                }
                mOnRefreshLivesListener = null;
            }

            @Override
            public void onAsyncResponse(CategoryBean categoryBean) {

            }
        });
    }

    @Override
    public void initView(View rootView) {
        mRecyclerView = rootView.findViewById(R.id.chat_list_recycler_view);

        // Two columns; the item decoration added in initData supplies the spacing.
        final GridLayoutManager manager = new GridLayoutManager(getContext(), 2);

        mRecyclerView.setLayoutManager(manager);


        // Inflated against the list's parent for its layout params but not attached; the adapter
        // shows it when it has no data.
        notDataView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        TextView emptyTipsView = notDataView.findViewById(R.id.empty_tips);
        emptyTipsView.setVisibility(View.VISIBLE);
        emptyTipsView.setText(getString(R.string.no_data_tips));

    }

    /**
     * Called once when the fetch started by refreshRequestGetLives finishes, whether it succeeded
     * or failed.
     */
    public interface OnRefreshLivesListener {
        void onfinishRefresh();
    }
}
