// Stand-in for the Agora media player (io.agora.mediaplayer.data.SrcInfo): a media source.
package io.agora.mediaplayer.data;

public class SrcInfo {
    public int bitrateInKbps;
    public String name;
}
