/*
 * Sends a parameter map as one JSON object to the app log URL and reports the result as a boolean.
 * syncUpload builds the JSON, runs the request synchronously on the shared OkHttp client, and
 * records failures in the HLog file. It blocks the calling thread until the response arrives.
 */
package com.engine.logfile;

import android.text.TextUtils;

import com.bralefen.network.HttpClientNative;
import com.bralefen.network.HttpConstant;
import com.bralefen.utils.LivingLog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class UploadFilesUtils {
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final String TAG = "LogUploadFilesUtils";

    public UploadFilesUtils() {
    }

    public static boolean syncUpload(HashMap<String, Object> params) {
        try {
            try {
                JSONObject json = new JSONObject();
                if (params != null && params.size() > 0) {
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        String key = entry.getKey();
                        // Entries with a null or empty key are left out of the JSON.
                        if (TextUtils.isEmpty(key)) {
                            continue;
                        }

                        Object value = entry.getValue();
                        // null values are sent as empty strings
                        json.put(key, value != null ? value : "");
                    }
                }

                String bodyText = json.toString();
                RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, bodyText);
                Request request = (new Request.Builder()).url(HttpConstant.Other.appLogPutsUrl).post(body).build();
                LivingLog.log("LogUploadFilesUtils", "syncUploadLog request: " + request.toString());
                LivingLog.log("LogUploadFilesUtils", "syncUploadLog request body: " + bodyText);
                // execute blocks until the server replies. A network failure throws an
                // IOException, which the inner catch turns into false.
                Response response = HttpClientNative.getInstance().getOkHttpClient().newCall(request).execute();
                // isSuccessful covers codes 200 to 299, so a 404, for example, closes the
                // response, logs "syncUploadLog fail" to file and returns false.
                if (!response.isSuccessful()) {
                    HLog.write2File("LogUploadFilesUtils", "syncUploadLog fail");
                    LivingLog.log("LogUploadFilesUtils", "syncUploadLog error");
                    response.close();
                    return false;
                }

                // Reading the body as a string consumes it and closes the response.
                LivingLog.log("LogUploadFilesUtils", "syncUploadLog success, data: " + response.body().string());
                return true;
            } catch (Exception e) {
                // The message is appended with no separator. A JSONException, such as one from
                // putting a NaN double, also ends here and returns false.
                HLog.write2File("LogUploadFilesUtils", "syncUploadLog error" + e.getMessage());
                return false;
            }
        } catch (Throwable e) {
            // Only Exceptions become false; Errors propagate to the caller unchanged.
            throw e;
        }
    }
}
