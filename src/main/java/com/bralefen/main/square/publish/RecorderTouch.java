/*
 * Turns touches on a hold-to-record view into three listener callbacks: press, release and cancel.
 * ACTION_DOWN reports onTouched and ACTION_UP reports onTouchComplete. ACTION_CANCEL,
 * ACTION_OUTSIDE and any event that ViewUtils.isEventOnView rejects report onTouchCancel.
 */
package com.bralefen.main.square.publish;

import android.view.MotionEvent;
import android.view.View;

import com.bralefen.utils.ViewUtils;
import com.prinono.zego.uitl.PlayViewUtil;

public class RecorderTouch implements View.OnTouchListener {
    /**
     * Holds only the most recent action code.
     */
    private int touchStatus = 0;

    private OnRecordTouchListener onTouchListener;

    /**
     * Integer division runs first: a height of 1920 gives 480 * 3 = 1440.
     */
    private int mCancelRecorderY = PlayViewUtil.getScreenHeight() / 4 * 3;

    public RecorderTouch(OnRecordTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        this.touchStatus = event.getAction();
        // When ViewUtils.isEventOnView(view, event) is false, any event is reported as a cancel. Returning
        // false means the view gets none of the gesture's later events.
        if (!ViewUtils.isEventOnView(view, event)) {
            if (this.onTouchListener != null) {
                this.onTouchListener.onTouchCancel();
            }
            return false;
        }
        switch (touchStatus) {
            case MotionEvent.ACTION_DOWN:
                if (onTouchListener != null) {
                    onTouchListener.onTouched();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                this.onTouchListener.onTouchComplete();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (this.onTouchListener != null) {
                    this.onTouchListener.onTouchCancel();
                }
                break;
        }
        // Returning true for events on the view keeps the rest of the gesture coming to this
        // listener.
        return true;
    }

    public interface OnRecordTouchListener {
        /**
         * onTouch ignores the boolean this returns.
         */
        boolean onTouched();

        void onTouchComplete();

        void onTouchCancel();
    }

}
