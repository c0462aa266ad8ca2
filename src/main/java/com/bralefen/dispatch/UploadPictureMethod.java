/*
 * Starts an S3 upload of the file named by the page's "path" field and answers the page's
 * callbackId with a JSON result holding a "url" field. That field holds the first uploaded URL, or
 * "" when there is none or the upload failed. Replies are posted through the activity's handler
 * and are sent only when a callbackId was given and the webView is non-null.
 */
package com.bralefen.dispatch;

import android.text.TextUtils;

import com.bralefen.h5plugin.bridge.IJSBridgeMethod;
import com.bralefen.h5plugin.utils.JSBridgeUtil;
import com.bralefen.uploadS3.UploadS3Manager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the file at the given "path" to S3 and reports its URL back to the page.
 */

class UploadPictureMethod implements IJSBridgeMethod {

    final ActivityH5Inner activity;

    UploadPictureMethod(ActivityH5Inner activity) {
        this.activity = activity;
    }

    @Override
    public void onCall(String url, String callbackId, JSONObject obj) {
        // A null object or a missing or empty "path" ends the call with no reply, so the page's
        // callback never fires.
        if (obj == null || TextUtils.isEmpty(obj.optString("path"))) {
            return;
        }
        File pic = new File(obj.optString("path"));
        new UploadS3Manager().uploadPicture(pic, new UploadS3Manager.UploadS3Listener() {
            @Override
            public void onSuccess(UploadS3Manager.UploadS3Task task) {
                // Only the first URL is used. A null task, null list or empty list yields "".
                final String url = (task != null && task.getUrls() != null && task.getUrls().size()> 0 ) ?
                        (String) task.getUrls().get(0) : "";
                // Without a callbackId the upload still runs, but its result goes nowhere.
                if (TextUtils.isEmpty(callbackId)) {
                    return;
                }
                final JSONObject object = new JSONObject();
                activity.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            object.put("url", url);
                            if ( activity.webView != null) {
                                activity.webView.callbackJS(callbackId, JSBridgeUtil.buildResult(0, "", object));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // Progress is not forwarded to the page.
            @Override
            public void onProgress(long completedByte, long totalByte) {

            }

            @Override
            public void onFailed(int errorCode) {
                if (TextUtils.isEmpty(callbackId)) {
                    return;
                }
                final JSONObject object = new JSONObject();
                activity.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The page sees an empty "url" in the result.
                            object.put("url", "");
                            if ( activity.webView != null) {
                                activity.webView.callbackJS(callbackId, JSBridgeUtil.buildResult(0, "", object));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }
}
