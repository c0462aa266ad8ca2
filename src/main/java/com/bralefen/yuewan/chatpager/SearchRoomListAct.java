/*
 * Full room result list for one keyword, loaded one page at a time. The keyword is the "keyword"
 * extra that startToActivity sets and that the Autowired injector copies into the field. initData
 * builds the adapter and requests the first page at offset 0. Each response stores the server's
 * next offset in mOffset, and reaching the end of the list requests the next page from there. Each
 * response's isMore flag decides whether the adapter keeps offering more or shows its end state.
 */
package com.bralefen.yuewan.chatpager;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bralefen.R;
import com.bralefen.base.BaseActivityNew;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.yuewan.adapter.SearchRoomAdapter;
import com.bralefen.yuewan.bean.SearchResultRoomListBean;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.bralefen.yuewan.view.recyclerstateview.LoadingStateView;

/**
 * The path must equal the one startToActivity builds, or ARouter navigation will not open this
 * activity.
 */
@Route(path = "/activity/search_room_list")
public class SearchRoomListAct extends BaseActivityNew {
    /**
     * 搜索内容
     */
    @Autowired
    String keyword;
    private RecyclerView mRecyclerViewRoom;
    private SearchRoomAdapter mSearchRoomAdapter;
    /**
     * Offset for the next page request: 0 until the first response, then the value from the latest
     * response.
     */
    private int mOffset;

    /**
     * Requests one page for keyword from offset and appends it. Example: the first call uses 0; if
     * the server returns offset 20 and isMore true, the next load-more request uses 20.
     */
    private void searchRoom(String keyword, int offset) {
        HttpNetHelper.searchRoom(keyword, offset, new ModelRequestListener<SearchResultRoomListBean>() {
            @Override
            public void onAsyncResponse(SearchResultRoomListBean searchResultRoomListBean) {

            }

            @Override
            public void onResponse(SearchResultRoomListBean searchResultRoomListBean) {
                dismissLoading();
                // Overwritten on every response, including one with an empty page.
                mOffset = searchResultRoomListBean.getOffset();
                // A missing or empty page adds no rows but still updates the offset and the footer
                // state.
                if (searchResultRoomListBean.getList() != null && searchResultRoomListBean.getList().size() > 0) {
                    mSearchRoomAdapter.addData(searchResultRoomListBean.getList());
                }
                // isMore true re-arms load more; false shows the adapter's end state, so no
                // further requests fire.
                if (searchResultRoomListBean.isMore()) {
                    mSearchRoomAdapter.loadMoreComplete();
                } else {
                    mSearchRoomAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, SearchResultRoomListBean object) {
                // A failure stops the loading indicator and marks the footer as failed; rows already loaded stay.
                dismissLoading();
                mSearchRoomAdapter.loadMoreFail();
            }
        });
    }

    /**
     * Opens this screen through ARouter with keyword stored under "keyword", the key the injector
     * reads.
     */
    public static void startToActivity(String keyword) {
        ARouter.getInstance().build("/activity/search_room_list").withString("keyword", keyword).navigation();
    }
    @Override
    public void initData() {
        mTitleTv.setText("全部房间");
        mRecyclerViewRoom.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data; searchRoom appends every page, including the first.
        mSearchRoomAdapter = new SearchRoomAdapter(null);
        mSearchRoomAdapter.setKeyWord(keyword);
        mRecyclerViewRoom.setAdapter(mSearchRoomAdapter);
        mSearchRoomAdapter.setLoadMoreView(new LoadingStateView());
        // Load more reuses the keyword field and the latest mOffset, and is attached to
        // mRecyclerViewRoom.
        mSearchRoomAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                searchRoom(keyword, mOffset);
            }
        }, mRecyclerViewRoom);
        // Only the first page shows the loading overlay; later pages rely on the LoadingStateView
        // footer.
        showLoading();
        searchRoom(keyword, mOffset);
    }

    @Override
    public void initView() {
        // initData uses this list, so it must be bound first.
        mRecyclerViewRoom = findViewById(R.id.CF);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Trace calls bracket super.onCreate with a start (true) and an end (false) marker.
        ActivityAgent.onTrace("com.bralefen.yuewan.chatpager.SearchRoomListAct", "onCreate", true);
        super.onCreate(savedInstanceState);
        ActivityAgent.onTrace("com.bralefen.yuewan.chatpager.SearchRoomListAct", "onCreate", false);
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.yuewan.chatpager.SearchRoomListAct", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.yuewan.chatpager.SearchRoomListAct", "onResume", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public int getLayoutId() {
        return R.layout.c8;
    }

    @Override
    public Object loadingPagerHostView() {
        return null;
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.chatpager.SearchRoomListAct", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.yuewan.chatpager.SearchRoomListAct", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.chatpager.SearchRoomListAct", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.yuewan.chatpager.SearchRoomListAct", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.yuewan.chatpager.SearchRoomListAct", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
