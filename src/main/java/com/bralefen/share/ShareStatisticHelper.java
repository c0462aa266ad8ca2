/*
 * Sends one share-statistics request for a completed share. reportShare turns a ShareInfo into a
 * ShareStatisticInfo, whose mapFromType maps the ShareInfo.from code onto the TYPE constants, then
 * sends toParams as GET parameters. Only a request failure is written to the log file, and any
 * exception while building the request is logged and swallowed, so reporting never stops the
 * caller.
 */
package com.bralefen.share;

import android.text.TextUtils;

import com.engine.logfile.HLog;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.lidroid.xutils.BaseBean;

import java.util.HashMap;

public class ShareStatisticHelper {

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    public static final int TYPE_FIVE = 5;
    /**
     * Private, but still returned by mapFromType and sent as type 6.
     */
    private static final int TYPE_SIX = 6;
    public static final int DEFAULT_TYPE = TYPE_ONE;

    public static String TAG = "ShareStatisticHelper";

    public static void reportShare(ShareInfo shareInfo) {
        if (shareInfo == null) {
            return;
        }
        // Empty page is given the value "unknown" before the report is built, so the server always
        // receives a page value.
        if (TextUtils.isEmpty(shareInfo.page)) {
            shareInfo.page = "unknown";
        }
        if ("live_play_user".equals(shareInfo.page) || "replay".equals(shareInfo.page)||!TextUtils.isEmpty(shareInfo.page)) {
            try {
                ShareStatisticInfo info = ShareStatisticInfo.fromShareInfo(shareInfo);
                if (info != null) {
                    LivingLog.log("jialiwei-hj", "onShareClick: " + info.toString());

                    // Success and async responses are ignored; only a failure is written to the
                    // log file, with the full ShareInfo.
                    ModelRequestListener<BaseBean> listener = new ModelRequestListener<BaseBean>() {

                        @Override
                        public void onFailure(HttpError error, int errno, String message, BaseBean errorInfo) {
                            HLog.write2File(TAG, "[share] failed error:" + errno + ", msg:" + message + ", info:" + String.valueOf(shareInfo));
                        }

                        @Override
                        public void onAsyncResponse(BaseBean response) {
                        }

                        @Override
                        public void onResponse(BaseBean response) {
                        }

                    };
                    HttpRequest request = new ModelRequest<>(HttpConstant.SHARE.statisticsShareUrl, listener);
                    request.setGetParameter(info.toParams());
                    HttpClient.addRequest(request);

                    // The start entry is written after the request is queued, so it appears even
                    // when the request later fails.
                    HLog.write2File(TAG, "[share] start info:" + String.valueOf(shareInfo));
                }
            } catch (Exception e) {
                LivingLog.log("jialiwei-hj", "onShareClick: failure " + e.getMessage());
            }
        }
    }

    public static class ShareStatisticInfo {
        public int type;
        public String relateId; // 关联id
        public String author;
        public String uid; // 分享人id
        public String to; //  分享到的平台
        public String page; //  所在的页面
        public String tsId;

        /**
         * Several codes share a type: 0 and 7 map to 1, and 2, 9, 10 and 11 map to 4. An unlisted
         * code such as 5 maps to -1, which toParams then leaves out.
         */
        private static int mapFromType(int originType) {
            switch (originType) {
                case 0:
                case 7:
                    return TYPE_ONE;
                case 3:
                    return TYPE_SIX;
                case 1:
                    return TYPE_TWO;
                case 10:
                case 11:
                    return TYPE_FOUR;
                case 6:
                    return TYPE_FIVE;
                case 2:
                case 9:
                    return TYPE_FOUR;
                case 4:
                    return TYPE_THREE;
                default:
                    return -1;
            }
        }

        /**
         * A null channel throws inside the try and makes this return null, which reportShare
         * treats as nothing to send. When relateId is empty and the type is TYPE_FIVE (from code
         * 6), the share url is sent as relateid instead.
         */
        public static ShareStatisticInfo fromShareInfo(ShareInfo info) {
            ShareStatisticInfo instance = new ShareStatisticInfo();
            try {
                instance.type = mapFromType(info.from);
                instance.relateId = info.releateId;
                instance.author = info.author;
                instance.uid = UserUtilsLite.getUid();
                instance.to = info.channel.getValue();
                instance.page = info.page;
                if(TextUtils.isEmpty(instance.relateId)&&(instance.type == TYPE_FIVE)){
                    instance.relateId = info.url ;
                }
                instance.tsId = info.ts_id;
                LivingLog.log("jialiwei-hj", "setStatisticInfo: " + instance.toString());
                return instance;
            } catch (Exception e) {
                LivingLog.log("jialiwei-hj", "setStatisticInfo: " + instance.toString());
                return null;
            }
        }

        /**
         * Null fields are left out, as is a type of 0 or less, but "tsid" is always present: for
         * example, type -1 with an empty tsId gives no "type" key and tsid "0".
         */
        public HashMap<String, String> toParams() {
            HashMap<String, String> params = new HashMap<>();
            if (type > 0) {
                params.put("type", String.valueOf(type));
            }
            if (relateId != null) {
                params.put("relateid", relateId);
            }
            if (author != null) {
                params.put("author", author);
            }
            if (uid != null) {
                params.put("uid", uid);
            }
            if (to != null) {
                params.put("to", to);
            }
            if (page != null) {
                params.put("page", page);
            }
            if(!TextUtils.isEmpty(tsId)){
                params.put("tsid", tsId);
            }else {
                params.put("tsid", "0");
            }
            return params;
        }

        /**
         * Log text only; tsId is not included.
         */
        @Override
        public String toString() {
            return "ShareStatisticInfo{" +
                    "type=" + type +
                    ", relateid='" + relateId + '\'' +
                    ", author='" + author + '\'' +
                    ", uid='" + uid + '\'' +
                    ", to='" + to + '\'' +
                    ", page='" + page + '\'' +
                    '}';
        }


    }
}
