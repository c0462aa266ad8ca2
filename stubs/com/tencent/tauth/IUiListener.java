// Stand-in for the QQ (Tencent Open) SDK: outcome of a sign-in or share request.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
