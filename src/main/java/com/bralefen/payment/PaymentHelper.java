/*
 * Builds and queues the wallet requests behind a payment screen: loading the list of charge packs,
 * getting charge information for a free amount, a preset pack or a one-tap app payment, and
 * confirming a finished order. Each public method creates its own JsonRequestListener, appends
 * f=android_new to the endpoint URL, adds the token and its own fields as security POST
 * parameters, and hands the request to HttpClient. Results come back only through the single
 * PaymentListener given to the constructor, which may be null, so every callback checks it first.
 * No call order is required, because each method builds its request from scratch and shares only
 * that listener.
 */
package com.bralefen.payment;

import com.engine.logfile.HLog;
import com.bralefen.bean.EncryptBean;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.payment.bean.ChargeBean;
import com.bralefen.payment.bean.ChargePackBean;
import com.bralefen.payment.bean.ChargePackItem;
import com.bralefen.user.UserUtilsLite;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class PaymentHelper {

    private static final String TAG = "PaymentHelper";

    /**
     * Receiver of every outcome. Only the constructor sets it, and it may be null, in which case
     * all results are dropped.
     */
    private PaymentListener paymentListener;

    private AtomicBoolean mIsloadingWallet = new AtomicBoolean(false);

    /**
     * Callbacks for the helper's requests. The charge-info pair serves both payCharge overloads,
     * payChargePack and chargeApp. The pack pair serves getChargePackList, and onAppPaySuccess
     * serves reportPayResult.
     */
    public interface PaymentListener {
        void onGetChargeInfoSuccess(ChargeBean chargeInfo, int payType);

        void onGetChargeInfoFailed(int errno, String msg);

        void onGetChargePackSuccess(ChargePackBean getChargePackbean);

        void onGetChargePackFailed();

        void onAppPaySuccess();
    }

    public PaymentHelper(PaymentListener paymentListener) {
        this.paymentListener = paymentListener;
    }

    /**
     * Requests the charge packs for the currency virtualType and reports a parsed ChargePackBean.
     * The body posts platform 1, start 0 and length 50 along with the token.
     */
    public void getChargePackList(String virtualType) {
        JsonRequestListener getChargePackRequestListener = new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject obj) {
                // A null body fires no callback at all. Otherwise the body is parsed through
                // EncryptBean. A failed parse (null) and a nonzero errno both count as failure, so
                // errno 0 is the only success value.
                if (obj != null) {
                    EncryptBean<ChargePackBean> mEncrypt = new EncryptBean<>();
                    ChargePackBean packBean = mEncrypt.parseString(obj, ChargePackBean.class);
                    if (packBean == null || packBean.errno != 0) {
                        if (paymentListener != null) {
                            paymentListener.onGetChargePackFailed();
                        }
                    } else {
                        if (paymentListener != null) {
                            paymentListener.onGetChargePackSuccess(packBean);
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpError error, int errorNo, String errorMsg, JSONObject response) {
                if (paymentListener != null) {
                    paymentListener.onGetChargePackFailed();
                }
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("f", "android_new");
        String urlGetChargePack = HttpUtils.appendQueryParams(HttpConstant.WALLET.chargePackListUrl, params);
        SecurityPostJsonRequest packRequest = new SecurityPostJsonRequest(urlGetChargePack, getChargePackRequestListener);
        packRequest.addSecurityPostParameter("token", UserUtilsLite.getToken());
        packRequest.addSecurityPostParameter("platform", 1);
        packRequest.addSecurityPostParameter("start", 0);
        packRequest.addSecurityPostParameter("length", 50);
        packRequest.addSecurityPostParameter("currency", virtualType);
        HttpClient.addRequest(packRequest);
    }

    /**
     * Gets charge information for a free amount. When createorder is true it posts to
     * createOrderUrl instead of chargeUrl, with the same body and the same parsing. Java picks
     * this overload when price_rmb is a float, as in payCharge(6.5f, ...), while an int argument
     * such as 6 binds to the int overload below.
     */
    public void payCharge(float price_rmb, int payType, boolean createorder, String rechargeType) {
        JsonRequestListener chargeInfoRequestListener = new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    EncryptBean<ChargeBean> mEncrypt = new EncryptBean<>();
                    ChargeBean mChargeInfo = mEncrypt.parseString(response, ChargeBean.class);
                    // A null parse reports errno -1, and a parsed error reports its own errno.
                    // Either way the message is empty, unlike transport failures, which pass on
                    // errorMsg.
                    if (mChargeInfo == null || mChargeInfo.errno != 0) {
                        int errno = -1;
                        if (mChargeInfo != null) {
                            errno = mChargeInfo.errno;
                        }
                        if (paymentListener != null) {
                            paymentListener.onGetChargeInfoFailed(errno, "");
                        }
                    } else {
                        if (paymentListener != null) {
                            // payType is captured from the method argument and handed back, so the
                            // listener can tell which source the info was requested for.
                            paymentListener.onGetChargeInfoSuccess(mChargeInfo, payType);
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpError error, int errorNo, String errorMsg, JSONObject response) {
                if (paymentListener != null) {
                    paymentListener.onGetChargeInfoFailed(errorNo, errorMsg);
                }
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("f", "android_new");
        String urlcharge = createorder ? HttpConstant.WALLET.createOrderUrl : HttpConstant.WALLET.chargeUrl;
        urlcharge = HttpUtils.appendQueryParams(urlcharge, params);
        SecurityPostJsonRequest packRequest = new SecurityPostJsonRequest(urlcharge, chargeInfoRequestListener);
        packRequest.addSecurityPostParameter("token", UserUtilsLite.getToken());
        packRequest.addSecurityPostParameter("source", payType);
        packRequest.addSecurityPostParameter("price_rmb", price_rmb);
        // random_key is the current time in milliseconds modulo 1000, so it lies in 0..999. At
        // 123456 ms it is 456.
        packRequest.addSecurityPostParameter("random_key", System.currentTimeMillis() % 1000);
        packRequest.addSecurityPostParameter("currency", rechargeType);
        HttpClient.addRequest(packRequest);
    }

    /**
     * Same request and handling as the float overload, except that price_rmb is posted as an int.
     * Change the two together so they stay alike.
     */
    public void payCharge(int price_rmb, int payType, boolean createorder, String rechargeType) {
        JsonRequestListener chargeInfoRequestListener = new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    EncryptBean<ChargeBean> mEncrypt = new EncryptBean<>();
                    ChargeBean mChargeInfo = mEncrypt.parseString(response, ChargeBean.class);
                    if (mChargeInfo == null || mChargeInfo.errno != 0) {
                        int errno = -1;
                        if (mChargeInfo != null) {
                            errno = mChargeInfo.errno;
                        }
                        if (paymentListener != null) {
                            paymentListener.onGetChargeInfoFailed(errno, "");
                        }
                    } else {
                        if (paymentListener != null) {
                            paymentListener.onGetChargeInfoSuccess(mChargeInfo, payType);
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpError error, int errorNo, String errorMsg, JSONObject response) {
                if (paymentListener != null) {
                    paymentListener.onGetChargeInfoFailed(errorNo, errorMsg);
                }
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("f", "android_new");
        String urlcharge = createorder ? HttpConstant.WALLET.createOrderUrl : HttpConstant.WALLET.chargeUrl;
        urlcharge = HttpUtils.appendQueryParams(urlcharge, params);
        SecurityPostJsonRequest packRequest = new SecurityPostJsonRequest(urlcharge, chargeInfoRequestListener);
        packRequest.addSecurityPostParameter("token", UserUtilsLite.getToken());
        packRequest.addSecurityPostParameter("source", payType);
        packRequest.addSecurityPostParameter("price_rmb", price_rmb);
        packRequest.addSecurityPostParameter("random_key", System.currentTimeMillis() % 1000);
        packRequest.addSecurityPostParameter("currency", rechargeType);
        HttpClient.addRequest(packRequest);
    }

    /**
     * Gets charge information for a preset pack, identified by its pack_id, instead of an amount.
     * Without createorder it posts to chargePackUrl. With createorder it uses the same
     * createOrderUrl as payCharge. Responses are handled as in payCharge, with debug logging
     * added.
     */
    public void payChargePack(ChargePackItem chargePackItem, int payType, boolean createorder, String rechargeType) {
        JsonRequestListener chargeInfoRequestListener = new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    HLog.d(TAG, "chargeinfo-success:" + response);
                    EncryptBean<ChargeBean> mEncrypt = new EncryptBean<>();
                    ChargeBean mChargeInfo = mEncrypt.parseString(response, ChargeBean.class);
                    // Same failure rule as payCharge: the parsed errno, or -1 when parsing gave
                    // null, with an empty message.
                    if (mChargeInfo == null || mChargeInfo.errno != 0) {
                        HLog.d(TAG, "onResponse onGetChargeInfoFailed  packBean is null or packBean.errno == 0");
                        int errno = -1;
                        if (mChargeInfo != null) {
                            errno = mChargeInfo.errno;
                        }
                        if (paymentListener != null) {
                            paymentListener.onGetChargeInfoFailed(errno, "");
                        }
                    } else {
                        HLog.d(TAG, "onResponse onGetChargeInfoSuccess:" + mChargeInfo.toString());
                        if (paymentListener != null) {
                            paymentListener.onGetChargeInfoSuccess(mChargeInfo, payType);
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpError error, int errorNo, String errorMsg, JSONObject response) {
                HLog.d(TAG, "chargepack-failed,error:" + errorNo +", msg:" + errorMsg);
                if (paymentListener != null) {
                    paymentListener.onGetChargeInfoFailed(errorNo, errorMsg);
                }
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("f", "android_new");
        String urlcharge = createorder ? HttpConstant.WALLET.createOrderUrl : HttpConstant.WALLET.chargePackUrl;
        urlcharge = HttpUtils.appendQueryParams(urlcharge, params);
        SecurityPostJsonRequest packRequest = new SecurityPostJsonRequest(urlcharge, chargeInfoRequestListener);
        packRequest.addSecurityPostParameter("token", UserUtilsLite.getToken());
        packRequest.addSecurityPostParameter("source", payType);
        // chargePackItem must be non-null, because its pack_id is read here while the request is
        // built.
        packRequest.addSecurityPostParameter("charge_pack", chargePackItem.pack_id);
        packRequest.addSecurityPostParameter("random_key", System.currentTimeMillis() % 1000);
        packRequest.addSecurityPostParameter("currency", rechargeType);
        HttpClient.addRequest(packRequest);
        HLog.d(TAG, "url--" + urlcharge);
        HLog.d(TAG, "payChargePack ---type = " + payType + "--charge_pack--" + (chargePackItem != null ? chargePackItem.pack_id : "null--rechargeType=" + rechargeType));
    }

    /**
     * Requests charge information for a one-tap app payment of an existing order. The parameter
     * named uid is sent as order_id, while the logged-in user's id from UserUtilsLite is sent as
     * uid.
     */
    public void chargeApp(String uid, int payType) {
        JsonRequestListener appPayRequestListener = new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    EncryptBean<ChargeBean> mEncrypt = new EncryptBean<>();
                    ChargeBean mChargeInfo = mEncrypt.parseString(response, ChargeBean.class);
                    if (mChargeInfo == null || mChargeInfo.errno != 0) {
                        if (paymentListener != null) {
                            // Same failure rule as the other charge requests: the errno of the
                            // parsed bean, or -1 when parsing gave null.
                            paymentListener.onGetChargeInfoFailed(mChargeInfo != null ? mChargeInfo.errno : -1, "");
                        }
                    } else {
                        if (paymentListener != null) {
                            paymentListener.onGetChargeInfoSuccess(mChargeInfo, payType);
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpError error, int errorNo, String errorMsg, JSONObject response) {
                if (paymentListener != null) {
                    paymentListener.onGetChargeInfoFailed(errorNo, errorMsg);
                }
            }
        };

        // Fixed channel value posted with every app payment.
        String channel = "bralefen_app";
        Map<String, String> params = new HashMap<>();
        params.put("f", "android_new");
        String userId = UserUtilsLite.getUid();
        // serial of this payment: user id + order id + current time
        String dcsn = userId + uid + System.currentTimeMillis();
        String appPayUrl = HttpUtils.appendQueryParams(HttpConstant.WALLET.chargeAppUrl, params);
        SecurityPostJsonRequest appPayRequest = new SecurityPostJsonRequest(appPayUrl, appPayRequestListener);
        appPayRequest.addSecurityPostParameter("token", UserUtilsLite.getToken());
        appPayRequest.addSecurityPostParameter("uid", userId);
        appPayRequest.addSecurityPostParameter("channel", channel);
        // Same platform value 1 that getChargePackList posts.
        appPayRequest.addSecurityPostParameter("platform", 1);
        appPayRequest.addSecurityPostParameter("source", payType);
        appPayRequest.addSecurityPostParameter("order_id", uid);
        // Fixed product name, posted unchanged with every call.
        appPayRequest.addSecurityPostParameter("product_name", "一键支付");
        appPayRequest.addSecurityPostParameter("dcsn", dcsn);
        HttpClient.addRequest(appPayRequest);
    }

    /**
     * Confirms an order by posting its order_id with status "1" to confirmUrl. The response body
     * is not read.
     */
    public void reportPayResult(String order_id) {
        JsonRequestListener confirmPayListener = new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (paymentListener != null) {
                    paymentListener.onAppPaySuccess();
                }
            }

            @Override
            public void onFailure(HttpError error, int errorNo, String errorMsg, JSONObject response) {
                if (paymentListener != null) {
                    paymentListener.onAppPaySuccess();
                }
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("f", "android_new");
        String url = HttpConstant.WALLET.confirmUrl;
        url = HttpUtils.appendQueryParams(url, params);
        SecurityPostJsonRequest packRequest = new SecurityPostJsonRequest(url, confirmPayListener);
        packRequest.addSecurityPostParameter("token", UserUtilsLite.getToken());
        packRequest.addSecurityPostParameter("order_id", order_id);
        packRequest.addSecurityPostParameter("status", "1");
        HttpClient.addRequest(packRequest);
    }

    public static final int TYPE_WX = 28;
    public static final int TYPE_ALI = 58;
}
