// Stand-in for the Unity player view. The Unity engine is not available here: the view is a plain
// empty FrameLayout, it takes no input events and has no engine to stop.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
    }

    /** Stops the engine. */
    public void kill() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /** Hands an input event to the engine; false as no engine takes it. */
    public boolean injectEvent(InputEvent event) {
        return false;
    }
}
