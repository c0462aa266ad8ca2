/*
 * A dialog that shows its own layout at a fixed width of 324 dp, with its height sized to its
 * content. It then exposes that layout's input, message and icon views as public fields, which
 * callers fill in or read after construction.
 */
package com.fentavex.shoutcard;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bralefen.R;
import com.bralefen.utils.DisplayUtils;

public class ConfressCardDialog extends Dialog {
    public EditText inputView;
    public TextView messageView;
    public ImageView iconView;

    public ConfressCardDialog(@NonNull Context context) {
        // The order matters: the content view must be set before bindViews, because findViewById
        // searches only the inflated content.
        super(context, R.style.jb);
        this.setContentView(R.layout.X2);
        this.setDialogSize();
        this.bindViews();
    }

    private void setDialogSize() {
        final Window window = getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        // dip2px turns 324 dp into device pixels, so the width stays the same physical size on any
        // screen density.
        lp.width = DisplayUtils.dip2px(324.0F);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    private void bindViews() {
        inputView = findViewById(R.id.Bb);
        messageView = findViewById(R.id.Gu);
        iconView = findViewById(R.id.X7);
    }
}
