/*
 * Callbacks a controller receives to follow its host: attachment to an activity, lifecycle stages,
 * configuration changes, activity results, activity destruction and back presses.
 */
package com.bralefen.base.viewcontroller;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

public interface ActivityEventListener {

    void onActivityAttached(Activity activity);

    /*
       Activity or Window watcher
     */
    void onConfigurationChanged(Configuration newConfig);

    void onPause();

    void onStop();

    void onStart();

    void onResume();

    void onDestroy();

    void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data);

    void onActivityDestroyed(Activity activity);

    /**
     * BaseViewController's default returns false.
     */
    boolean onBackPressed(Activity activity);

}
