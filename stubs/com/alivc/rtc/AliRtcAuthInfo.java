// Stand-in for the AliRTC SDK (com.alivc.rtc.AliRtcAuthInfo): what a client needs to join a
// channel, as the app's server hands it out.
package com.alivc.rtc;

public class AliRtcAuthInfo {
    public String appId;
    public String channelId;
    public String userId;
    public String nonce;
    public String token;
    public long timestamp;
    public String[] gslb;
}
