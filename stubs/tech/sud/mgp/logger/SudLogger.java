// Stand-in for the SUD mini-game SDK's logger (tech.sud.mgp.logger.SudLogger): lines go to
// android.util.Log.
package tech.sud.mgp.logger;

import android.util.Log;

public class SudLogger {
    private SudLogger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
