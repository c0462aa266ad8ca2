package com.rallavel.lib.asocial.auth;

/**
 * Result of a third-party sign-in started with AuthManager.login. On success the two strings are
 * the account id and the code or token the channel gave (QQ: openid and access token).
 */
public interface AuthListener {

    void onSuccess(String rid, String code, AuthManager.AuthChannel channel);

    default void onFail(String errorCode, String errorMsg, AuthManager.AuthChannel channel) {
    }

    void onCancel();

    /** WeChat also reports the union id of the account. */
    default void onUnionIdReceived(String unionid, String openid, AuthManager.AuthChannel channel) {
    }
}
