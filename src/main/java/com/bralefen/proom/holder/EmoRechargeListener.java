/*
 * Same dismiss behaviour as CommentRechargeListener, but for an EmoModelRequestListener. OK logs
 * the recharge click and opens payment from that listener's holder context. Cancel only logs, and
 * Trigger does nothing.
 */
package com.bralefen.proom.holder;

import com.bralefen.base.BaseApplication;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.payment.PaymentDialogActivity;
import com.bralefen.statistics.EventAgentWrapper;

/**
 * 飘屏设置余额不足监听
 */
class EmoRechargeListener extends CustomDialogNew.DismissListener{
    final ChatPanelHolder.EmoModelRequestListener listener;
    public EmoRechargeListener(ChatPanelHolder.EmoModelRequestListener listener){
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
