/*
 * Confirmation dialog shown before entering a room, with optional content text and a "don't
 * remind" toggle. The constructor inflates the layout and wires the views, so setters work right
 * after construction. Confirm stores the current time for the user when the toggle is on, reports
 * onCLickOk and dismisses. Any dismissal without a confirm reports onClickCancel to the listener.
 */
package com.bralefen.proom;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.yuewan.dynamic.stream.DynamicEnterDialog;

/*****************
 *
 * 进房自定义dialog
 *
 *
 ****************/
public class ProomEnterDialog extends Dialog implements View.OnClickListener {

    private String contentText;
    public TextView contentView;
    private String title = null;
    private String hint = null;
    private String subtitle = null;

    /**
     * Set before dismiss on confirm so that dismiss does not also report a cancel; it is never
     * reset afterwards.
     */
    private boolean confirmed;
    private CustomDialogNew.DismissListener dismissListener = null;

    /**
     * Starts on, so confirming without touching the toggle still stores the not-tip time.
     */
    private boolean tipEnabled = true;
    private boolean keepOpen = false;
    private ImageView toggleImage;
    public TextView confirmButton;
    public TextView cancelButton;

    public ProomEnterDialog(Context context) {
        super(context, R.style.CustomDialog);
        init();
    }

    public void initViews() {
        confirmButton = findViewById(R.id.tv_confirm);
        cancelButton = findViewById(com.fentavex.miyu.R.id.tv_cancel);
        contentView = findViewById(com.fentavex.miyu.R.id.tv_content);
        toggleImage = findViewById(R.id.iv_not_tip);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        findViewById(R.id.layout_not_tip).setOnClickListener(this);

        // contentText is still null during construction, so the content view starts hidden.
        setContent(contentText);
        cancelButton.setText("取消");
        confirmButton.setText("确定");
    }

    public void init() {
        setContentView(R.layout.dialog_proom_enter);
        initViews();
    }

    public void setKeepOpen(boolean value) {
        keepOpen = value;
    }

    /**
     * Calls made before the content view is found are ignored and not remembered. An empty or null
     * text hides the view.
     */
    public void setContent(String content) {
        if (contentView == null) {
            return;
        }
        contentText = content;
        contentView.setText(content);
        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs for every dismissal, including the cancel button, so onClickCancel fires unless
        // confirm was pressed first.
        if (!confirmed && dismissListener != null) {
            dismissListener.onClickCancel();
        }
    }

    public void setDismissListener(CustomDialogNew.DismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public void onClick(View view) {
        Tracker.onClick(view);
        int id = view.getId();
        if (id == R.id.tv_confirm) {
            // 勾选时记录本次时间，之后不再提示
            if (tipEnabled) {
                DynamicEnterDialog.putNotTipTime(UserUtilsLite.getUid(), System.currentTimeMillis());
            }
            confirmed = true;
            if (dismissListener != null) {
                dismissListener.onCLickOk();
            }
            dismiss();
        } else if (id == com.fentavex.miyu.R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.layout_not_tip) {
            // Each tap flips the flag and swaps the checkbox icon to match it.
            if (tipEnabled) {
                tipEnabled = false;
                toggleImage.setImageResource(R.drawable.icon_checkbox_unchecked);
            } else {
                tipEnabled = true;
                toggleImage.setImageResource(R.drawable.icon_checkbox_checked);
            }
        }
    }

    @Override
    public void show() {
        // Exceptions from showing the window are swallowed, so a failed show leaves the dialog
        // hidden without any error.
        try {
            super.show();
        } catch (Exception e) {
        }
    }
}
