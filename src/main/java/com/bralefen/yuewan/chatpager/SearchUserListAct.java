/*
 * Shows a paged list of users that match a keyword passed in through ARouter. initData needs
 * mRecyclerViewUser, which initView looks up. initData shows a loading indicator and asks for the
 * first page at offset 0. Later pages load when the adapter asks for more, and each request reuses
 * the offset the last response returned. Each page is appended to the list that backs the adapter,
 * and the footer shows whether the server reports more results.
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
import com.bralefen.yuewan.adapter.SearchUserAdapter;
import com.bralefen.yuewan.bean.SearchResultUserInfoBean;
import com.bralefen.yuewan.bean.SearchResultUserListBean;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.bralefen.yuewan.view.recyclerstateview.LoadingStateView;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/activity/search_user_list")
public class SearchUserListAct extends BaseActivityNew {
	private RecyclerView mRecyclerViewUser;
	private SearchUserAdapter mSearchUserAdapter;
	/**
	 * Handed to the adapter when it is built, so every page that addData appends builds up in this
	 * list.
	 */
	private List<SearchResultUserInfoBean> list = new ArrayList<>();
	/**
	 * Starts at 0 and is replaced by the server's offset after each successful response, so a
	 * failed request is retried at the same offset.
	 */
	private int mOffset;
	/**
	 * Filled from the "keyword" extra that startToActivity puts on the route.
	 */
	@Autowired
	String keyword;

	/**
	 * Loads one page of users matching keyword, starting at offset, and appends it to the list. On
	 * failure the loading indicator is dismissed and the footer marked as failed; the list and
	 * mOffset stay unchanged.
	 */
	private void searchUser(String keyword, int offset) {
		HttpNetHelper.searchUser(keyword, offset, new ModelRequestListener<SearchResultUserListBean>() {
			@Override
			public void onFailure(HttpError error, int errno, String msg, SearchResultUserListBean response) {
				dismissLoading();
				mSearchUserAdapter.loadMoreFail();
			}

			@Override
			public void onResponse(SearchResultUserListBean response) {
				dismissLoading();
				// The offset is stored even when the page is empty, so the next request moves on
				// from the position the server gave.
				mOffset = response.getOffset();
				if (response.getList() != null && response.getList().size() > 0) {
					mSearchUserAdapter.addData(response.getList());
				}
				// loadMoreComplete keeps the footer ready for the next scroll trigger, while
				// loadMoreEnd stops further load-more requests.
				if (response.isMore()) {
					mSearchUserAdapter.loadMoreComplete();
				} else {
					mSearchUserAdapter.loadMoreEnd();
				}
			}

			@Override
			public void onAsyncResponse(SearchResultUserListBean response) {
			}
		});
	}

	/**
	 * 跳转方法
	 */
	public static void startToActivity(String keyword) {
		// The path must match the @Route path on this class, and the extra key must match the
		// keyword field name so the value reaches it.
		ARouter.getInstance().build("/activity/search_user_list")
				.withString("keyword", keyword)
				.navigation();
	}

	@Override
	public void initData() {
		mRecyclerViewUser.setLayoutManager(new LinearLayoutManager(this));
		mSearchUserAdapter = new SearchUserAdapter(list);
		mRecyclerViewUser.setAdapter(mSearchUserAdapter);
		mSearchUserAdapter.setLoadMoreView(new LoadingStateView());
		// Fires when the list scrolls near its end and reuses whatever offset the last successful
		// response stored.
		mSearchUserAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				searchUser(keyword, mOffset);
			}
		}, mRecyclerViewUser);
		// Only the first page shows the full-screen indicator, while later pages rely on the
		// LoadingStateView footer.
		showLoading();
		searchUser(keyword, mOffset);
	}

	@Override
	public void initView() {
		mTitleTv.setText("全部用户");
		mRecyclerViewUser = findViewById(R.id.DF);
	}

	@Override
	public int getLayoutId() {
		return R.layout.d8;
	}

	@Override
	public Object loadingPagerHostView() {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
