// Stand-in for the JVerification (one-tap carrier sign-in) SDK: result of a sign-in request.
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String token, String operator);
}
