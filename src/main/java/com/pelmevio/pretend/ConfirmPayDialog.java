/*
 * Payment confirmation dialog whose window is fixed at 291dp wide and wraps its content height.
 * Its three text views are public and bound in the constructor. Callers fill the title and
 * subtitle directly, while setAmount sets the amount text.
 */
package com.pelmevio.pretend;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bralefen.R;
import com.bralefen.utils.DisplayUtils;

public class ConfirmPayDialog extends Dialog {

    public TextView titleView;
    public TextView subtitleView;
    public TextView amountView;

    public ConfirmPayDialog(@NonNull Context context) {
        super(context, R.style.jb);
        setContentView(R.layout.W2);
        setWindowSize();
        bindViews();
    }

    private void setWindowSize() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DisplayUtils.dip2px(291.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    private void bindViews() {
        titleView = findViewById(R.id.ZC);
        subtitleView = findViewById(R.id.Xm);
        amountView = findViewById(R.id.rN);
    }

    /**
     * A null or empty amount is ignored and the previous text stays.
     */
    public void setAmount(String amount) {
        if (!TextUtils.isEmpty(amount)) {
            amountView.setText(amount);
        }
    }
}
