/*
 * Confirmation dialog for clearing the cache. Its layout is inflated into a plain Dialog with a
 * colour background and sized to wrap its content. The yes button calls
 * OnDialogClickListener.clickConfirm and then dismisses. The no button only dismisses.
 */
package com.bralefen.yuewan.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;

public class ClearCacheDialog {

    public interface OnDialogClickListener {
        void clickConfirm();
    }

    private Dialog dialog;
    private Context context;
    private TextView contentTv;
    private OnDialogClickListener clickListener;

    /**
     * The dialog is built at once, but setClickListener must be called before yes is tapped,
     * because clickListener is used without a null check.
     */
    public ClearCacheDialog(Context context) {
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.Hb, null);
        contentTv = view.findViewById(R.id.O9);
        TextView yesTv = view.findViewById(R.id.N9);
        TextView noTv = view.findViewById(R.id.K9);
        dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawableResource(R.color.e6);
        dialog.setContentView(view);

        yesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // The listener runs before the dialog closes.
                clickListener.clickConfirm();
                dialog.dismiss();
            }
        });

        noTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                dialog.dismiss();
            }
        });

        // Applied after setContentView so the window wraps the inflated layout in both directions.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        // The text is fixed and asks whether to clear all cached files.
        contentTv.setText("是否要清除全部缓存文件？");
    }

    public void setClickListener(OnDialogClickListener listener) {
        this.clickListener = listener;
    }

    public void show() {
        dialog.show();
    }


}
