/*
 * Starts a mall payment requested by a web page and reports the outcome back to that page as a
 * JavaScript callback. startPay reads the request's type and pay_channel and routes it one of
 * three ways: to the Ipaynow plugin through NowPayHelper, to the WeChat SDK as a PayReq, or to an
 * Alipay PayTask on a worker thread. WeChat results arrive as EventBus events, Alipay results come
 * back through the WeakHandler, and Ipaynow results come through mOnIpayNowListener. Each of these
 * result paths ends in payResult, which sends a numeric code and the stored payType to the
 * function named by the latest startPay. destroy undoes the constructor's EventBus registration
 * and releases the SDK objects.
 */
package com.bralefen.payment;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.h5plugin.utils.JSBridgeUtil;
import com.bralefen.manager.EventBusManager;
import com.bralefen.payment.bean.PayResultEventBean;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MallPayManager implements WeakHandler.IHandler {
    /**
     * Message what that marks an Alipay result; handleMessage ignores any other value.
     */
    private static final int SDK_ALI_PAY_FLAG = 1001;
    /**
     * Numeric codes passed to payResult and sent to the page as its payResult field.
     */
    private static final int PAY_RESULT_SUC = 0;
    private static final int PAY_RESULT_FAIL = 1;
    private static final int PAY_RESULT_CANCEL = 2;
    private static final int PAY_RESULT_CONFIRM = 3;
    private static final String TYPE_WXPAY = "wxpay";
    private static final String TYPE_ALIPAY = "alipay";
    public static final String TAG = "MallPayManager";
    private FROM mfrom;
    private Activity mActivity;
    private WebView mWebView;
    private static final int PAY_RESULT_WX_NOT_EXIST = 4;

    /**
     * Name of the page's JavaScript function; each startPay overwrites it, and every later result
     * goes to whichever name is current.
     */
    private String mJsCallBack;

    /**
     * Request type, wxpay or alipay, echoed back to the page with every result.
     */
    private String payType;

    private IWXAPI wxApi;

    private WeakHandler handler = new WeakHandler(this);

    private NowPayHelper mNowPayHelper;

    /**
     * Latest WeChat request; it stays null until a Hualian WeChat payment starts, so
     * onEventMainThread ignores every event before then.
     */
    private PayReq payReq = null;

    /**
     * Registration is guarded by isRegistered so it happens once; destroy must be called to
     * unregister.
     */
    public MallPayManager(Activity activity, FROM from, WebView webView) {
        this.mActivity = activity;
        this.mfrom = from;
        this.mWebView = webView;
        this.mNowPayHelper = new NowPayHelper();
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }
    }

    /**
     * Keys are read with optString, so a missing key becomes an empty string and falls through
     * every branch with no callback to the page. An unmatched pay_channel likewise yields no
     * result. Any exception, such as cdo not parsing as JSON on the WeChat route, is only printed.
     */
    public void startPay(JSONObject jsonObject, String func) {
        this.mJsCallBack = func;
        HLog.log(TAG, "mallpay--statPay-mJsCallBack:" + mJsCallBack);
        if (jsonObject != null) {
            try {
                payType = jsonObject.optString("type");
                String cdo = jsonObject.optString("cdo");
                String payChannel = jsonObject.optString("pay_channel");//渠道信息  xianzai_ali_app现在支付宝   ali_hualian_app官方支付宝
                if (TextUtils.equals(payType, TYPE_WXPAY)) {
                    if (TextUtils.equals(payChannel, NowPayHelper.TYPE_IPAY_WX_APP)) {
                        mNowPayHelper.payNow(cdo, payChannel, mOnIpayNowListener);

                    } else if (TextUtils.equals(payChannel, NowPayHelper.TYPE_HUALIAN_WX_APP) || TextUtils.equals(payChannel, NowPayHelper.TYPE_HUALIAN_WX_SCHEME)) {
                        // On the Hualian WeChat channels cdo is itself a JSON object holding the
                        // signed fields that PayReq needs.
                        JSONObject json = new JSONObject(cdo);
                        payReq = new PayReq();
                        payReq.appId = json.optString("appid");
                        payReq.partnerId = json.optString("partnerid");
                        payReq.prepayId = json.optString("prepayid");
                        payReq.packageValue = json.optString("package");
                        payReq.nonceStr = json.optString("noncestr");
                        payReq.timeStamp = json.optString("timestamp");
                        payReq.sign = json.optString("sign");
                        wxApi = WXAPIFactory.createWXAPI(mActivity, "YOUR_WX_APP_ID", false);
                        wxApi.registerApp("YOUR_WX_APP_ID");
                        // If WeChat is not installed, the page gets code 4 at once instead of a
                        // request that could never be answered.
                        boolean isWXAppInstalled = wxApi.isWXAppInstalled();
                        if (!isWXAppInstalled) {
                            ToastUtils.showToast(BaseApplication.getContext(), BaseApplication.getContext().getString(R.string.oh));
                            payResult(PAY_RESULT_WX_NOT_EXIST);
                        } else {
                            wxApi.sendReq(payReq);
                        }
                    }
                } else if (TextUtils.equals(payType, TYPE_ALIPAY)) {
                    if (TextUtils.equals(payChannel, NowPayHelper.TYPE_IPAY_ALI_APP)) {
                        mNowPayHelper.payNow(cdo, payChannel, mOnIpayNowListener);
                    } else if (TextUtils.equals(payChannel, NowPayHelper.TYPE_HUALIAN_ALI_APP) || TextUtils.equals(payChannel, NowPayHelper.TYPE_HUALIAN_ALI_SCHEME)) {
                        startOfficialAlipay(cdo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //h5 回调h5
    private void callbackJS(String func, JSONObject paramsObj) {
        // Without a WebView there is nowhere to deliver the result, so it is dropped.
        if (mWebView == null) {
            return;
        }
        if (!TextUtils.isEmpty(func)) {
            HLog.log(TAG, "mallpay--mJsCallBack:" + func + " ,result:" + (paramsObj != null ? paramsObj.toString() : ""));
            if (paramsObj != null) {
                // The escaped JSON is wrapped in single quotes so the function receives it as one
                // string argument, e.g. func('{...}').
                mWebView.loadUrl("javascript:" + func + "('" + StringUtils.escapeForJs(paramsObj.toString()) + "')");
            } else {
                mWebView.loadUrl("javascript:" + func + "()");
            }
        }
    }

    public enum FROM {
        LIVE
        , H5
    }

    /**
     * After this no EventBus result reaches the page, and the WeChat API is detached only if a
     * WeChat payment created it.
     */
    public void destroy() {
        if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
        if (null != mNowPayHelper) {
            mNowPayHelper.destroy();
            mNowPayHelper = null;
        }
        if (null != wxApi) {
            wxApi.unregisterApp();
            wxApi.detach();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj holds the PayTask result string; String.valueOf turns a null into the text
        // "null", which then maps to failure.
        if (msg.what == SDK_ALI_PAY_FLAG) {
            handleAliPayResult(String.valueOf(msg.obj));
        }
    }

    /**
     * 处理支付宝付款返回
     */
    private void handleAliPayResult(String resultStr) {
        PayResult payResult = new PayResult(resultStr);
        String resultStatus = payResult.getResultStatus();
        // 9000 gives success, 8000 and 6004 give awaiting confirmation, and 6001 gives cancel; any
        // other status, including an empty one, gives failure.
        if (TextUtils.equals(resultStatus, "9000")) {
            payResult(PAY_RESULT_SUC);
        } else if (TextUtils.equals(resultStatus, "8000")
                || TextUtils.equals(resultStatus, "6004")) {
            payResult(PAY_RESULT_CONFIRM);
        } else if (TextUtils.equals(resultStatus, "6001")) {
            payResult(PAY_RESULT_CANCEL);
        } else {
            payResult(PAY_RESULT_FAIL);
        }
    }

    /**
     * Runs on the main thread, so the loadUrl call in callbackJS happens on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayResultEventBean payResultEventBean) {
        if (isActivityFinished()) {
            return;
        }
        if (payResultEventBean != null && payReq != null) {
            // Only type 0 events whose prepayId matches the current request are handled; errno 0
            // is success, -2 is cancel, and any other errno is failure.
            if (TextUtils.equals(payResultEventBean.prepayId, payReq.prepayId)) {
                if (payResultEventBean.type == 0) {
                    if (payResultEventBean.errno == 0) {
                        payResult(PAY_RESULT_SUC);
                    } else if (payResultEventBean.errno == -2) {
                        payResult(PAY_RESULT_CANCEL);
                    } else {
                        payResult(PAY_RESULT_FAIL);
                    }
                }
            }
        }
    }

    private boolean isActivityFinished() {
        // A missing activity counts as finished, so no callback runs for a page that is going
        // away.
        return (null == mActivity || mActivity.isFinishing());
    }

    /**
     * 支付结果判定
     *
     * @param result 0:成功   1：失败     2：取消      3：待确认      4：未安装微信
     */
    private void payResult(int result) {
        // Results for a finishing activity are dropped without reaching the page.
        if (isActivityFinished()) {
            return;
        }
        try {
            JSONObject object = new JSONObject()
                    .put("payResult", result)
                    .put("payType", payType);
            // buildResult wraps the object with code 0 and an empty message; e.g. a cancelled
            // WeChat payment sends {"payResult":2,"payType":"wxpay"} inside that envelope.
            callbackJS(mJsCallBack, JSBridgeUtil.buildResult(0, "", object));
        } catch (Exception e) {
            e.printStackTrace();
            HLog.log(TAG, "mallpay--exception:" + e.getMessage());
        }
    }

    //官方支付宝支付
    private void startOfficialAlipay(final String payinfo) {
        // 创建一个新的Runnable对象，并实现其run方法，用于异步操作  
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                //创建PayTask对象  
                PayTask alipay = new PayTask(mActivity);
                //调用pay方法，将待支付订单信息传进去，获取返回结果  
                String result = alipay.pay(payinfo, false);
                //将返回结果传递给 Message 对象，并使用Handler的sendMessage方法发送消息  
                Message msg = new Message();
                msg.what = SDK_ALI_PAY_FLAG;
                msg.obj = result;
                // Hands the result to handleMessage through the WeakHandler instead of handling it
                // on this worker thread.
                handler.sendMessage(msg);
            }

        };

        //创建线程，并调用start()方法开启线程，执行payRunnable中的代码  
        Thread payThread = new Thread(payRunnable, "PaymentActivity");
        payThread.start();
    }

    public NowPayHelper.OnIpayNowListener mOnIpayNowListener = new NowPayHelper.OnIpayNowListener() {

        @Override
        public void onIpayNowCallBack(String payChannel, ResponseParams responseParams) {
            if (responseParams == null) {
                return;
            }
            String respCode = responseParams.respCode;
            String errorCode = responseParams.errorCode;
            String errorMsg = responseParams.respMsg;
            // 00 gives success, 03 gives awaiting confirmation, and 02 gives cancel; any other
            // respCode gives failure. A null response sends nothing to the page.
            if (TextUtils.equals(respCode, NowPayHelper.PAYNOW_RESP_CODE_SUC)) {
                payResult(PAY_RESULT_SUC);
            } else if (TextUtils.equals(respCode, NowPayHelper.PAYNOW_RESP_CODE_CONFIRM)) {
                payResult(PAY_RESULT_CONFIRM);
            } else if (TextUtils.equals(respCode, NowPayHelper.PAYNOW_RESP_CODE_CANCEL)) {
                payResult(PAY_RESULT_CANCEL);
            } else {
                payResult(PAY_RESULT_FAIL);
            }
        }
    };
}
