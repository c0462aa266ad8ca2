/*
 * Fixed-width dialog exposing a title and a content text view for callers to fill. The constructor
 * sets the layout, then sizes the window, then looks up the views; the lookup needs the layout to
 * be set first.
 */
package com.bralefen.im.connectiion;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bralefen.im.R;
import com.bralefen.utils.DisplayUtils;

public class OffLineDialog extends Dialog {

    public TextView titleView;
    public TextView contentView;

    public OffLineDialog(@NonNull Context context) {
        // The theme comes from this module's R, while the layout and view ids come from
        // com.bralefen.R.
        super(context, R.style.OffLineDialogTheme);
        setContentView(com.bralefen.R.layout.dialog_off_line);
        setWindowSize();
        initViews();
    }


    /**
     * The width is 270dp converted to pixels, and the height wraps the content.
     */
    private void setWindowSize() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int width = DisplayUtils.dpToPx(270F);
        params.width = width;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    /**
     * The fields stay null if the layout lacks these ids.
     */
    private void initViews() {
        titleView = findViewById(com.bralefen.R.id.tv_title);
        contentView = findViewById(com.bralefen.R.id.tv_content);
    }

}
