package com.bralefen.me.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bralefen.R;

/**
 * The answer to a noble setting: its text, a close mark and a button; the caller sets what the
 * buttons do each time it shows the dialog.
 */
public class NobleSettingDialog extends Dialog {
    public View cancelButton;
    public View confirmButton;
    public TextView contentText;

    public NobleSettingDialog(Context context) {
        super(context, R.style.d3);
        setContentView(R.layout.dialog_noble_setting);
        cancelButton = findViewById(R.id.noble_setting_cancel);
        confirmButton = findViewById(R.id.noble_setting_confirm);
        contentText = findViewById(R.id.noble_setting_content);
    }
}
