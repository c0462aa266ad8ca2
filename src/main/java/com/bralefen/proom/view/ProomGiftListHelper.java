/*
 * Wraps four network requests for the gift panel and reports their results through a single
 * callback interface. Each static method builds a request, listens for the reply and passes a
 * parsed value to ProomGiftListCallBack. loadWallet also writes every balance it receives into
 * WalletManager and MyWalletCache before it calls back. The async-response hooks do nothing.
 * Failures produce no callback, except in loadGiftFreeInfo, which reports a failure with null
 * info.
 */
package com.bralefen.proom.view;

import com.engine.logfile.HLog;
import com.engine.utils.JSONUtils;
import com.bralefen.bean.wallet.WalletBean;
import com.bralefen.detail.gift.model.GiftFreeInfoBean;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.detail.gift.model.list.GiftListBean;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.profile.loader.WalletBeanParser;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.wallet.MyWalletCache;
import com.bralefen.wallet.WalletManager;
import com.bralefen.yuewan.bean.FreeGiftCountDownBean;
import com.bralefen.yuewan.bean.WidgetViewBean;
import com.bralefen.yuewan.gift.baseList.GiftDataEditor;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.lidroid.xutils.BaseBean;

import java.util.List;

public class ProomGiftListHelper {

    /**
     * Reports only the frozen time from a successful reply. Failures and async responses are
     * dropped, so the caller gets no signal when the request fails.
     */
    public static void requestFreeGift(String uid, String liveId, String fansUid, final ProomGiftListCallBack callBack) {
        HttpNetHelper.giftFreeAttain(uid, liveId, fansUid, new ModelRequestListener<FreeGiftCountDownBean>() {
            @Override
            public void onAsyncResponse(FreeGiftCountDownBean freeGiftCountDownBean) {

            }

            @Override
            public void onResponse(FreeGiftCountDownBean freeGiftCountDownBean) {
                callBack.onFrozenTimeLoaded(freeGiftCountDownBean.getFrozenTime());
            }

            @Override
            public void onFailure(HttpError error, int errorNo, String errorMsg, FreeGiftCountDownBean freeGiftCountDownBean) {

            }
        });
    }

    /**
     * The arguments bugGiftData, giftModel, select and dataEditor are not used by the request
     * except giftModel.giftid. They are handed back unchanged in the callback so that the caller
     * can resume with the state it had when it issued the request.
     */
    public static void loadGiftFreeInfo(String liveId, GiftModel giftModel, String uid, boolean select, GiftListBean bugGiftData, final ProomGiftListCallBack giftListCallBack, GiftDataEditor dataEditor) {
        HLog.d("GiftListPagerView", "giftFreeInfo");
        HttpNetHelper.giftFreeInfo(liveId, giftModel.giftid, uid, new ModelRequestListener<GiftFreeInfoBean>() {
            @Override
            public void onResponse(GiftFreeInfoBean giftFreeInfoBean) {
                HLog.d("GiftListPagerView", "giftFreeInfo succ");
                if (giftListCallBack != null) {
                    giftListCallBack.onGiftFreeInfo(bugGiftData, giftModel, select, giftFreeInfoBean, dataEditor);
                }
            }

            @Override
            public void onAsyncResponse(GiftFreeInfoBean giftFreeInfoBean) {

            }

            @Override
            public void onFailure(HttpError error, int errorNo, String errorMsg, GiftFreeInfoBean giftFreeInfoBean) {
                HLog.d("GiftListPagerView", "giftFreeInfo fail");
                if (giftListCallBack != null) {
                    // A null info bean is how the callback learns that the request failed. The
                    // other arguments are echoed exactly as on success.
                    giftListCallBack.onGiftFreeInfo(bugGiftData, giftModel, select, null, dataEditor);
                }
            }
        });
    }

    public static void loadWallet(final ProomGiftListCallBack callBack) {
        // The request is built directly from the constructor value 1 and the pocket URL, and
        // WalletBeanParser turns the reply into a WalletBean.
        ModelAdapterRequest<WalletBean> request = new ModelAdapterRequest<>(1,
                HttpConstant.WALLET.myPocketUrl);
        request.setParser(new WalletBeanParser());
        request.setListener(new ModelRequestListener<WalletBean>() {

            @Override
            public void onAsyncResponse(WalletBean response) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, WalletBean response) {

            }

            @Override
            public void onResponse(WalletBean value) {
                // A reply without an account is ignored, and no callback fires in that case.
                if (value != null && value.account != null) {
                    final long balance = value.account.balance;
                    long balanceP = value.account.balance_p;
                    long voucher = value.account.voucher_balance;
                    float balancePlayBean = value.account.balance_play_bean;

                    // Every wallet figure is stored in WalletManager keyed by the uid the server
                    // returned in the account.
                    WalletManager.setBalancePlay(value.account.uid, balancePlayBean);
                    WalletManager.setBalance(value.account.uid, balance);
                    WalletManager.setBalanceP(value.account.uid, balanceP);

                    WalletManager.setIncome(value.account.uid, value.account.income);
                    WalletManager.setSunBalance(value.account.uid, value.account.sun_balance);
                    WalletManager.setSunIncome(value.account.uid, value.account.sun_income);
                    WalletManager.setVoucher(value.account.uid, voucher);

                    // The same balance is also stored as the proom value in MyWalletCache and in
                    // WalletManager. The WalletManager entry is keyed by the locally logged-in uid
                    // from UserUtilsLite, not by the account uid.
                    MyWalletCache.setProomMissDou(value.account.balance);
                    WalletManager.setProomMissDou(UserUtilsLite.getUid(), value.account.balance);
                    // The pet fields are written into static fields of WalletManager, so they are
                    // shared by every reader. They are only updated when the reply carries a pets
                    // block.
                    if (value.pets != null) {
                        WalletManager.petsUrl = value.pets.url;
                        WalletManager.petsPic = value.pets.pic;
                        WalletManager.petsIcon = value.pets.icon;
                        MyWalletCache.setPetsBalance(value.pets.balance);
                        WalletManager.setPetsBalance(value.account.uid, value.pets.balance);
                    }
                    if (callBack != null) {
                        // The callback receives only the raw balance, after all cache writes have
                        // finished.
                        callBack.onBalanceLoaded(value.account.balance);
                    }

                }
            }

        });
        // The request is queued only after the parser and listener are attached, so the reply
        // cannot arrive unhandled.
        HttpClient.addRequest(request);

    }

    /**
     * An empty string is passed as the first request argument. Only the first widget of the
     * returned array is delivered.
     */
    public static void loadMiniPendant(String liveId, String avchorUid, String uid, String roomId, final ProomGiftListCallBack callBack) {
        HttpNetHelper.miniPenDant("", liveId, avchorUid, uid, roomId, new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }

            @Override
            public void onResponse(BaseBean baseBean) {
                // A nonzero errno means the reply is skipped without a callback.
                if (baseBean.errno == 0) {
                    try {
                        // The data field is parsed as a JSON array of WidgetViewBean. Any parse
                        // exception is swallowed, which again means no callback.
                        List<WidgetViewBean> viewBeans = JSONUtils.fromJsonArray(WidgetViewBean[].class, baseBean.data);
                        if (viewBeans != null && viewBeans.size() > 0) {
                            if (callBack != null) {
                                callBack.onWidgetLoaded(viewBeans.get(0));
                            }
                        }
                    } catch (Exception ignored) {

                    }
                }
            }

            @Override
            public void onFailure(HttpError error, int errorNo, String errorMsg, BaseBean baseBean) {

            }
        });
    }

    /**
     * This is package-private, so only classes in this package can implement it.
     */
    interface ProomGiftListCallBack {
        void onWidgetLoaded(WidgetViewBean bean);

        void onBalanceLoaded(long balance);

        void onFrozenTimeLoaded(int frozenTime);

        void onGiftFreeInfo(GiftListBean bugGiftData, GiftModel giftModel, boolean select, GiftFreeInfoBean giftFreeInfoBean, GiftDataEditor dataEditor);
    }

}
