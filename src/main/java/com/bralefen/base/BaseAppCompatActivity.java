/*
 * AppCompat base activity that forwards its lifecycle callbacks and configuration changes to
 * registered ActivityEventListener objects, in registration order and skipping null entries. It
 * also sends volume keys to the music stream, reports intents to ComponentStatistic and page
 * start/end to EventAgentWrapper, and keeps stop, destroy and visibility flags. isVisible becomes
 * true at the end of onResume and false at the end of onStop, so listeners called in those methods
 * still read the earlier value. onDestroy empties the listener list after notifying it, so
 * listeners need not unregister on destroy.
 */
package com.bralefen.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;

import com.bralefen.base.viewcontroller.ActivityEventListener;
import com.bralefen.snackbar.SnackBarBaseAppCompatActivity;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.Utils;

import java.util.ArrayList;

public class BaseAppCompatActivity extends SnackBarBaseAppCompatActivity {
    protected boolean isTransparent = true;
    protected boolean isStop;
    protected boolean isDestroy;
    private boolean isVisible = false;

    protected int getStatusHeight() {
        // Falls back to 50dp converted to pixels when the reported height is zero or less.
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
     * 返回界面是否可见状态
     */
    public boolean isActivityVisible() {
        return isVisible;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The listener list is walked with for-each, so callbacks must not register or unregister
        // listeners while it runs.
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
        isDestroy = true;
        if (Utils.isNotEmpty(actEventListeners)) {
            for (ActivityEventListener listener : actEventListeners) {
                if (listener == null) {
                    continue;
                }
                listener.onDestroy();
            }
        }
        // Cleared after the destroy notification so listeners are released together with the
        // activity.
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
        EventAgentWrapper.onPageEnd(this, BaseAppCompatActivity.this.getClass().getName());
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
        EventAgentWrapper.onPagestart(this, BaseAppCompatActivity.this.getClass().getName());
        // isStop is reset in onResume, not onStart, so it stays true between onStart and onResume
        // after a stop.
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
     * Same listener may be added more than once and is then called once per entry; unRegister
     * removes only the first equal entry.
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
