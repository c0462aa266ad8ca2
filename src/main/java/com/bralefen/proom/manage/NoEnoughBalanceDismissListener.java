/*
 * Handles the buttons of a low-balance dialog. Confirming logs a recharge-click event, opens the
 * payment screen with the stored context, and then tells the optional listener. Cancelling only
 * logs a cancel event.
 */
package com.bralefen.proom.manage;

import android.content.Context;

import com.bralefen.base.BaseApplication;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.payment.PaymentDialogActivity;
import com.bralefen.statistics.EventAgentWrapper;

class NoEnoughBalanceDismissListener extends CustomDialogNew.DismissListener {
     final ProomSendManage manage;
     final Context context;
     final ProomSendManage.NoEnoughBalanceDialogListener listener;

    NoEnoughBalanceDismissListener(ProomSendManage sendManage, Context mcontext, ProomSendManage.NoEnoughBalanceDialogListener mlistener) {
        this.manage = sendManage;
        this.context = mcontext;
        this.listener = mlistener;
    }

    @Override
    public void onCLickOk() {
        // The event is logged first. The listener is called last, after the payment screen has
        // been started, and is skipped when it is null.
        EventAgentWrapper.onEvent(BaseApplication.getContext(), "payment_no_enough_dialog_recharge_click");
        PaymentDialogActivity.start(context);
        if (listener != null) {
            listener.onRechargeClick();
        }
    }

    @Override
    public void onClickCancel() {
        EventAgentWrapper.onEvent(BaseApplication.getContext(), "payment_no_enough_dialog_cancel_click");
    }

    @Override
    public void Trigger(Object object) {

    }
};
