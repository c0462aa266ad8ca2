// Stand-in for the ByteDance APM log recorder: nothing is recorded or uploaded (no APM server here).
package com.apm.insight.log;

import android.content.Context;

public class VLog {

    /** Starts the recorder with a size limit in MB. */
    public static void init(Context context, int maxSizeMb) {
    }

    public static void changeLevel(int level) {
    }
}
