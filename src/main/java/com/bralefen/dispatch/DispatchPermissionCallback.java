package com.bralefen.dispatch;

import android.net.Uri;
import android.text.TextUtils;

import com.bralefen.base.permission.PermissionManager;

class DispatchPermissionCallback extends PermissionManager.PermissionRequstCallBack {
    final ActivityH5Dispatch dispatch;
    final String method;
    final Uri uri;
    final String action;

    DispatchPermissionCallback(ActivityH5Dispatch dispatch2, String method2, String action2, Uri uri2) {
        dispatch = dispatch2;
        method = method2;
        action = action2;
        uri = uri2;
    }

    @Override
    public void onSuccess() {
        if (TextUtils.equals(method, "startlive")) {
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
