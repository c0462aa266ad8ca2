/*
 * Lists chat rooms that match a search keyword, paging through the server's results. The keyword
 * arrives through ARouter injection from the "keyword" extra that startToActivity sets. initView
 * finds the list; initData then wires the adapter and load-more listener and fetches the first
 * page. searchChatRoom is the only fetch path; it always appends and carries forward the offset
 * each response returns.
 */
package com.bralefen.yuewan.chatpager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bralefen.R;
import com.bralefen.base.BaseActivityNew;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.yuewan.adapter.SearchRoomAdapter;
import com.bralefen.yuewan.bean.SearchResultRoomListBean;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.bralefen.yuewan.view.recyclerstateview.LoadingStateView;

@Route(path = "/activity/search_chat_room_list")
public class SearchChatRoomListAct extends BaseActivityNew {
    private RecyclerView mRecyclerViewRoom;
    private SearchRoomAdapter mSearchRoomAdapter;

    @Autowired
    String keyword;
    /**
     * Zero until the first response, then the offset returned by the latest successful search.
     */
    private int mOffset;


    private void searchChatRoom(String keyword, int offset) {
        HttpNetHelper.searchChatRoom(keyword, offset, new ModelRequestListener<SearchResultRoomListBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String errmsg, SearchResultRoomListBean searchResultRoomListBean) {
                // A failure hides the loading indicator and marks the load-more footer as failed.
                dismissLoading();
                mSearchRoomAdapter.loadMoreFail();
            }

            @Override
            public void onResponse(SearchResultRoomListBean searchResultRoomListBean) {
                dismissLoading();
                // The offset is taken before the list check, so an empty page still updates where
                // the next load-more starts.
                mOffset = searchResultRoomListBean.getOffset();
                // Pages only ever append, because the adapter starts with no data.
                if (searchResultRoomListBean.getList() != null && searchResultRoomListBean.getList().size() > 0) {
                    mSearchRoomAdapter.addData(searchResultRoomListBean.getList());
                }
                // The more flag decides whether the footer stays ready for another page or shows
                // the end.
                if (searchResultRoomListBean.isMore()) {
                    mSearchRoomAdapter.loadMoreComplete();
                } else {
                    mSearchRoomAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onAsyncResponse(SearchResultRoomListBean searchResultRoomListBean) {

            }
        });
    }

    public static void startToActivity(String searchKeywork) {
        ARouter.getInstance().build("/activity/search_chat_room_list").withString("keyword", searchKeywork).navigation();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_chat_room_list;
    }

    @Override
    public Object loadingPagerHostView() {
        return null;
    }

    @Override
    public void initData() {
        mTitleTv.setText("全部聊天室");

        mRecyclerViewRoom.setLayoutManager(new LinearLayoutManager(this));

        mSearchRoomAdapter = new SearchRoomAdapter(null);
        // Relies on keyword having been injected before initData runs.
        mSearchRoomAdapter.setKeyWord(keyword);
        mRecyclerViewRoom.setAdapter(mSearchRoomAdapter);

        mSearchRoomAdapter.setLoadMoreView(new LoadingStateView());
        mSearchRoomAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                searchChatRoom(keyword, mOffset);
            }
        }, mRecyclerViewRoom);
        // The loading indicator shown here is hidden by either callback of the first search.
        showLoading();
        searchChatRoom(keyword, mOffset);
    }

    @Override
    public void initView() {
        // Must run before initData, which uses this view for the layout manager, the adapter and
        // the load-more binding.
        mRecyclerViewRoom = findViewById(R.id.search_room_recycler_view);
    }
}
