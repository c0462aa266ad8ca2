/*
 * Continues dispatch after the first permission request. A startlive method needs the camera
 * permission as well before processMethod runs, any other method goes straight to processMethod,
 * and a refusal closes the dispatcher.
 */
package com.bralefen.dispatch;

import android.net.Uri;
import android.text.TextUtils;

import com.bralefen.base.permission.PermissionManager;

class DispatchPermissionCallback extends PermissionManager.PermissionRequstCallBack {
    final ActivityH5Dispatch dispatch;
    final String method;
    final Uri uri;
    final String action;

    DispatchPermissionCallback(ActivityH5Dispatch dispatch, String method, String action, Uri uri) {
        this.dispatch = dispatch;
        this.method = method;
        this.action = action;
        this.uri = uri;
    }

    @Override
    public void onSuccess() {
        if (TextUtils.equals(method, "startlive")) {
            // Passes itself so the camera callback can reuse the same action, method and uri.
            dispatch.permissionManager.requestCameraPermission(dispatch, new LiveStartPermissionCallback(this));
        } else {
            dispatch.processMethod(action, method, uri);
        }
    }

    @Override
    public void onFail() {
        dispatch.finish();
    }
}
