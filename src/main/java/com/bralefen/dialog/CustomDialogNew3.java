package com.bralefen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.utils.DisplayUtils;

/**
 * Bottom sheet that asks how to put a user on a seat: any empty seat, or a seat picked next.
 * Each choice tells the listener and closes the sheet.
 */
public class CustomDialogNew3 extends Dialog implements View.OnClickListener {

    private DismissListener dismissListener = null;

    public CustomDialogNew3(Context context) {
        super(context, R.style.e3);
        setContentView(R.layout.dialog_link_choose);
        TextView emptyView = findViewById(R.id.link_choose_empty);
        TextView positionView = findViewById(R.id.link_choose_position);
        TextView cancelView = findViewById(R.id.link_choose_cancel);
        emptyView.setOnClickListener(this);
        positionView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void dismiss() {
        // Told on every dismiss() call, after onEmptyLink or onPositionLink when one was chosen.
        if (dismissListener != null) {
            dismissListener.onDismiss(null);
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        int id = v.getId();
        if (id == R.id.link_choose_empty) {
            if (dismissListener != null) {
                dismissListener.onEmptyLink();
            }
        } else if (id == R.id.link_choose_position) {
            if (dismissListener != null) {
                dismissListener.onPositionLink();
            }
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Portrait fills the width; landscape uses a fixed 321dp, as the other seat sheets do.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params.width = DisplayUtils.dip2px(321);
        }
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    public void show() {
        // A window token that is no longer valid makes show throw; the sheet then just does not
        // appear.
        try {
            super.show();
        } catch (Exception ignored) {
        }
    }

    public static abstract class DismissListener {
        public abstract void onEmptyLink();

        public abstract void onPositionLink();

        public abstract void onDismiss(Object obj);
    }
}
