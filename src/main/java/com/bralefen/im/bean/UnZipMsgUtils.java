/*
 * Expands a message whose "isGzip" flag is true by base64-decoding its "data" string, gunzipping
 * it to text and parsing that text as JSON. The parsed object is returned in place of the wrapper.
 * A null input, a false flag, empty data or any failure returns the input object unchanged.
 */
package com.bralefen.im.bean;

import android.text.TextUtils;
import android.util.Base64;

import com.engine.logfile.HLog;
import com.bralefen.utils.GZIPUtils;

import org.json.JSONObject;

public class UnZipMsgUtils {

    public static JSONObject unzipMessage(JSONObject messageObject) {
        try {
            if (messageObject != null) {
                if (messageObject.optBoolean("isGzip")) {
                    String data = messageObject.optString("data");
                    if (!TextUtils.isEmpty(data)) {
                        // Flag 0 is Base64.DEFAULT.
                        byte[] valueBytes = Base64.decode(data, 0);
                        String extendStr = GZIPUtils.unCompressToString(valueBytes);
                        messageObject = new JSONObject(extendStr);
                    }
                }
            }
        } catch (Exception e) {
            // Any decode, gunzip or parse error is logged, and the unchanged wrapper is returned.
            HLog.write2File("UnZipMsgUtils", "extend unZipStr Exception !" + e.getMessage());
        }
        return messageObject;
    }
}
