/*
 * Asks the user to confirm paying an order with their wallet balance, or to recharge when the
 * balance is too low. setBundler must supply the order id and price before the dialog is shown,
 * because bindView reads them from the fragment arguments. A confirmed payment goes to
 * HttpNetHelper.payOrder, and the outcome reaches the caller through OnPayOrderListener. While the
 * fragment lives it is registered on the default EventBus, so a ChargeResult after a recharge
 * re-evaluates the balance and updates the pay button; onDestroy removes that registration.
 */
package com.bralefen.yuewan.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.payment.PaymentDialogActivity;
import com.bralefen.payment.bean.ChargeResult;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.wallet.MyWalletCache;
import com.bralefen.wallet.WalletManager;
import com.bralefen.yuewan.bean.OderResultBean;
import com.bralefen.yuewan.net.HttpNetHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayOrderDialog extends BottomDialog implements View.OnClickListener {
    public static final String PAY_ORDER_DIALOG = "pay_order_dialog";
    private TextView mSurePayTv;
    private TextView mBalanceMoneyTv;
    private ImageView mCheckBox;
    private TextView mTipText;
    private int mPayMoney;
    private OnPayOrderListener mOnPayOrderListener;
    private String mOrderId;

    /**
     * Callbacks fire only when a listener has been set; without one the dialog also stays open
     * after a payment response.
     */
    public interface OnPayOrderListener {
        void onPaySuccess(OderResultBean entity);
        void onCancel();
        void onPayFail();
    }
    /**
     * Cancelling needs a second confirmation: only the OK button reports onCancel and closes this
     * dialog, and the cancel button leaves it open.
     */
    private void onCancelPayTip() {
        CustomDialogNew cn = new CustomDialogNew(getContext());
        cn.setTitleText("");
        cn.setCanceledOnTouchOutside(false);
        cn.setContent(getString(R.string.td));
        cn.setDismissListener(new CustomDialogNew.DismissListener() {

            @Override
            public void Trigger(Object data) {

            }

            @Override
            public void onClickCancel() {
            }

            @Override
            public void onCLickOk() {
                if (PayOrderDialog.this != null) {
                    if(mOnPayOrderListener != null){
                        mOnPayOrderListener.onCancel();
                    }
                    dismiss();
                }
            }

        });
        cn.show();
    }


    /**
     * Success requires errno 0 in the parsed response; a response with any other errno only shows
     * its message, and the dialog stays open for another try.
     */
    private void payOrder(final String orderId) {
        HttpNetHelper.payOrder(orderId, new ModelRequestListener<OderResultBean>() {

            @Override
            public void onResponse(OderResultBean entity) {
                // The server message is shown for every parsed response, success or not.
                ToastUtils.showToast(getContext(), entity.errmsg);
                if (entity.errno == 0) {
                    if (mOnPayOrderListener != null) {
                        // Closes the dialog, refreshes the cached wallet so the spent balance is
                        // reloaded, and then notifies the listener.
                        dismiss();
                        MyWalletCache.getInstance().refresh();
                        mOnPayOrderListener.onPaySuccess(entity);
                        EventAgentWrapper.onEvent(getContext(), "click_pay_dialog_to_pay_success");
                    }
                }
            }

            @Override
            public void onAsyncResponse(OderResultBean entity) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, OderResultBean errBean) {
                // On a transport or server failure the dialog closes and reports onPayFail, unlike
                // a non-zero errno in a parsed response.
                ToastUtils.showToast(getContext(), errmsg);
                if (mOnPayOrderListener != null) {
                    dismiss();
                    mOnPayOrderListener.onPayFail();
                    EventAgentWrapper.onEvent(getContext(), "click_pay_dialog_to_pay_fail");
                }
            }
        });
    }

    @Override
    public void bindView(View view) {
        // The guard keeps a rebuilt view from registering the same subscriber twice, which
        // EventBus rejects.
        if(!EventBusManager.getInstance().getDefaultBus().isRegistered(this)){
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
        mPayMoney = getArguments().getInt("price");
        mOrderId = getArguments().getString("orderId");

        mTipText = view.findViewById(R.id.Ba);
        mCheckBox = view.findViewById(R.id.Aa);
        View cancelPayLy = view.findViewById(R.id.wa);
        cancelPayLy.setOnClickListener(this);
        mSurePayTv = view.findViewById(R.id.za);
        mSurePayTv.setOnClickListener(this);
        mBalanceMoneyTv = view.findViewById(R.id.xa);
        // Equal balance counts as enough: with price 30, a balance of 30 or 50 enables payment and
        // shows "支付30豆", while 20 shows the tip and the recharge text.
        if(mPayMoney <= WalletManager.getBalance(UserUtilsLite.getUserId())){
            mCheckBox.setEnabled(true);
            mTipText.setVisibility(View.INVISIBLE);
            mSurePayTv.setText("支付"+mPayMoney+"豆");
        }else{
            mCheckBox.setEnabled(false);
            mTipText.setVisibility(View.VISIBLE);
            mSurePayTv.setText(getString(R.string.sd));
        }
        mBalanceMoneyTv.setText(String.valueOf(WalletManager.getBalance(UserUtilsLite.getUserId())));
        // The back key is consumed, so the user has to leave through the cancel confirmation or a
        // payment outcome.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.wa: {
                //取消支付
                onCancelPayTip();
                EventAgentWrapper.onClickEvent(getContext(),PAY_ORDER_DIALOG,"click_pay_dialog_cancel");
            }
            break;
            case R.id.za: {
                //确认支付
                if(mPayMoney <= WalletManager.getBalance(UserUtilsLite.getUserId())){
                    payOrder(mOrderId);
                    EventAgentWrapper.onClickEvent(getContext(),PAY_ORDER_DIALOG,"click_pay_dialog_to_pay");
                }else{
                    // Too little balance opens the recharge screen instead of paying; the dialog
                    // stays open so the ChargeResult event can enable payment afterwards.
                    PaymentDialogActivity.start(getContext(),"voice_bean");
                    EventAgentWrapper.onClickEvent(getContext(),PAY_ORDER_DIALOG,"click_pay_dialog_to_recharge");
                }
            }
            break;
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if(EventBusManager.getInstance().getDefaultBus().isRegistered(this)){
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChargeResult item) {
        // Events arriving while the dialog is not showing are ignored, so hidden or torn-down
        // views are never updated.
        if (getDialog() == null || !getDialog().isShowing()) {
            return;
        }
        // Repeats the balance check from bindView so that a completed recharge can switch the
        // button from recharge to pay.
        mBalanceMoneyTv.setText(String.valueOf(WalletManager.getBalance(UserUtilsLite.getUserId())));
        if (mPayMoney <= WalletManager.getBalance(UserUtilsLite.getUserId())) {
            mCheckBox.setEnabled(true);
            mTipText.setVisibility(View.INVISIBLE);
            mSurePayTv.setText("支付" + mPayMoney + "豆");
        } else {
            mCheckBox.setEnabled(false);
            mTipText.setVisibility(View.VISIBLE);
            mSurePayTv.setText("去充值");
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.g3;
    }

    /**
     * Stores the values under the keys that bindView reads; call this before showing, since
     * bindView has no fallback for missing arguments.
     */
    public void setBundler(String orderId, int price){
        Bundle bundle = new Bundle();
        bundle.putInt("price",price);
        bundle.putString("orderId",orderId);
        setArguments(bundle);
    }

    public void setOnPayOrderListener(OnPayOrderListener onPayOrderListener) {
        this.mOnPayOrderListener = onPayOrderListener;
    }
}
