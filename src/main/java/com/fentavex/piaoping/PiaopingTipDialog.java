/*
 * Shows a themed dialog fixed at 238dp wide with wrapped height, leaving its title, message and
 * checkbox public so the caller can set text and read the checkbox state.
 */
package com.fentavex.piaoping;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bralefen.R;
import com.bralefen.utils.DisplayUtils;

public class PiaopingTipDialog extends Dialog {

    public TextView titleText;
    public TextView messageText;
    public CheckBox checkBox;

    public PiaopingTipDialog(@NonNull Context context) {
        super(context, R.style.jb);
        setContentView(R.layout.H3);
        adjustWindow();
        initViews();
    }

    private void adjustWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = DisplayUtils.dp2px(238f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);
    }

    /**
     * Runs after setContentView so the lookups find views in the inflated layout; an id missing
     * from that layout leaves its field null.
     */
    private void initViews() {
        titleText = findViewById(R.id.Gu);
        messageText = findViewById(R.id.U5);
        checkBox = findViewById(R.id.p7);
    }

}
