/*
 * Full-screen dimmed dialog with a close button and an open button. Close dismisses the dialog.
 * Open reports to the owner through BlackCardListener and does not dismiss, so closing after that
 * is up to the caller.
 */
package com.bralefen.yuewan.minepage;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;

public class BlackCardDialog extends Dialog {

    private final BlackCardListener mBlackCardListener;

    /**
     * Callback the owner supplies to act on the open button.
     */
    interface BlackCardListener{
        void onBlackCardOpen();
    }

    public BlackCardDialog(@NonNull Context context, BlackCardListener blackCardListener) {
        super(context, R.style.jb);
        // The content view must be set before initView looks up the two buttons.
        setContentView(R.layout.I2);
        initParams();
        initView();
        // This is assigned after initView, but the open lambda reads the field only when clicked,
        // so the field is already set by then. A null listener makes the open button do nothing.
        mBlackCardListener = blackCardListener;
    }

    private void initParams(){
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        // Fills the whole window and dims what lies behind it to half.
        window.setDimAmount(0.5f);
    }

    private void initView(){
        ImageView closeButton = findViewById(R.id.X7);
        ImageView openButton = findViewById(R.id.S3);
        closeButton.setOnClickListener(v -> {
            Tracker.onClick(v);
            dismiss();
        });
        openButton.setOnClickListener(v -> {
            Tracker.onClick(v);
            if (mBlackCardListener != null) {
                mBlackCardListener.onBlackCardOpen();
            }
        });
    }
}
