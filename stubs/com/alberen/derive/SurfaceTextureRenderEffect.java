// Stand-in for the app's native beauty/effects renderer (com.alberen.derive.SurfaceTextureRenderEffect):
// the process-wide switch read when an effect graph is built.
package com.alberen.derive;

public class SurfaceTextureRenderEffect {
    private static volatile boolean useAcademiaBeforeInit;

    public static void setUseAcademiaBeforeInit(boolean use) {
        useAcademiaBeforeInit = use;
    }

    public static boolean isUseAcademiaBeforeInit() {
        return useAcademiaBeforeInit;
    }
}
