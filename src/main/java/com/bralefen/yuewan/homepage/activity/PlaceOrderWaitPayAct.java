/*
 * Shows an order that is waiting for payment and runs its payment countdown. The activity is
 * opened through the ARouter route with an order_id extra. loadingData refreshes the wallet cache
 * and requests the order detail. A successful response (errno 0) fills the views and starts a
 * one-second Timer that counts down from the server's countdown. The pay button opens
 * PayOrderDialog once the detail has loaded. Leaving the screen always opens the main activity,
 * with an exit toast unless the countdown has already expired.
 */
package com.bralefen.yuewan.homepage.activity;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.base.BaseActivityNew;
import com.bralefen.main.MainActivity;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.ToastUtils;
import com.bralefen.wallet.MyWalletCache;
import com.bralefen.yuewan.bean.OderResultBean;
import com.bralefen.yuewan.bean.OrderStateDetailBean;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.bralefen.yuewan.reserve.ServeOrderDetailFragment;
import com.bralefen.yuewan.view.LableTextView;
import com.bralefen.yuewan.view.dialog.CenterDialog;
import com.bralefen.yuewan.view.dialog.PayOrderDialog;
import com.willy.ratingbar.BaseRatingBar;

import java.util.Timer;
import java.util.TimerTask;

@Route(path = "/activity/quick_order/wait_pay")
public class PlaceOrderWaitPayAct extends BaseActivityNew {
    private SimpleDraweeView mUserImgSdv;
    private TextView mNameTv;
    private LableTextView mLableTextView;
    private TextView mSkillName;
    private TextView mTime;
    private TextView mOrderUmberTv;
    private TextView mReMarks;
    private TextView mPriceTv;
    private TextView mTotalPrice;
    private TextView mWaitPayTime;
    private TextView mShowStar;
    private BaseRatingBar mBaseRatingBar;

    /**
     * Remaining payment time in seconds. It is seeded from the order's countdown and decremented
     * on the Timer thread, not the UI thread.
     */
    private int timeout;
    private Timer mTimer;
    @Autowired
    public String order_id;
    /**
     * Set on the UI thread when the countdown reaches zero, and read by finishAct to decide
     * whether to show the exit toast.
     */
    private boolean isTimeout;
    /**
     * Stays null until a detail response with errno 0 arrives, so the pay button does nothing
     * before then.
     */
    private OrderStateDetailBean mOrderStateDetailBean;
    private CenterDialog mCenterTimeOutDialog;

    /**
     * Passes the id under the key "order_id", which is the key the generated injector reads into
     * order_id.
     */
    public static void startToActivity(final String orderId) {
        ARouter.getInstance().build("/activity/quick_order/wait_pay").withString("order_id", orderId).navigation();

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_place_order_wait_pay;
    }

    @Override
    public void initData() {
        findViewById(R.id.wait_pay_btn).setOnClickListener(this);

    }

    @Override
    public void initView() {
        mTitleTv.setText(getString(R.string.order_wait_pay_title));
        mUserImgSdv = findViewById(R.id.wait_pay_user_img);
        mNameTv = findViewById(R.id.wait_pay_name);
        mLableTextView = findViewById(R.id.wait_pay_label);
        mSkillName = findViewById(R.id.wait_pay_skill_name);
        mTime = findViewById(R.id.wait_pay_service_time);
        mOrderUmberTv = findViewById(R.id.wait_pay_order_number);
        mReMarks = findViewById(R.id.wait_pay_remarks);
        mPriceTv = findViewById(R.id.wait_pay_price);
        mTotalPrice = findViewById(R.id.wait_pay_total_price);
        mWaitPayTime = findViewById(R.id.wait_pay_countdown);
        mShowStar = findViewById(R.id.wait_pay_star_hint);
        mBaseRatingBar = findViewById(R.id.wait_pay_rating_bar);
    }

    @Override
    public Object loadingPagerHostView() {
        return findViewById(R.id.wait_pay_content);
    }

    @Override
    public void loadingData() {
        super.loadingData();
        MyWalletCache.getInstance().refresh();
        orderDetail(order_id);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        // The pay dialog needs the loaded order's id and price, so clicks before the detail
        // arrives are ignored.
        if (viewId == R.id.wait_pay_btn && mOrderStateDetailBean != null) {
            showPayDialog(mOrderStateDetailBean.getId(), mOrderStateDetailBean.getPrice());
        }
    }

    @Override
    public void finishAct() {
        // Both branches open the main activity; only the branch where the countdown has not
        // expired warns the user with a toast first.
        if (isTimeout) {
            MainActivity.startMainActivity(this);
        } else {
            ToastUtils.showToast(this, getString(R.string.order_wait_pay_exit_tip));
            MainActivity.startMainActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    private void orderDetail(final String orderId) {
        HttpNetHelper.orderDetail(orderId, new ModelRequestListener<OrderStateDetailBean>() {
            @Override
            public void onFailure(HttpError httpError, int errno, String error, OrderStateDetailBean userBean) {
                dismissLoading();
                ToastUtils.showToast(PlaceOrderWaitPayAct.this, error);
            }

            @Override
            public void onResponse(OrderStateDetailBean bean) {
                dismissLoading();
                // A nonzero errno only dismisses the loading state: no fields are filled and no
                // countdown starts.
                if (0 == bean.errno) {
                    mOrderStateDetailBean = bean;
                    updateData(mOrderStateDetailBean);
                }
            }

            @Override
            public void onAsyncResponse(OrderStateDetailBean orderStateDetailBean) {

            }
        });
    }

    private void updateData(OrderStateDetailBean modelBean) {
        mTime.setText(modelBean.getService_time());
        mNameTv.setText(modelBean.getUser_name());
        mSkillName.setText(modelBean.getService_name());
        mLableTextView.setAgeText(modelBean.getAge());
        // The order count is shown with a "*" prefix, for example num 2 is shown as "*2".
        mOrderUmberTv.setText("*" + modelBean.getNum());
        mReMarks.setText("" + modelBean.getRemark());
        mPriceTv.setText("" + modelBean.getAmount());
        mTotalPrice.setText("" + modelBean.getPay_price());
        mLableTextView.setGenderText(modelBean.getGender(), 5);
        FrescoImageLoader.getInstance().loadImage(mUserImgSdv, modelBean.getUser_avatar());

        timeout = modelBean.getCountdown();
        mShowStar.setText(modelBean.getScore_hint());
        // The score is halved before it is shown on the rating bar, for example a score of 9 gives
        // 4.5 stars.
        mBaseRatingBar.setRating(modelBean.getScore() * 0.5f);
        // Only the Timer held in this field is cancelled, either in onDestroy or when the
        // countdown expires.
        mTimer = new Timer();
        startTime();
    }

    private void showPayDialog(final String orderId, int amount) {

        PayOrderDialog payOrderDialog = new PayOrderDialog();
        // The dialog receives the order id and the price taken from the loaded detail.
        payOrderDialog.setBundler(orderId, amount);
        payOrderDialog.show(getSupportFragmentManager());
        payOrderDialog.setOnPayOrderListener(new PayOrderDialog.OnPayOrderListener() {
            @Override
            public void onPaySuccess(OderResultBean oderResultBean) {
                // On a successful payment, this calls ServeOrderDetailFragment.newInstance with
                // the order id and true, then records a statistics event.
                ServeOrderDetailFragment.newInstance(orderId, true);
                EventAgentWrapper.onEvent(PlaceOrderWaitPayAct.this, "place_order_pay_wait_pay_to_pay_success");
            }

            @Override
            public void onPayFail() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    // Counts the payment deadline down by one second per tick.
    private void startTime() {
        if (mTimer != null) {
            // With a zero delay, the first tick runs at once and decrements before anything is
            // shown. A countdown of 900 therefore first displays 899, as "14:59", and a countdown
            // of 1 or less expires on the first tick.
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timeout -= 1;
                    showTime(timeout);
                }
            }, 0, 1000);
        }
    }

    /**
     * Runs on the Timer thread, so every view change is posted through runOnUiThread. Minutes are
     * taken modulo 60, so hours are dropped: 3725 seconds is shown as 02:05.
     */
    private void showTime(final long midTime) {
        if (midTime > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    long minute = (midTime / 60) % 60;
                    long sec = midTime % 60;
                    if (mWaitPayTime != null) {
                        mWaitPayTime.setText("请在 " + String.format("%02d", minute) + ":" + String.format("%02d", sec) + " 内完成支付");

                    }
                }
            });

        } else {
            // Cancelling here stops further ticks, so the timeout branch runs only once per Timer.
            if (mTimer != null) {
                mTimer.cancel();
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isTimeout = true;
                    mWaitPayTime.setText(getString(R.string.order_pay_timeout));
                }
            });

        }

    }
    /**
     * Builds the timeout dialog lazily, only once. A tap outside the dialog does not close it, and
     * its confirm button only dismisses it.
     */
    private void showTimeOverCancelOrderTip() {
        if (mCenterTimeOutDialog == null) {
            mCenterTimeOutDialog = CenterDialog.create(getSupportFragmentManager());
            mCenterTimeOutDialog.setCancelOutside(false);
            mCenterTimeOutDialog.setLayoutRes(R.layout.dialog_order_pay_timeout);
            mCenterTimeOutDialog.setViewListener(new CenterDialog.ViewListener() {
                @Override
                public void bindView(View v) {
                    v.findViewById(R.id.timeout_dialog_confirm).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCenterTimeOutDialog.dismiss();
                        }
                    });

                }
            });
        }

        // getDialog is null before the first show, and the isShowing check keeps a visible dialog
        // from being shown a second time.
        if (mCenterTimeOutDialog.getDialog() == null || !mCenterTimeOutDialog.getDialog().isShowing()) {
            mCenterTimeOutDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
