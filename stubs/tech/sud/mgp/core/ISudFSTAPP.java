// Stand-in for the SUD mini-game SDK (tech.sud.mgp.core): the app's handle on a loaded game.
package tech.sud.mgp.core;

import android.view.View;

import java.nio.ByteBuffer;

public interface ISudFSTAPP {
    View getGameView();

    boolean destroyMG();

    void updateCode(String code, ISudListenerNotifyStateChange listener);

    void notifyStateChange(String state, String dataJson, ISudListenerNotifyStateChange listener);

    void pushAudio(ByteBuffer buffer, int bufferLength);
}
