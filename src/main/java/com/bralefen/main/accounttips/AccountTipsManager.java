/*
 * Decides whether a logged-in user should see an account tip. shouldShowAccountTips passes only
 * when the user has an id, is logged in, has no bound mobile number, and has a per-user preference
 * that is still on. dismissAccountTips turns that preference off. requestAccountTips refreshes the
 * wallet cache and reports through a one-shot callback whether the balances meet the thresholds.
 * The static showing flag is shared by every instance.
 */
package com.bralefen.main.accounttips;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bralefen.bean.wallet.WalletBean;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.wallet.MyWalletCache;

import java.util.concurrent.atomic.AtomicBoolean;

public class AccountTipsManager {
	public ViewGroup container;
	private static final String showAccountTipsKeySuffix = "_show_account_tips";
	/**
	 * Static, so one flag covers all instances; it is only read and written through isShowing and
	 * setShowing.
	 */
	private static AtomicBoolean showing = new AtomicBoolean(false);

	private MyWalletCache.GetMyWalletListener walletListener = null;
	private OnAccountTipsCallback callback = null;

	private static ViewGroup getContentView(Activity activity) {
		final ViewGroup view = activity.findViewById(android.R.id.content);
		return view;
	}

	public AccountTipsManager() {
	}


	public void bindActivity(Activity activity) {
	}

	/**
	 * The preference key is the user id followed by the suffix, and it defaults to true, so the
	 * tip shows until dismissAccountTips stores false for that user.
	 */
	public static boolean shouldShowAccountTips() {
		if (TextUtils.isEmpty(UserUtilsLite.getUserId()) ||
				!UserUtilsLite.isLoggedIn() ||
				UserUtils.isMobileBound()) {
			return false;
		}
		return PreferenceManagerLite.getBoolean(UserUtilsLite.getUserId() + showAccountTipsKeySuffix, true);
	}

	public static boolean isShowing() {
		return showing.get();
	}

	public static void setShowing(boolean value) {
		showing.set(value);
	}

	/**
	 * Does nothing without a logged-in user id, so only the current user's key is ever cleared.
	 */
	public static void dismissAccountTips() {
		if (TextUtils.isEmpty(UserUtilsLite.getUserId()) ||
				!UserUtilsLite.isLoggedIn()) {
			return;
		}
		PreferenceManagerLite.setBoolean(UserUtilsLite.getUserId() + showAccountTipsKeySuffix, false);
	}

	/**
	 * Each call replaces the stored callback. The listener is registered only while none is
	 * pending, so calls made before a result arrives share one listener and only the last callback
	 * is told. After the first result the listener removes itself and the callback is cleared, so
	 * each callback fires at most once.
	 */
	public void requestAccountTips(final OnAccountTipsCallback callback) {
		this.callback = callback;
		if (walletListener == null) {
			walletListener = new MyWalletCache.GetMyWalletListener() {
				@Override
				public void onGetMyWalletFailed(int errno, String error) {
					if (walletListener != null) {
						MyWalletCache.getInstance().removeListener(walletListener);
						walletListener = null;
					}
					if (AccountTipsManager.this.callback != null) {
						AccountTipsManager.this.callback.onResult(false);
					}
					AccountTipsManager.this.callback = null;
				}
				@Override
				public void onGetMyWalletSuccess(WalletBean myWallet) {
					if (walletListener != null) {
						MyWalletCache.getInstance().removeListener(walletListener);
						walletListener = null;
					}
					if (AccountTipsManager.this.callback != null) {
						// The result is false only when both tests fail: for example, balance 400
						// and balanceP 700 give 1100 ≥ 1000, so true, while 400 and 500 give 900,
						// so false.
						if (MyWalletCache.getBalance() < 500 && MyWalletCache.getBalance() + MyWalletCache.getBalanceP() < 1000) {
							AccountTipsManager.this.callback.onResult(false);
						} else {
							AccountTipsManager.this.callback.onResult(true);
						}
					}
					AccountTipsManager.this.callback = null;
				}
			};
			MyWalletCache.getInstance().addListener(walletListener);
		}
		MyWalletCache.getInstance().refresh();
	}

	public interface OnAccountTipsCallback {
		void onResult(boolean show);
	}
}
