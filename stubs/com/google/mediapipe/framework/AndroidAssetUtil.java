// Stand-in for MediaPipe's asset helper (com.google.mediapipe.framework.AndroidAssetUtil): hands
// the app's assets to MediaPipe's native side. There is no native side here; the call succeeds
// once it has an asset manager to hand over.
package com.google.mediapipe.framework;

import android.content.Context;

public final class AndroidAssetUtil {
    public static boolean initializeNativeAssetManager(Context context) {
        return context != null && context.getAssets() != null;
    }
}
