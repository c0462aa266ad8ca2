package com.bralefen.base.viewcontroller;

import android.content.res.Configuration;

/**
 * Told when the hosting activity's configuration changes (rotation and the like).
 */
public interface ActivityConfigurationChangedListener {
    void onConfigurationChanged(Configuration newConfig);
}
