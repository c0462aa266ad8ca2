/*
 * Runs an Ipaynow plugin payment and forwards its result to a single listener. payNow stores the
 * channel and listener, then, on the UI thread, creates the plugin on first use, registers this
 * object as the result receiver and passes in the parameters. The plugin reports through
 * onIpaynowTransResult, which hands the response and stored channel to the listener. destroy
 * clears the listener and plugin, so a later result is dropped and the next payNow creates the
 * plugin again.
 */
package com.bralefen.payment;

import android.text.TextUtils;

import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.cache.MessageCache;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

public class NowPayHelper implements ReceivePayResult {

    /**
     * Channel names matched against the request's pay_channel in MallPayManager; only the two
     * xianzai channels are routed through payNow.
     */
    public static final String TYPE_IPAY_ALI_APP = "xianzai_ali_app";
    public static final String TYPE_IPAY_WX_APP = "xianzai_wx_app";

    public static final String TYPE_HUALIAN_WX_APP = "wechat_hualian_app";
    public static final String TYPE_HUALIAN_WX_SCHEME = "wx_schema";

    public static final String TYPE_HUALIAN_ALI_APP = "ali_hualian_app";
    public static final String TYPE_HUALIAN_ALI_SCHEME = "ali_schema";

    /**
     * respCode values that MallPayManager maps to success, cancel and awaiting confirmation; any
     * other code counts as failure.
     */
    public static final String PAYNOW_RESP_CODE_SUC = "00";
    public static final String PAYNOW_RESP_CODE_CANCEL = "02";
    public static final String PAYNOW_RESP_CODE_CONFIRM = "03";

    /**
     * Channel of the latest payNow, reported with each result; a second payNow before the first
     * result arrives overwrites it.
     */
    private String payChannelType;

    private IpaynowPlugin mIpaynowplugin;
    private OnIpayNowListener mOnIpayNowListener;

    public interface OnIpayNowListener {
        void onIpayNowCallBack(String payChannel, ResponseParams responseParams);
    }

    public void destroy() {
        MessageCache.F().a();
        mOnIpayNowListener = null;
        mIpaynowplugin = null;
    }

    @Override
    public void onIpaynowTransResult(ResponseParams responseParams) {
        // A null listener means destroy has run or payNow never stored one, so the result is
        // discarded.
        if (mOnIpayNowListener != null) {
            mOnIpayNowListener.onIpayNowCallBack(payChannelType, responseParams);
        }
    }

    public void payNow(final String payParams, String payChannelType, OnIpayNowListener onIpayNowListener) {
        // Empty parameters show a toast and return before the channel and listener are stored, so
        // no result callback follows.
        if (TextUtils.isEmpty(payParams)) {
            ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.Wa));
            return;
        }
        this.payChannelType = payChannelType;
        mOnIpayNowListener = onIpayNowListener;
        JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {

            @Override
            public void onComplete(Object target) {
                LivingLog.d("tester", "payParams=====" + payParams);
                // Created once and reused until destroy clears it.
                if (mIpaynowplugin == null) {
                    mIpaynowplugin = IpaynowPlugin.getInstance().init(BaseApplication.getContext());
                    mIpaynowplugin.unCkeckEnvironment();
                }
                mIpaynowplugin.setCallResultReceiver(NowPayHelper.this).pay(payParams);
            }
        });
    }
}
