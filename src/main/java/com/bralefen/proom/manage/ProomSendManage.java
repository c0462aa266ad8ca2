/*
 * Sends gifts to one or more seat holders in a room. sendGiftToProom checks the feed and burst,
 * turns the chosen seats into one receiver, works out the price and combo state, builds the gift
 * JSON and passes it to sendGift. sendGift posts the request and, on success, deducts the cost
 * from the cached wallet before calling OnProomSendListener. lastReceiverUids persists between
 * calls, so repeated sends to the same receivers within five seconds continue one combo. Separate
 * helpers build chat gift records and show low-balance prompts or a reusable dialog.
 */
package com.bralefen.proom.manage;

import android.content.Context;
import android.text.TextUtils;

import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.CreateAuthorBeanHelper;
import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.gift.GiftBaseCache;
import com.bralefen.detail.gift.GiftBurstsBean;
import com.bralefen.detail.gift.GiftRepeatHelper;
import com.bralefen.detail.gift.PaymentMethod;
import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.env.AppEnvLite;
import com.bralefen.live.layout.bean.ContentsBean;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.payment.PaymentDialogActivity;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.wallet.MyWalletCache;
import com.bralefen.wallet.WalletManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ProomSendManage {
    /**
     * Optional. When it is null, the success, failure and repeat-start callbacks are simply
     * skipped.
     */
    private OnProomSendListener listener;
    /**
     * Comma-joined uids from the last send that started a new combo. The next send compares
     * against it to decide whether the combo continues.
     */
    private String lastReceiverUids;
    private CustomDialogNew dialog;
    /**
     * Built on the first showNoEnoughDialog call and reused afterwards.
     */
    private CustomDialogNew noEnoughDialog;

    public ProomSendManage() {
    }

    public ProomSendManage(OnProomSendListener listener) {
        this.listener = listener;
    }
    /**
     * Merges the chosen seats into one receiver. The result is a clone of the first seat's author
     * that has an author, carrying the comma-joined uids and positions of every valid seat in list
     * order. Seats with null content or author are skipped. For example, seats at positions 1 and
     * 3 with uids a and b give receverUids "a,b" and receverPositions "1,3". Returns null for a
     * null or empty list, or one with no valid seat.
     */
    private AuchorBean buildReceiverBean(List<ContentsBean> clist, int type) {
        AuchorBean mReceiver = null;
        if (clist != null && clist.size() > 0) {
            // Iterates over a shallow copy of the list. The cast requires an ArrayList; any other
            // List type throws ClassCastException.
            clist = (ArrayList<ContentsBean>) ((ArrayList<ContentsBean>) clist).clone();
            StringBuffer sb = new StringBuffer();
            StringBuffer sBposiBuffer = new StringBuffer();
            for (int i = 0; i < clist.size(); i++) {
                ContentsBean contentsBean = clist.get(i);
                if (contentsBean != null && contentsBean.getContent() != null && contentsBean.getContent().getAuthor() != null) {
                    if (mReceiver == null) {
                        mReceiver = contentsBean.getContent().getAuthor().clone();
                    }
                    if (sb.length() == 0) {
                        sb.append(contentsBean.getContent().getAuthor().getUid());
                        sBposiBuffer.append(contentsBean.getPosition());
                    } else {
                        sb.append("," + contentsBean.getContent().getAuthor().getUid());
                        sBposiBuffer.append("," + contentsBean.getPosition());
                    }
                }
            }

            if (mReceiver != null) {
                mReceiver.receverUids = sb.toString();
                mReceiver.receverPositions = sBposiBuffer.toString();
                // Only type 0 (send to all) sets quanmaiType. Every other type clears it.
                if (type == 0) {
                    mReceiver.quanmaiType = true;
                } else {
                    mReceiver.quanmaiType = false;
                }
            }
        }
        return mReceiver;
    }

    /**
     * Counts the comma-separated entries, and returns 0 for null or empty input. String.split
     * drops trailing empty strings, so "a,b,c" gives 3 and "a,b," gives 2. An input made only of
     * commas, such as ",,", splits to an empty array, so the length check returns 0.
     */
    public static int countReceivers(String mReceiverUids) {
        if (TextUtils.isEmpty(mReceiverUids)) {
            return 0;
        } else {
            String[] uidsStr = mReceiverUids.split(",");
            if (uidsStr != null && uidsStr.length != 0) {
                return uidsStr.length;
            } else {
                return 0;
            }
        }
    }



    /**
     * Subtracts the cost from either the room currency or the main balance in the in-memory cache.
     * It then stores the new figure for the current user through WalletManager and returns it.
     * There is no floor at zero, so a cost above the balance leaves a negative value.
     */
    private long updateLocalBalance(boolean isPaymentSwitchSupported, long singleFeelNum) {
        if (isPaymentSwitchSupported) {
            MyWalletCache.setProomMissDou(MyWalletCache.getProomMissDou() - singleFeelNum);
            WalletManager.setProomMissDou(UserUtilsLite.getUserId(), MyWalletCache.getProomMissDou());
            return MyWalletCache.getProomMissDou();
        } else {
            MyWalletCache.setBalance(MyWalletCache.getBalance() - singleFeelNum);
            WalletManager.setBalance(UserUtilsLite.getUserId(), MyWalletCache.getBalance());
            return MyWalletCache.getBalance();
        }
    }

    /**
     * Posts the gift asynchronously. The callbacks below update the local wallet and forward the
     * outcome to the listener field. receiver and giftjson must be non-null, because both are
     * dereferenced while the request is built.
     */
    public void sendGift(final GiftModel giftModel, final int gifttype,
                         final AuchorBean receiver, String feedId, JSONObject giftjson,
                         final boolean isPaymentSwitchSupported, final int receiveType) {

        // This local variable shadows the field, so the callbacks reach the field through
        // ProomSendManage.this.listener.
        JsonRequestListener listener = new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // A receiver with no uid list counts as one. For example, receverUids "a,b" with
                // tempPay 50 deducts 100.
                int receiverNum=countReceivers(receiver.receverUids)==0?1:countReceivers(receiver.receverUids);
                long newBalance=0;
                // gift_type 1 is paid from the voucher balance. Every other type goes through
                // updateLocalBalance, which uses the payment-switch flag.
                if (giftModel.gift_type== 1){
                    newBalance = MyWalletCache.getVoucherBalance() - giftModel.tempPay*receiverNum;
                    MyWalletCache.setVoucherBalance(newBalance);
                    WalletManager.setVoucher(UserUtilsLite.getUserId(), newBalance);
                }else{
                    newBalance=     updateLocalBalance(isPaymentSwitchSupported, giftModel.tempPay*receiverNum);
                }
                if (ProomSendManage.this.listener!=null){
                    // balance is the locally computed figure after the deduction. The same model
                    // is passed as both the gift and the repeat argument.
                    ProomSendManage.this.listener.onSendSuccess(giftModel, newBalance,giftModel, receiverNum);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject response) {
                String guardUid=null;
                // Only for error 2702 is data.guard_uid read and passed as userId. For every other
                // error, userId is null.
                if (errno==2702){
                    JSONObject jsonData = response.optJSONObject("data");
                    if (jsonData != null) {
                        guardUid = jsonData.optString("guard_uid");
                    }
                }
                if (ProomSendManage.this.listener!=null){
                    ProomSendManage.this.listener.onSendFailure(giftModel.giftid,errno,msg,guardUid,response);
                }

            }
        };
        Map<String, String> param_map = new HashMap<String, String>();
        param_map.put("f", "android_new");
        String url = HttpUtils.appendQueryParams(HttpConstant.Proom.sendGiftUrl, param_map);
        HttpRequest request = new SecurityPostJsonRequest(url, listener);
        request.addSecurityPostParameter("sender", UserUtilsLite.getUserId());
        request.addSecurityPostParameter("platform", gifttype);
        request.addSecurityPostParameter("receiver", receiver.receverUids);
        request.addSecurityPostParameter("position", receiver.receverPositions);
        request.addSecurityPostParameter("feedid", feedId);
        request.addSecurityPostParameter("giftid", giftModel.giftid);
        // Joins the sender id, the receiver's uid and the current milliseconds with no separator.
        request.addSecurityPostParameter("dcsn", "" + UserUtilsLite.getUserId() + receiver.uid + System.currentTimeMillis());

        request.addSecurityPostParameter("giftjson", giftjson.toString());
        // Room gift types add virtual_money_type 30 and a reward method chosen by receiveType: 0
        // means send to all, and any other value means a targeted send.
        if (GiftBaseCache.isProomType(gifttype)){
            request.addSecurityPostParameter("virtual_money_type", 30);
            if (receiveType==0){
                request.addSecurityPostParameter("reward_method", "PRSendToAllGift");
            }else{
                request.addSecurityPostParameter("reward_method", "PRSendGift");
            }
        }
        // This does not depend on gift type. receiveType 1 is reported as data_card, and every
        // other value as microphone.
        if (receiveType!=1){
            request.addSecurityPostParameter("receive_channel","microphone");
        }else{
            request.addSecurityPostParameter("receive_channel","data_card");
        }
        // Only enqueues the request and returns at once, so callers learn the outcome through the
        // listener.
        HttpClient.addRequest(request);

    }
    /**
     * Builds a chat record of the gift with the current user as author. mReceiverSize is 0 when
     * receverUids is empty, whereas sendGift counts that case as one receiver.
     */
    public ChatGift createChatGift(final int type, final AuchorBean mReceiver, long balance,String mRelateId) {
        final ChatGift gift= new ChatGift();
        gift.type = type;
        gift.mReceiverSize = countReceivers(mReceiver.receverUids);
        gift.mAuthorBean = CreateAuthorBeanHelper.createFromUser(true);
        gift.mReceiver = mReceiver;
        gift.receiverBalance = balance;
        gift.mRelateId=mRelateId;
        return gift;
    }
    /**
     * Shorthand for promptRechargeWithText with a default string resource.
     */
    public void promptRecharge(final Context context, final NoEnoughBalanceDialogListener listener) {
        promptRechargeWithText(context, listener, R.string.U7);
    }
    // 提示充值
    public void promptRechargeWithText(final Context context, final NoEnoughBalanceDialogListener listener, int resid) {
            // Shows a fixed toast, opens the payment screen, then notifies the listener, without
            // waiting for the user to confirm.
            ToastUtils.showMessage(AppEnvLite.getContext(), "当前余额不足,请充值");
            PaymentDialogActivity.start(context);
            if (listener != null) {
                listener.onRechargeClick();
            }
    }

    /**
     * The first call logs an event and builds a dialog that outside touches cannot dismiss. Later
     * calls only show it again when it is hidden, so the listener captured on the first call stays
     * in use.
     */
    public void showNoEnoughDialog(final Context context, final NoEnoughBalanceDialogListener listener) {
        if (this.noEnoughDialog == null) {
            EventAgentWrapper.onEvent(BaseApplication.getContext(), "audience_gift_show_no_enough_dialog");
            this.noEnoughDialog = new CustomDialogNew(context);
            this.noEnoughDialog.setCanceledOnTouchOutside(false);
            this.noEnoughDialog.setTitleText("罐头余额不足");
            this.noEnoughDialog.setMessageText("当前罐头余额不足，需要在【萌宠运动会】获得罐头后才可以继续赠送罐头礼物，是否前往获得。");
            this.noEnoughDialog.setConfirmText("参与");
            this.noEnoughDialog.setDismissListener(new CustomDialogNew.DismissListener() {
                @Override
                public void Trigger(Object trigger) {
                }

                @Override
                public void onCLickOk() {
                    // The listener runs before the dialog is dismissed.
                    if (listener != null) {
                        listener.onRechargeClick();
                    }
                    ProomSendManage.this.noEnoughDialog.dismiss();
                }

                @Override
                public void onClickCancel() {
                    ProomSendManage.this.noEnoughDialog.dismiss();
                }
            });
            this.noEnoughDialog.show();
        } else if (!this.noEnoughDialog.isShowing()) {
            this.noEnoughDialog.show();
        }
    }
    public interface NoEnoughBalanceDialogListener {
        void onRechargeClick();
    }
    /**
     * Synchronized so that only one thread at a time updates the burst's combo fields and
     * lastReceiverUids.
     */
    public synchronized void sendGiftToProom(GiftCustomRepeatBean CustomRepeatBean, LiveFeed
                                             mLiveFeed, GiftBurstsBean burst, List<ContentsBean> chooseLists, int receiveType, int giftType) {
        // Aborts with a toast when the feed has no relate id, which is sent as feedid. The burst
        // check below aborts the same way when the burst has no key or model.
        if (TextUtils.isEmpty(mLiveFeed.relateid)) {
            ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.R7));
            return;
        }
        if (TextUtils.isEmpty(burst.burstKey) || burst.model == null) {
            ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.b8));
            return;
        }

        if (burst.model.getGiftFreeInfoBean() != null) {
            burst.model.getGiftFreeInfoBean();
        }
        AuchorBean mReceiver = null;
        // receiveType 1 targets only the first chosen seat. It uses that seat's author object
        // itself, so the receiver fields are written onto it. Types 0 and any other value merge
        // all seats through buildReceiverBean.
        if (chooseLists != null && chooseLists.size() > 0) {
            if (receiveType == 0) { //计入全麦
                mReceiver = buildReceiverBean(chooseLists, receiveType);
            } else if (receiveType == 1) {
                mReceiver = chooseLists.get(0).getContent().getAuthor();
                mReceiver.receverUids = chooseLists.get(0).getContent().getAuthor().getUid();
                mReceiver.receverPositions = chooseLists.get(0).getPosition();
            } else {
                mReceiver = buildReceiverBean(chooseLists, receiveType);
            }
        }
        // Null when nothing was chosen, or when no chosen seat had an author.
        if (mReceiver == null) {
            ToastUtils.showToast(BaseApplication.getContext(), StringUtils.getString(R.string.W7));
            return;
        }
        String repeatId = "";
        // tempPay is reset to the unit price only for gifts; other models keep their previous
        // tempPay. A custom count multiplies it, so price 20 with number 5 gives 100, and sendGift
        // multiplies that again by the receiver count.
        if (burst.model.isGift()) {
            burst.model.tempPay = burst.model.getPrice();
        }
        if (CustomRepeatBean != null) {
            if (CustomRepeatBean.number > 0 && burst.model.isSupportRepeatSendGift()) {
                if (burst.model.isGift()) {
                    burst.model.tempPay *= CustomRepeatBean.number;
                }
            }
        }
        JSONObject object = new JSONObject();
        try {
            if (burst.model.isSupportRepeatSendGift() && !burst.model.isFreeGift()) {
                // The combo continues only when the last send was at most 5000 ms ago, went to the
                // same receiver list, the gift is not a PK free gift, and the burst is not marked
                // played. For example, comboCount 4 plus multiplier 3 within 2 s to the same seats
                // gives 7; after 6 s it restarts at 3.
                long delay = System.currentTimeMillis() - burst.timestamp;
                int rmult = burst.multiplier;
                // A non-positive multiplier counts as 1. The multiplier is zeroed after every use,
                // so it must be set again before the next send.
                if (rmult <= 0) {
                    rmult = 1;
                }
                boolean isReceiverSame = TextUtils.equals(lastReceiverUids,
                        mReceiver.receverUids);
                if (delay <= 5000 && isReceiverSame && !burst.model.isPKFreeGift() && !burst.played) {
                    burst.comboCount = burst.comboCount + rmult;
                    burst.multiplier = 0;
                } else {
                    burst.comboCount = rmult;
                    burst.multiplier = 0;
                    burst.played = false;
                    // Only a new combo updates lastReceiverUids and creates a new repeat id.
                    lastReceiverUids = mReceiver.receverUids;
                    burst.senderName = GiftRepeatHelper.createRepeatId(mLiveFeed.out_id, mLiveFeed.relateid);
                }
                object.put("repeatId", burst.senderName);
                object.put("repeatNum", burst.comboCount);
                // This combo branch reads CustomRepeatBean.number directly, so it expects
                // CustomRepeatBean to be non-null.
                object.put("sendNum", CustomRepeatBean.number);
                object.put("isRepeat", true);
                if (listener != null) {
                    listener.onRepeatStart(true);
                }
                // Refreshed on every combo send, so the 5 s window runs from the latest send, not
                // the first.
                burst.timestamp = System.currentTimeMillis();
                if (CustomRepeatBean.number > 1) {
                    // The caller's bean has its effects cleared before it is serialized, so the
                    // customRepeat JSON leaves them out.
                    CustomRepeatBean.effect = null;
                    CustomRepeatBean.effect_new = null;
                    object.put("customRepeat", CustomRepeatBean.toJsonObject());
                    EventAgentWrapper.giftRepeatSend(BaseApplication.getContext(), CustomRepeatBean.type, CustomRepeatBean.number);//礼物连，拖状态统计
                }
            } else {
                // Non-combo sends get a new repeat id each time and leave comboCount unchanged.
                repeatId = GiftRepeatHelper.createRepeatId(mLiveFeed.out_id, mLiveFeed.relateid);
                burst.senderName = repeatId;
                object.put("repeatId", repeatId);
            }
            if (!android.text.TextUtils.isEmpty(mLiveFeed.publicroom)) {
                object.put("proomid", mLiveFeed.publicroom);
            }
        } catch (Exception e) {
            e.printStackTrace();
            HLog.write2File("sendBtn", e.getLocalizedMessage());
        }
        // PaymentMethod decides which balance updateLocalBalance deducts from on success.
        sendGift(burst.model, giftType, mReceiver, mLiveFeed.relateid, object, PaymentMethod.isPaymentSwitchSupported(), receiveType);
    }
    /**
     * sendCount is the receiver count used for the deduction. userId carries the guard uid on
     * error 2702 and is null otherwise.
     */
    public interface OnProomSendListener{
        void onSendSuccess(GiftModel giftModel,long balance,GiftModel customRepeatBean,int sendCount);
        void onSendFailure(String giftId,int code,String error,String userId,JSONObject jsonObject);
        void onRepeatStart(boolean isRepeat);
    }
}
