/*
 * Final class of string constants naming tracking events. FinderCacheManeger passes the three
 * PAGE_STAY_ names to FinderUtils.onEvent with its stay reports. The strings are the exact event
 * names sent, so changing a value changes the name that reports are filed under, while renaming a
 * constant does not.
 */
package com.bralefen.statistics;

public final class FinderEvents {

    public static final String APP_CHANNEL_EVENT = "app_channel_event";  //渠道打点

    public static final String ACCOUNT_RESTORE = "account_restore";   // 账号找回


    public static final String JOIN_ROOM_INCOME_RECMD = "join_room_income_recmd"; //进入直播间（左滑）

    public static final String JOIN_ROOM_LIST_RECMD = "join_room_list_recmd"; //聊天室列表
    public static final String JOIN_ROOM_CROWD_RECMD = "join_room_crowd_recmd"; //聊天室人群
    public static final String JOIN_ROOM_WELCOME_RECMD = "join_room_welcome_recmd"; //进入聊天室欢迎语

    public static final String JOIN_ROOM = "join_room"; //进入直播间
    public static final String EXIT_ROOM = "quit_room"; //退出直播间

    public static final String USER_CHARGE = "user_charge"; //充值成功

    //以下为 page_stay 缓存打点
    public static final String PAGE_STAY_NAV = "page_stay_nav"; //一级导航
    /**
     * PAGE_STAY_FIRST_PAGE goes with FinderCacheManeger's first_tab and PAGE_STAY_SECOND_PAGE with
     * its second_tab.
     */
    public static final String PAGE_STAY_FIRST_PAGE = "page_stay_first_page";//二级tab
    public static final String PAGE_STAY_SECOND_PAGE = "page_stay_second_page";//三级tab

    public static final String PRIVATE_MSG_SUCCESS = "private_msg_success"; //私聊 ♥
    public static final String SPECIAL_MEME = "special_meme";
    public static final String SIGN_TASK_SET = "sign_task_set";  //签到邀请码
    public static final String SIGN_TASK_CLICK = "sign_task_click";  //绑定邀请码
    public static final String SIGN_TASK_CLICK_WEEKDATE = "sign_task_click_weekdate";  //周重签到任务打点
    public static final String SIGN_WEEKDATE_CLICK = "sign_weekdate_click"; //每日签到任务
    public static final String SIGN_ENTRANCE_CLICK = "sign_entrance_click"; //签到入口 点击
    public static final String DRESSING_MALL = "dressing_mall";
    public static final String DELIVERED_PUSH = "delivered_push";
}
