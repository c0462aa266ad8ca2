/*
 * A Dialog themed with R.style.jb, holding R.layout.L2, sized 291 dp wide with content-wrapped
 * height. Its title and content text views are public so callers can fill them after construction.
 */
package com.pelmevio.newmessage;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bralefen.R;
import com.bralefen.utils.DisplayUtils;

public class MessageClearUnreadDialog extends Dialog {
    public TextView titleView;
    public TextView contentView;
    public MessageClearUnreadDialog(@NonNull Context context) {
        super(context, R.style.jb);
        setContentView(R.layout.L2);
        setWindowSize();
        initViews();
    }

    /**
     * Converts 291 dp to pixels for the current density and writes the params back with
     * setAttributes. The window only applies changed attributes through that call.
     */
    private void setWindowSize() {
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window
                .getAttributes();

        lp.width = DisplayUtils.dpToPx(291);
        lp.height =  WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

    }

    private void initViews() {
        titleView = findViewById(R.id.ZC);
        contentView = findViewById(R.id.Xm);
    }
}
