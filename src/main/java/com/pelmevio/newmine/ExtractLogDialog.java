/*
 * Builds a fixed-width dialog with a text input, a title and a close icon, and exposes those three
 * views as public fields for the caller to fill and wire up. The constructor sets the content
 * layout before sizing the window and looking up views, because findViewById finds nothing until
 * content is set.
 */
package com.pelmevio.newmine;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bralefen.R;
import com.bralefen.utils.DisplayUtils;

public class ExtractLogDialog extends Dialog {

    public ExtractLogDialog(@NonNull Context contex) {
        super(contex, R.style.jb);
        setContentView(R.layout.b3);
        applyWindowLayout();
        initViews();
    }

    private void applyWindowLayout() {
        Window window = this.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        // Width is 324 dp converted to pixels for the screen density; height follows the content.
        p.width = DisplayUtils.dp2px(324.0F);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(p);
    }
    /**
     * These stay null until initViews runs inside the constructor, so they are set once
     * construction returns.
     */
    public EditText inputView;
    public TextView titleView;
    public ImageView closeView;

    private void initViews() {
        inputView=(EditText)findViewById(R.id.Bb);
        titleView=(TextView)findViewById(R.id.Gu);
        closeView=(ImageView) findViewById(R.id.X7);
    }
}
