/*
 * Gives BaseModel.MyListener callbacks default bodies that only write a debug log line, so
 * subclasses override just the callbacks they need.
 */
package com.bralefen.proom.holder.abs;

import android.util.Log;

import com.bralefen.proom.event.EventData;
import com.bralefen.proom.model.BaseModel;

public abstract class AbsBaseModelMyListener implements BaseModel.MyListener {
    private static final String TAG = "AbsBaseModelMyListener";

    /**
     * Default ignores both the action code and its data.
     */
    @Override
    public void onEvent(int action, EventData data) {
        Log.d(TAG, "onSendEvent: ");
    }

    @Override
    public void showLoading() {
        Log.d(TAG, "showLoading: ");
    }

    public void onDone() {
        Log.d(TAG, "dismissLoading: ");
    }
}
