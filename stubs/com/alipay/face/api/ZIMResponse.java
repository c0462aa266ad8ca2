// Stand-in for the Alipay face verification SDK (ZIM): the outcome of a verification.
package com.alipay.face.api;

public class ZIMResponse {
    public int code;
}
