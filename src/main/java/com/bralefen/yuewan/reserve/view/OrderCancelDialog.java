/*
 * Wraps an Android Dialog that asks the user to confirm cancelling an order; its view is inflated
 * and wired once, in the constructor. The confirm button calls the registered listener and then
 * dismisses, while the other button only dismisses. A default prompt is set during setup and can
 * be replaced through setContextText before or after show.
 */
package com.bralefen.yuewan.reserve.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;

public class OrderCancelDialog {
    public Dialog dialog;
    private Context context;
    private TextView contentTv;
    /**
     * Must be set with setClickListener before the confirm button is tapped, because the handler
     * calls it without a null check.
     */
    private OnDialogClickListener clickListener;

    public OrderCancelDialog(Context context) {
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.Hb, null);
        contentTv = view.findViewById(R.id.O9);
        TextView yesTextView = view.findViewById(R.id.N9);
        TextView noTextView = view.findViewById(R.id.K9);

        dialog = new Dialog(context);
        // The window background is replaced with a color resource before the content view is
        // attached.
        dialog.getWindow().setBackgroundDrawableResource(R.color.e6);
        dialog.setContentView(view);

        yesTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // The listener runs before dismiss, so it still sees the dialog showing.
                clickListener.clickConfirm();
                dialog.dismiss();
            }
        });
        noTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                dialog.dismiss();
            }
        });

        // Default prompt, kept until setContextText replaces it.
        contentTv.setText("大神马上就来接单了，确定要取消订单吗？");
    }

    public void setClickListener(OnDialogClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setContextText(String text) {
        contentTv.setText(text);
    }

    public void show() {
        dialog.show();
    }

    public interface OnDialogClickListener {

        void clickConfirm();
    }
}
