/*
 * Lazily created singleton that keeps tracking data between calls and turns tab visits into
 * stay-time reports sent through FinderUtils. Callers store the current nav, first and second tab
 * entries in the public fields. The onEventBy methods compute the time since each entry's
 * getTime() in whole seconds and report it along with the names of the enclosing tabs. Reporting
 * the nav tab first reports the first tab, so one call flushes both levels.
 */
package com.bralefen.statistics;

import com.bralefen.utils.FinderUtils;

import java.util.HashMap;

public class FinderCacheManeger {

    private static FinderCacheManeger instance;
    //一级导航/ id 暂时不用
    public FinderCacheData nav_tab;
    //二级tab/ id
    public FinderCacheData first_tab;
    //三级tab/ id 暂时不用
    public FinderCacheData second_tab;

    //进入页面
    public FinderRoomCacheData join_room;

    public FinderExitRoomCacheData exit_room; //退出直播间打点
    public FinderUserChargeCacheData user_charge; //充值成功打点

    //私聊 ♥
    public FinderPrivateMsgSuccessCacheData private_msg;

    public FinderSpecialMemeCacheData special_meme;

    //填写邀请码签到任务
    public FinderSignTaskSetCacheData sign_task_set;

    public FinderSignTaskClickCacheData sign_task_click;

    //每日签到任务 点击
    public FinderSignWeekDateClickCacheData sign_weekdate_click;

    //周重签到打点
    public FinderSignTaskWeekClickCacheData sign_task_click_weekdate;

    //签到入口 点击
    public FinderSignEntranceClickCacheData sign_entrance_click;

    //装扮商城tab页
    public FinderDressingMallCacheData dressing_mall;

    public FinderDeliveredPushCacheData delivered_push;



    /**
     * Synchronized, so two threads calling it at once cannot each create their own instance.
     */
    public synchronized static FinderCacheManeger getInstance() {
        if (instance == null) {
            instance = new FinderCacheManeger();
        }
        return instance;
    }


    /**
     * Clearing instance makes the next getInstance build a new manager whose fields all start
     * null.
     */
    public void destroy() {
        nav_tab = null;
        first_tab = null;
        second_tab = null;
        join_room = null;
        instance = null;
        exit_room = null;
        user_charge = null;
        private_msg = null;
        special_meme = null;
        delivered_push = null;
    }

    //一级导航处理
    public void onEventByNavTab() {
        // The first-tab report goes out before the nav report. The duration uses integer division,
        // so 59,999 ms counts as 59 seconds.
        if (nav_tab != null) {
            //先上报二级tab缓存数据
            onEventByFirstTab();
            long time = System.currentTimeMillis();
            long startTime = nav_tab.getTime();
            long duration = (time - startTime) / 1000;
            HashMap map = new HashMap();
            map.put("nav_stay", nav_tab.getName());
            map.put("stay_time", String.valueOf(duration));
            FinderUtils.getInstance().onEvent(FinderEvents.PAGE_STAY_NAV, map);
            nav_tab.resetTime();
        }
    }

    public void resetTimeByNavTab() {
        if (nav_tab != null) {
            nav_tab.resetTime();
        }
    }

    //二级tab处理
    public void onEventByFirstTab() {
        // nav_stay is included only while nav_tab is set; without it the report still goes out
        // with the first-tab data alone.
        if (first_tab != null) {
            long time = System.currentTimeMillis();
            long startTime = first_tab.getTime();
            long duration = (time - startTime) / 1000;
            HashMap map = new HashMap();
            if (nav_tab != null) {
                map.put("nav_stay", nav_tab.getName());
            }
            map.put("first_tab_stay", first_tab.getName());
            map.put("first_tab_id_stay", first_tab.getId());
            map.put("stay_time", String.valueOf(duration));
            FinderUtils.getInstance().onEvent(FinderEvents.PAGE_STAY_FIRST_PAGE, map);
            first_tab.resetTime();
        }
    }

    public void resetTimeByFirstTab() {
        if (first_tab != null) {
            first_tab.resetTime();
        }
    }

    //三级tab处理
    public void onEventBySecondTab() {
        // Unlike the other levels, this clears second_tab instead of resetting its time, so each
        // entry is reported once and a second call sends nothing until a new entry is stored.
        if (second_tab != null) {
            long time = System.currentTimeMillis();
            long startTime = second_tab.getTime();
            long duration = (time - startTime) / 1000;
            HashMap map = new HashMap();
            if (nav_tab != null) {
                map.put("nav_stay", nav_tab.getName());
            }
            if (first_tab != null) {
                map.put("first_tab_stay", first_tab.getName());
                map.put("first_tab_id_stay", first_tab.getId());
            }
            map.put("second_tab_stay", second_tab.getName());
            map.put("stay_time", String.valueOf(duration));
            FinderUtils.getInstance().onEvent(FinderEvents.PAGE_STAY_SECOND_PAGE, map);
            second_tab = null;
        }
    }

    /**
     * Does nothing once onEventBySecondTab has cleared the entry.
     */
    public void resetTimeBySecondTab() {
        if (second_tab != null) {
            second_tab.resetTime();
        }
    }
}
