// Stand-in for Tencent IM SDK v2 (com.tencent.imsdk.v2): result callback of an SDK call.
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
