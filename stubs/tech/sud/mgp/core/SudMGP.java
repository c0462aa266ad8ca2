// Stand-in for the SUD mini-game SDK entry (tech.sud.mgp.core.SudMGP). The vendor's game engine and
// servers are not here, so this is a plain engine that lets the app's game code run: initSDK
// succeeds, loadMG gives a game whose view is a plain coloured view and which tells the app it
// started once loaded; states sent to it are answered with success, and destroyMG tells the app it
// is gone.
package tech.sud.mgp.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.nio.ByteBuffer;

public class SudMGP {
    public static final int ERR_SERVICE_UNAVAILABLE = -1;

    private SudMGP() {
    }

    public static void initSDK(Context context, String appId, String appKey, boolean isTestEnv, ISudListenerInitSDK listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(listener::onSuccess);
    }

    public static ISudFSTAPP loadMG(Activity activity, String userId, String roomId, String code, long mgId, String language, ISudFSMMG fsmMG) {
        if (activity == null || fsmMG == null || mgId <= 0) {
            return null;
        }
        return new PlainGame(activity, fsmMG);
    }

    /** A loaded game: a plain view, started once loaded. */
    static final class PlainGame implements ISudFSTAPP {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final View view;
        private final ISudFSMMG fsmMG;

        PlainGame(Activity activity, ISudFSMMG fsmMG) {
            this.fsmMG = fsmMG;
            view = new View(activity);
            view.setBackgroundColor(Color.rgb(0x3a, 0x7b, 0xd5));
            main.post(fsmMG::onGameStarted);
        }

        @Override
        public View getGameView() {
            return view;
        }

        @Override
        public boolean destroyMG() {
            main.post(fsmMG::onGameDestroyed);
            return true;
        }

        @Override
        public void updateCode(String code, ISudListenerNotifyStateChange listener) {
            if (listener != null) {
                main.post(() -> listener.onSuccess("{}"));
            }
        }

        @Override
        public void notifyStateChange(String state, String dataJson, ISudListenerNotifyStateChange listener) {
            if (listener != null) {
                main.post(() -> listener.onSuccess("{}"));
            }
        }

        @Override
        public void pushAudio(ByteBuffer buffer, int bufferLength) {
        }
    }
}
