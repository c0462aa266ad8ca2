/*
 * A dialog built from a fixed layout. Its close view dismisses it, and its confirm button passes
 * the dialog to an optional OnConfirmListener, which then decides whether to dismiss it.
 */
package com.bralefen.firstcharge.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bralefen.R;
import com.bralefen.base.CustomBaseDialog;
import com.bralefen.firstcharge.bean.FirstChargeBean;

public class FirstChargeSuccessDialog extends CustomBaseDialog {

    private OnConfirmListener onConfirmListener;

    public FirstChargeSuccessDialog(Context context) {
        super(context);
        setContentView(R.layout.H4);
        // The listeners are bound after setContentView because findViewById needs the inflated
        // layout.
        bindClickListeners();
    }

    public void bindBean(FirstChargeBean reward) {
    }

    private void bindClickListeners() {
        ImageView btnClose = findViewById(R.id.Zi);
        btnClose.setOnClickListener(this);
        Button btnConfirm = findViewById(R.id.Q4);
        btnConfirm.setOnClickListener(this);
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.Zi:
                dismiss();
                break;
            case R.id.Q4:
                // Confirm does not dismiss by itself; with no listener set, the click does nothing
                // beyond super.onClick.
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm(this);
                }
                break;
            default:
                break;
        }
    }

    public interface OnConfirmListener {
        void onConfirm(Dialog dialog);
    }

}
