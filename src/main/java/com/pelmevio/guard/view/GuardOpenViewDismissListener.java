/*
 * Dismiss listener for a CustomDialogNew tied to a GuardOpenView. Confirming logs a recharge-click
 * event and opens the payment dialog from the view's context, cancelling only logs an event, and
 * Trigger does nothing.
 */
package com.pelmevio.guard.view;

import com.bralefen.base.BaseApplication;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.payment.PaymentDialogActivity;
import com.bralefen.statistics.EventAgentWrapper;

class GuardOpenViewDismissListener extends CustomDialogNew.DismissListener {

    /**
     * Used only for its context when starting the payment activity.
     */
    final GuardOpenView guardOpenView;

    GuardOpenViewDismissListener(GuardOpenView guardOpenView) {
        this.guardOpenView = guardOpenView;
    }

    @Override
    public void onCLickOk() {
        EventAgentWrapper.onEvent(BaseApplication.getContext(), "payment_no_enough_dialog_recharge_click");
        PaymentDialogActivity.start(guardOpenView.getContext());
    }

    @Override
    public void onClickCancel() {
        EventAgentWrapper.onEvent(BaseApplication.getContext(), "payment_no_enough_dialog_cancel_click");
    }

    @Override
    public void Trigger(Object object) {

    }
}
