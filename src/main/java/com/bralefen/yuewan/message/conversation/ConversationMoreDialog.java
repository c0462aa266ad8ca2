/*
 * Bottom-sheet dialog for conversation actions. The constructor inflates the layout, pins the
 * window to the bottom edge at full width, and wires the outside area and the cancel button to
 * dismiss. The remaining views are exposed as public fields, so the caller sets their visibility
 * and click handlers before calling show.
 */
package com.bralefen.yuewan.message.conversation;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;

public class ConversationMoreDialog extends Dialog {
    /**
     * These views are left unwired here; the caller decides their visibility and what a click on
     * them does.
     */
    public View topLayout;
    public  TextView topTv;
    public View mCancel;
    public View deleteLayout;
    public View delete_layout_line;
    public ConversationMoreDialog(@NonNull Context context) {
        super(context, com.bralefen.R.style.BottomDialog);
        setContentView(R.layout.dialog_conversation_more);
        // Window attributes are set after setContentView: full width, height wrapping the content,
        // and gravity at the bottom, so the dialog sits on the lower edge.
        Window window=getWindow();
        WindowManager.LayoutParams params=window.getAttributes();
        params.height= ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width= ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity= Gravity.BOTTOM;
        window.setAttributes(params);

        delete_layout_line=findViewById(R.id.delete_layout_line);
        topTv=findViewById(R.id.top_tv);

        mCancel=findViewById(R.id.cancel_button);
        topLayout = findViewById(R.id.top_layout);
        deleteLayout = findViewById(R.id.delete_layout);

        findViewById(R.id.dialog_outside).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                dismiss();
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                dismiss();
            }
        });


    }


}
