package com.bralefen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;

/**
 * A confirm dialog with a "do not show again" box: the listener hears which button closed it, or a
 * plain dismiss, each with whether the box was ticked.
 */
public class CustomDialogWithNotShowAgain extends Dialog implements View.OnClickListener {

    private TextView contentView;
    private CheckBox notShowAgainView;
    private DismissListener listener;
    private boolean clicked;

    public interface DismissListener {
        void onDismiss(boolean bDoNotShowAgain);

        void onCancelClick(boolean bDoNotShowAgain);

        void onConfirmClick(boolean bDoNotShowAgain);

        void onResult(Object o);
    }

    public CustomDialogWithNotShowAgain(Context context) {
        super(context, R.style.d3);
        setContentView(R.layout.dialog_not_show_again);
        contentView = findViewById(R.id.not_show_again_content);
        notShowAgainView = findViewById(R.id.not_show_again_check);
        findViewById(R.id.not_show_again_cancel).setOnClickListener(this);
        findViewById(R.id.not_show_again_confirm).setOnClickListener(this);
    }

    public void setContentText(String text) {
        contentView.setText(text);
    }

    public void setDismissListener(DismissListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        clicked = false;
        super.show();
    }

    @Override
    public void dismiss() {
        // A button already reported the choice; a plain dismiss (back key) reports it here.
        if (!clicked && listener != null) {
            listener.onDismiss(notShowAgainView.isChecked());
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        clicked = true;
        boolean notShowAgain = notShowAgainView.isChecked();
        if (listener != null) {
            if (v.getId() == R.id.not_show_again_confirm) {
                listener.onConfirmClick(notShowAgain);
            } else {
                listener.onCancelClick(notShowAgain);
            }
        }
        dismiss();
    }
}
