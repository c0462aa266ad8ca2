// Stand-in for the AliRTC SDK (com.alivc.rtc.AliRtcLiveTranscodingSingleParam): the one user a
// single-stream push carries.
package com.alivc.rtc;

public class AliRtcLiveTranscodingSingleParam {
    public String userId;
    public AliRtcEngine.AliRtcLiveTranscodingStreamType streamType;
}
