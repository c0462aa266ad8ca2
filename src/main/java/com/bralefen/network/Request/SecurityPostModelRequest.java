/*
 * Adapts ModelRequest to encrypted traffic: the request parameters are sent as encrypted JSON
 * text, and the reply body is decrypted before ModelRequest.onResponse parses it. Only
 * getRequestBody and getResponseString are overridden, so typing, errno handling and delivery stay
 * those of ModelRequest.
 */
package com.bralefen.network.Request;

import android.text.TextUtils;

import com.engine.logfile.HLog;
import com.engine.utils.JSONUtils;
import com.bralefen.network.HttpError;
import com.bralefen.network.utils.HttpEncryptUtils;
import com.bralefen.utils.LogUtils;
import com.bralefen.utils.Utils;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SecurityPostModelRequest<T> extends ModelRequest {
    private static final String logTag2 = "SecurityPostModelRequest";

    /**
     * Defaults to method 1, where ModelRequest's own default is 0.
     */
    public SecurityPostModelRequest(String apiUrl, ModelRequestListener listener) {
        this(1, apiUrl, listener);
    }

    public SecurityPostModelRequest(int method, String apiUrl, ModelRequestListener listener) {
        super(method, apiUrl, listener);
    }

    @Override
    protected String getResponseString(final Response response) {
        // Returns "" for an empty body or an error. onResponse turns "" into errno 2, except after
        // an exception here, which is reported once.
        String data = "";
        String body = "";
        try {
            body = response.body().string();
            LogUtils.log(logTag2, "getData:bodyStr:" + body);

            if (!TextUtils.isEmpty(body)) {
                String result = HttpEncryptUtils.decrypt(body);

                if (!TextUtils.isEmpty(result)) {
                    result = Utils.processResponseData(result);

                }
                LogUtils.log(logTag2, "getData:data:" + result);
                data = result;

            } else {
                HLog.write2File(logTag2, "httprequest:" + getUrl() + "   ---   body:" + body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            HLog.write2File(logTag2, "httprequest:" + getUrl() + "   ---   body:" + body);

            // notifyFailure here is ModelRequest's, so errno 2 also goes to the file log and to
            // the listener on the main thread. The flag set next makes onResponse stop without a
            // second report.
            notifyFailure(new HttpError(e), 2, "解析失败", null);
            bodyReadFailed = true;
        }

        return data;
    }

    @Override
    public RequestBody getRequestBody() {
        String json = "";
        // platform=1 is added only when other parameters exist and none named platform is set. The
        // map is changed in place, so the entry stays for later calls.
        if (this.mSecurityPostParams != null && this.mSecurityPostParams.size() > 0) {
            // 加密请求类都增加平台参数
            if (!this.mSecurityPostParams.containsKey("platform")) {
                this.mSecurityPostParams.put("platform", "1");
            }
            json = JSONUtils.toJson(this.mSecurityPostParams);
        }
        LogUtils.log(logTag2, "request postParams json:" + json);
        String encryptParams = HttpEncryptUtils.encrypt(json);
        LogUtils.log(logTag2, "request postParams encrypt:" + encryptParams);

        return RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), encryptParams);
    }
}
