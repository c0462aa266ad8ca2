/*
 * Shows the signed-in user's blocked users as a paged list, with pull-down refresh at the header
 * and load-more at the footer. loadPage sends the offset and page size, then takes the next offset
 * and the more flag from each reply. A successful reply goes to onDataLoaded, which replaces the
 * rows for a first page or appends unseen uids for a later one. A failed reply goes to finishLoad.
 * The activity listens on the main event bus for UserBean results of type 28 or 29 and flips the
 * blocked flag of a matching row.
 */
package com.bralefen.blacklist;

import android.os.Bundle;
import android.view.View;

import com.bralefen.R;
import com.bralefen.base.BaseActivity;
import com.bralefen.bean.AuchorBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.me.bean.FollowInfo;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.recommend.ErrorReloadInterface;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.StringUtils;
import com.bralefen.views.TopBarView;
import com.bralefen.views.common.ViewItemState;
import com.bralefen.views.listview.RefreshAbsListView;
import com.bralefen.views.listview.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityBlackList extends BaseActivity implements RefreshAbsListView.OnRefreshListener,
		ErrorReloadInterface {

	public static final String TAG = "ActivityBlackList";

	private TopBarView topBar = null;
	private ViewItemState stateView = null;
	private RefreshListView listView = null;

	private List<AuchorBean> users = null;
	/**
	 * Holds the uid of each entry in users, in the same order; it is used to skip duplicates when
	 * pages are appended and to filter bus events before scanning users.
	 */
	private List<String> uids = null;
	private ListAdapterBlackList adapter = null;
	private static final int PAGE_SIZE = 20;

	/**
	 * Set in onDestroy so that bus events arriving during teardown are ignored.
	 */
	private boolean destroyed = false;

	/**
	 * Both values are copied from the latest server reply in loadPage and are never computed here;
	 * offset is where the next page starts.
	 */
	private boolean hasMore = true;
	private int offset = 0;

	/**
	 * Tags passed to finishLoad and onDataLoaded: the header tag ends the header spinner and
	 * replaces the rows, and the footer tag ends the footer spinner and appends.
	 */
	private int requestHeader = 0;
	private int requestFooter = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_black_list);
		// The check avoids a second registration of the same subscriber.
		if (!EventBusManager.getInstance().getMainBus().isRegistered(this)) {
			EventBusManager.getInstance().getMainBus().register(this);
		}
		initView();
		// Must follow initView, because loadPage uses listView and stateView.
		loadInitialPage();
	}

	private void initView() {
		topBar = (TopBarView) findViewById(R.id.top_bar);
		topBar.mCenter.setText(StringUtils.getString(R.string.black_list_title));
		stateView = (ViewItemState) findViewById(R.id.state_view);
		stateView.setEmptyStyle(1);
		stateView.setEmptyText(StringUtils.getString(R.string.black_list_empty));
		listView = (RefreshListView) findViewById(R.id.list_view);
		users = new ArrayList<AuchorBean>();
		uids = new ArrayList<String>();
		adapter = new ListAdapterBlackList(ActivityBlackList.this, users);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setHeaderRefreshEnable(true);
		// The footer stays off until the first header load in onDataLoaded turns it on.
		listView.setFooterRefreshEnable(false);
		stateView.setErrorReloadInterface(ActivityBlackList.this);
	}

	/**
	 * Used on request failure: it stops the matching spinner and shows status 2 when no rows are
	 * listed; otherwise it keeps the rows and sets the footer from hasMore.
	 */
	private void finishLoad(int type) {
		if (type == requestHeader) {
			listView.setHeaderRefreshFinish(false);
		}else{
			listView.setFooterRefreshFinish();
		}
		if (adapter.getCount() == 0) {
			stateView.showPagerStatus(2);
		}else{
			stateView.showPagerStatus(0);
			updateFooterState();
		}
	}

	private void onDataLoaded(List<AuchorBean> users, int type) {
		if (type == requestHeader) {
			listView.setHeaderRefreshFinish(true);
		}else {
			listView.setFooterRefreshFinish();
		}
		if (users != null && users.size() != 0) {
			boolean hasNew = false;
			if (type == requestHeader) {
				this.users.clear();
				uids.clear();
				for (int i = 0; i < users.size(); i++) {
					uids.add(users.get(i).uid);
				}
				this.users.addAll(users);
				adapter.notifyDataSetChanged();
				listView.setFooterRefreshNoMore(hasMore ? false : true);
				listView.setFooterRefreshEnable(true);
			}else {
				for (int i = 0; i < users.size(); i++) {
					AuchorBean user = users.get(i);
					// Example: rows hold uids a and b and the reply holds b and c, so only c is
					// appended, hasNew is true and the adapter is notified once.
					if (!uids.contains(user.uid)) {
						uids.add(user.uid);
						this.users.add(user);
						hasNew = true;
					}
				}
				listView.setFooterRefreshNoMore(hasMore ? false : true);
				if (hasNew) {
					adapter.notifyDataSetChanged();
				}
			}
			// Refills a short list: if fewer than 20 rows remain after merging and the server
			// reported more, the next page is requested at once from the server's offset; the
			// resulting onDataLoaded may request again until 20 rows exist or more is false.
			if (adapter.getCount() < PAGE_SIZE) {
				if (hasMore) {
					loadPage(offset, PAGE_SIZE);
				}
			}
		}else {
			// An empty reply clears the rows and shows status 3 if this was a header load or
			// nothing is listed yet.
			if (this.users.size() == 0 || type == requestHeader) {
				this.users.clear();
				uids.clear();
				stateView.showPagerStatus(3);
				adapter.notifyDataSetChanged();
			}
			if (!hasMore && type == requestFooter) {
				listView.setFooterRefreshNoMore(true);
			}
			if (hasMore) {
				loadPage(offset, PAGE_SIZE);
			}
		}
	}
	
	private void updateFooterState() {
		if (hasMore) {
			listView.setFooterRefreshEnable(true);
			listView.setFooterRefreshNoMore(false);
		}else {
			listView.setFooterRefreshEnable(false);
			listView.setFooterRefreshNoMore(true);
		}
	}
	
	@Override
	public void reload() {
		users.clear();
		uids.clear();
		stateView.showPagerStatus(1);
		adapter.notifyDataSetChanged();
		offset = 0;
		loadPage(offset, PAGE_SIZE);
	}

	@Override
	public void footerRefresh() {
		if (hasMore) {
			loadPage(offset, PAGE_SIZE);
		}else {
			listView.setFooterRefreshFinish();
		}
	}

	@Override
	public void headerRefresh() {
		// Existing rows stay visible until the reply for offset 0 replaces them in onDataLoaded.
		offset = 0;
		loadPage(offset, PAGE_SIZE);
	}

	public void onClickTopLeftListener(View v) {
		finish();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		if (EventBusManager.getInstance().getMainBus().isRegistered(this)) {
			EventBusManager.getInstance().getMainBus().unregister(this);
		}
		super.onDestroy();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserBean user) {
		if (destroyed) {
			return;
		}
		// 28: block result, 29: unblock result
		if (user.type != 28 && user.type != 29) {
			return;
		}
		if (user.errno != 0) {
			return;
		}
		// A quick membership check on uids so unrelated users skip the scan below.
		if (!uids.contains(user.mUserId)) {
			return;
		}
		boolean found = false;
		for (AuchorBean item : users) {
			if (item.uid.equals(user.mUserId)) {
				if (user.type == 29) {
					item.blocked = false;
				}else {
					item.blocked = true;
				}
				found = true;
				break;
			}
		}
		if (found) {
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * start doubles as the query offset and as the switch between header handling (0) and footer
	 * handling; it is final so the listener can read it.
	 */
	public void loadPage(final int start, int psize) {
		listView.setFooterRefreshEnable(true);
		ModelRequestListener<FollowInfo> listener = new ModelRequestListener<FollowInfo>() {

			@Override
			public void onAsyncResponse(FollowInfo response) {

			}

			@Override
			public void onResponse(FollowInfo response) {
				if (isDestroy) {
					return;
				}
				// offset and hasMore are taken from every reply before errno is checked; with a
				// nonzero errno nothing else in the list changes.
				offset = response.offset;
				hasMore = response.more;
				List<AuchorBean> userList = response.users;
				if (response.errno == 0) {
					listView.setHeaderRefreshFinish(true);
					if (userList != null && userList.size() != 0) {
						stateView.showPagerStatus(0);
						if (start == 0) {
							onDataLoaded(response.users, requestHeader);
						}else {
							onDataLoaded(response.users, requestFooter);
						}
					}else if (start != 0) {
						onDataLoaded(userList, requestFooter);
					}else {
						users.clear();
						uids.clear();
						adapter.notifyDataSetChanged();
						stateView.showPagerStatus(3);
					}
				}
			}

			@Override
			public void onFailure(HttpError error, int errorNo,
					String message, FollowInfo errorBean) {
				if (isDestroy) {
					return;
				}
				if (start == 0) {
					finishLoad(requestHeader);
				} else {
					finishLoad(requestFooter);
				}
			}

		};

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(start));
		params.put("psize", String.valueOf(psize));
		String url = HttpUtils.appendQueryParams(HttpConstant.Login.blockedListUrl, params);
		ModelRequest<FollowInfo> task = new ModelRequest<FollowInfo>(1, url, listener);
		HttpClient.addRequest(task);
	}

	/**
	 * Shows status 1 while the first page, at offset 0, is loading.
	 */
	public void loadInitialPage() {
		stateView.showPagerStatus(1);
		offset = 0;
		loadPage(offset, PAGE_SIZE);
	}
}
