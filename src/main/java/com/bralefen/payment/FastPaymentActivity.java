/*
 * Shows a small one-tap payment dialog for the id passed as extra_ts_id and takes the user from a
 * channel choice to a finished charge. Tapping the WeChat or Alipay image checks the network and a
 * per-channel limit, then asks PaymentHelper for charge info. onGetChargeInfoSuccess uses the
 * returned pay_channel to hand the cdo payload to NowPayHelper, a WeChat PayReq, or an Alipay
 * PayTask on a worker thread. Results return through mOnIpayNowListener, an EventBus event matched
 * by prepayId, or a WeakHandler message. On success a confirm dialog appears, and dismissing it
 * finishes the activity.
 */
package com.bralefen.payment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.engine.utils.JSONUtils;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.dialog.BlackProgressDialog;
import com.bralefen.dialog.CustomDialog;
import com.bralefen.dialog.CustomDialogConfirm;
import com.bralefen.main.activedialog.FinishDialogBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpConstant;
import com.bralefen.payment.bean.ChargeBean;
import com.bralefen.payment.bean.ChargeLocalBean;
import com.bralefen.payment.bean.ChargePackBean;
import com.bralefen.payment.bean.ChargePackItem;
import com.bralefen.payment.bean.HBXTRes;
import com.bralefen.payment.bean.PayResultEventBean;
import com.bralefen.payment.view.ChargePackView;
import com.bralefen.payment.view.ChargeTypeView;
import com.bralefen.payment.view.ChargeView;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.Events;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.wallet.WalletManager;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.lidroid.xutils.util.NetworkUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class FastPaymentActivity extends Activity implements WeakHandler.IHandler,
        PaymentHelper.PaymentListener, View.OnClickListener, ChargePackView.ChargePackOnCheckListener,
        ChargeTypeView.ChargeTypeOnCheckListener, ChargeView.ValueChangeListener {

    private static final String TAG = "hj-payment";
    /**
     * Message.what value that carries the Alipay result string from the payment thread back to
     * handleMessage on the main thread.
     */
    private static final int SDK_ALI_PAY_FLAG = 1001;
    /**
     * Preference key prefix for the saved payment record; the user id is appended, so each user
     * has a separate record.
     */
    private static final String PAY_LOCAL = "pay_local";
    /**
     * Extra keys written by startFastPayment and read back in handleIntent; both sides must use
     * the same constants.
     */
    private static final java.lang.String EXTRA_TSID = "extra_ts_id";
    private static final java.lang.String EXTRA_PRICE = "extra_price";
    private static final java.lang.String EXTRA_FROM = "extra_from";

    /**
     * Restored from the saved record in onCreate and set to 2 whenever a charge is submitted.
     */
    private int currPayMode = 0;//2: 数值方式; 1: 套餐方式
    private String currPayId = "";//计费ID
    private long currPayMoney = 0;//需支付的金额

    private View mRootView;
    private View mValueView;
    private View mContentView;

    private ImageView chargeTypeWX;
    private ImageView chargeTypeAli;
    private Button mCloseBtn;

    private float value;// 当前要充值的数值

    /**
     * 28 selects the WeChat branches and 58 the Alipay branches throughout this class; onCreate
     * coerces any other restored value to 28.
     */
    private int chargeType = 28;

    private CustomDialog mDialogPayFailed = null;

    private static final int GET_WALLET_RETRY_FLAG = 1501;
    private static final int GET_WALLET_RETRY_DELAY = 2000;
    private static final int RETRY_COUNT = 7;

    /**
     * Routes messages back to handleMessage on this activity; the Alipay worker thread posts its
     * result here.
     */
    private WeakHandler handler = new WeakHandler(this);
    private PaymentHelper paymentHelper;

    /** 充值信息是否成功返回 */
    private AtomicBoolean mLoadPayInfoSuccess = new AtomicBoolean(false);

    // 充值前数值
    private long mLastVirtualValue;

    /** 进行充值成功结果确认 */
    private AtomicBoolean mPaySuccess = new AtomicBoolean(false);

    /** 重试次数 */
    private AtomicInteger mPayRetryCount = new AtomicInteger(0);
    /** 标记位，在onResume中重置 */
    private boolean mPayForBi = false;
    private String orderId = null;
    /**
     * Created in onCreate only after the id check passes, so it stays null if the activity closes
     * early; onDestroy null-checks it before destroy.
     */
    private NowPayHelper mNowPayHelper;
    private BlackProgressDialog progressDialog;
    private String mTSID = null;
    private String mPrice = "";
    /**
     * Set only when the from extra equals "1"; it gates whether a FinishDialogBean closes this
     * activity. handleIntent never sets it back to false.
     */
    private boolean mFinishWhenLiveEnd = false;

    /**
     * The most recent WeChat request; its prepayId is the filter that onEventMainThread uses to
     * accept a payment result.
     */
    private PayReq payReq = null;

    private IWXAPI wxApi;

    /**
     * Blocks duplicate submissions: set before chargeApp is called and cleared in both
     * onGetChargeInfoSuccess and onGetChargeInfoFailed.
     */
    private boolean isCharging=false;

    /**
     * Passing "1" as from makes the dialog close when a FinishDialogBean with finish set arrives;
     * tsid must be non-empty or onCreate closes at once.
     */
    public static void startFastPayment(Context context, String tsid, String price, String from) {
        Intent intent = new Intent(context, FastPaymentActivity.class);
        intent.putExtra(EXTRA_TSID, tsid);
        intent.putExtra(EXTRA_PRICE, price);
        intent.putExtra(EXTRA_FROM, from);
        context.startActivity(intent);
    }

    /**
     * Amount taken from charge_info in onGetChargeInfoSuccess; left unchanged when the response
     * has no charge_info.
     */
    private long mVirtualValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.payment.FastPaymentActivity", "onCreate", true);
        // Window features and flags are set before super.onCreate and setContentView, because
        // requestWindowFeature must run before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // The isRegistered check keeps EventBus from throwing on a second register call for the
        // same subscriber.
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
        setContentView(R.layout.n0);
        // Sizes must be loaded before initView, because initView may call showAsOrientation in
        // landscape, and that method reads them.
        initSizeValue();
        handleIntent();
        // Without an id there is nothing to charge. The early return skips initView and helper
        // creation, so mRootView and paymentHelper stay null; later callbacks check for null.
        if (TextUtils.isEmpty(mTSID)) {
            ToastUtils.showToast(this, "\u4e00\u952e\u652f\u4ed8\u5931\u8d25");
            finish();
            ActivityAgent.onTrace("com.bralefen.payment.FastPaymentActivity", "onCreate", false);
            return;
        }
        mNowPayHelper = new NowPayHelper();

        // 读取上次的充值痕迹
        String localJson = PreferenceManagerLite.getString(PAY_LOCAL + UserUtilsLite.getUserId());
        // A malformed or incompatible saved record is only printed, and the defaults 0, "" and 28
        // stay in place.
        try {
            if (!TextUtils.isEmpty(localJson)) {
                ChargeLocalBean localBean = JSONUtils.fromJson(ChargeLocalBean.class, localJson);
                if (localBean != null) {
                    currPayMode = localBean.pay_mode;
                    currPayId = localBean.pay_money;
                    chargeType = localBean.pay_type_pref;
                    // For example, a stored 58 keeps Alipay preselected, while a stored 0 or any
                    // other number falls back to 28.
                    if (chargeType != 58) {
                        chargeType = 28;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        initView();
        paymentHelper = new PaymentHelper(this);
        // The result is set up front, so it is RESULT_OK however the activity later closes, unless
        // something sets it again.
        setResult(RESULT_OK);
        mLoadPayInfoSuccess.set(false);
        ActivityAgent.onTrace("com.bralefen.payment.FastPaymentActivity", "onCreate", false);
    }

    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.payment.FastPaymentActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.payment.FastPaymentActivity", "onRestart", false);
    }

    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.payment.FastPaymentActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.payment.FastPaymentActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.payment.FastPaymentActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    private String formatMoney (int value) {
        String format ;

        NumberFormat nf = DecimalFormat.getNumberInstance();
        format = nf.format(value);

        return format;
    }

    private void getChargeResult() {

        // 清空标记位
        mPaySuccess.set(false);
        mPayRetryCount.set(0);
        savePayTraces();// 存储充值痕迹
    }

    /**
     * Snapshot of the wallet balance, taken once charge info arrives and before the external
     * payment starts.
     */
    private void getCurrentAmount() {
        // 更新余额信息
        mLastVirtualValue = WalletManager.getBalance(UserUtilsLite.getUserId());
    }

    /**
     * Writes mode and channel as JSON under the per-user key that onCreate reads. In mode 2 the
     * amount becomes the id text (currPayMoney 60 gives "60"), in mode 1 the pack id is kept, and
     * any other mode leaves pay_money unset.
     */
    private void savePayTraces() {

        ChargeLocalBean localBean = new ChargeLocalBean();

        localBean.pay_mode = currPayMode;
        localBean.pay_type_pref = chargeType;
        if (currPayMode == 2) {
            currPayId = String.valueOf(currPayMoney);
            localBean.pay_money = currPayId;
        } else if (currPayMode == 1) {
            localBean.pay_money = currPayId;
        }

        String json = JSONUtils.toJson(localBean);
        PreferenceManagerLite.putString(PAY_LOCAL + UserUtilsLite.getUserId(), json);
    }

    /**
     * Runs on the main thread via handleMessage. Only status 9000 leads to the success dialog.
     * 8000 is reported as processing and 6001 as cancel, each with a toast only, and any other
     * value counts as a failure. In test mode a cancel still shows the success dialog.
     */
    private void handleAliPayResult(String result) {
        PayResult payResult = new PayResult(result);
        String resultStatus = payResult.getResultStatus();

        if (TextUtils.equals(resultStatus, "9000")) {
            EventAgentWrapper.onPayment(this, Events.PaymentChannel.ALIPAY, Events.PaymentStatus.SUCCESS);

            paySuccess();
        } else {
            if (TextUtils.equals(resultStatus, "8000")) {
                EventAgentWrapper.onPayment(this, Events.PaymentChannel.ALIPAY, Events.PaymentStatus.PROCESSING);

                ToastUtils.showToast(this, StringUtils.getString(R.string.Kc, new Object[0]));
            } else if (TextUtils.equals(resultStatus, "6001")) {
                EventAgentWrapper.onPayment(this, Events.PaymentChannel.ALIPAY, Events.PaymentStatus.CANCEL);

                ToastUtils.showToast(this, StringUtils.getString(R.string.Nc, new Object[0]));
                if (HttpConstant.testMode) {
                    showPaySuccessDialog();
                }
            } else {
                EventAgentWrapper.onPayment(this, Events.PaymentChannel.ALIPAY, Events.PaymentStatus.FAIL);

                ToastUtils.showToast(this, StringUtils.getString(R.string.Xa, new Object[0]));
            }
        }
    }

    /**
     * Each field is overwritten only when its extra is present, so a later intent without a price
     * keeps the earlier mPrice.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(EXTRA_TSID)) {
                mTSID = intent.getStringExtra(EXTRA_TSID);
            }
            if (intent.hasExtra(EXTRA_PRICE)) {
                mPrice = intent.getStringExtra(EXTRA_PRICE);
            }
            if (intent.hasExtra(EXTRA_FROM)) {
                String from = intent.getStringExtra(EXTRA_FROM);
                if (TextUtils.equals("1", from)) {
                    mFinishWhenLiveEnd = true;
                }
            }
        }
    }

    private void hideProgress() {
        // Dismissing while the activity is finishing is skipped; a null dialog means showProgress
        // was never called.
        if ((!isFinishing()) && progressDialog != null) {
            progressDialog.dismissDialog();
        }
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {

            case SDK_ALI_PAY_FLAG: {
                // String.valueOf turns a null obj into "null", which matches no status and so
                // takes the failure branch.
                handleAliPayResult(String.valueOf(msg.obj));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Landscape sizes are the portrait pixel offsets times ratioOfLand, truncated to int; for
     * example 500 px becomes 400 and 333 px becomes 266.
     */
    private void initSizeValue() {
        Resources r = getResources();
        dialogWidth = r.getDimensionPixelOffset(R.dimen.G2);
        dialogHeight = r.getDimensionPixelOffset(R.dimen.F2);

        valueTop = r.getDimensionPixelOffset(R.dimen.L2);
        itemWidth = r.getDimensionPixelOffset(R.dimen.I2);
        itemHeight = r.getDimensionPixelOffset(R.dimen.H2);

        wxTop = r.getDimensionPixelOffset(R.dimen.M2);
        aliTop = r.getDimensionPixelOffset(R.dimen.D2);
        closeTop = r.getDimensionPixelOffset(R.dimen.E2);

        landDialogWidth = (int) (dialogWidth * ratioOfLand);
        landDialogHeight = (int) (dialogHeight * ratioOfLand);
        landValueTop = (int) (valueTop * ratioOfLand);
        landItemWidth = (int) (itemWidth * ratioOfLand);
        landItemHeight = (int) (itemHeight * ratioOfLand);
        landWxTop = (int) (wxTop * ratioOfLand);
        landAliTop = (int) (aliTop * ratioOfLand);
        landCloseTop = (int) (closeTop * ratioOfLand);
    }

    private void initView() {
        mContentView = findViewById(R.id.z9);

        mRootView = findViewById(R.id.aD);
        mRootView.setOnClickListener(this);
        mRootView.setVisibility(View.VISIBLE);

        // The content view gets the click listener too, so taps inside the dialog land in
        // onClick's default case and do not reach the root, which would close it.
        findViewById(R.id.z9).setOnClickListener(this);

        mValueView = findViewById(R.id.TO);

        mCloseBtn = findViewById(R.id.x8);
        mCloseBtn.setOnClickListener(this);


        chargeTypeWX = findViewById(R.id.t7);
        chargeTypeAli = findViewById(R.id.o7);

        chargeTypeWX.setOnClickListener(this);
        chargeTypeAli.setOnClickListener(this);

        // The price label keeps its layout text when no price extra was passed.
        if (!TextUtils.isEmpty(mPrice)) {
            TextView priceTextView = findViewById(R.id.j7);
            priceTextView.setText(mPrice);
        }


        // onConfigurationChanged handles only later rotations, so the starting landscape layout is
        // applied here.
        if (Utils.isLandscape(this)) {
            showAsOrientation(true);
        }
    }

    /**
     * Checks run in order: network, then the channel's maximum, then the isCharging guard. Only
     * after all of them pass does it show progress and call chargeApp. With a null paymentHelper
     * it silently does nothing.
     */
    private void onClickChargeSubmitBtn() {
        // 普通充值
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.showToast(this, StringUtils.getString(R.string.ll, new Object[0]));
            return;
        }

        if (chargeType == 28) {
            if (value > PreferenceManager.getWeixinMaxValue()) {
                ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.Mc, new Object[0]));
                return;
            }
        } else if (chargeType == 58) {
            if (value > PreferenceManager.getAlipayMaxValue()) {
                ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.Lc, new Object[0]));
                return;
            }
        }

        if(isCharging){
            return ;
        }
        if (paymentHelper != null) {
            isCharging = true;
            showProgress();
            // chargeApp reports back through onGetChargeInfoSuccess or onGetChargeInfoFailed,
            // which clear isCharging and hide the progress dialog.
            paymentHelper.chargeApp(mTSID, chargeType);
            currPayMode = 2;
            currPayId = "";
            currPayMoney = (long) (value * 10);

        }

    }

    private void paySuccess() {
        showPaySuccessDialog();
    }

    /**
     * PaymentHelper callback that closes the activity directly, without the success dialog.
     */
    public void onAppPaySuccess() {
        LivingLog.d("http", "onAppPaySuccess---------");
        FastPaymentActivity.this.finish();
    }

    public void onGetChargePackFailed() {
    }

    public void onGetChargePackSuccess(ChargePackBean pack) {

    }

    public void onPackChecked(boolean checked, View arg1, int position, ChargePackItem item) {
    }

    /**
     * Chooses the toast text by error number: 2104 has its own message, -1 and -2 get the generic
     * one, and any other code shows the server message. For example, errno 500 with an empty
     * errmsg also falls back to the generic text.
     */
    public void onGetChargeInfoFailed(int errno, String errmsg) {
        isCharging =false;
        hideProgress();
        String text = "";
        if (errno == 2104) {
            text = StringUtils.getString(R.string.Fc, new Object[0]);
        } else if(errno == -1||errno==-2){
            text = StringUtils.getString(R.string.mc, new Object[0]);
        }else {
            text =  errmsg;
            if (TextUtils.isEmpty(errmsg)) {
                text = StringUtils.getString(R.string.mc, new Object[0]);
            }
        }
        ToastUtils.showToast(this, text);
    }

    /**
     * The chargeType parameter shadows the field, so routing follows the type given by
     * PaymentHelper. Nothing is launched unless hbxt_info.res has a non-empty cdo. A channel name
     * that matches no branch does nothing, and the progress dialog is already hidden by then.
     */
    public void onGetChargeInfoSuccess(ChargeBean chargeBean, int chargeType) {
        isCharging =false;
        hideProgress();
        if (chargeBean != null && chargeBean.charge_info != null) {
            mVirtualValue = chargeBean.charge_info.getAmountValue();
        }
        getCurrentAmount();

        if (chargeBean != null && chargeBean.hbxt_info != null && chargeBean.hbxt_info.res != null && !TextUtils.isEmpty(chargeBean.hbxt_info.res.cdo)) {
            HBXTRes hbxt = chargeBean.hbxt_info.res;
            String cdo = hbxt.cdo;
            orderId = hbxt.order_id;
            String channel = hbxt.pay_channel;
            if (chargeType == 28) {// 微信
                if (TextUtils.equals(channel, "xianzai_wx_app")) {
                    // Hands the raw cdo to the iPaynow helper; its result arrives in
                    // mOnIpayNowListener.
                    mNowPayHelper.payNow(cdo, channel, mOnIpayNowListener);
                } else if (TextUtils.equals(channel, "wechat_hualian_app")) {
                    try {
                        // For this channel cdo is a JSON object. optString yields an empty string
                        // for a missing key, so an incomplete cdo still builds a request.
                        JSONObject json = new JSONObject(cdo);

                        payReq = new PayReq();
                        payReq.appId = json.optString("appid");
                        payReq.partnerId = json.optString("partnerid");
                        payReq.prepayId = json.optString("prepayid");
                        payReq.packageValue = json.optString("package");
                        payReq.nonceStr = json.optString("noncestr");
                        payReq.timeStamp = json.optString("timestamp");
                        payReq.sign = json.optString("sign");
                        // A new API instance is created and registered for each payment; onDestroy
                        // unregisters and detaches the last one.
                        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
                        wxApi.registerApp("YOUR_WECHAT_APP_ID");

                        // Without WeChat installed only a toast is shown, and payReq is still
                        // kept, so its prepayId remains the filter for result events.
                        if (!wxApi.isWXAppInstalled()) {
                            ToastUtils.showToast(BaseApplication.getContext(), getString(R.string.oh));
                        } else {
                            wxApi.sendReq(payReq);
                        }

                    } catch (Exception e) {
                        LivingLog.d("tester", "weixin pay error:" + e.getMessage());
                    }

                }
            } else if (chargeType == 58) {// 支付宝
                if (TextUtils.equals(channel, "xianzai_ali_app")) {
                    mNowPayHelper.payNow(cdo, channel, mOnIpayNowListener);
                } else if (TextUtils.equals(channel, "ali_hualian_app")) {
                    // Alipay's blocking call runs on a worker thread started in
                    // startOfficialAlipay.
                    startOfficialAlipay(cdo);
                }
            }

        }
    }

    public NowPayHelper.OnIpayNowListener mOnIpayNowListener = new NowPayHelper.OnIpayNowListener() {

        @Override
        public void onIpayNowCallBack(String action, ResponseParams respParams) {
            // A null response is ignored, with no toast or dialog.
            if (respParams == null) {
                return;
            }
            String respCode = respParams.respCode;
            String errorCode = respParams.errorCode;
            String respMsg = respParams.respMsg;

            LivingLog.d("tester", "respCode=" + respCode + ",errorCode=" + errorCode + ",errorMsg=" + respMsg);
            // Response code 00 leads to the success dialog, 03 gets the same toast as Alipay's
            // processing case, 02 gets the cancel toast, and everything else shows the error code
            // and message.
            if (TextUtils.equals(respCode, "00")) {
                paySuccess();

            } else if (TextUtils.equals(respCode, "03")) {
                ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.Kc, new Object[0]));

            } else if (TextUtils.equals(respCode, "02")) {
                ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.Nc, new Object[0]));
                if (HttpConstant.testMode) {
                    showPaySuccessDialog();
                }

            } else {
                // Appending "" turns a null errorCode or respMsg into the text "null" instead of
                // failing.
                ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.Ic, new Object[]{ errorCode+"", respMsg+""}));
            }
        }

    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // handleIntent reads getIntent(), so the new intent replaces the first one.
        setIntent(intent);
        handleIntent();
        // The root is made visible again, because showPaySuccessDialog hides it before showing its
        // dialog.
        if (mRootView != null) {
            mRootView.setVisibility(View.VISIBLE);
        }
    }

    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.payment.FastPaymentActivity", "onResume", true);
        super.onResume();

        if (mPayForBi) {
            mPayForBi = false;
            mLoadPayInfoSuccess.set(false);
        }
        ActivityAgent.onTrace("com.bralefen.payment.FastPaymentActivity", "onResume", false);
    }

    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops EventBus from delivering events to a destroyed activity.
        super.onDestroy();
        if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }


        // Helpers are released after the listener is notified; each is null-checked because
        // onCreate can return before creating them.
        PaymentGlobalStateListener.notifyListener();
        if (mNowPayHelper != null) {
            mNowPayHelper.destroy();
            mNowPayHelper = null;
        }

        if (wxApi != null) {
            wxApi.unregisterApp();
            wxApi.detach();
        }
    }

    /**
     * The root background and the close button both close the dialog, while each channel image
     * sets chargeType before submitting. The recharge click event is logged only on the Alipay
     * path, so it is always tagged "ali" here.
     */
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            case R.id.aD:
            case R.id.x8:
                finish();
                break;

            case R.id.o7:
                chargeType = 58;
                onClickChargeSubmitBtn();
                EventAgentWrapper.onReChargeClick(FastPaymentActivity.this, (chargeType == 28 ? "wx" : "ali"), UserUtilsLite.getUserId());

                break;

            case R.id.t7:
                chargeType = 28;
                onClickChargeSubmitBtn();
                break;

            default:
                break;
        }

    }

    /**
     * The dialog is built once and reused, and a second call does not stack another copy while it
     * is still showing. Its OK button closes the activity.
     */
    public void showPayResultFailedDialog() {
        if (mDialogPayFailed == null) {
            mDialogPayFailed = new CustomDialog(FastPaymentActivity.this, R.style.b3, R.layout.z3);
            mDialogPayFailed.setCanceledOnTouchOutside(false);
            mDialogPayFailed.setDismissListener(new CustomDialog.DismissListener() {

                public void onCLickOk() {
                    mDialogPayFailed.dismiss();
                    FastPaymentActivity.this.finish();
                }

                public void onClickCancel() {

                }

                public void Trigger(Object obj) {

                }
            });
            mDialogPayFailed.show();

        } else if (!mDialogPayFailed.isShowing()) {
            mDialogPayFailed.show();

        }
    }

    // 动态设置属性值
    int dialogWidth = 0;
    int landDialogWidth = 0;
    int dialogHeight = 0;
    int landDialogHeight = 0;

    int valueTop = 0;
    int landValueTop = 0;

    int itemWidth = 0;
    int landItemWidth = 0;
    int itemHeight = 0;
    int landItemHeight = 0;

    int wxTop = 0;
    int landWxTop = 0;
    int aliTop = 0;
    int landAliTop = 0;

    int closeTop = 0;
    int landCloseTop = 0;

    int rmbSize = 0;

    /**
     * Scale applied to every portrait size to get its landscape size; this field is initialized
     * before onCreate, so initSizeValue can use it.
     */
    float ratioOfLand = 0.8f;

    /**
     * In landscape the window fills the screen, otherwise it wraps its content. Each cast assumes
     * the view sits in a LinearLayout parent, and all views must already be found by initView.
     */
    private void showAsOrientation(boolean isLand) {
        if (isLand) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Content View
        LinearLayout.LayoutParams paramsContent = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
        paramsContent.width = (isLand ? landDialogWidth : dialogWidth);
        paramsContent.height = (isLand ? landDialogHeight : dialogHeight);
        mContentView.setLayoutParams(paramsContent);

        // Value View
        LinearLayout.LayoutParams paramsValue = (LinearLayout.LayoutParams) mValueView.getLayoutParams();
        paramsValue.topMargin = (isLand ? landValueTop : valueTop);
        mValueView.setLayoutParams(paramsValue);

        // Charge WX Type View
        LinearLayout.LayoutParams paramsWx = (LinearLayout.LayoutParams) chargeTypeWX.getLayoutParams();
        paramsWx.width = (isLand ? landItemWidth : itemWidth);
        paramsWx.height = (isLand ? landItemHeight : itemHeight);
        paramsWx.topMargin = (isLand ? landWxTop : wxTop);
        chargeTypeWX.setLayoutParams(paramsWx);

        // Charge Ali Type View
        LinearLayout.LayoutParams paramsAli = (LinearLayout.LayoutParams) chargeTypeAli.getLayoutParams();
        paramsAli.width = (isLand ? landItemWidth : itemWidth);
        paramsAli.height = (isLand ? landItemHeight : itemHeight);
        paramsAli.topMargin = (isLand ? landAliTop : aliTop);
        chargeTypeAli.setLayoutParams(paramsAli);

        // Close Button
          LinearLayout.LayoutParams paramsClose = (LinearLayout.LayoutParams) mCloseBtn.getLayoutParams();
         paramsClose.topMargin = (isLand ? landCloseTop : closeTop);
         mCloseBtn.setLayoutParams(paramsClose);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Every orientation other than landscape, including undefined, gets the portrait sizes.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showAsOrientation(true);
        } else {
            showAsOrientation(false);
        }
    }

    /**
     * Same submit path as tapping a channel image, then logs the recharge click with the chosen
     * channel.
     */
    @Override
    public void onChargeTypeCheck(View arg1, int chargeType) {
        this.chargeType = chargeType;
        onClickChargeSubmitBtn();
      EventAgentWrapper.onReChargeClick(FastPaymentActivity.this, (this.chargeType == 28 ? "wx" : "ali"), UserUtilsLite.getUserId());
    }

    @Override
    public void onValueChanged() {

    }

    /**
     * Sets which channels stay enabled for a sum: up to 10000 both, up to 200000 only Alipay, and
     * above that neither. For example, 15000 disables WeChat but keeps Alipay enabled.
     */
    @Override
    public void onValueChangedState(float sum) {
        if (sum <= 10000) {// 不超过1万两种方式都可以支付

            chargeTypeWX.setEnabled(true);
            chargeTypeAli.setEnabled(true);

        } else if (sum <= 200000) {

            chargeTypeWX.setEnabled(false);
            chargeTypeAli.setEnabled(true);

        } else {

            chargeTypeWX.setEnabled(false);
            chargeTypeAli.setEnabled(false);

        }

    }

    /**
     * PayTask.pay blocks until the payment finishes, so it runs on a new thread. The result goes
     * back through the WeakHandler, which makes handleAliPayResult run on the main thread.
     */
    private void startOfficialAlipay(final String payinfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(FastPaymentActivity.this);
                // 调用支付接口，获取支付结果
                LivingLog.d("tester", "payinfo=====" + payinfo);
                // The second argument false tells the SDK not to show its own loading indicator.
                String result = alipay.pay(payinfo, false);

                LivingLog.d("tester", "alipay-result:" + result);

                Message msg = new Message();
                msg.what = SDK_ALI_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable, "FastPaymentActivity");
        payThread.start();
    }

    /**
     * The dialog is created lazily and reused, so repeated submits show the same instance.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new BlackProgressDialog(this);
        }
        progressDialog.showDialog();
    }

    private void showProgress(String string) {
        if (!isFinishing()) {
            if (progressDialog == null) {
                progressDialog = new BlackProgressDialog(this);
            }
            progressDialog.showMessageDialog(string);
        }
    }

    /**
     * Accepts only results whose prepayId matches the last PayReq, so events meant for other
     * screens or earlier requests are ignored. Then, for type 0, errno 0 means success and -2
     * means cancel. Any other errno shows errmsg, or a fallback text when it is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayResultEventBean event) {
        if(isFinishing()){
            return ;
        }


        // A null event skips the prepayId filter but then fails the type check below, so it has no
        // effect.
        if (event != null) {
            if (payReq == null || !TextUtils.equals(event.prepayId, payReq.prepayId)) {
                return;
            }
        }

        if (event != null && event.type == 0) {
            if (event.errno == 0) {
                paySuccess();
            } else if (event.errno == -2) {
                ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.Nc, new Object[0]));
                if (HttpConstant.testMode) {
                    showPaySuccessDialog();
                }
            } else {
                ToastUtils.showToast(BaseApplication.getContext(), TextUtils.isEmpty(event.errmsg) ? StringUtils.getString(R.string.Hc, new Object[0]) : event.errmsg);
            }
        }
    }

    /**
     * Hides the root first, even when finishing, so the payment choice does not show behind the
     * dialog. A new confirm dialog is made on each call, and any way it is dismissed finishes the
     * activity.
     */
    private void showPaySuccessDialog(){
        if (mRootView != null) {
            mRootView.setVisibility(View.INVISIBLE);
        }
        if (isFinishing()) {
            return;
        }

        CustomDialogConfirm mPaySuccessDialog = new CustomDialogConfirm(this);
        mPaySuccessDialog.setContent(StringUtils.getString(R.string.N4, new Object[0]));
        mPaySuccessDialog.setConfirmText(StringUtils.getString(R.string.h3, new Object[0]));
        mPaySuccessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        mPaySuccessDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishDialogBean bean) {
        // Only a dialog opened with from set to "1" closes on this event, and only when the bean's
        // finish flag is true.
        if (mFinishWhenLiveEnd) {
            if (bean != null && bean.finish) {
                finish();
            }
        }
    }
}
