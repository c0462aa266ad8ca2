// Stand-in for the WeChat OpenSDK: a request sent to the WeChat app.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    /** Caller's id for matching the response to this request. */
    public String transaction;
}
