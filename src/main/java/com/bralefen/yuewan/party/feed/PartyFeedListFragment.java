/*
 * Shows one party category's live rooms as a two-column grid inside a recycled item view, paging
 * them from the server by offset. onCreate binds the views and sends the first request; the
 * adapter's load-more callback and refreshRequestGetLives send later ones through requestGetLives.
 * Each response with a first section replaces the list at offset 0 or appends to it in
 * updateAnchorList, which also inserts banner rows at their positions and sets the paging state.
 * mOffset carries the server's next offset between requests, and mBannerList keeps first-page
 * banners not yet placed. Tapping a room registers every loaded room with the watch pager before
 * opening it.
 */
package com.bralefen.yuewan.party.feed;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bralefen.R;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.env.AppEnvLite;
import com.bralefen.main.home.bean.CardInfo;
import com.bralefen.manager.WatchesPagerManager;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.topic.model.category.BannersBean;
import com.bralefen.topic.model.category.CategoryBean;
import com.bralefen.topic.model.category.Feeds;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.bralefen.yuewan.adapter.PartyPagerListAdapter;
import com.bralefen.yuewan.bean.PartyPageListBean;
import com.bralefen.yuewan.chatpager.ChatListFragment;
import com.bralefen.yuewan.chatpager.FeedCategory;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.bralefen.yuewan.party.PartyRecyclerView;
import com.bralefen.yuewan.party.bean.PartyCategoryBean;
import com.bralefen.yuewan.view.recyclerstateview.LoadingStateView;
import com.bralefen.yuewan.widget.ScrollableHelper;

import java.util.ArrayList;
import java.util.List;

public class PartyFeedListFragment extends ItemViewHolder<PartyCategoryBean> implements ScrollableHelper.ScrollableContainer {

    /**
     * Source label passed when a room is opened from this list.
     */
    public static final String FORM_PARTY_FIND = "form_party_find";

    private PartyRecyclerView mRecyclerView;
    private PartyPagerListAdapter mChatListAdapter;
    private View notDataView;

    private String mCate;
    private String mTag;
    private String mName;

    private FeedCategory mFeedCategory;

    /**
     * Next page start as last reported by the server; load-more requests send it, while refreshes
     * send 0.
     */
    private int mOffset = 0;
    /**
     * Held only for one refresh: whichever callback ends that request notifies it and then clears
     * it.
     */
    private ChatListFragment.OnRefreshLivesListener mOnRefreshLivesListener;
    private GridLayoutManager layoutManager;
    /**
     * Banners from the first page still waiting for a slot; placed entries are set to null in
     * place.
     */
    private List<BannersBean> mBannerList;
    private int mRoomRoll;
    private int styleType;

    /**
     * A null bean leaves name, tag and style unset, so requests go out with a null name and tag
     * and the adapter gets style 0.
     */
    private PartyFeedListFragment(String title, PartyCategoryBean bean, int roomRoll) {
        this.mCate = title;
        this.mRoomRoll = roomRoll;
        if (bean != null) {
            this.mName = bean.name;
            this.mTag = bean.id;
            this.styleType = bean.style_type;
        }
    }

    private String getLiveFrom() {
        return mName + "-" + (mFeedCategory != null ? mFeedCategory.getTitle() : "");
    }

    /**
     * Key under which the room list is stored for the watch pager, e.g. name Hot and request tag x
     * give Hot-x, or Hot- when no category is set.
     */
    private String getLiveTag() {
        return mName + "-" + (mFeedCategory != null ? mFeedCategory.getRequestTag() : "");
    }

    @Override
    public int getLayoutId() {
        return R.layout.S4;
    }

    @Override
    public void onCreate(int i) {
        // Views must exist before initData, which attaches the adapter to mRecyclerView and sends
        // the first request.
        initView(getView());
        initData();
    }

    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.ru);
        // Two spans per row; each item's span size comes from its item type in initData.
        layoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(layoutManager);

        // Inflated against the list's parent only for layout params and not attached; the adapter
        // shows it when the data ends up empty.
        notDataView = LayoutInflater.from(getContext()).inflate(R.layout.s6, (ViewGroup) mRecyclerView.getParent(), false);
        TextView textView = notDataView.findViewById(R.id.MM);
        textView.setText(getContext().getString(R.string.Mb));
    }

    private void initData() {
        mChatListAdapter = new PartyPagerListAdapter(styleType);
        mChatListAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                // Item type doubles as span count, so a type 1 room card fills one of the two
                // columns and a type 2 row would span the whole width.
                return ((PartyPageListBean) mChatListAdapter.getData().get(i)).getItemType();
            }
        });
        mChatListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_room_click_list");
                // Only type 1 rows are rooms; other rows, such as banners, do nothing beyond the
                // click event.
                if (((PartyPageListBean) mChatListAdapter.getData().get(position)).getItemType() == 1) {
                    LiveFeed mLiveFeed = ((PartyPageListBean) mChatListAdapter.getData().get(position)).getLiveFeed();
                    List<PartyPageListBean> dataList = adapter.getData();
                    List<LiveFeed> allFeed = new ArrayList<>();
                    // Rooms are gathered in list order with banner rows skipped, so the pager gets
                    // every loaded room in display order.
                    for (PartyPageListBean bean : dataList) {
                        if (bean.getItemType() == 1) {
                            allFeed.add(bean.getLiveFeed());
                        }
                    }

                    // Registered under the live tag before the room opens.
                    WatchesPagerManager.getInstance().setWatches(getLiveTag(), allFeed);

                    //点了房间列表使用下面
                    WatchesListActivity.WatchIntent.startRoomWithFeedChecked(getContext(), mRoomRoll, mCate, mLiveFeed,
                            FORM_PARTY_FIND, 0, "", 0, "", true, 0, "",
                            true, true, true);
                }
            }
        });
        mChatListAdapter.setLoadMoreView(new LoadingStateView());
        mChatListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Continues from the offset the previous response reported.
                requestGetLives(mName, mOffset);
            }
        }, mRecyclerView);
        mRecyclerView.setAdapter(mChatListAdapter);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // 5 dp left, top and right and 6 dp below each card.
                outRect.set(DisplayUtils.dp2px(5.0F), DisplayUtils.dp2px(5.0F), DisplayUtils.dp2px(5.0F), DisplayUtils.dp2px(6.0F));
            }
        });
        // First load starts at mOffset, which is 0 for a fresh holder.
        requestGetLives(mName, mOffset);
        notDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        mRecyclerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public View getScrollableView() {
        return mRecyclerView;
    }

    @Override
    public void onSetValues(PartyCategoryBean partyCategoryBean, PositionInfo positionInfo) {

    }

    public static PartyFeedListFragment newInstance(String title, PartyCategoryBean bean, int roomRoll) {
        return new PartyFeedListFragment(title, bean, roomRoll);
    }

    /**
     * 下拉刷新调用
     */
    public void refreshRequestGetLives(ChatListFragment.OnRefreshLivesListener listener) {
        this.mOnRefreshLivesListener = listener;
        // Offset 0 makes the response replace the list and re-read banners instead of appending.
        requestGetLives(mName, 0);
    }

    /**
     * 请求直播列表数据
     *
     * @param name   要请求分组的名称
     * @param offset 要分页的起始编号
     */
    private void requestGetLives(String name, final int offset) {

        // Page size goes as the string 20; results arrive in onResponse or onFailure.
        HttpNetHelper.getLives(name, mCate, mTag, offset, "20", false, new ModelRequestListener<CategoryBean>() {

            @Override
            public void onAsyncResponse(CategoryBean response) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, CategoryBean response) {
                // Only later pages report the failure to the adapter's load-more state.
                if (0 != offset) {
                    mChatListAdapter.loadMoreFail();
                }
                if (mChatListAdapter.getData().size() == 0) {
                    mChatListAdapter.setEmptyView(notDataView);
                }
                if (mOnRefreshLivesListener != null) {
                    mOnRefreshLivesListener.onfinishRefresh();
                }
                // Cleared so a later load-more result does not finish a refresh twice.
                mOnRefreshLivesListener = null;
            }

            @Override
            public void onResponse(CategoryBean model) {
                if (model != null) {
                    if (!TextUtils.isEmpty(model.offset)) {
                        // Integer.valueOf throws NumberFormatException if the server's offset text
                        // is not a whole number.
                        mOffset = Integer.valueOf(model.offset);
                    }
                    if (model.getSections() == null || model.getSections().size() <= 0 || model.getSections().get(0) == null) {
                        // A missing first section clears the list on a first page, then shows the
                        // empty view on an empty list, or else ends paging.
                        if (offset == 0) {
                            mChatListAdapter.setNewData(null);
                        }
                        if (mChatListAdapter.getData().size() == 0) {
                            mChatListAdapter.setEmptyView(notDataView);
                        } else {
                            mChatListAdapter.loadMoreEnd();
                        }
                    } else {
                        if (offset == 0) {
                            // Banners are taken from the first page only; later pages reuse what
                            // remains of mBannerList.
                            mBannerList = ((Feeds) model.getSections().get(0)).bannersBean;
                        }
                        // The first section is cast to Feeds; its feeds become room rows.
                        updateAnchorList(offset == 0, model, ((Feeds) model.getSections().get(0)).feeds, mBannerList);
                    }
                }
                if (mOnRefreshLivesListener != null) {
                    mOnRefreshLivesListener.onfinishRefresh();
                }
                mOnRefreshLivesListener = null;
            }
        });
    }

    private void updateAnchorList(boolean flag, CategoryBean categoryBean, List<BaseFeed> models, List<BannersBean> banners) {
        List<PartyPageListBean> list = new ArrayList<>();
        // Every feed is cast to LiveFeed and wrapped as a room row.
        for (int i = 0; i < models.size(); ++i) {
            PartyPageListBean bean = new PartyPageListBean();
            bean.setLiveFeed((LiveFeed) models.get(i));
            list.add(bean);
        }
        if (flag) {
            mChatListAdapter.setNewData(list);
        } else {
            // 加载下一页的数据
            if (list.size() > 0) {
                // Appended only when the page had rooms; paging state is still set below either
                // way.
                mChatListAdapter.addData(list);
            }
        }

        // banner内容
        if (banners != null && !banners.isEmpty()) {
            for (int i = 0; i < banners.size(); i++) {
                BannersBean item = banners.get(i);
                if (item != null) {
                    // A banner is placed once the list reaches its position: with position 10, a
                    // first page of 8 rows skips it, and after the next 20 rows it goes in at
                    // index 10; a position equal to the size appends it at the end.
                    if (mChatListAdapter.getData().size() >= item.position) {
                        List<CardInfo> dataX = item.data;
                        if (dataX == null || dataX.size() <= 0) {
                            continue;
                        }
                        PartyPageListBean bean = new PartyPageListBean();
                        bean.setBanners(item.data);
                        mChatListAdapter.addData(item.position, bean);
                        // Nulling the slot marks the banner as placed so later pages do not insert
                        // it again.
                        banners.set(i, null);
                    }
                }
            }
        }

        // The server's more flag decides whether the adapter keeps offering load-more or shows its
        // end state.
        if (categoryBean.more) {
            mChatListAdapter.loadMoreComplete();
        } else {
            mChatListAdapter.loadMoreEnd();
        }

        // Checked after banners are placed, since a banner at position 0 alone keeps the empty
        // view away.
        if (mChatListAdapter.getData().size() == 0) {
            mChatListAdapter.setEmptyView(notDataView);
        }
    }

    /**
     * 滑动到最顶部
     */
    public void scrollToTop() {
        // layoutManager is null until onCreate has run, so calls before then do nothing.
        if (null != layoutManager)
            layoutManager.scrollToPositionWithOffset(0, 0);
    }
}
