// Stand-in for the AliRTC SDK (com.alivc.rtc.AliRtcLiveTranscodingParam): how a channel is mixed
// into a pushed live stream.
package com.alivc.rtc;

public class AliRtcLiveTranscodingParam {
    public AliRtcEngine.AliRtcLiveTranscodingMixMode mixMode;
    public AliRtcLiveTranscodingSingleParam singleParam;
}
