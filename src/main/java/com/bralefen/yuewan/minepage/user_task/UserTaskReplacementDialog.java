/*
 * Shows a centered dialog that offers an extra task. setData fills the title and task-name text,
 * and tapping the confirm image calls the listener's click and then dismisses the dialog. Views
 * are inflated and bound in the constructor, so setData and setDismissListener can be called
 * before show. The window takes the full width in portrait and 321 dp in landscape. The task
 * center opens it after an extra-toast response, and click triggers the open-extra-task request
 * there.
 */
package com.bralefen.yuewan.minepage.user_task;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.WeakHandler;
import com.bralefen.utils.DisplayUtils;

public class UserTaskReplacementDialog extends Dialog implements WeakHandler.IHandler, View.OnClickListener {
    private ImageView ivReplacementBt;
    private TextView tvTaskName;
    private TextView tvTitle;

    public abstract static class DismissListener {
        public abstract void click();

        public void onBackPressed() {
        }
    }

    private DismissListener mDismissListener = null;
    /**
     * Bound to this dialog, whose handleMessage does nothing.
     */
    WeakHandler m_handler = new WeakHandler(this);
    private final Context context;

    public UserTaskReplacementDialog(Context context) {
        super(context, R.style.o3);
        this.context = context;
        resetStyle();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void initViews() {
        ivReplacementBt = findViewById(R.id.vk);
        ivReplacementBt.setOnClickListener(this);
        tvTaskName = findViewById(R.id.bO);
        tvTitle = findViewById(R.id.eO);
    }

    private boolean backEnable = false;

    @Override
    public void onBackPressed() {
        // When backEnable is true, a back press goes to the listener and the dialog stays open; if
        // no listener is set, nothing happens.
        if (!backEnable) {
            super.onBackPressed();
            return;
        }
        if (mDismissListener != null) {
            mDismissListener.onBackPressed();
        }
    }

    /**
     * Handler处理结果
     *
     * @param msg
     */
    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        int id = v.getId();
        // Only the confirm image notifies the listener, and it does so before dismiss, but any
        // click routed to this method closes the dialog.
        if (id == R.id.vk) {
            if (mDismissListener != null) {
                mDismissListener.click();
            }

        }
        dismiss();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DisplayUtils.getWidth();
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = DisplayUtils.dip2px(321.0f);
        }
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    public void resetStyle() {
        setContentView(R.layout.Mc);
        initViews();
    }

    public void setBackOnTouchOutside(boolean isEnable) {
        this.backEnable = isEnable;
    }

    public void setData(String title, String taskName, String button) {
        // TextUtils.isEmpty treats null as empty, so a null or empty value keeps the layout's
        // default text.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(taskName)) {
            tvTaskName.setText(taskName);
        }
    }

    public void setDismissListener(DismissListener dismissListener) {
        mDismissListener = dismissListener;
    }


    @Override
    public void show() {
        // Failures while showing are swallowed. Unlike UserTaskCompleteDialog, this show has no
        // already-showing check and schedules no auto-dismiss.
        try {
            super.show();
        } catch (Exception e) {
        }
    }

}
