/*
 * Sets up a dialog and finds its open button, which is public and gets no listener here, so any
 * click handling has to be attached by the code that creates the dialog.
 */
package com.bralefen.yuewan.minepage.vip;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bralefen.R;

/**
 * vip升级弹窗
 */
public class VipToSvipPopDialog extends Dialog {

    public TextView open_view;//立即开通

    private String vip_status;

    public VipToSvipPopDialog(@NonNull Context context) {
        super(context, R.style.jb);
        setContentView(R.layout.g4);
        initParams();
        initView();
    }

    private void initParams() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Both dimensions wrap content, so the size of the layout alone decides how large the
        // dialog is.
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    private void initView() {
        open_view = findViewById(R.id.Zu);
    }

    public void setVip_status(String vip_status) {
        this.vip_status = vip_status;
    }
}
