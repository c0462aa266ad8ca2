/*
 * Builds a fixed-width tip dialog and exposes its title and content text views as public fields
 * for callers to fill in.
 */
package com.pelmevio.emulator;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bralefen.R;
import com.bralefen.utils.DisplayUtils;

public class EmulatorTipDialog extends Dialog {

    public TextView titleView;

    public TextView contentView;

    public EmulatorTipDialog(@NonNull Context context) {
        super(context, R.style.jb);
        setContentView(R.layout.Z2);
        configureWindow();
        // Runs after setContentView, since findViewById searches the inflated layout.
        bindViews();
    }

    private void configureWindow(){
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // 270 dp converted to pixels; the height follows the content.
        params.width = DisplayUtils.dip2px(270.0f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    private void bindViews(){
        titleView = findViewById(R.id.aM);
        contentView = findViewById(R.id.Gu);
    }


}
