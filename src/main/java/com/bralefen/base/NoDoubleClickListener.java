/*
 * Click listener that reports every click to the tracker but calls onNoDoubleClick only when more
 * than delayTime milliseconds have passed since the last forwarded click. The default delay is
 * 1000 ms.
 */
package com.bralefen.base;

import android.view.View;

import com.bytedance.applog.tracker.Tracker;

public abstract class NoDoubleClickListener implements View.OnClickListener {

    private long delayTime = 1000;
    private long lastClickTime = 0;

    public NoDoubleClickListener() {
    }

    public NoDoubleClickListener(long delayTime) {
        this.delayTime = delayTime;
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        long currentTime = System.currentTimeMillis();
        // With 1000 ms, a forwarded click at t drops a click at t+600, and a click at t+1001 goes
        // through; dropped clicks do not reset the window.
        if (currentTime - lastClickTime > delayTime) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }
    public abstract void onNoDoubleClick(View v);
}
