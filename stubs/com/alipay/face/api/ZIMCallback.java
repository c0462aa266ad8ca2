// Stand-in for the Alipay face verification SDK (ZIM): receives the outcome; returns whether the
// SDK may close its pages.
package com.alipay.face.api;

public interface ZIMCallback {
    boolean response(ZIMResponse response);
}
