/*
 * Acts as a static facade over PreferenceManagerLite for the signed-in user's profile. It holds
 * the preference key names, plus getters and setters that read and write them. Login state is
 * never stored on its own: isLogin, isLoggedIn and hasToken all report whether a non-empty token
 * is saved. When the mystery flag is on, the avatar, nickname and level getters return fixed
 * placeholder values instead of the stored ones. A separate uid is kept in memory, apart from the
 * persisted one.
 */
package com.bralefen.user;

import android.text.TextUtils;

import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.youke.YoukeHelper;

public class UserUtilsLite {

	/**
	 * Preference key names. Renaming one leaves values saved under the old name unreachable.
	 */
	public static final String newbieKey = "newbie";
	public static final String verifiedKey = "verified";
	public static final String verifiedTypeKey = "verifiedtype";
	public static final String credentialsKey = "credentials";
	public static final String hideRealnameKey = "hide_realname";
	public static final String hideCredentialsKey = "hide_credentials";

	public static final String birthdayKey = "birthday";
	public static final String officialKey = "official";
	public static final String usignKey = "usign";
	public static final String timezoneKey = "timezone";

	public static final String optionLivePushKey = "option_live_push";
	public static final String uidKey = "uid";
	public static final String tokenKey = "token";
	public static final String nicknameKey = "nickname";
	public static final String realnameKey = "realname";
	public static final String tokenSignatureKey = "token_signature";
	public static final String displayUidKey = "display_uid";
	public static final String privacyProtocolConfirmKey = "key_privacy_protocol_confirm_request";
	/**
	 * Held in memory only and starts as "". It is not linked to the persisted uid read by getUid,
	 * and it is lost when the process ends.
	 */
	private static String cachedUid = "";

	public static final String hiddenRoomAccessKey = "option_hidden_room_access";
	public static final String hiddenGiftRankKey = "option_hidden_gift_rank";
	public static final String hiddenFollowingsKey = "option_hidden_followings";
	public static final String mysteryManKey = "option_mystery_man";

	public static final String avatarKey = "avatar";
	public static final String avatarMKey = "avatar_m";
	public static final String avatar1Key = "avatar_1";
	public static final String signatureKey = "signature";
	public static final String genderKey = "gender";
	public static final String astroKey = "astro";
	public static final String locationKey = "location";
	public static final String levelKey = "level";
	public static final String tuhaoMedalKey = "tuhao_medal";
	public static final String expKey = "exp";

	public static final String isNewKey = "isnew";

    public static final String isNew2Key = "isnew2";
    public static final String showUserNew2H5Key = "show_user_new2_h5";
    public static final String userNew2H5UrlKey = "user_new2_h5_url";

	/**
	 * The literal "isMystery" must stay identical to the one read in isMystery.
	 */
	public static void setMystery(boolean isMystery) {
		PreferenceManagerLite.setBooleanPreference("isMystery", isMystery);
	}

	public static void setCachedUid(String uid) {
		cachedUid = uid;
	}

	/**
	 * A null or empty uid is ignored, so this setter cannot clear a stored uid.
	 */
	public static void setUid(String uid) {
		if (!TextUtils.isEmpty(uid)) {
			PreferenceManagerLite.setStringPreference(uidKey, uid);
		}
	}

	/**
	 * An empty token is ignored. Because login state comes from the token, calling this with ""
	 * does not log the user out.
	 */
	public static void setToken(String token) {
		if (!TextUtils.isEmpty(token)) {
			PreferenceManagerLite.setStringPreference(tokenKey, token);
		}
	}

	/**
	 * Like setToken, empty input leaves the stored signature unchanged.
	 */
	public static void setTokenSignature(String tokenSignature) {
		if (!TextUtils.isEmpty(tokenSignature)) {
			PreferenceManagerLite.setStringPreference(tokenSignatureKey, tokenSignature);
		}
	}

	/**
	 * Push defaults to enabled until a value has been saved.
	 */
	public static boolean isLivePushEnabled() {
		return PreferenceManagerLite.getBooleanPreference(optionLivePushKey, true);
	}

	public static String getCachedUid() {
		return cachedUid;
	}

	public static String getAstro() {
		return PreferenceManagerLite.getStringPreference(astroKey);
	}

	/**
	 * In mystery mode this returns a fixed placeholder URL instead of the stored avatar, and
	 * avatar1 behaves the same way.
	 */
	public static String getAvatar() {
		if (isMystery()) {
			return "http://mystery";
		} else {
			return PreferenceManagerLite.getStringPreference(avatarKey);
		}
	}

	public static String getAvatar1() {
		if (isMystery()) {
			return "http://mystery";
		} else {
			return PreferenceManagerLite.getStringPreference(avatar1Key);
		}
	}

	/**
	 * The mystery check comes first. Otherwise an empty medium avatar falls back to getAvatar. For
	 * example, avatar_m "" with avatar "a.jpg" yields "a.jpg".
	 */
	public static String getAvatarMedium() {
		if (isMystery()) {
			return "http://mystery";
		} else if (TextUtils.isEmpty(PreferenceManagerLite
				.getStringPreference(avatarMKey))) {
			return getAvatar();
		} else {
			return PreferenceManagerLite.getStringPreference(avatarMKey);
		}
	}

	public static String getDisplayUid() {
		return PreferenceManagerLite.getStringPreference(displayUidKey);
	}

	/**
	 * Returns 0 when no experience value has been saved.
	 */
	public static long getExp() {
		return PreferenceManagerLite.getLongPreference(expKey, 0);
	}

	public static String getGender() {
		return PreferenceManagerLite.getStringPreference(genderKey);
	}

	public static String getUid() {
		return PreferenceManagerLite.getStringPreference(uidKey);
	}

	/**
	 * In mystery mode this reports level 999 whatever is stored; otherwise it returns the stored
	 * level, or 0 if none is saved.
	 */
	public static int getLevel() {
		if (isMystery()) {
			return 999;
		} else {
			return PreferenceManagerLite.getIntPreference(levelKey, 0);
		}
	}

	public static String getLocation() {
		return PreferenceManagerLite.getStringPreference(locationKey);
	}

	/**
	 * In mystery mode this returns a fixed placeholder nickname.
	 */
	public static String getNickname() {
		if (isMystery()) {
			return "神秘人";
		} else {
			return PreferenceManagerLite.getStringPreference(nicknameKey);
		}
	}

	public static String getSignature() {
		return PreferenceManagerLite.getStringPreference(signatureKey);
	}

	public static String getToken() {
		return PreferenceManagerLite.getStringPreference(tokenKey);
	}

	public static String getTokenSignature() {
		return PreferenceManagerLite.getStringPreference(tokenSignatureKey);
	}

	/**
	 * When no credentials are stored, the signature text is returned instead.
	 */
	public static String getCredentials() {
		String credentials = PreferenceManagerLite.getStringPreference(credentialsKey);
		if (TextUtils.isEmpty(credentials)) {
			return PreferenceManagerLite.getStringPreference(signatureKey);
		}
		return credentials;
	}

	/**
	 * This falls back to the stored nickname directly, so unlike getNickname it is not masked in
	 * mystery mode.
	 */
	public static String getRealname() {
		String realname = PreferenceManagerLite.getStringPreference(realnameKey);
		if (TextUtils.isEmpty(realname)) {
			return PreferenceManagerLite.getStringPreference(nicknameKey);
		}
		return realname;
	}

	public static boolean isVerified() {
		return PreferenceManagerLite.getBooleanPreference(verifiedKey, false);
	}

	public static int getVerifiedType() {
		return PreferenceManagerLite.getIntPreference(verifiedTypeKey, 0);
	}

	public static String getYoukeUid() {
		return YoukeHelper.getYoukeUid();
	}

	/**
	 * The basis for isLogin and isLoggedIn below.
	 */
	public static boolean hasToken() {
		return !TextUtils.isEmpty(getToken());
	}

	public static boolean isMystery() {
		return PreferenceManagerLite.getBooleanPreference("isMystery", false);
	}

	public static boolean isNewbie() {
		return PreferenceManagerLite.getBooleanPreference(newbieKey, false);
	}

	public static boolean isOfficial() {
		return PreferenceManagerLite.getBooleanPreference(officialKey, false);
	}

	public static void setLivePushOption(boolean b) {
		PreferenceManagerLite.setBooleanPreference(optionLivePushKey, b);
	}

	public static final String loginSwitchKey = "option_login_switch";
	public static final String signatureRestrictedKey = "signature_restricted";

	/**
	 * Alias of getUid, returning the persisted uid rather than cachedUid.
	 */
	public static String getUserId() {
		return getUid();
	}

	public static boolean isLogin() {
		return hasToken();
	}

	public static boolean isLoggedIn() {
		return hasToken();
	}

	/**
	 * The login switch and the signature restriction both default to false.
	 */
	public static boolean isLoginSwitchOn() {
		return PreferenceManagerLite.getBooleanPreference(loginSwitchKey, false);
	}

	public static void setLoginSwitchOn(boolean on) {
		PreferenceManagerLite.setBooleanPreference(loginSwitchKey, on);
	}

	public static boolean isSignatureRestricted() {
		return PreferenceManagerLite.getBooleanPreference(signatureRestrictedKey, false);
	}
}
