/*
 * Second step for startlive: once the camera permission is granted it runs processMethod with the
 * stored action, method and uri, and a refusal closes the dispatcher.
 */
package com.bralefen.dispatch;

import com.bralefen.base.permission.PermissionManager;

class LiveStartPermissionCallback extends PermissionManager.PermissionRequstCallBack {
    final DispatchPermissionCallback outer;

    LiveStartPermissionCallback(DispatchPermissionCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess() {
        outer.dispatch.processMethod(outer.action, outer.method, outer.uri);
    }

    @Override
    public void onFail() {
        outer.dispatch.finish();
    }
}
