/*
 * Dialog dismiss listener for a low-balance prompt tied to the chat panel. OK closes the holder's
 * input if it exists, logs the recharge click and opens payment from the holder's context. Cancel
 * only logs its own event, and Trigger does nothing.
 */
package com.bralefen.proom.holder;

import com.bralefen.base.BaseApplication;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.payment.PaymentDialogActivity;
import com.bralefen.statistics.EventAgentWrapper;

class ChatPanelRechargeListener extends CustomDialogNew.DismissListener {
    final ChatPanelHolder holder;

    ChatPanelRechargeListener(ChatPanelHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onCLickOk() {
        if(null!=holder.editInputView){
            holder.editInputView.hideEditFragment();
        }
        EventAgentWrapper.onEvent(BaseApplication.getContext(), "payment_no_enough_dialog_recharge_click");
        PaymentDialogActivity.start(holder.getContext());
    }

    @Override
    public void Trigger(Object type) {

    }

    @Override
    public void onClickCancel() {
        EventAgentWrapper.onEvent(BaseApplication.getContext(), "payment_no_enough_dialog_cancel_click");
    }
}
