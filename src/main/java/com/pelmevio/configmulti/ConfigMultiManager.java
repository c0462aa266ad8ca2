/*
 * Fetches a batch of per-module settings from the server in one GET request and keeps them in a
 * static in-memory map that any code can read by module key. requestConfigMulti builds the
 * request, and its async callback parses the reply, fills configValues and triggers side effects
 * for the swipe-back and repeat-gift modules. It then rebuilds the keyword set from the keyword
 * module's value. Readers get null or "" until a reply has been parsed, so callers must cope with
 * settings that are not there yet.
 */
package com.pelmevio.configmulti;

import android.text.TextUtils;

import com.engine.logfile.HLog;
import com.bralefen.detail.gift.views.RepeatGiftEffectManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.LogUtils;
import com.bralefen.welcome.video.AppLaunchInfoManage;
import com.lidroid.xutils.BaseBean;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 多模块配置信息获取
 */
public class ConfigMultiManager {

    /**
     * This key prefix is declared but not read anywhere in the code shown.
     */
    private static final String KEY_PREFIX = "key_configmulti_";
    //访客模式
    public static final String KEY_GUEST_MODE = "guest_mode";
    //直播sdk是否启用声网
    public static final String KEY_AGORA_PLAYER_USER = "agora_player_user";
    public static final String KEY_AGORA_PLAYER_ROOM = "agora_player_room";
    //声网播放器配置信息
    public static final String KEY_AGORA_PLAYER_CONFIG = "agora_player_config";
    //IM发消息间隔时间
    public static final String KEY_CHAT_SEND_INTERVAL = "chat_send_interval";
    //闪萌关键词
    public static final String KEY_SHANMENG_KEYWORD = "shanmeng_keyword";
    //右滑返回开关
    public static final String KEY_OPEN_SWIPE_BACK = "open_swipe_back";
    //首页大卡停留时间控制
    public static final String KEY_HOME_CARD_SECONDS = "home_card_seconds";
    //重复礼物效果
    public static final String KEY_GIFT_REPEAT_EFFECT = "gift_repeat_effect";
    //普通用户是否可以发布动态
    public static final String KEY_NORMAL_USER_SEND_DYNAMIC = "normal_user_send_dynamic";
    //礼物按钮长按控制
    public static final String KEY_GIFT_LONG_CLICK = "gift_long_click";

    //需要获取的模块名
    private static String[] MODULE_KEYS = new String[]{
            KEY_GUEST_MODE,
            KEY_AGORA_PLAYER_USER,
            KEY_AGORA_PLAYER_ROOM,
            KEY_AGORA_PLAYER_CONFIG,
            KEY_CHAT_SEND_INTERVAL,
            KEY_SHANMENG_KEYWORD,
            KEY_OPEN_SWIPE_BACK,
            KEY_HOME_CARD_SECONDS,
            KEY_GIFT_REPEAT_EFFECT,
            KEY_NORMAL_USER_SEND_DYNAMIC,
            KEY_GIFT_LONG_CLICK
    };

    //值缓存
    public static ConcurrentHashMap<String, String> configValues;
    //闪萌关键字
    private static ConcurrentHashMap<String, String> shanmengKeywords;

    /**
     * 获取某个模块的配置信息
     */
    public static String getConfig(String key) {
        // Before any reply has been parsed the map is null and this returns "". After that, a key
        // the server did not send returns null, so callers must handle both.
        if (configValues != null) {
            return configValues.get(key);
        }
        return "";
    }

    /**
     * Same as getConfig; the name some callers use.
     */
    public static String getValue(String key) {
        return getConfig(key);
    }

    /**
     * 是否是闪萌关键词
     */
    public static boolean isShanmengKeyword(String key) {
        // The lookup is an exact match against the comma-split entries, with no trimming. For
        // example, a stored value of "a, b" matches "a" and " b" but not "b".
        return shanmengKeywords != null && !TextUtils.isEmpty(shanmengKeywords.get(key));
    }

    /**
     * 请求多个模块的设置
     */
    public static void requestConfigMulti() {
        HttpRequest httpRequest = new ModelRequest<BaseBean>(0, HttpConstant.Other.configMultiUrl,
                new ModelRequestListener<BaseBean>() {
                    @Override
                    public void onResponse(BaseBean baseBean) {

                    }

                    @Override
                    public void onAsyncResponse(BaseBean response) {
                        // A null body leaves the cached values from any earlier request unchanged.
                        if (response == null || response.data == null) {
                            return;
                        }
                        try {
                            // The reply is expected to be an object keyed by module name, where
                            // each entry is itself a JSON object holding a "value" field. For
                            // example, {"guest_mode":{"value":"1"}} stores "1" under guest_mode.
                            JSONObject obj = new JSONObject(response.data);
                            Iterator it = obj.keys();
                            while (it.hasNext()) {
                                String key = (String) it.next();
                                String moduleStr = obj.optString(key);
                                // If an entry cannot be parsed as an object, an exception jumps to
                                // the catch. The keys after it are skipped, and so is the keyword
                                // reload.
                                JSONObject moduleObj = new JSONObject(moduleStr);
                                String value = moduleObj.optString("value");
                                // The map is created lazily on the first key, so a reply with no
                                // keys leaves it as it was.
                                if(configValues == null){
                                    configValues = new ConcurrentHashMap<>();
                                }
                                if (!TextUtils.isEmpty(key))
                                    configValues.put(key, value);
                                // The swipe-back value is pushed to the launch info manager as it
                                // arrives, rather than being read later through getConfig.
                                if(TextUtils.equals(key,KEY_OPEN_SWIPE_BACK)){
                                    AppLaunchInfoManage.INSTANCE.setSwipeBack(value);
                                }
                                if(TextUtils.equals(key,KEY_GIFT_REPEAT_EFFECT)){
                                    RepeatGiftEffectManager.getInstance().checkAndDownload();
                                }
                            }
                            // This runs once, after all keys have been stored, so it sees this
                            // reply's keyword value if the reply contained one.
                            loadShanmengKeywords(configValues.get(KEY_SHANMENG_KEYWORD));
                        } catch (Exception e) {
                            HLog.d("ConfigMultiManager", "requestConfigMulti:" + LogUtils.getStackTraceString(e));
                        }
                    }

                    @Override
                    public void onFailure(HttpError error, int errno, String errmsg, BaseBean response) {

                    }
                });
        //拼装模块名参数
        String requestParams = "";
        // Joins MODULE_KEYS with commas and no trailing comma. With the 11 keys above this gives
        // "guest_mode,agora_player_user,...,gift_long_click".
        if (MODULE_KEYS != null && MODULE_KEYS.length > 0) {
            for (int i = 0; i < MODULE_KEYS.length; i++) {
                if (i == MODULE_KEYS.length - 1) {
                    requestParams += MODULE_KEYS[i];
                } else {
                    requestParams += MODULE_KEYS[i] + ",";
                }
            }
        }
        HLog.d("ConfigMultiManager", "requestParams:" + requestParams);
        // The platform and app version go along with the module list, so the server can vary its
        // values by client.
        httpRequest.addGetParameter("module", requestParams);
        httpRequest.addGetParameter("expect_platform", "android");
        httpRequest.addGetParameter("version",AppEnvLite.getVersion());
        HttpClient.addRequest(httpRequest);
    }

    /**
     * Entries are only added, never removed, so keywords from an earlier reply stay matched. An
     * empty or null value leaves the set untouched.
     */
    private static void loadShanmengKeywords(String keywords) {
        if (!TextUtils.isEmpty(keywords)) {
            if (shanmengKeywords == null) {
                shanmengKeywords = new ConcurrentHashMap<>();
            }
            final String[] datas = keywords.split(",");
            for (String key : datas) {
                shanmengKeywords.put(key, key);
            }
        }
    }

}
