/*
 * Keeps the block list of the current user in three places: on the server, in a local table of
 * BlackBean rows keyed by uid and hostUserId, and in the in-memory set blockedUids. fetchBlackList
 * downloads the ids and, on a pool thread, syncBlackList replaces the set and reconciles the table
 * before an event of type 27 is posted. block and unblock send requests, post UserBean results of
 * type 28 or 29 on the main bus, then update the table and set on a pool thread. isBlocked and
 * getBlockedUids load the set from the table on first use, and clearCache drops it so the next
 * read reloads.
 */
package com.bralefen.blacklist;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.DbManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.userhelper.R;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.lidroid.xutils.BaseBean;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BlackManager {
	private static BlackManager instance = null;

	/**
	 * One monitor guards singleton creation and every change to blockedUids.
	 */
	private static final Object lock = "lock";
	private DbManager dbManager = null;
	
	/**
	 * Null means not yet loaded; getBlockedUids fills it from the table on first use.
	 */
	HashSet<String> blockedUids = null;

	/**
	 * The table is created once, when the singleton is first built.
	 */
	private BlackManager() {
		dbManager = DbManager.getInstance();
		dbManager.createTable(BlackBean.class);
	}

	/**
	 * Deletes only the row owned by the current host user, so rows of other accounts remain.
	 */
	final void removeBlackBean(String uid) {
		WhereBuilder where = WhereBuilder.b("uid", "=", uid);
		where.and("hostUserId", "=", UserUtilsLite.getUid());
		dbManager.delete(BlackBean.class, where);
	}

	/**
	 * Double-checked lazy creation under lock.
	 */
	public static BlackManager getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new BlackManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Filters by the host uid read at call time, so results follow the signed-in account.
	 */
	private List<BlackBean> queryBlackBeans() {
		WhereBuilder where = WhereBuilder.b("hostUserId", "=", UserUtilsLite.getUid());
		List<BlackBean> beans = dbManager.findWhere(BlackBean.class, where);
		return beans;
	}

	// Replaces the in-memory set and reconciles the local table with the server's list
	private void syncBlackList(List<String> uids) {
		// A null server list is treated as empty, so the set and the table are cleared.
		if (uids == null) {
			uids = new ArrayList<String>();
		}
		// beansOnline feeds the in-memory set, and webBeans are the candidate rows stamped with
		// the current host uid.
		Set<String> beansOnline = new HashSet<String>(uids.size());
		List<BlackBean> webBeans = new ArrayList<BlackBean>(uids.size());
		for (String uid : uids) {
			BlackBean bean = new BlackBean(uid);
			beansOnline.add(bean.uid);
			bean.hostUserId = UserUtilsLite.getUid();
			webBeans.add(bean);
		}
		// The set is cleared and refilled under lock, so isBlocked, which holds the same lock,
		// sees either the old or the new contents.
		synchronized (lock) {
			if (blockedUids == null) {
				blockedUids = new HashSet<String>(uids.size());
			}else {
				blockedUids.clear();
			}
			blockedUids.addAll(beansOnline);
		}
		List<BlackBean> dbBeans = queryBlackBeans();
		if (dbBeans == null || dbBeans.size() == 0) {
			if (webBeans.size() > 0) {
				dbManager.saveAll(webBeans);
			}
		}else {
			List<BlackBean> toDelete = new ArrayList<BlackBean>();
			for (BlackBean bbDb : dbBeans) {
				// Relies on BlackBean equality; for example, table rows a and b with server ids b
				// and c delete a, removeAll leaves c to save, and b stays untouched.
				if (!webBeans.contains(bbDb)) {
					toDelete.add(bbDb);
				}
			}
			if (toDelete.size() > 0) {
				dbManager.deleteAll(toDelete);
			}
			webBeans.removeAll(dbBeans);
			if (webBeans.size() > 0) {
				dbManager.saveAll(webBeans);
			}	
		}
	}

	public void unblock(final String uid) {
		ModelRequestListener<BaseBean> listener = new ModelRequestListener<BaseBean>() {
			@Override
			public void onAsyncResponse(BaseBean response) {

			}

			@Override
			public void onFailure(HttpError error, int errno,
					String message, BaseBean errorBean) {
				// A failure posts type 29 with the errno; the list activity ignores events whose
				// errno is nonzero.
				UserBean userBean = new UserBean(29);
				userBean.mUserId = uid;
				userBean.errno = errno;
				EventBusManager.getInstance().getMainBus().post(userBean);
				final Context context = AppEnvLite.getContext();
				String text = message;
				if (TextUtils.isEmpty(message)) {
					text = StringUtilsLite.getString(R.string.unblock_failed);
				}
				ToastUtils.showToast(context, text);
			}

			@Override
			public void onResponse(BaseBean response) {
				// errno is not set here, unlike in block's success path.
				UserBean userBean = new UserBean(29);
				userBean.mUserId = uid;
				EventBusManager.getInstance().getMainBus().post(userBean);
				ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(R.string.unblock_success));
				// The event and toast come first; the table and set change only when this pool
				// task runs.
				AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
					@Override
					public void run() {
						removeBlackBean(uid);
						synchronized (lock) {
							// If the set was never loaded, only the table changes, and a later
							// getBlockedUids reads from the table.
							if (blockedUids != null) {
								blockedUids.remove(uid);
							}
						}
					}
				});
			}
		};
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		String url = HttpUtils.appendQueryParams(HttpConstant.Login.blockedCancelUrl, params);
		ModelRequest<BaseBean> task = new ModelRequest<BaseBean>(
				1, url, listener);
		HttpClient.addRequest(task);
		
	}

	public void block(final String uid) {
		// Checks the set, loading it from the table if needed; an already blocked uid gets a toast
		// and no request.
		if (isBlocked(uid)) {
			ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(R.string.already_blocked));
			return;
		}
		ModelRequestListener<BaseBean> listener = new ModelRequestListener<BaseBean>() {
			@Override
			public void onAsyncResponse(BaseBean response) {

			}

			@Override
			public void onFailure(HttpError error, int errno, String message, BaseBean errorBean) {
				UserBean userBean = new UserBean(28);
				userBean.mUserId = uid;
				userBean.errno = errno;
				EventBusManager.getInstance().getMainBus().post(userBean);
				// Code 1121 shows the server message as it is, even when empty; other codes fall
				// back to block_failed when the message is empty.
				if(errno == 1121){
					ToastUtils.showToast(AppEnvLite.getContext(), message);
				}else if(errno == 1613){
					if(TextUtils.isEmpty(message)){
						ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(R.string.block_failed));
					}else{
						ToastUtils.showToast(AppEnvLite.getContext(), message);
					}
				}else{
					if(TextUtils.isEmpty(message)){
						ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(R.string.block_failed));
					}else{
						ToastUtils.showToast(AppEnvLite.getContext(), message);
					}
				}
			}

			@Override
			public void onResponse(BaseBean response) {
				// The event is posted only for a non-null reply and carries that reply's errno;
				// the toast and local save happen in every case.
				if (response != null) {
					UserBean userBean = new UserBean(28);
					userBean.errno = response.errno;
					userBean.mUserId = uid;
					EventBusManager.getInstance().getMainBus().post(userBean);
				}
				ToastUtils.showToast(AppEnvLite.getContext(), StringUtilsLite.getString(R.string.block_success));
				AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
					@Override
					public void run() {
						BlackBean bean = new BlackBean(uid);
						bean.hostUserId = UserUtilsLite.getUid();
						WhereBuilder where = WhereBuilder.b("uid", "=", uid);
						where.and("hostUserId", "=", UserUtilsLite.getUid());
						long count = dbManager.count(BlackBean.class, where);
						// The count check keeps a repeat block from adding a second row.
						if (count <= 0) {
							dbManager.save(bean);
						}
						synchronized (lock) {
							if (blockedUids != null) {
								blockedUids.add(uid);
							}
						}
					}
				});
			}

		};
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		String url = HttpUtils.appendQueryParams(HttpConstant.Login.blockedAddUrl, params);
		ModelRequest<BaseBean> task = new ModelRequest<BaseBean>(
				1, url, listener);
		HttpClient.addRequest(task);
        
	}
	
	/**
	 * After this, the next isBlocked or getBlockedUids reloads the set from the table.
	 */
	public void clearCache() {
		if (blockedUids != null) {
			synchronized (lock) {
				if (blockedUids != null) {
					blockedUids.clear();
					blockedUids = null;
				}	
			}
		}
	}
	
	/**
	 * Returns the live set and not a copy, so later syncs, blocks and unblocks change it in place.
	 */
	public HashSet<String> getBlockedUids() {
		if (blockedUids == null) {
			synchronized (lock) {
				if (blockedUids == null) {
					blockedUids = new HashSet<String>();
					List<BlackBean> beans = queryBlackBeans();
					if (beans != null && beans.size() > 0) {
						for (BlackBean bb : beans) {
							blockedUids.add(bb.uid);
						}
					}
				}
			}
		}
		return blockedUids;
	}
	
	/**
	 * Queries the table directly, without consulting the in-memory set.
	 */
	public boolean existsInDb(String uid) {
		WhereBuilder where = WhereBuilder.b("uid", "=", uid);
		where.and("hostUserId", "=", UserUtilsLite.getUid());
		long count = dbManager.count(BlackBean.class, where);
		return count > 0;
	}
	
	public boolean isBlocked(String uid) {
		// getBlockedUids re-enters the same monitor, which Java permits, so loading happens while
		// the lock is held.
		synchronized (lock) {
			if (blockedUids == null) {
				getBlockedUids();
			}
			return blockedUids.contains(uid);
		}
	}

	public void fetchBlackList() {
		ModelRequestListener<BlackListBean> listener = new ModelRequestListener<BlackListBean>() {
			@Override
			public void onAsyncResponse(BlackListBean response) {

			}

			@Override
			public void onFailure(HttpError error, int errorNo,
					String message, BlackListBean errorBean) {

			}
			
			@Override
			public void onResponse(final BlackListBean response) {
				// Table reads and writes run on a pool thread, and the type 27 event is posted
				// only after syncBlackList returns.
				AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
					@Override
					public void run() {
						syncBlackList(response.bids);
                        UserBean bean =new UserBean(27);
                        EventBusManager.getInstance().getMainBus().post(bean);
					}
				});
			}
		};
		
		String url = HttpUtils.appendQueryParams(HttpConstant.Login.blockedBidsUrl, null);
		ModelRequest<BlackListBean> task = new ModelRequest<BlackListBean>(
				0, url, listener);
		HttpClient.addRequest(task);
		
	}

}
