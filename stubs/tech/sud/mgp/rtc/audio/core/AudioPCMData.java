// Stand-in for the SUD mini-game SDK (tech.sud.mgp.rtc.audio.core.AudioPCMData): a chunk of PCM
// audio pushed to a game: the data and its length in bytes.
package tech.sud.mgp.rtc.audio.core;

import java.nio.ByteBuffer;

public class AudioPCMData {
    public ByteBuffer data;
    public int dataLength;
}
