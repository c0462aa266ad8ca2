/*
 * Shows one party category as a paged feed of rooms fetched from the server. A footer grid holds a
 * second room list whenever the response carries one. onCreate builds the views and sends the
 * first request, and the load-more listener sends each later one with the offset the server last
 * returned. handleFeedResponse merges each page into the adapter, drops rooms whose prid is
 * repeated, and chooses between more-to-load, end-of-list and the empty view. The collect category
 * uses a two-column card grid and swaps the two lists, so favourite rooms form the main feed.
 */
package com.pelmevio.newparty;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.dispatch.WatchIntent;
import com.bralefen.env.AppEnvLite;
import com.bralefen.main.MainActivity;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.FinderCacheManeger;
import com.bralefen.statistics.FinderRoomCacheData;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.StringUtils;
import com.bralefen.views.adapter.ItemViewHolder;
import com.bralefen.views.adapter.PositionInfo;
import com.bralefen.yuewan.mainFind.FindEmptyView;
import com.bralefen.yuewan.party.PartyRecyclerView;
import com.bralefen.yuewan.party.bean.PartyCategoryBean;
import com.bralefen.yuewan.party.bean.PartyNewHome;
import com.bralefen.yuewan.view.recyclerstateview.LoadingStateView;
import com.bralefen.yuewan.widget.ScrollableHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PartyNewFeedListFragment extends ItemViewHolder<PartyCategoryBean> implements ScrollableHelper.ScrollableContainer {

    public static final String FORM_PARTY_FIND = "form_party_find";
    private PartyRecyclerView recyclerView;
    private FindEmptyView emptyView;
    private LinearLayoutManager layoutManager;
    private String categoryName;
    /**
     * Offset for the next page: 0 until a response arrives, then the room_list.offset the server
     * last returned. A request sent with 0 is treated as a first page.
     */
    private int offset = 0;
    private BaseMultiItemQuickAdapter<PartyNewHome.ListBean, BaseViewHolder> adapter;
    private PartyCollectView collectView;
    private String categoryId;
    private int styleType;

    /**
     * Category id whose main feed is the favourites list. It selects the layout, the adapter, the
     * empty text, the list swap and the end-of-list call.
     */
    private static final String COLLECT_CATE_ID = "105";

    /**
     * Private, so instances are made through newInstance. With a null bean the id, name and style
     * stay at their defaults, so the category is never the collect one.
     */
    private PartyNewFeedListFragment(PartyCategoryBean bean) {
        if (bean != null) {
            categoryName = bean.name;
            categoryId = bean.id;
            styleType = bean.style_type;
        }
    }

    public static PartyNewFeedListFragment newInstance(PartyCategoryBean bean) {
        return new PartyNewFeedListFragment(bean);
    }

    /**
     * Hides the empty view, then asks for 20 rooms of the category starting at offset. The
     * callbacks compare this captured offset parameter, not the field, with 0 to tell a first page
     * from a load-more page.
     */
    private void requestFeed(final String channel, final int offset) {
        emptyView.setVisibility(View.GONE);
        HttpRequest request = new ModelRequest<>(0, HttpConstant.FEED.getLivesUrl, new ModelRequestListener<PartyNewHome>() {
            @Override
            public void onFailure(HttpError error, int errno, String msg, PartyNewHome partyNewHome) {
                // Only a load-more request has a pending load-more state that can be marked as
                // failed.
                if (offset != 0) {
                    adapter.loadMoreFail();
                }

                // The empty view appears only when no rows were loaded before, so a failed later
                // page leaves existing rows visible.
                if (adapter.getData().size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResponse(PartyNewHome pageList) {
                if (pageList != null) {
                    handleFeedResponse(offset == 0, pageList);
                } else {
                    // If the page is null and rows are already present, this just ends the
                    // load-more round. With no rows, it shows the empty view and stops further
                    // loading.
                    if (adapter.getData() != null && adapter.getData().size() > 0) {
                        adapter.loadMoreComplete();
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        adapter.loadMoreEnd();
                    }
                }
            }

            @Override
            public void onAsyncResponse(PartyNewHome partyNewHome) {
            }
        });
        request.addGetParameter("cate_id", categoryId);
        request.addGetParameter("offset", String.valueOf(offset));
        request.addGetParameter("num", "20");
        HttpClient.addRequest(request);
    }

    /**
     * For a first page the adapter's data is cleared before anything else, so a response without
     * rooms leaves the list empty and shows the empty view.
     */
    private void handleFeedResponse(boolean isFirst, PartyNewHome pageList) {
        if (isFirst) {
            adapter.getData().clear();
        }

        // In the collect category the favourite rooms form the main list.
        if (TextUtils.equals(COLLECT_CATE_ID, categoryId)) {
            // Swapping instead of copying means this response's regular room list ends up in
            // collect_list, and so it is shown in the footer below the favourites.
            if (pageList != null) {
                PartyNewHome.RoomListBean tmpRoomListBean = pageList.collect_list;
                pageList.collect_list = pageList.room_list;
                pageList.room_list = tmpRoomListBean;
            }
        }

        if (pageList != null && pageList.room_list != null && pageList.room_list.list != null) {
            List<PartyNewHome.ListBean> list = pageList.room_list.list;
            if (pageList.room_list != null) {
                // The next request is driven by the server's offset, not by a local count of
                // loaded rows.
                offset = pageList.room_list.offset;
            }
            if (isFirst) {
                // A first page is deduplicated only within itself, because the adapter's data was
                // just cleared. A later page is also checked against rows already shown.
                clearRepeatCurrentPage(list);
                adapter.setNewData(pageList.room_list.list);
            } else {
                if (list.size() > 0) {
                    clearRepeatAllPages(pageList.room_list.list);
                    adapter.addData(pageList.room_list.list);
                }
            }
            // more == 1 keeps load-more enabled and any other value ends it. For the collect
            // category, passing true makes the library hide the end-of-list view.
            if (pageList.room_list.more == 1) {
                adapter.loadMoreComplete();
            } else {
                if (TextUtils.equals(COLLECT_CATE_ID, categoryId)) {
                    adapter.loadMoreEnd(true);
                } else {
                    adapter.loadMoreEnd(false);
                }
            }
        } else if (adapter.getData().size() > 0) {
            // A response without a usable room list still closes the load-more round when rows
            // already exist.
            adapter.loadMoreComplete();
        }
        // Runs after every response whatever branch ran above, so it also covers a first page that
        // arrived without a room list.
        if (adapter.getData().size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            adapter.loadMoreEnd();
        }

        // Both branches remove the footer first, so the grid is never added twice. It is added
        // back only when collected rooms exist, and its own adapter receives that list.
        if (pageList != null && pageList.collect_list != null && pageList.collect_list.list != null && pageList.collect_list.list.size() > 0) {
            adapter.removeAllFooterView();
            adapter.addFooterView(collectView);
            collectView.adapter.setItems(pageList.collect_list.list);
            adapter.notifyDataSetChanged();
        } else {
            adapter.removeAllFooterView();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes each later entry whose prid matches an earlier one and keeps the first occurrence.
     * For prids [a, b, a, a], i = 0 marks 2 and 3, and i = 2 finds 3 already marked. Removing
     * index 3 and then index 2 leaves [a, b]. The work grows with the square of the page size.
     */
    private void clearRepeatCurrentPage(List<PartyNewHome.ListBean> list) {
        HLog.d("PartyFeedListFragment", "---page:pageSize:clearRepeatCurrentPage:size:" + list.size());
        PartyNewHome.ListBean tmp;
        List<Integer> tmpFlag = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            tmp = list.get(i);
            for (int j = i + 1; j < list.size(); j++) {
                PartyNewHome.ListBean tmp1 = list.get(j);
                if (TextUtils.equals(tmp.prid, tmp1.prid) && !tmpFlag.contains(j)) {
                    tmpFlag.add(j);
                }
            }
        }
        // Remove from the highest index down so earlier removals don't shift later ones.
        Collections.sort(tmpFlag, Collections.reverseOrder());
        try {
            for (int i = 0; i < tmpFlag.size(); i++) {
                // intValue() selects remove(int), which removes by index. Passing the Integer
                // itself would call remove(Object) and search for an equal element instead.
                list.remove(tmpFlag.get(i).intValue());
            }
            tmpFlag.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deduplicates within the page first, then against the rows already in the adapter.
     */
    private void clearRepeatAllPages(List<PartyNewHome.ListBean> list) {
        clearRepeatCurrentPage(list);
        clearRepeatNextPage(list);
    }

    /**
     * Marks each new-page index whose prid matches any row already in the adapter, recording an
     * index at most once. With shown prids [a, b] and a new page [c, a, d], index 1 is marked and
     * the page becomes [c, d].
     */
    private void clearRepeatNextPage(List<PartyNewHome.ListBean> list) {
        HLog.d("PartyFeedListFragment", "---page:pageSize:clearRepeatNextPage:size:" + list.size());
        PartyNewHome.ListBean tmp;
        List<Integer> tmpFlag = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            tmp = list.get(i);
            for (int j = 0; j < adapter.getData().size(); j++) {
                PartyNewHome.ListBean tmp2 = adapter.getData().get(j);
                if (TextUtils.equals(tmp.prid, tmp2.prid) && !tmpFlag.contains(i)) {
                    tmpFlag.add(i);
                }
            }
        }
        // Remove from the highest index down so earlier removals don't shift later ones.
        Collections.sort(tmpFlag, Collections.reverseOrder());
        try {
            for (int i = 0; i < tmpFlag.size(); i++) {
                list.remove(tmpFlag.get(i).intValue());
            }
            tmpFlag.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for a null entry. Otherwise it starts the room screen for the entry's liveid
     * with its cover as background. It then stores the category, a source label chosen by
     * isSimilar (true for taps in the footer grid) and the position as text in FinderCacheManeger.
     */
    private void openRoom(PartyNewHome.ListBean data, List<PartyNewHome.ListBean> datas, int position, boolean isSimilar) {
        if (data != null) {
            WatchIntent intent = new WatchIntent().setRelativeId(data.liveid).setEnabled(true)
                    .setFromMain(true).setBackground(StringUtils.safeString(data.cover))
                    .setNewFrom(FORM_PARTY_FIND);
            ActivityJumpCenter.startProomPlayActivity(getContext(), intent);
            FinderCacheManeger.getInstance().join_room = new FinderRoomCacheData(categoryId, categoryName, isSimilar ? "与我相关" : "平台推荐", "" + position);
        }
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.Gv);
        emptyView = view.findViewById(R.id.Zb);
        // The collect category gets a two-column grid with the card adapter. Every other category
        // gets a vertical linear list with PartyNewPagerListAdapter configured by styleType.
        if (TextUtils.equals(categoryId, COLLECT_CATE_ID)) {
            emptyView.textView.setText("还没有收藏喜欢的房间哦~");
            GridLayoutManager layoutManager = new GridLayoutManager(this.getContext(), 2);
            layoutManager.setOrientation(OrientationHelper.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            // Stored so scrollToTop works for both layouts; GridLayoutManager is a subclass of
            // LinearLayoutManager.
            this.layoutManager = layoutManager;
            adapter = new PartyNewCollectPagerListAdapter();
        } else {
            emptyView.textView.setText(getContext().getString(R.string.Ee));
            this.layoutManager = new LinearLayoutManager(this.getContext());
            this.layoutManager.setOrientation(OrientationHelper.VERTICAL);
            recyclerView.setLayoutManager(this.layoutManager);
            adapter = new PartyNewPagerListAdapter(styleType);
        }
        // Created once per page and reused as the footer for every response.
        collectView = new PartyCollectView(this.getContext());
        collectView.adapter.setOnItemClickListener(new PartyCollectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PartyNewHome.ListBean data, View view, int position) {
                openRoom(data, collectView.adapter.getItems(), position, true);
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Logs two events before opening the room; the first carries the user id and the
                // click time in whole seconds.
                HashMap<String, String> get = new HashMap<>();
                get.put("clickID", UserUtilsLite.getUid());
                get.put("clicktime", String.valueOf(System.currentTimeMillis() / 1000));
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "huazhinew_party_join", get);
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_room_click_list");
                PartyNewHome.ListBean data = (PartyNewHome.ListBean) adapter.getData().get(position);
                openRoom(data, baseQuickAdapter.getData(), position, false);
            }
        });
        adapter.setLoadMoreView(new LoadingStateView());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Reads the offset field, so each load-more continues from the server's last
                // offset.
                requestFeed(categoryName, offset);
            }
        }, recyclerView);
        recyclerView.setAdapter(adapter);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
            }
        });
        recyclerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The card-room timer runs only while the list is idle. It restarts and records
                // the time when scrolling stops, and it is disposed when dragging or settling
                // begins. Hosts other than MainActivity are ignored.
                if (getContext() instanceof MainActivity) {
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            ((MainActivity) getContext()).startCardRoomTimer();
                            ((MainActivity) getContext()).recordCardRoomTime(System.currentTimeMillis());
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            ((MainActivity) getContext()).disposeCardRoomTimer();
                            break;
                    }
                }
            }
        });
    }

    public void scrollToTop() {
        if (layoutManager != null) {
            // Offset 0 puts the first item exactly at the top edge.
            layoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    /**
     * Nothing is bound per item; this holder loads its own data in onCreate.
     */
    @Override
    public void onSetValues(PartyCategoryBean dataitem, PositionInfo info) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.l5;
    }

    @Override
    public void onCreate(int position) {
        // Views must exist before loadFeed runs, because requestFeed uses emptyView and the
        // adapter.
        initView(getView());
        loadFeed();
    }

    /**
     * Sends the current offset, so it requests a first page only while no response has set the
     * offset yet.
     */
    public void loadFeed() {
        requestFeed(categoryName, offset);
    }

    @Override
    public View getScrollableView() {
        // Gives ScrollableHelper this list as the container's scrollable view.
        return recyclerView;
    }

}
