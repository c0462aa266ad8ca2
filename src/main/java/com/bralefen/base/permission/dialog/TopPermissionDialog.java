/*
 * Shows permission text in a Dialog that spans the screen width, takes its height from its content
 * and sits at the top of the window. The constructor sets the content layout first, then the
 * window attributes and the two text views, which the setters then fill.
 */
package com.bralefen.base.permission.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bralefen.baseui.R;

/**
 * 使用顶部弹窗的形式显示权限提示信息。
 */
public class TopPermissionDialog extends Dialog {


    /**
     * Stays null if the layout has no view with this id, and the setters then do nothing.
     */
    private TextView titleView;
    private TextView contentView;


    public TopPermissionDialog(@NonNull Context context) {
        super(context, R.style.top_permission_dialog);
        // Must come before bindViews, because findViewById on the dialog finds nothing until the
        // content view is set.
        setContentView(R.layout.top_permission_layout);
        setupWindow();
        bindViews();
    }


    private void setupWindow() {
        Window window = getWindow();
        // Width, height and gravity are changed on the current attributes and written back, so the
        // style's other window attributes are kept.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.TOP;
        window.setAttributes(lp);
    }

    private void bindViews() {
        titleView = findViewById(R.id.permission_title);
        contentView = findViewById(R.id.permission_content);
    }


    /**
     * 设置显示的信息内容
     */
    public void setContent(String text) {
        if (contentView != null)
            contentView.setText(text);
    }

    /**
     * 设置显示的标题
     */
    public void setTitle(String titleText) {
        // Overloads Dialog.setTitle(CharSequence); a String argument picks this version, which
        // sets only the layout's title view and not the window title.
        if (titleView != null)
            titleView.setText(titleText);
    }


}
