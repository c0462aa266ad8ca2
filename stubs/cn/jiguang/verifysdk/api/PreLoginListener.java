// Stand-in for the JVerification (one-tap carrier sign-in) SDK: result of a pre-login (masked
// number lookup).
package cn.jiguang.verifysdk.api;

public interface PreLoginListener {
    void onResult(int code, String content, String operator, String securityNum);
}
