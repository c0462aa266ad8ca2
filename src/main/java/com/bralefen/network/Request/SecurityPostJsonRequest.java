/*
 * Sends mSecurityPostParams as an encrypted JSON text body and decrypts the reply into a
 * JSONObject for JsonRequest. getRequestBody serializes the parameters and passes them through
 * HttpEncryptUtils.encrypt. parseResponse reads the body, decrypts it, applies
 * Utils.processResponseData and parses the result, returning null after reporting any failure.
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
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class SecurityPostJsonRequest extends JsonRequest {
    private final static String logTag = "SecurityPostJsonRequest";

    public SecurityPostJsonRequest(String apiUrl) {
        this(apiUrl, null);
    }

    public SecurityPostJsonRequest(String apiUrl, JsonRequestListener listener) {
        // Always uses method 1; no constructor takes a method.
        super(1, apiUrl, listener);
    }

    @Override
    protected JSONObject parseResponse(Response response) {
        if (response == null) {
            return null;
        }
        String body = "";
        try {
            ResponseBody resp = response.body();
            body = resp.string();

            // An empty body returns null after reporting errno -1 and writing the URL to the file
            // log.
            if (!TextUtils.isEmpty(body)) {
                String result = HttpEncryptUtils.decrypt(body);

                if (!TextUtils.isEmpty(result)) {
                    result = Utils.processResponseData(result);
                }

                JSONObject jsonObject = new JSONObject(result);
                return jsonObject;
            } else {
                notifyFailure(new HttpError("body is null"), -1, "body is null", null);
                HLog.write2File(logTag, "httprequest:" + getUrl() + "   ---   body:" + body);
            }
        } catch (Exception e) {
            // Any failure in reading, decrypting or parsing is reported as errno -1 with the same
            // "body is null" message, and the exception text becomes the error.
            notifyFailure(new HttpError(e.toString()), -1, "body is null", null);
            HLog.write2File(logTag, "httprequest:" + getUrl() + "   ---   body:" + body + "   ---   e:" + e.toString());
        }

        return null;
    }

    @Override
    public RequestBody getRequestBody() {
        String json = "";
        // With no parameters, an empty string is encrypted and sent.
        if (this.mSecurityPostParams != null && this.mSecurityPostParams.size() > 0) {
            json = JSONUtils.toJson(this.mSecurityPostParams);
        }
        LogUtils.log(logTag, "request postParams json:" + json);
        String encryptParams = HttpEncryptUtils.encrypt(json);
        LogUtils.log(logTag, "request postParams encrypt:" + encryptParams);

        return RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), encryptParams);
    }
}
