/*
 * Keeps one process-wide in-memory copy of the signed-in user's wallet amounts and refreshes it
 * from the server. The first getInstance call builds the singleton and seeds most amounts from
 * preferences through WalletManager. requestWallet and requestProomWallet send an HTTP request
 * whose callback writes the new amounts both into the atomics and back to WalletManager, then
 * notifies every live registered listener. The two request methods share one in-flight flag, so
 * only one of them can be outstanding at a time. A listener must be added before a request
 * completes to hear its result.
 */
package com.bralefen.wallet;

import com.bralefen.bean.wallet.PocketBean;
import com.bralefen.bean.wallet.WalletBean;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtilsLite;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 用户钱包信息
 */
public class MyWalletCache {

	private static final String TAG = "MyWalletCache";

	/**
	 * volatile makes the double-checked locking in getInstance publish a fully constructed object
	 * to other threads.
	 */
	private static volatile MyWalletCache instance = null;

	/**
	 * Keys hold listeners weakly, so registering does not keep them alive; the values are
	 * placeholders. ConcurrentHashMap lets callbacks iterate the keys while other threads add or
	 * remove entries.
	 */
	protected Map<WeakReference<GetMyWalletListener>, Object> listeners;
	/**
	 * Set while a request is in flight and cleared in its callback; both request methods check and
	 * set this same flag.
	 */
	protected AtomicBoolean requesting;

	/**
	 * Each amount is an AtomicLong, so static getters, setters and network callbacks on any thread
	 * read and write it without locking.
	 */
	protected AtomicLong balance;
	protected AtomicLong balanceP;
	protected AtomicLong sunBalance;
	protected AtomicLong voucherBalance;
	protected AtomicLong proomMissDou;
	protected AtomicLong petsBalance;

	/**
	 * Seeds amounts for the current uid; WalletManager returns 0 when the uid is empty or the
	 * stored entry belongs to another user.
	 */
	protected MyWalletCache() {
		listeners = new ConcurrentHashMap<>();
		requesting = new AtomicBoolean(false);
		balance = new AtomicLong(0);
		sunBalance = new AtomicLong(0);
		voucherBalance = new AtomicLong(0);
		balanceP = new AtomicLong(0);
		proomMissDou = new AtomicLong(0);
		petsBalance = new AtomicLong(0);
		String uid = UserUtilsLite.getUid();
		long b = WalletManager.getBalance(uid);
		long b2 = WalletManager.getSunBalance(uid);
		long b3 = WalletManager.getVoucher(uid);
		long b4 = WalletManager.getProomMissDou(uid);
		long b5 = WalletManager.getPetsBalance(uid);

		balance.set(b);
		sunBalance.set(b2);
		voucherBalance.set(b3);
		proomMissDou.set(b4);
		petsBalance.set(b5);
	}

	/**
	 * Static accessors go through getInstance, so the first one called triggers construction and
	 * the preference reads.
	 */
	public static long getBalance() {
		return getInstance().balance.get();
	}

	public static long getBalanceP() {
		return getInstance().balanceP.get();
	}

	public static long getProomMissDou() {
		return getInstance().proomMissDou.get();
	}

	public static long getSunBalance() {
		return getInstance().sunBalance.get();
	}

	public static long getVoucherBalance() {
		return getInstance().voucherBalance.get();
	}

	public static MyWalletCache getInstance() {
		if (instance == null) {
			synchronized (MyWalletCache.class) {
				if (instance == null) {
					instance = new MyWalletCache();
				}
			}
		}
		return instance;
	}

	public static long getPetsBalance() {
		return getInstance().petsBalance.get();
	}

	/**
	 * Static setters change only the in-memory value; the stored WalletManager copy is not
	 * touched, so a new process seeds the older stored amount.
	 */
	public static void setBalance(long b) {
		getInstance().balance.set(b);
	}

	public static void setBalanceP(long b) {
		getInstance().balanceP.set(b);
	}

	public static void setProomMissDou(long b) {
		getInstance().proomMissDou.set(b);
	}

	public static void setPetsBalance(long b) {
		getInstance().petsBalance.set(b);
	}

	public static void setSunBalance(long sunBalance) {
		getInstance().sunBalance.set(sunBalance);
	}

	public static void setVoucherBalance(long l) {
		getInstance().voucherBalance.set(l);
	}


	public void clearListeners() {
		if (listeners != null && !listeners.isEmpty()) {
			listeners.clear();
		}
	}

	/**
	 * Listeners are dropped first, so a response still in flight updates amounts but notifies no
	 * listener registered before the reset.
	 */
	public void reset() {
		clearListeners();
		balance.set(0);
		sunBalance.set(0);
		voucherBalance.set(0);
		balanceP.set(0);
	}

	public interface GetMyWalletListener {
		void onGetMyWalletSuccess(WalletBean bean);

		void onGetMyWalletFailed(int errno, String error);

	}

	/**
	 * Every call wraps the listener in a new WeakReference, so adding the same listener twice
	 * makes two entries and it is notified twice per result.
	 */
	public MyWalletCache addListener(GetMyWalletListener listener) {
		if (listener != null) {
			listeners.put(new WeakReference<>(listener), new Object());
		}
		return this;
	}

	/**
	 * WeakReference compares by identity, so a lookup needs a scan; every entry whose referent is
	 * this listener is removed.
	 */
	public void removeListener(GetMyWalletListener listener) {
		if (listener != null && !listeners.isEmpty()) {
			for (WeakReference<GetMyWalletListener> weak : listeners.keySet()) {
				if (weak != null && weak.get() != null && weak.get() == listener) {
					listeners.remove(weak);
				}
			}
		}
	}

	/**
	 * Asks the server for the wallet again; listeners hear the result.
	 */
	public void refresh() {
		requestWallet();
	}

	/**
	 * synchronized makes the check-and-set of requesting atomic between callers; the flag stays
	 * true until a callback runs, so calls made meanwhile return at once.
	 */
	public synchronized void requestWallet() {
		if (requesting.get()) {
			return;
		}
		requesting.set(true);

		// Without a token the flag is cleared so a later call can try again; no listener is told.
		if (!UserUtilsLite.hasToken()) {
			requesting.set(false);
			return;
		}
		ModelRequestListener modelRequestListener = new ModelRequestListener<WalletBean>() {
			@Override
			public void onAsyncResponse(WalletBean bean) {
			}

			@Override
			public void onFailure(HttpError error, int errno, final String msg, WalletBean response) {
				// The flag is cleared before listeners run, so a listener may start a new request
				// from inside its callback.
				requesting.compareAndSet(true, false);

				Map<WeakReference<GetMyWalletListener>, Object> listeners = MyWalletCache.this.listeners;

				if (listeners != null && !listeners.isEmpty()) {
					for (WeakReference<GetMyWalletListener> weak : listeners.keySet()) {
						if (weak != null && weak.get() != null) {
							weak.get().onGetMyWalletFailed(errno, msg);
						}
					}
				}

			}

			@Override
			public void onResponse(WalletBean bean) {

				requesting.compareAndSet(true, false);

				// With no bean or account the flag is already cleared, but amounts stay unchanged
				// and no listener is notified.
				if (bean == null || bean.account == null) {
					return;
				}
				PocketBean response = bean.account;

				// Memory is updated before preferences and listeners are notified last, so a
				// listener reading the static getters sees the new values.
				balance.set(response.balance);
				sunBalance.set(response.sun_balance);
				voucherBalance.set(response.voucher_balance);
				balanceP.set(response.balance_p);

				// Every preference write is keyed by response.uid and replaces whatever value was
				// stored for any earlier user.
				WalletManager.setBalance(response.uid, response.balance);
				WalletManager.setBalancePlay(response.uid, response.balance_play_bean);
				WalletManager.setBalanceP(response.uid, response.balance_p);
				WalletManager.setSunBalance(response.uid, response.sun_balance);
				WalletManager.setVoucher(response.uid, response.voucher_balance);
				WalletManager.setIncome(response.uid, response.income);
				WalletManager.setSunIncome(response.uid, response.sun_income);
				// Pets data is optional; the pets strings and pet balance change only when the
				// response carries it.
				if (bean.pets != null) {

					WalletManager.petsUrl = bean.pets.url;
					WalletManager.petsPic = bean.pets.pic;
					WalletManager.petsIcon = bean.pets.icon;

					MyWalletCache.setPetsBalance(bean.pets.balance);
					WalletManager.setPetsBalance(response.uid, bean.pets.balance);

				}
				// Cleared weak references stay in the map and are skipped here.
				Map<WeakReference<GetMyWalletListener>, Object> listeners = MyWalletCache.this.listeners;

				if (listeners != null && !listeners.isEmpty()) {
					for (WeakReference<GetMyWalletListener> weak : listeners.keySet()) {
						if (weak != null && weak.get() != null) {
							weak.get().onGetMyWalletSuccess(bean);
						}
					}
				}

			}
		};

		ModelRequest request = new ModelRequest(1, HttpConstant.WALLET.myPocketUrl,
				modelRequestListener);

		HttpClient.addRequest(request);
	}

	/**
	 * Follows the same flow as requestWallet, differing in the URL, in copying response.balance
	 * into proomMissDou both in memory and in preferences, and in not storing balance_play_bean.
	 */
	public synchronized void requestProomWallet() {
		if (requesting.get()) {
			return;
		}
		requesting.set(true);

		if (!UserUtilsLite.hasToken()) {
			requesting.set(false);
			return;
		}
		ModelRequestListener modelRequestListener = new ModelRequestListener<WalletBean>() {
			@Override
			public void onAsyncResponse(WalletBean bean) {
			}

			@Override
			public void onFailure(HttpError error, int errno, final String msg, WalletBean response) {
				requesting.compareAndSet(true, false);

				Map<WeakReference<GetMyWalletListener>, Object> listeners = MyWalletCache.this.listeners;

				if (listeners != null && !listeners.isEmpty()) {
					for (WeakReference<GetMyWalletListener> weak : listeners.keySet()) {
						if (weak != null && weak.get() != null) {
							weak.get().onGetMyWalletFailed(errno, msg);
						}
					}
				}

			}

			@Override
			public void onResponse(WalletBean bean) {

				requesting.compareAndSet(true, false);

				if (bean == null || bean.account == null) {
					return;
				}

				PocketBean response = bean.account;

				balance.set(response.balance);
				sunBalance.set(response.sun_balance);
				voucherBalance.set(response.voucher_balance);
				proomMissDou.set(response.balance);
				balanceP.set(response.balance_p);

				WalletManager.setBalance(response.uid, response.balance);
				WalletManager.setBalanceP(response.uid, response.balance_p);
				WalletManager.setSunBalance(response.uid, response.sun_balance);
				WalletManager.setVoucher(response.uid, response.voucher_balance);
				WalletManager.setIncome(response.uid, response.income);
				WalletManager.setSunIncome(response.uid, response.sun_income);
				WalletManager.setProomMissDou(response.uid, response.balance);
				if (bean.pets != null) {
					WalletManager.petsUrl = bean.pets.url;
					WalletManager.petsPic = bean.pets.pic;
					WalletManager.petsIcon = bean.pets.icon;

					MyWalletCache.setPetsBalance(bean.pets.balance);
					WalletManager.setPetsBalance(response.uid, bean.pets.balance);
				}
				Map<WeakReference<GetMyWalletListener>, Object> listeners = MyWalletCache.this.listeners;

				if (listeners != null && !listeners.isEmpty()) {
					for (WeakReference<GetMyWalletListener> weak : listeners.keySet()) {
						if (weak != null && weak.get() != null) {
							weak.get().onGetMyWalletSuccess(bean);
						}
					}
				}

			}
		};

		ModelRequest request = new ModelRequest(1, HttpConstant.Proom.myPocketUrl,
				modelRequestListener);

		HttpClient.addRequest(request);
	}




}
