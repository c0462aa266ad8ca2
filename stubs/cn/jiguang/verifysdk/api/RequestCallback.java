// Stand-in for the JVerification (one-tap carrier sign-in) SDK: result of a request.
package cn.jiguang.verifysdk.api;

public interface RequestCallback<T> {
    void onResult(int code, T result);
}
