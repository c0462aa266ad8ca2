/*
 * Dismiss listener for a low-balance prompt that reaches the holder through a
 * CommentModelRequestListener. OK logs the recharge click and opens payment from that holder's
 * context, without closing the input. Cancel logs its own event, and Trigger does nothing.
 */
package com.bralefen.proom.holder;

import com.bralefen.base.BaseApplication;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.payment.PaymentDialogActivity;
import com.bralefen.statistics.EventAgentWrapper;

/**
 * 飘屏设置余额不足监听
 */
class CommentRechargeListener extends CustomDialogNew.DismissListener {
    final ChatPanelHolder.CommentModelRequestListener listener;

    public CommentRechargeListener(ChatPanelHolder.CommentModelRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCLickOk() {
        EventAgentWrapper.onEvent(BaseApplication.getContext(), "payment_no_enough_dialog_recharge_click");
        PaymentDialogActivity.start(listener.holder.getContext());
    }

    @Override
    public void Trigger(Object type) {

    }

    @Override
    public void onClickCancel() {
        EventAgentWrapper.onEvent(BaseApplication.getContext(), "payment_no_enough_dialog_cancel_click");
    }

}
