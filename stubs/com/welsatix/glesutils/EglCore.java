// Stand-in for the effects engine's EGL14 core (com.welsatix.glesutils.EglCore): only the build
// level its EGL10 twin, EglCore10, checks before choosing a pbuffer config.
package com.welsatix.glesutils;

import android.os.Build;

public class EglCore {
    public static int mBuildVersion = Build.VERSION.SDK_INT;
}
