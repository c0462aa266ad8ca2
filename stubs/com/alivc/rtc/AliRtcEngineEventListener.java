// Stand-in for the AliRTC SDK (com.alivc.rtc.AliRtcEngineEventListener): events of the local user.
package com.alivc.rtc;

public abstract class AliRtcEngineEventListener {
    public void onJoinChannelResult(int result, String channel, String userId, int elapsed) {
    }

    public void onLeaveChannelResult(int result, AliRtcEngine.AliRtcStats stats) {
    }

    public void onConnectionLost() {
    }

    public void onOccurError(int error, String message) {
    }

    public void onUpdateRoleNotify(AliRtcEngine.AliRTCSdkClientRole oldRole, AliRtcEngine.AliRTCSdkClientRole newRole) {
    }
}
