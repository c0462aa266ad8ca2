// Stand-in for the Agora media player (io.agora.mediaplayer.data.PlayerUpdatedInfo): player info.
package io.agora.mediaplayer.data;

public class PlayerUpdatedInfo {
    public String playerId;
    public String deviceId;
}
