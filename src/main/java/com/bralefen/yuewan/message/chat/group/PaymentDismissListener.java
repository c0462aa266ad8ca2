/*
 * Dialog listener that opens the payment screen with the given GroupKeyboardHolder's context when
 * the user confirms; Trigger and cancel do nothing.
 */
package com.bralefen.yuewan.message.chat.group;

import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.payment.PaymentDialogActivity;

class PaymentDismissListener extends CustomDialogNew.DismissListener {

    final GroupKeyboardHolder holder;

    PaymentDismissListener(GroupKeyboardHolder holder) {
        this.holder = holder;
    }

    @Override
    public void Trigger(Object obj) {

    }

    @Override
    public void onCLickOk() {
        PaymentDialogActivity.start(holder.getContext());
    }

    @Override
    public void onClickCancel() {

    }
}
