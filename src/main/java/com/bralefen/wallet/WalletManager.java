/*
 * Persists wallet amounts in string preferences, one key per amount, each value written as the
 * uid, an underscore and the amount. Setters overwrite that value, so only the most recently
 * written user's amount is kept per key. Getters split the stored value and return the amount only
 * when it has exactly two parts and the first equals the requested uid; otherwise, or on an empty
 * uid or unparsable number, they return 0. Static pets strings are filled in by MyWalletCache when
 * a wallet response includes pets data.
 */
package com.bralefen.wallet;

import android.text.TextUtils;

import com.bralefen.bean.wallet.PocketBean;
import com.bralefen.manager.PreferenceManagerLite;

public class WalletManager {

	/**
	 * Each key holds one value shared by all users; the uid prefix is what ties it to a user.
	 */
	private static final String KEY_BALANCE = "key_wallet_balance";
	private static final String KEY_SUN_BALANCE = "key_sun_balance";
	private static final String KEY_BALANCE_P = "key_wallet_balance_p";

	private static final String KEY_VOUCHER = "key_wallet_bralefen_voucher";
	private static final String KEY_INCOME = "key_wallet_income";
	private static final String KEY_SUN_INCOME = "key_sun_income";

	private static final String KEY_PROOM_MISS_DOU = "key_wallet_bralefen_proom_miss_dou";

	private static final String KEY_BALANCE_PLAY = "key_wallet_balance_play";

	private static final String KEY_BALANCE_PETS = "key_wallet_balance_pets";

	/**
	 * Example: stored "1001_250" gives 250 for uid "1001" and 0 for uid "1002", because the prefix
	 * must match.
	 */
	public static long getSunBalance(String uid) {
		if (TextUtils.isEmpty(uid)) {
			return 0;
		}
		long balance = 0;
		String present = PreferenceManagerLite.getStringPreference(KEY_SUN_BALANCE);
		if (!TextUtils.isEmpty(present)) {
			// A uid containing an underscore splits into more than two parts, so such an entry
			// never matches and reads as 0.
			String[] split = present.split("_");
			if (split.length == 2 && uid.equals(split[0])) {
				// Parse failures are swallowed and leave the default 0.
				try {
					balance = Long.parseLong(split[1]);
				} catch (Exception e) {
				}
			}
		}

		return balance;
	}

	/**
	 * Same read rule as getSunBalance, applied to the balance key.
	 */
	public static long getBalance(String uid) {
		if (TextUtils.isEmpty(uid)) {
			return 0;
		}
		long balance = 0;
		String present = PreferenceManagerLite.getStringPreference(KEY_BALANCE);
		if (!TextUtils.isEmpty(present)) {
			String[] split = present.split("_");
			if (split.length == 2 && uid.equals(split[0])) {
				try {
					balance = Long.parseLong(split[1]);
				} catch (Exception e) {
				}
			}
		}

		return balance;
	}

	/**
	 * Same read rule, for the value stored under KEY_PROOM_MISS_DOU.
	 */
	public static long getProomMissDou(String uid) {
		if (TextUtils.isEmpty(uid)) {
			return 0;
		}
		long doiMoney = 0;
		String present = PreferenceManagerLite.getStringPreference(KEY_PROOM_MISS_DOU);
		if (!TextUtils.isEmpty(present)) {
			String[] split = present.split("_");
			if (split.length == 2 && uid.equals(split[0])) {
				try {
					doiMoney = Long.parseLong(split[1]);
				} catch (Exception e) {
				}
			}
		}
		return doiMoney;
	}

	/**
	 * Same read rule, for the voucher key.
	 */
	public static long getVoucher(String uid) {
		if (TextUtils.isEmpty(uid)) {
			return 0;
		}
		long voucher = 0;
		String present = PreferenceManagerLite.getStringPreference(KEY_VOUCHER);
		if (!TextUtils.isEmpty(present)) {
			String[] split = present.split("_");
			if (split.length == 2 && uid.equals(split[0])) {
				try {
					voucher = Long.parseLong(split[1]);
				} catch (Exception e) {
				}
			}
		}
		return voucher;
	}

	/**
	 * Same read rule, for the income key.
	 */
	public static long getIncome(String uid) {
		if (TextUtils.isEmpty(uid)) {
			return 0;
		}
		long balance = 0;
		String present = PreferenceManagerLite.getStringPreference(KEY_INCOME);
		if (!TextUtils.isEmpty(present)) {
			String[] split = present.split("_");
			if (split.length == 2 && uid.equals(split[0])) {
				try {
					balance = Long.parseLong(split[1]);
				} catch (Exception e) {
				}
			}
		}

		return balance;
	}

	/**
	 * Same read rule, for the balanceP key.
	 */
	public static long getBalanceP(String uid) {
		if (TextUtils.isEmpty(uid)) {
			return 0;
		}
		long balance = 0;
		String present = PreferenceManagerLite.getStringPreference(KEY_BALANCE_P);
		if (!TextUtils.isEmpty(present)) {
			String[] split = present.split("_");
			if (split.length == 2 && uid.equals(split[0])) {
				try {
					balance = Long.parseLong(split[1]);
				} catch (Exception e) {
				}
			}
		}

		return balance;
	}

	/**
	 * Same read rule, for the pets balance key.
	 */
	public static long getPetsBalance(String uid) {
		if (TextUtils.isEmpty(uid)) {
			return 0;
		}
		long balance = 0;
		String present = PreferenceManagerLite.getStringPreference(KEY_BALANCE_PETS);
		if (!TextUtils.isEmpty(present)) {
			String[] split = present.split("_");
			if (split.length == 2 && uid.equals(split[0])) {
				try {
					balance = Long.parseLong(split[1]);
				} catch (Exception e) {
				}
			}
		}

		return balance;
	}

	/**
	 * Float variant of the same rule: "1001_2.5" reads back as 2.5 for uid "1001".
	 */
	public static float getBalancePlay(String uid) {
		if (TextUtils.isEmpty(uid)) {
			return 0f;
		}
		float balance = 0f;
		String present = PreferenceManagerLite.getStringPreference(KEY_BALANCE_PLAY);
		if (!TextUtils.isEmpty(present)) {
			String[] split = present.split("_");
			if (split.length == 2 && uid.equals(split[0])) {
				try {
					balance = Float.parseFloat(split[1]);
				} catch (Exception e) {
				}
			}
		}

		return balance;
	}

	/**
	 * Same read rule, for the sun income key.
	 */
	public static long getSunIncome(String uid) {
		if (TextUtils.isEmpty(uid)) {
			return 0;
		}
		long balance = 0;
		String present = PreferenceManagerLite.getStringPreference(KEY_SUN_INCOME);
		if (!TextUtils.isEmpty(present)) {
			String[] split = present.split("_");
			if (split.length == 2 && uid.equals(split[0])) {
				try {
					balance = Long.parseLong(split[1]);
				} catch (Exception e) {
				}
			}
		}

		return balance;
	}

	/**
	 * Writes "uid_amount", e.g. uid "1001" and 250 become "1001_250"; a null uid is written as the
	 * text "null" by string concatenation.
	 */
	public static void setBalance(String uid, long balance) {
		PreferenceManagerLite.setStringPreference(KEY_BALANCE, uid + "_" + balance);
	}

	public static void setProomMissDou(String uid, long doi) {
		PreferenceManagerLite.setStringPreference(KEY_PROOM_MISS_DOU, uid + "_" + doi);
	}

	public static void setVoucher(String uid, long balance) {
		PreferenceManagerLite.setStringPreference(KEY_VOUCHER, uid + "_" + balance);
	}

	public static void setIncome(String uid, long balance) {
		PreferenceManagerLite.setStringPreference(KEY_INCOME, uid + "_" + balance);
	}

	public static void setBalanceP(String uid, long balance) {
		PreferenceManagerLite.setStringPreference(KEY_BALANCE_P, uid + "_" + balance);
	}

	public static void setPetsBalance(String uid, long balance) {
		PreferenceManagerLite.setStringPreference(KEY_BALANCE_PETS, uid + "_" + balance);
	}


	public static void setBalancePlay(String uid, float balance) {
		// Float.toString may use exponent form such as "1.0E10", which Float.parseFloat in
		// getBalancePlay reads back.
		PreferenceManagerLite.setStringPreference(KEY_BALANCE_PLAY, uid + "_" + balance);
	}

	public static void setSunBalance(String uid, long balance) {
		PreferenceManagerLite.setStringPreference(KEY_SUN_BALANCE, uid + "_" + balance);
	}

	public static void setSunIncome(String uid, long balance) {
		PreferenceManagerLite.setStringPreference(KEY_SUN_INCOME, uid + "_" + balance);
	}


	/**
	 * Static and null until a wallet response with pets data is handled by MyWalletCache.
	 */
	public static String petsUrl;
	public static String petsPic;
	public static String petsIcon;


	/**
	 * Callback carrying the pocket part of a wallet response.
	 */
	public interface OnGetMyWalletListener {
		void onPocketUpdated(PocketBean pocket);
	}
}
