/*
 * Holds compile-time constants for the social SDKs: app IDs, keys and secrets, OAuth scopes,
 * request and error codes, a timeout, and URLs taken from HttpConstant.
 */
package com.rallavel.lib.asocial.constant;

import com.bralefen.network.HttpConstant;

public class Config {
    public static final int DEFAULT_FLAG = 0;

    /**
     * AuthManager passes its own string literals for app IDs and scopes instead of reading these
     * fields, so a change here must also be made there.
     */
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_SCOPE = "all";

    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    public static final String WEIXIN_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";
    public static final String WEIXIN_SCOPE = "snsapi_userinfo";

    public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String WEIBO_APP_SECRET = "YOUR_WEIBO_APP_SECRET";
    /**
     * All Weibo scopes in one comma-separated string, with no spaces.
     */
    public static final String WEIBO_SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";

    public static final String MOBILE_CERT_APP_ID = "YOUR_MOBILE_CERT_APP_ID";
    public static final String MOBILE_CERT_APP_KEY = "YOUR_MOBILE_CERT_APP_KEY";

    public static final String ANALYTICS_APP_KEY = "YOUR_ANALYTICS_APP_KEY";
    public static final String ANALYTICS_APP_SECRET = "YOUR_ANALYTICS_APP_SECRET";

    public static final int QQ_REQUEST_CODE = 11101;
    public static final int QQ_ERROR_CODE_A = 10103;
    public static final int QQ_ERROR_CODE_B = 10104;
    /**
     * Written in hexadecimal, unlike the QQ codes: 0x80CD is 32973 and 0x2FD is 765 in decimal.
     */
    public static final int WEIBO_REQUEST_CODE = 0x80CD;

    public static final int WEIXIN_REQUEST_CODE = 0x2FD;

    /**
     * 600 * 60 evaluates to 36000.
     */
    public static final int TIMEOUT_MS = 600 * 60;

    public static final String WEIBO_REDIRECT_URL = HttpConstant.AUTH_REDIRECT_URL;
    /**
     * Same value as WEIBO_REDIRECT_URL.
     */
    public static final String WEIBO_AUTH_URL = Config.WEIBO_REDIRECT_URL;

    /** The site's home page: the target of a Qzone share that names none. */
    public static final String HOST_URL = HttpConstant.wwwUrl;
}
