/*
 * Shows a themed dialog whose window is fixed at 270dp wide and wraps its height, with title,
 * message and icon views left public for the caller to fill before show().
 */
package com.fentavex.noble;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bralefen.R;
import com.bralefen.utils.DisplayUtils;

public class NoblePopDialog extends Dialog {

    public TextView titleText;
    public TextView messageText;
    public ImageView iconImage;

    public NoblePopDialog(@NonNull Context context) {
        super(context, R.style.jb);
        setContentView(R.layout.x3);
        adjustWindow();
        initViews();
    }

    /**
     * Reads the window attributes, changes the size and writes them back; changing lp alone does
     * not resize the window until setAttributes is called.
     */
    private void adjustWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = DisplayUtils.dp2px(270f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);
    }

    private void initViews() {
        titleText = findViewById(R.id.aM);
        messageText = findViewById(R.id.Gu);
        iconImage = findViewById(R.id.X7);
    }

}
