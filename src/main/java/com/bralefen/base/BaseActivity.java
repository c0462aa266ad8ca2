/*
 * Base activity that sends the volume keys to the music stream, reports each launching or new
 * intent to ComponentStatistic, and brackets each resumed span with EventAgentWrapper page start
 * and end calls. isResumed follows onResume/onPause for isActivityResumed, and isDestroy turns
 * false in onCreate and true after onDestroy.
 */
package com.bralefen.base;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;

import com.bralefen.snackbar.SnackBarBaseActivity;
import com.bralefen.statistics.EventAgentWrapper;

public class BaseActivity extends SnackBarBaseActivity {
    protected boolean isTransparent = true;
    protected boolean isDestroy;
    private boolean isResumed = false;

    /**
     * 返回界面是否resume
     */
    public boolean isActivityResumed() {
        return isResumed;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        isDestroy = false;
        ComponentStatistic.recordIntent(this, getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroy = true;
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
        // getClass() yields the concrete subclass, so each page is reported under its own name
        // rather than the base class's.
        EventAgentWrapper.onPageEnd(this, BaseActivity.this.getClass().getName());
        isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventAgentWrapper.onResume(this);
        EventAgentWrapper.onPagestart(this, BaseActivity.this.getClass().getName());
        isResumed = true;
    }

}
