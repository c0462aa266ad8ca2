/*
 * Base charge screen that places a WeChat or Alipay order, launches the matching SDK, and then
 * confirms the top-up by polling the wallet balance until it grows. onCreate restores the last pay
 * choices, asks PaymentHelper for the charge pack list and fetches the wallet, whose first answer
 * only sets the displayed balance. When an order arrives, onGetChargeInfoSuccess snapshots the
 * current balance and starts the SDK. The result comes back through the handler (Alipay) or the
 * event bus (WeChat) and, on success, is reported to PaymentHelper. After onAppPaySuccess, wallet
 * reads repeat every 2000 ms until the balance exceeds the snapshot or the retry budget runs out.
 */
package com.bralefen.payment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.engine.logfile.HLog;
import com.engine.utils.JSONUtils;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.wallet.WalletBean;
import com.bralefen.dialog.CustomDialog;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.me.ActivityLogMode;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.payment.bean.ChargeBean;
import com.bralefen.payment.bean.ChargeInfo;
import com.bralefen.payment.bean.ChargeLocalBean;
import com.bralefen.payment.bean.ChargeResult;
import com.bralefen.payment.bean.HBXTRes;
import com.bralefen.payment.bean.PayResultEventBean;
import com.bralefen.payment.view.ChargePackView;
import com.bralefen.payment.view.ChargeTypeView;
import com.bralefen.payment.view.ChargeView;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.statistics.Events;
import com.bralefen.statistics.FinderCacheManeger;
import com.bralefen.statistics.FinderUserChargeCacheData;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.FinderUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.wallet.MyWalletCache;
import com.bralefen.wallet.WalletManager;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.lidroid.xutils.BaseBean;
import com.lidroid.xutils.util.NetworkUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 充值页基类: 微信/支付宝下单、支付结果处理, 以及通过轮询钱包余额确认充值结果.
 * */
public abstract class BasePaymentActivity extends BaseFragmentActivity implements WeakHandler.IHandler, PaymentHelper.PaymentListener,
		ChargePackView.ChargePackOnCheckListener, ChargeTypeView.ChargeTypeOnCheckListener, ChargeView.ValueChangeListener,MyWalletCache.GetMyWalletListener {
	/**
	 * Intent extra read into mAmount in onCreate.
	 */
	public static final String KEY_AMOUNT_TYPE = "payment_act_amount_type";
	public static final String RECHARGE_MONEY_TYPE_VOICE = "voice_bean";
	/**
	 * Intent extra that chooses the recharge currency. An empty or missing value falls back to
	 * RECHARGE_MONEY_TYPE_VOICE, the only type for which balances are read.
	 */
	public static final String KEY_RECHARGE_TYPE = "payment_act_recharge_type";
	public String mReChargeType;
	public String mAmount;

	public static final String KEY_FROM = "from";

	private static final String PAY_LOCAL = "pay_local";

	/**
	 * Budget of post-payment wallet checks. The counter is incremented before it is compared with
	 * <, so six delayed re-fetches are scheduled and the seventh unconfirmed answer shows the
	 * failure dialog, about 12000 ms after the first check.
	 */
	private static final int RETRY_COUNT = 7;
	private static final int GET_WALLET_RETRY_DELAY = 2000; // 获得钱包信息间隔,
															// 2000ms
	private static final int GET_WALLET_RETRY_FLAG = 1501;
	/**
	 * Message code that hands the Alipay result from the worker thread back to handleMessage.
	 */
	private static final int SDK_ALI_PAY_FLAG = 1001;

	/**
	 * Restored from the per-user preference in onCreate; savePayTraces writes it back only when it
	 * equals 1.
	 */
	protected int currPayMode = 0;
	protected String currPayId = "";

	/**
	 * Preferred channel. onGetChargeInfoSuccess treats 28 as WeChat and 58 as Alipay; any other
	 * restored value collapses to 28.
	 */
	protected int chargeType = 28;

	private IWXAPI wxApi = null;

	private CustomDialog mDialogPayFailed = null;

	private WeakHandler handler = new WeakHandler(this);

	protected AtomicBoolean mLoadPayInfoSuccess = new AtomicBoolean(false); // 充值价目表获得,并且获取钱包余额完成标识

	/**
	 * Set once a post-payment check sees the balance grow. Any later wallet answer then finishes
	 * the activity instead of checking again.
	 */
	private AtomicBoolean mPaySuccess = new AtomicBoolean(false);

	/**
	 * Counts post-payment wallet checks. It is reset to 0 in getChargeResult and shared by both
	 * the low-balance and failed-read retry paths.
	 */
	private AtomicInteger mPayRetryCount = new AtomicInteger(0);

	/**
	 * Amount of the current order, taken from the charge info and reported in ChargeResult events
	 * and analytics.
	 */
	private long mVirtualValue;
	/**
	 * Balance snapshot taken when the order arrives. A later balance above it counts as proof that
	 * the payment landed.
	 */
	private float mLastVirtualValue;

	public static AtomicLong paymentToast = new AtomicLong(0);

	/**
	 * Order id from the last charge info, sent with reportPayResult after an SDK success.
	 */
	private String orderId = null;

	/**
	 * Last WeChat request built. Its prepayId is matched against incoming pay-result events.
	 */
	private PayReq payReq = null;

	protected String from;

	@Override
	public void handleMessage(Message msg) {
		// Both messages arrive through the WeakHandler: the Alipay result posted by the worker
		// thread, and the delayed wallet re-check.
		switch (msg.what) {
		case SDK_ALI_PAY_FLAG:// 支付宝sdk支付结果
			String resultPayAli = String.valueOf(msg.obj);
			handleAliPayResult(resultPayAli);
			break;

		case GET_WALLET_RETRY_FLAG:
			getWallet();
			break;

		}
	}

	protected abstract void getFirstCharge();

	protected abstract void getBanners();

	protected abstract void setTotalWallet(float val);

	protected abstract void setContentView();

	protected abstract void initView();

	protected abstract void showProgress(String msg);

	protected abstract void hideProgress();

	protected PaymentHelper paymentHelper;

	/**
	 * 充值提示文案
	 * @param tip 提示文案
	 */
	protected void setChargeTip(String tip){
	}

	protected int getPageType() {
		return 2;
	}

	/**
	 * For any other recharge type the snapshot keeps its previous value, which starts at 0.
	 */
	private void getCurrentAmount() {
		if (mReChargeType.equals(RECHARGE_MONEY_TYPE_VOICE)) {
			mLastVirtualValue = WalletManager.getBalance(UserUtilsLite.getUid());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 测试环境下使用支付宝沙箱
		if(HttpConstant.testMode && ActivityLogMode.logModeEnabled) {
			// Switches the Alipay SDK to its sandbox before any order can be placed, but only when
			// both test flags are on.
			EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);
		}

		super.onCreate(savedInstanceState);

		// The guard avoids the exception EventBus throws when the same subscriber registers twice.
		// The subscription feeds onEventMainThread.
		if(!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
			EventBusManager.getInstance().getDefaultBus().register(this);
		}

		mReChargeType = getIntent().getStringExtra(KEY_RECHARGE_TYPE);
		if (TextUtils.isEmpty(mReChargeType)) {
			mReChargeType = RECHARGE_MONEY_TYPE_VOICE;
		}
		if (getIntent() != null && getIntent().hasExtra(KEY_AMOUNT_TYPE)) {
			mAmount = getIntent().getStringExtra(KEY_AMOUNT_TYPE);
		}
		if (getIntent()!=null && getIntent().hasExtra(KEY_FROM)){
			from=getIntent().getStringExtra(KEY_FROM);
		}
		LivingLog.logTag("payment","except amount = " + mAmount);
		setContentView();

		// Pay choices are stored per user under PAY_LOCAL plus the uid. Malformed JSON is caught,
		// and the field defaults stay in place.
		String valLocal = PreferenceManagerLite.getStringPreference(PAY_LOCAL
				+ UserUtilsLite.getUid());
		try {
			if (!TextUtils.isEmpty(valLocal)) {
				ChargeLocalBean curLocalBean = JSONUtils.fromJson(
						ChargeLocalBean.class, valLocal);
				if (curLocalBean != null) {
					currPayMode = curLocalBean.pay_mode;
					currPayId = curLocalBean.pay_money;
					chargeType = curLocalBean.pay_type_pref;
					// Example: a stored pay_type_pref of 58 is kept, while 13 or 0 becomes 28.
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
		// Without a network connection the pack list is not requested and only a toast is shown;
		// the wallet, banner and panel requests below still run.
		if (NetworkUtils.isConnected(this)) {
			showProgress("");
			paymentHelper.getChargePackList(mReChargeType);// 获得充值bean列表
		} else {
			ToastUtils.showShortToast(this, StringUtils.getString(R.string.uo));
		}

		// The result is set to OK up front, before any payment happens.
		setResult(RESULT_OK);
		// Marks the next wallet answer as the initial load, so onGetMyWalletSuccess only displays
		// it and does not treat it as a payment check.
		mLoadPayInfoSuccess.set(false);
		getWallet();
		getBanners();
		requestChargePanel();

		// A fresh analytics record for each page. Channel and amount are filled in when an order
		// arrives, and both result handlers read the record.
		FinderCacheManeger.getInstance().user_charge = new FinderUserChargeCacheData();
		FinderCacheManeger.getInstance().user_charge.uid = UserUtilsLite.getUid();
		FinderCacheManeger.getInstance().user_charge.room_id = "";
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if(EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
			EventBusManager.getInstance().getDefaultBus().unregister(this);
		}

		// When the page was opened with from equal to "noble", it announces its close through a
		// PaymentPageEvent; otherwise the global payment-state listeners are notified.
		if (TextUtils.equals(from,"noble")) {
			PaymentPageEvent event  = new PaymentPageEvent();
			event.from = from;
			event.action = "finish";
			EventBusManager.getInstance().getDefaultBus().post(event);
		}
		else {
			PaymentGlobalStateListener.notifyListener();
		}

		// Dropping the wallet listener stops callbacks into a destroyed page. The WeChat API
		// object exists only if a WeChat order was started.
		MyWalletCache.getInstance().removeListener(this);
		if (wxApi != null) {
			wxApi.unregisterApp();
			wxApi.detach();
		}
	}

	private void savePayTraces() {
		// Only mode 1 is persisted, under the same per-user key that onCreate reads.
		if (currPayMode == 1) {
			ChargeLocalBean curLocalBean = new ChargeLocalBean();
			curLocalBean.pay_mode = currPayMode;
			curLocalBean.pay_type_pref = chargeType;
			curLocalBean.pay_money = currPayId;
			String valLocal7 = JSONUtils.toJson(curLocalBean);
			PreferenceManagerLite.setStringPreference(PAY_LOCAL
					+ UserUtilsLite.getUid(), valLocal7);
		}
	}

	/**
	 * Starts the confirmation phase. It clears the success flag and the retry counter so a second
	 * payment on the same page gets a full budget, then makes the first wallet check.
	 */
	private void getChargeResult() {
		mPaySuccess.set(false);
		mPayRetryCount.set(0);
		// 保存类型
		savePayTraces();
		getWallet();
	}

	private void handleAliPayResult(String result) {
		// PayResult parses the SDK result string; only its status code drives the branches.
		PayResult payResult = new PayResult(result);
		String resultInfo = payResult.getResultStatus();
		String result1 = "不成功";
		String result2 = "";
		// Status 9000 is logged as success, 8000 as processing and 6001 as cancelled; any other
		// status counts as failure. Only 9000 calls paySuccess.
		if (TextUtils.equals(resultInfo, "9000")) {
			EventAgentWrapper.onPayment(this, Events.PaymentChannel.ALIPAY, Events.PaymentStatus.SUCCESS);
			paySuccess();
			result1 = "成功";
		} else if (TextUtils.equals(resultInfo, "8000")) {
			EventAgentWrapper.onPayment(this, Events.PaymentChannel.ALIPAY, Events.PaymentStatus.PROCESSING);
			ToastUtils.showShortToast(this, StringUtils.getString(R.string.Cf));
			result2 = StringUtils.getString(R.string.Cf);
		} else if(TextUtils.equals(resultInfo, "6001")){
			EventAgentWrapper.onPayment(this, Events.PaymentChannel.ALIPAY, Events.PaymentStatus.CANCEL);
			ToastUtils.showShortToast(this, StringUtils.getString(R.string.Ff));
			result2 = StringUtils.getString(R.string.Ff);
		} else {
			EventAgentWrapper.onPayment(this, Events.PaymentChannel.ALIPAY, Events.PaymentStatus.FAIL);
			ToastUtils.showShortToast(this, StringUtils.getString(R.string.Kd));
			result2 = StringUtils.getString(R.string.Kd);
		}
		// The event carries the amount and channel captured in onGetChargeInfoSuccess. is_success
		// keeps its failure label for every status except 9000.
		if(FinderCacheManeger.getInstance().user_charge != null) {
			FinderCacheManeger.getInstance().user_charge.charge_amount = mVirtualValue;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("uid", FinderCacheManeger.getInstance().user_charge.uid);
			map.put("room_id", FinderCacheManeger.getInstance().user_charge.room_id);
			map.put("charge_channel", FinderCacheManeger.getInstance().user_charge.charge_channel);
			map.put("charge_amount", FinderCacheManeger.getInstance().user_charge.charge_amount + "");
			map.put("charge_date", System.currentTimeMillis() + "");
			map.put("is_success", result1);
			map.put("fail_reason", result2);
			FinderUtils.getInstance().onEvent("user_charge", map);
		}
	}

	/**
	 * Each call adds the listener and requests the wallet once. No request is made after the page
	 * is destroyed.
	 */
	public void getWallet() {
		if(!isDestroy){
			MyWalletCache.getInstance().addListener(this);
			MyWalletCache.getInstance().requestWallet();
		}
	}

	@Override
	public void onGetMyWalletSuccess(WalletBean walletBean) {

		if (null != walletBean) {
			setChargeTip(walletBean.charge_tip_ios);
		}

		// The listener is removed on every answer and re-added by getWallet before each request,
		// so each callback matches one request.
		MyWalletCache.getInstance().removeListener(this);
		float totalRecharge = 0;
		if (mReChargeType.equals(RECHARGE_MONEY_TYPE_VOICE)) {
			totalRecharge = walletBean.account.balance;
		}

		// The first answer after onCreate only shows the balance and posts a ChargeResult. Every
		// later answer is treated as a post-payment check.
		if (!mLoadPayInfoSuccess.get()) {
			setTotalWallet(totalRecharge);
			mLoadPayInfoSuccess.set(true);
			ChargeResult evaluateInfo = new ChargeResult();
			evaluateInfo.success = true;
			evaluateInfo.amount = mVirtualValue;
			EventBusManager.getInstance().getDefaultBus().post(evaluateInfo);
		} else {
			if(!isDestroy){
				if (!mPaySuccess.get()) {
					// Example: with a snapshot of 100 and a returned balance of 160, the top-up is
					// confirmed. A returned balance of 100 schedules another check 2000 ms later
					// while the counter stays below 7.
					if (mLastVirtualValue < totalRecharge) {
						hideProgress();
						mPaySuccess.set(true);
						ToastUtils.showShortToast(this, getString(R.string.Ve));
						ChargeResult evaluateInfo = new ChargeResult();
						evaluateInfo.success = true;
						evaluateInfo.amount = mVirtualValue;
						setTotalWallet(totalRecharge);
						EventBusManager.getInstance().getDefaultBus().post(evaluateInfo);
						getFirstCharge();
						getBanners();
					} else {
						if (mPayRetryCount.addAndGet(1) < RETRY_COUNT) {
							handler.sendEmptyMessageDelayed(GET_WALLET_RETRY_FLAG, GET_WALLET_RETRY_DELAY);
						} else {
							hideProgress();
							showPayResultFailedDialog();
						}
					}
				} else {
					// Any wallet answer that arrives after a confirmed payment closes the page.
					finish();
				}
			}else{
				// When the page is already destroyed, only the progress indicator is hidden.
				hideProgress();
			}
		}

	}

	/**
	 * The dialog is built once and reused; confirming it closes both the dialog and the page. A
	 * dialog that is already visible is not shown again.
	 */
	public void showPayResultFailedDialog() {
		if (mDialogPayFailed == null) {
			mDialogPayFailed = new CustomDialog(this, R.style.d3, R.layout.E3);
			mDialogPayFailed.setCanceledOnTouchOutside(false);
			mDialogPayFailed
					.setDismissListener(new CustomDialog.DismissListener() {
						@Override
						public void Trigger(Object param) {

						}

						@Override
						public void onClickCancel() {

						}

						@Override
						public void onCLickOk() {
							mDialogPayFailed.dismiss();
							finish();
						}
					});
			mDialogPayFailed.show();

		} else {
			if (!mDialogPayFailed.isShowing()) {
				mDialogPayFailed.show();
			}
		}
	}

	@Override
	public void onGetMyWalletFailed(int requestId, String errmsg) {
		// Progress is hidden on every failure, including failures that lead to a retry.
		MyWalletCache.getInstance().removeListener(this);
		hideProgress();
		// A failed initial load still counts as loaded, so later answers are handled as payment
		// checks.
		if (!mLoadPayInfoSuccess.get()) {
			mLoadPayInfoSuccess.set(true);
		} else {
			if(!isDestroy){
				// Failed reads share the counter with unconfirmed balances, so a mix of both uses
				// the same seven-check budget.
				if (mPayRetryCount.addAndGet(1) < RETRY_COUNT) {
					handler.sendEmptyMessageDelayed(GET_WALLET_RETRY_FLAG,GET_WALLET_RETRY_DELAY);
				} else {
					hideProgress();
					showPayResultFailedDialog();
				}
			}
		}
	}

	private void paySuccess() {
		// Reports the order through PaymentHelper. Confirmation polling begins later, in
		// onAppPaySuccess.
		showProgress(StringUtils.getString(R.string.gf));
		paymentHelper.reportPayResult(orderId);
	}

	@Override
	public void onGetChargeInfoFailed(int errNum, String errMsg) {

		hideProgress();
		String errShowMsg = "";
		// 2104 shows the not-allowed text and -1 or -2 a generic text. Other codes show the server
		// message, or the generic text when that message is empty.
		if (errNum == 2104) {
			// not allow to pay
			errShowMsg = StringUtils.getString(R.string.xf);
		} else if (errNum == -1 || errNum == -2) {
			errShowMsg = StringUtils.getString(R.string.ef);
		} else {
			if (TextUtils.isEmpty(errMsg)) {
				errShowMsg = StringUtils.getString(R.string.ef);
			} else {
				errShowMsg = errMsg;
			}
		}
		ToastUtils.showShortToast(this, errShowMsg);
	}

	@Override
	public void onGetChargeInfoSuccess(ChargeBean chargeBean, int paymentWay) {

		hideProgress();

		// The amount and balance snapshot are taken before validation, so they change even when
		// the order data below is rejected.
		if (chargeBean != null && chargeBean.charge_info != null) {
			ChargeInfo chargeInfo = chargeBean.charge_info;
			mVirtualValue = chargeInfo.getAmountValue();
		}
		getCurrentAmount();

		// cdo carries the SDK payload: either a JSON object of WeChat request fields, or the
		// Alipay order string passed on unchanged.
		if (chargeBean == null
				|| chargeBean.hbxt_info == null
				|| chargeBean.hbxt_info.res == null
				|| TextUtils.isEmpty(chargeBean.hbxt_info.res.cdo)) {
			ToastUtils.showShortToast(BaseApplication.getContext(), "接口返回数据异常");
			HLog.write2File("BasePaymentActivity", "chargeBean param has null"+(chargeBean!=null?chargeBean.toString():"chargeBean  is null"));
			return;
		}

		HBXTRes hbxtRes = chargeBean.hbxt_info.res;
		String cdo = hbxtRes.cdo;
		orderId = hbxtRes.order_id;
		HLog.write2File("BasePaymentActivity", "onGetChargeInfoSuccess type:"+paymentWay);
		// Channel codes match chargeType: 28 builds a WeChat PayReq and 58 starts Alipay. Any
		// other value launches nothing but still records the amount.
		if (paymentWay == 28) {
			// wxpay
			try {
				JSONObject json = new JSONObject(cdo);

				payReq = new PayReq();
				payReq.appId = json.optString("appid");
				payReq.partnerId = json.optString("partnerid");
				payReq.prepayId = json.optString("prepayid");
				payReq.packageValue = json.optString("package");
				payReq.nonceStr = json.optString("noncestr");
				payReq.timeStamp = json.optString("timestamp");
				payReq.sign = json.optString("sign");
				wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
				wxApi.registerApp("YOUR_WECHAT_APP_ID");
				// Without the WeChat app installed, only a toast is shown and no request is sent.
				if (!wxApi.isWXAppInstalled()) {
					ToastUtils.showShortToast(BaseApplication.getContext(), getString(R.string.ik));
				} else {
					wxApi.sendReq(payReq);
				}
			} catch (Exception e) {
				// A malformed cdo is logged here, and no payment starts.
				HLog.writeException("BasePaymentActivity","onGetChargeInfoSuccess error:",e);
			}
		} else if (paymentWay == 58) {
			startOfficialAlipay(cdo);
		}
		if(FinderCacheManeger.getInstance().user_charge != null) {
			if (paymentWay == 58) {
				FinderCacheManeger.getInstance().user_charge.charge_channel = "安卓支付宝";
			}
			else if(paymentWay == 28){
				FinderCacheManeger.getInstance().user_charge.charge_channel = "安卓微信";
			}
			FinderCacheManeger.getInstance().user_charge.charge_amount = mVirtualValue;
		}
	}

	/**
	 * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and posts the
	 * result string to the handler.
	 */
	private void startOfficialAlipay(final String payinfo) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(BasePaymentActivity.this);
				LivingLog.logTag("PaymentDebug", "payinfo====="+payinfo);
				String result = alipay.pay(payinfo, false);
				HLog.write2File("BasePaymentActivity", "alipay-result:"+result);
				Message msg = new Message();
				msg.what = SDK_ALI_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable, "PaymentActivity");
		payThread.start();
	}

	/** 支付结果回调 0=成功; -2=取消; 其他=失败 */
	@Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayResultEventBean event) {
		// Events that arrive while the page is finishing are dropped.
		if (isFinishing()) {
            return;
        }
		// Only the result for this page's own WeChat request is handled: the prepayId must match
		// the last PayReq and type must be 0.
		if (event != null && null != payReq && TextUtils.equals(event.prepayId, payReq.prepayId) && event.type == 0) {
			String result1 = "";
			String result2 = "";
			if (event.errno == 0) {// 0-成功
				paySuccess();
				result1 = "成功";
			} else if (event.errno == -2) {// -2-取消
				result2 = StringUtils.getString(R.string.Ff);
				ToastUtils.showShortToast(BaseApplication.getContext(), StringUtils.getString(R.string.Ff));
				result1 = "不成功";
			} else {// 失败
				result1 = "不成功";
				result2 = StringUtils.getString(R.string.zf);
				ToastUtils.showShortToast(BaseApplication.getContext(),
						TextUtils.isEmpty(event.errmsg) ? StringUtils
								.getString(R.string.zf) : event.errmsg);
			}
			// Same analytics record as the Alipay path, with the WeChat outcome labels.
			if(FinderCacheManeger.getInstance().user_charge != null) {
				FinderCacheManeger.getInstance().user_charge.charge_amount = mVirtualValue;
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uid", FinderCacheManeger.getInstance().user_charge.uid);
				map.put("room_id", FinderCacheManeger.getInstance().user_charge.room_id);
				map.put("charge_channel", FinderCacheManeger.getInstance().user_charge.charge_channel);
				map.put("charge_amount", FinderCacheManeger.getInstance().user_charge.charge_amount + "");
				map.put("charge_date", System.currentTimeMillis() + "");
				map.put("is_success", result1);
				map.put("fail_reason", result2);
				FinderUtils.getInstance().onEvent("user_charge", map);
			}
		}
	}

	/**
	 * PaymentHelper callback that begins the wallet-polling confirmation.
	 */
	@Override
	public void onAppPaySuccess() {
		LivingLog.logTag("http", "onAppPaySuccess---------");
		getChargeResult();
	}

	/**
	 * Sends the page type from getPageType; both outcomes are only logged.
	 */
	private void requestChargePanel() {

		HttpNetHelper.requestChargePanel(getPageType(), new ModelRequestListener<BaseBean>() {
			@Override
			public void onFailure(HttpError error, int errno, String msg, BaseBean bean) {
				if (bean != null) {
					LivingLog.log("ChargePanel", "requestChargePanel onFailure:" + errno);
				}

			}

			@Override
			public void onResponse(BaseBean bean) {
				if (bean != null) {
					LivingLog.log("ChargePanel", "requestChargePanel onResponse:" + bean.errno);
				}
			}

			@Override
			public void onAsyncResponse(BaseBean bean) {

			}
		});
	}

}
