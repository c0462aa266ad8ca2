/*
 * Holds the fixed addresses of web pages the app opens, plus its URL scheme. Most values join the
 * https prefix, a host field from HttpConstant and a path. They are fixed once this class is
 * initialized, so later changes to those host fields are not seen here. A few constants carry %s
 * placeholders for String.format, filled in the order they appear.
 */
package com.bralefen.h5;

import com.bralefen.network.HttpConstant;

/**
 * app内H5地址配置
 */
public class H5UrlConstants {
    /**
     * Built on the API host field, unlike the pages below, which use the H5 host.
     */
    public static final String REAL_NAME_PROVE_URL = "https://" + HttpConstant.hapiHost + "/dealwithsafety/realNameProve";
    /**
     * This and the next two agreement pages are full fixed addresses on outside hosts, so changing
     * the HttpConstant hosts does not move them.
     */
    public static final String DISCLAIMER_URL = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";
    public static final String CMCC_CONTRACT_URL = "https://wap.cmpassport.com/resources/html/contract.html";
    public static final String TELECOM_AGREEMENT_URL = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";
    public static final String APP_SCHEME = "hualiantv";
    /**
     * CommonH5Holder matches this prefix written out in full in its load and navigation checks.
     * Changing APP_SCHEME here does not change those checks.
     */
    public static final String APP_SCHEME_PREFIX = APP_SCHEME + "://";
    /**
     * A compile-time constant, so it has its full value in every field that uses it, whatever the
     * declaration order.
     */
    public static final String HTTPS_PREFIX = "https://";
    public static final String LIVE_H5_URL = HTTPS_PREFIX + HttpConstant.h5Host + "/t_h5Live/";
    //合伙人协议
    public static final String PARTNER_LIMIT_URL = HTTPS_PREFIX + HttpConstant.h5Host + "/agreement/partnerLimit.html";
    //注册协议
    public static final String REGISTER_URL = HTTPS_PREFIX + HttpConstant.h5Host + "/agreement/register.html";
    //隐私协议
    public static final String PRIVACY_URL = HTTPS_PREFIX + HttpConstant.h5Host + "/agreement/privacy.html";
    //社区规范
    public static final String COMMUNITY_PLEDGE_URL = HTTPS_PREFIX + HttpConstant.h5Host + "/agreement/communityPledge.html";

    /**
     * 文明公约
     **/
    public static final String CIVILIZATION_PLEDGE_URL = HTTPS_PREFIX + HttpConstant.h5Host + "/agreement/civilizationPledge.html";
    /**
     * 规范
     **/
    public static final String STANDARD_URL = HTTPS_PREFIX + HttpConstant.h5Host + "/agreement/standard.html";
    public static final String HOME_URL = HTTPS_PREFIX + HttpConstant.h5Host + "/home/index.html";

    /**
     * 充值协议
     **/
    public static final String RECHARGE_AGREEMENT_URL = HTTPS_PREFIX + HttpConstant.h5Host + "/agreement/recharge.html";
    /**
     * 账单记录
     **/
    public static final String BILL_RECORD_URL = HTTPS_PREFIX + HttpConstant.h5Host + "/bill/record.html";
    /**
     * 帮助
     **/
    public static final String HELP_URL = HTTPS_PREFIX + HttpConstant.h5Host + "/help/index.html";
    /**
     * 我的钱包
     **/
    public static final String NBILL_URL = HTTPS_PREFIX + HttpConstant.h5Host + "/nbill/index.html?userId=%s";
    /**
     * Same page as NBILL_URL with tab=5 added; both need the user id formatted in, e.g.
     * String.format(NBILL_TAB_URL, "42") ends in "?userId=42&tab=5".
     */
    public static final String NBILL_TAB_URL = HTTPS_PREFIX + HttpConstant.h5Host + "/nbill/index.html?userId=%s&tab=5";
    /**
     * 族长提现
     **/
    public static final String FAMILY_WITHDRAW_URL = HTTPS_PREFIX + HttpConstant.h5Host + "/family_withdraw/index.html";
    /**
     * 个人提现
     **/
    public static final String WITHDRAW_URL = HTTPS_PREFIX + HttpConstant.h5Host + "/nwithdraw/index.html";
    /**
     * 兑换
     **/
    public static final String EXCHANGE_URL = HTTPS_PREFIX + HttpConstant.h5Host + "/exchange/";
    /**
     * 兑换
     **/
    public static final String EXCHANGE_PAGE_URL = HTTPS_PREFIX + HttpConstant.h5Host + "/exchange/";
    /**
     * 我的提现
     **/
    public static final String WITHDRAW_TYPE_URL = HTTPS_PREFIX + HttpConstant.h5Host + "/nwithdraw/index.html?type=1";
    /**
     * 充值帮助
     **/
    public static final String RECHARGE_HELP_URL = HTTPS_PREFIX + HttpConstant.h5Host + "/agreement/rechargeHelp.html";
    /**
     * 联系我们
     **/
    public static final String CONTACT_US_URL = HTTPS_PREFIX + HttpConstant.h5Host + "/agreement/contactUs.html";

    public static final String USER_LEVEL_URL = HTTPS_PREFIX + HttpConstant.h5Host + "/userLevel/";
    //警告页
    public static final String PUBLIC_ROOM_WARN_URL = HTTPS_PREFIX + HttpConstant.h5Host + "/publicRoomWarn/";

    /**
     * The path ends in a hash fragment, so any text appended to this value lands after the '#'.
     */
    public static final String NOBLE_URL = HTTPS_PREFIX + HttpConstant.h5Host + "/noble/#/";

    public static final String FN_LAG_URL = HTTPS_PREFIX + HttpConstant.h5Host + "/fnLag/";

    /**
     * Already has a query string, so any further parameter must join with '&' rather than '?'.
     */
    public static final String CUSTOMER_SERVICE_URL =
            HTTPS_PREFIX + HttpConstant.h5Host + "/kefu?type=recharge";
    //分享页
    public static final String SHARE_URL = HTTPS_PREFIX + HttpConstant.h5Host + "/share/index.html?uid=%s";
    //守护排行榜
    public static final String GUARD_RANK_URL = HTTPS_PREFIX + HttpConstant.h5Host + "/guardrank/public.html?publicId=%s&userId=%s";

    //1284 活动页
    public static final String JIMU_1284_URL =
            HTTPS_PREFIX + HttpConstant.h5Host + "/jimu/1284/index.html";
    //3037 活动页
    public static final String JIMU_3037_URL =
            HTTPS_PREFIX + HttpConstant.h5Host + "/jimu/3037/index.html";
}
