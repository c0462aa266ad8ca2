/*
 * Base activity on the support fragment activity that forwards its lifecycle callbacks and
 * configuration changes to registered ActivityEventListener objects, in registration order and
 * skipping null entries. It also sends volume keys to the music stream, reports each intent to
 * ComponentStatistic and page start/end to EventAgentWrapper, and tracks stop, destroy and
 * visibility flags. isVisible turns true at the end of onResume and false at the end of onStop,
 * after listeners have run, so they still see the earlier value. The listener list is emptied in
 * onDestroy once listeners have been told.
 */
package com.bralefen.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;

import com.bralefen.base.viewcontroller.ActivityEventListener;
import com.bralefen.snackbar.SnackBarBaseFragmentActivity;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.Utils;

import java.util.ArrayList;

public class BaseFragmentActivity extends SnackBarBaseFragmentActivity {
    protected boolean isTransparent = true;
    protected boolean isStop;
    protected boolean isDestroy;
    private boolean isVisible = false;

    protected int getStatusHeight() {
        // If the platform reports no status bar height (zero or less), 50dp converted to pixels is
        // used instead.
        int height = DisplayUtils.getStatusBarHeight(this);
        if (height > 0)
            return height;
        return DisplayUtils.dip2px(50.0F);
    }

    /**
     * 返回界面是否DESTROY
     */
    public boolean isActivityDestroy() {
        return isDestroy;
    }

    /**
     * 返回界面是否在前后台
     */
    public boolean isActivityVisible() {
        return isVisible;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Iterated with for-each, so a listener must not add or remove listeners from inside its
        // callback.
        if (Utils.isNotEmpty(actEventListeners)) {
            for (ActivityEventListener listener : actEventListeners) {
                if (listener == null) {
                    continue;
                }
                listener.onConfigurationChanged(newConfig);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDestroy = false;
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ComponentStatistic.recordIntent(this, getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy, so during the framework's destroy work isActivityDestroy
        // still returns false.
        isDestroy = true;
        if (Utils.isNotEmpty(actEventListeners)) {
            for (ActivityEventListener listener : actEventListeners) {
                if (listener == null) {
                    continue;
                }
                listener.onDestroy();
            }
        }
        // Emptied after notifying, so listeners are dropped without having to unregister.
        actEventListeners.clear();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ComponentStatistic.recordIntent(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventAgentWrapper.onPause(this);
        EventAgentWrapper.onPageEnd(this, BaseFragmentActivity.this.getClass().getName());
        if (Utils.isNotEmpty(actEventListeners)) {
            for (ActivityEventListener listener : actEventListeners) {
                if (listener == null) {
                    continue;
                }
                listener.onPause();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventAgentWrapper.onResume(this);
        EventAgentWrapper.onPagestart(this, BaseFragmentActivity.this.getClass().getName());
        // isStop clears only on resume; between onStart and onResume it still reads true after an
        // earlier stop.
        isStop = false;
        if (Utils.isNotEmpty(actEventListeners)) {
            for (ActivityEventListener listener : actEventListeners) {
                if (listener == null) {
                    continue;
                }
                listener.onResume();
            }
        }
        isVisible = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (Utils.isNotEmpty(actEventListeners)) {
            for (ActivityEventListener listener : actEventListeners) {
                if (listener == null) {
                    continue;
                }
                listener.onStart();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStop = true;
        if (Utils.isNotEmpty(actEventListeners)) {
            for (ActivityEventListener listener : actEventListeners) {
                if (listener == null) {
                    continue;
                }
                listener.onStop();
            }
        }
        isVisible = false;
    }

    /**
     * Duplicates are allowed and each entry is called; unRegisterActEventListener removes only the
     * first equal entry.
     */
    private ArrayList<ActivityEventListener> actEventListeners = new ArrayList<ActivityEventListener>();

    public void registerActEventListener(ActivityEventListener listener) {
        if (listener == null) {
            return;
        }
        actEventListeners.add(listener);
    }


    public void unRegisterActEventListener(ActivityEventListener listener) {
        if (listener == null) {
            return;
        }
        actEventListeners.remove(listener);
    }

}
