// Stand-in for the SUD mini-game SDK entry (tech.sud.mgp.core.SudMGP). Games are fetched and
// licensed from the vendor's servers, which are not here: initSDK answers through the listener's
// failure path, and loadMG without a successful init gives null, as the SDK does.
package tech.sud.mgp.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SudMGP {
    public static final int ERR_SERVICE_UNAVAILABLE = -1;

    private SudMGP() {
    }

    public static void initSDK(Context context, String appId, String appKey, boolean isTestEnv, ISudListenerInitSDK listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onFailure(ERR_SERVICE_UNAVAILABLE, "game service unavailable"));
    }

    public static ISudFSTAPP loadMG(Activity activity, String userId, String roomId, String code, long mgId, String language, ISudFSMMG fsmMG) {
        // No init ever succeeds here, so there is no game to load.
        return null;
    }
}
