/*
 * Drives a recharge screen that offers six preset charge packs, a custom amount field and two
 * pay-type buttons, on top of the loading and payment logic inherited from BasePaymentActivity.
 * initView wires the views to this activity as their listener. The inherited flow then calls back
 * into onGetChargePackSuccess, setChargeTip and setTotalWallet to fill the screen. Picking a pack
 * and typing an amount each cancel the other through selectChargePackView. Tapping a pay-type
 * button stores its type and submits at once, sending either the pack or the typed value to
 * paymentHelper and recording currPayMode and currPayId. The agreement toggle enables or disables
 * both pay-type buttons, so nothing can be submitted while it is off.
 */
package com.bralefen.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.applog.tracker.Tracker;
import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.dialog.BlackProgressDialog;
import com.bralefen.env.AppEnvLite;
import com.bralefen.firstcharge.FirstChargeManager;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.main.explore.activity.ActivityView;
import com.bralefen.main.home.bean.CardInfo;
import com.bralefen.main.square.question.bean.BannerBean;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.payment.bean.ChargePackBean;
import com.bralefen.payment.bean.ChargePackItem;
import com.bralefen.payment.bean.FirstPayJudgeBean;
import com.bralefen.payment.view.ChargePackView;
import com.bralefen.payment.view.ChargeTypeView;
import com.bralefen.payment.view.ChargeView;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.views.TopBarView;
import com.bralefen.views.keyboard.KeyBoardManger;
import com.bralefen.wallet.WalletManager;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.bralefen.yuewan.view.RechargeInputView;
import com.lidroid.xutils.util.NetworkUtils;

import java.text.DecimalFormat;
import java.util.List;

public class PaymentActivity extends BasePaymentActivity implements View.OnClickListener {
    public static final String TAG = "hj-payment";
    public static final String KEY_FROM = "from";

    /**
     * The pack currently checked, or null when none is. Null makes onClickChargeSubmitBtn use the
     * custom amount instead, and the listeners below keep at most one pack checked at a time.
     */
    private ChargePackView selectChargePackView;
    private TextView walletView;
    private ChargeView chargeView;
    private TextView charge_tip_view;
    private BlackProgressDialog progressDialog;
    private RelativeLayout agreementTv;


    private ChargeTypeView chargeTypeWX;
    private ChargeTypeView chargeTypeAli;
    private RechargeInputView mRechargeInputView;
    private TextView mRechargeName;
    private ImageView mMoneyTypeIv;
    private ActivityView banner;
    private TextView mBalanceTv;
    /**
     * Starts true, so the pay-type buttons begin enabled. Each toggle in onClick flips it and
     * re-applies it to both buttons.
     */
    private boolean agreementSelected = true;
    /**
     * Holds exactly six slots, filled in initView. Any pack beyond the sixth in the server list is
     * never shown.
     */
    private ChargePackView[] chargePackViews = new ChargePackView[6];

    private ImageView zhibubaoYouhuiImage;

    /**
     * Puts the recharge type string in the Intent under a fixed extra key and starts the screen
     * from the given context.
     */
    public static void startToActivity(Context context,String type) {
        Intent intent=new Intent(context,PaymentActivity.class);
        intent.putExtra("payment_act_recharge_type",type);
        context.startActivity(intent);
    }

    /**
     * Uses the default locale's number format, so grouping separators appear; for example 50000
     * becomes "50,000" in an English locale.
     */
    private String formatMoney(int value) {
        return DecimalFormat.getNumberInstance().format(value);
    }

    @Override
    public void finish() {
        // Hides the soft keyboard through the amount field's window token before finishing, so the
        // keyboard does not stay on screen after the activity closes.
        if (chargeView != null) {
            EditText rmbEditText = chargeView.mRMBEt;
            if (rmbEditText != null) {
                Utils.hideSoftInput(this, rmbEditText.getWindowToken());
            }
        }
        super.finish();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_livinglib_payment);
    }

    @Override
    protected void showProgress(String message) {
        // Skips the dialog once the activity is destroyed. Otherwise it builds the dialog lazily
        // on first use and reuses that one instance for every later message.
        if (isDestroy) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new BlackProgressDialog(this);
        }
        progressDialog.showMessageDialog(message);
    }

    @Override
    protected void hideProgress() {
        // Dismisses only if the dialog was ever created and the activity is still alive.
        if (!isDestroy && progressDialog != null) {
            progressDialog.dismissDialog();
        }
    }

    @Override
    protected void getBanners() {
        // Requests the "charge" banner list. The banner shows only when errno is 0 and the list is
        // non-empty, and it is hidden for an empty list, a nonzero errno or a request failure.
        HttpNetHelper.getBannerList("charge",new ModelRequestListener<BannerBean>() {
            @Override
            public void onAsyncResponse(BannerBean response) {
            }

            @Override
            public void onResponse(BannerBean response) {
                if(response.errno==0){
                    if(response.getList()!=null&&!response.getList().isEmpty()){
                        banner.setVisibility(View.VISIBLE);
                        banner.setBannersWithDelay(response.getList(), response.getRotation_time());
                    }else {
                        banner.setVisibility(View.GONE);
                    }
                }else {
                    banner.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BannerBean response) {
                banner.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 判断首充
     */
    @Override
    protected void getFirstCharge() {
        // Only onResponse acts. The other two callbacks just log.
        ModelRequestListener l = new ModelRequestListener<FirstPayJudgeBean>() {

            @Override
            public void onAsyncResponse(FirstPayJudgeBean response) {
                LivingLog.print("hj-payment", "onGetWalletSuccess:onAsyncResponse:response:", response);
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, FirstPayJudgeBean response) {
                LivingLog.print("hj-payment", "onGetWalletSuccess:onFailure:errno:", errno, "msg:", msg, "response:", response);

            }

            @Override
            public void onResponse(FirstPayJudgeBean response) {
                LivingLog.print("hj-payment", "onGetWalletSuccess:onResponse:response:", response);
                // Drops the result if the screen closed while the request was in flight, and
                // ignores a null body.
                if (isDestroy) {
                    return;
                }
                if(response==null){
                    return;
                }
                // Opens a 280 by 297 H5 dialog only when the server supplied a non-empty url.
                // Otherwise nothing is shown.
                if(!TextUtils.isEmpty(response.url)){
                    JumpUtils.H5RoundDialog.forUrl(response.url).setWidth(280).setHeight(297).build();
                }
            }
        };

        getFirstChargeManager().checkFirstCharge(l);
    }
    @Override
    protected void initView() {
        // Binds the scroll view to the keyboard manager with an offset of 50, so the content can
        // move when the keyboard opens.
        ScrollView mScroller = findViewById(R.id.KE);
        new KeyBoardManger.Builder().offset(50).build().bindView(mScroller,null);
        charge_tip_view = findViewById(R.id.B6);
        mRechargeInputView = findViewById(R.id.lw);
        mRechargeInputView.setValueChangeListener(this);
        mRechargeName = findViewById(R.id.cw);
        mMoneyTypeIv = findViewById(R.id.aw);
        mBalanceTv = findViewById(R.id.bw);
        walletView = findViewById(R.id.nw);
        TopBarView topBarView = findViewById(R.id.mw);
        // mReChargeType must be non-null here, or equals throws. Only the "voice_bean" type gets
        // its title, icon, name and balance set here; other types keep the layout's defaults.
        if(mReChargeType.equals("voice_bean")){
            topBarView.mCenter.setText(StringUtils.getString(R.string.Se));
            mMoneyTypeIv.setImageResource(R.drawable.Of);
            mRechargeName.setText(getString(R.string.Te));
            setTotalWallet(WalletManager.getBalance(UserUtilsLite.getUid()));
        }
        topBarView.mRight.setText(StringUtils.getString(R.string.Re));
        topBarView.mRight.setTextColor(getResources().getColor(R.color.y0));
        topBarView.mRight.setOnClickListener(this);
        agreementTv = findViewById(R.id.fw);
        agreementTv.setSelected(agreementSelected);
        TextView agreementLinkTv = findViewById(R.id.dw);

        // This view and agreementTv share one case in onClick, so tapping either one toggles the
        // agreement.
        findViewById(R.id.ew).setOnClickListener(this);
        agreementTv.setOnClickListener(this);
        agreementLinkTv.setOnClickListener(this);

        chargePackViews[0] = (ChargePackView) findViewById(R.id.p6);
        chargePackViews[1] = (ChargePackView) findViewById(R.id.q6);
        chargePackViews[2] = (ChargePackView) findViewById(R.id.r6);
        chargePackViews[3] = (ChargePackView) findViewById(R.id.s6);
        chargePackViews[4] = (ChargePackView) findViewById(R.id.t6);
        chargePackViews[5] = (ChargePackView) findViewById(R.id.u6);
        // Registers this activity on every pack view, so onPackChecked receives the position and
        // item of each tap.
        for (int i = 0; i < 6; i++) {
            chargePackViews[i].setOnCheckListener(this);
        }

        chargeView=(ChargeView) findViewById(R.id.g9);
        chargeView.setValueChangeListener(this);

        zhibubaoYouhuiImage = findViewById(R.id.J6);
        // Shows the promotion image only when the stored preference flag is set.
        if (PreferenceManager.isAlipayFavourable()) {
            zhibubaoYouhuiImage.setVisibility(View.VISIBLE);
        } else {
            zhibubaoYouhuiImage.setVisibility(View.GONE);
        }

        chargeTypeWX = findViewById(R.id.H6);
        chargeTypeAli = findViewById(R.id.C6);
        // pay type 28 is WeChat, 58 is Alipay
        chargeTypeWX.setOnCheckListener(this);
        // These type numbers come back unchanged through onChargeTypeCheck and become chargeType
        // for the payment call.
        chargeTypeWX.setType(28);
        chargeTypeAli.setOnCheckListener(this);
        chargeTypeAli.setType(58);
        // Each button's limit tip is built from its own stored maximum, passed through formatMoney
        // before being inserted into the string resource.
        String maxValueTip = StringUtils.getString(R.string.qf, "" + formatMoney(PreferenceManager.getWeixinMaxValue()));
        chargeTypeWX.setMaxValueTips(maxValueTip);
        maxValueTip = StringUtils.getString(R.string.qf, "" + formatMoney(PreferenceManager.getAlipayMaxValue()));
        chargeTypeAli.setMaxValueTips(maxValueTip);
        // Starts both buttons in the same enabled state as the agreement checkbox.
        chargeTypeWX.setEnabled(agreementSelected);
        chargeTypeAli.setEnabled(agreementSelected);

        findViewById(R.id.A8).setOnClickListener(this);
        banner = findViewById(R.id.gw);
        banner.setListener(new ActivityView.Listener() {
            @Override
            public void onBannerShow(CardInfo card, int index) {

            }

            @Override
            public void onBannerClick(CardInfo card, int index) {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_room_click_banner_feed");
            }
        });
        banner.setRandomBackground(false);
        banner.setLayoutRatio(0,8,49,343);
    }

    private FirstChargeManager mFirstChargeManager;

    /**
     * Creates the manager on first use, from getFirstCharge, with a second null check inside the
     * class lock, and then reuses it for the life of this activity.
     */
    private FirstChargeManager getFirstChargeManager() {
        if (null == mFirstChargeManager) {
            synchronized (PaymentActivity.class) {
                if (null == mFirstChargeManager) {
                    mFirstChargeManager = FirstChargeManager.createInstance();
                }
            }
        }
        return mFirstChargeManager;
    }

    /**
     * Opens the customer-service page in the in-app H5 view with sharing turned off.
     */
    private void gotoKefu() {
        JumpUtils.H5Inner.fromUrl(H5UrlConstants.CUSTOMER_SERVICE_URL).setShareEnabled(false).build();
    }

    private void gotoRechargeAgreement() {
        JumpUtils.H5Inner.fromUrl(H5UrlConstants.RECHARGE_AGREEMENT_URL).setShareEnabled(false).build();
    }

    @Override
    public void onChargeTypeCheck(View v, int type) {
        chargeType = type;
        onClickChargeSubmitBtn();
        EventAgentWrapper.onReChargeClick(this,chargeType==28?"wx":"ali",UserUtilsLite.getUid());
    }


    // currPayMode 1: charge pack, 2: custom input amount
    private void onClickChargeSubmitBtn() {
        // Refuses to submit without a connection, before any amount check or progress dialog.
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.showToast(PaymentActivity.this, StringUtils.getString(R.string.uo));
            return;
        }
        HLog.d(TAG, "onClickChargeSubmitBtn");
        // A missing selection, or a pack without a value, sends the payment down the custom-amount
        // path. For example, with a minimum of 10: an input of 0 shows the "enter an amount"
        // toast, 5 shows the minimum toast, and 20 calls payCharge.
        if (selectChargePackView == null || selectChargePackView.getValue() == null) {
            if (mRechargeInputView.getChargeValue() > 0) {
                if (mRechargeInputView.getChargeValue() < mRechargeInputView.getmMinValue()) {
                    ToastUtils.showToast(this,String.format(getString(R.string.Oh),""+mRechargeInputView.getmMinValue()));
                } else {
                    if (paymentHelper != null) {
                        showProgress(StringUtils.getString(R.string.xl));
                        HLog.d(TAG,"onClickChargeSubmitBtn currPayMode:2,chargeType:"+chargeType+",mReChargeType:"+mReChargeType);
                        paymentHelper.payCharge(mRechargeInputView.getChargeValue(), chargeType, true,mReChargeType);
                        // Records mode 2 with an empty id after dispatching.
                        // onGetChargePackSuccess reads these two fields to decide whether to
                        // reselect a default pack.
                        currPayMode = 2;
                        currPayId = "";
                    } else {
                        HLog.d(TAG,"onClickChargeSubmitBtn currPayMode:2,paymentHelper is null");
                    }
                }
            } else {
                ToastUtils.showToast(PaymentActivity.this, StringUtils.getString(R.string.of));
                HLog.d(TAG,"onClickChargeSubmitBtn toast 请输入充值数量");
            }
        } else {
            // Pack path: sends the checked pack's item and records mode 1 with that pack's
            // pack_id.
            if (paymentHelper != null) {
                showProgress(StringUtils.getString(R.string.xl));
                HLog.d(TAG,"onClickChargeSubmitBtn currPayMode:1,chargeType:"+chargeType+",mReChargeType:"+mReChargeType);
                paymentHelper.payChargePack(selectChargePackView.getValue(), chargeType, true,mReChargeType);
                currPayMode = 1;
                currPayId = selectChargePackView.getValue().pack_id;
            } else {
                HLog.d(TAG,"onClickChargeSubmitBtn currPayMode:1,paymentHelper is null");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Reports the click to the tracker before handling it.
        Tracker.onClick(v);
        switch (v.getId()) {
            case R.id.A8:
                EventAgentWrapper.onEvent(this, "payment_click_kefu");
                gotoKefu();
                break;
            case R.id.dw:
                gotoRechargeAgreement();
                break;
            case R.id.fw:
            case R.id.ew:
                // Flipping this flag also disables both pay-type buttons when it turns off, which
                // blocks every submission until it is turned back on.
                agreementSelected=!agreementSelected;
                agreementTv.setSelected(agreementSelected);
                setChargeEnabled(agreementSelected);
                break;
            case R.id.yM:
                // The bill page needs a connection. Its url is built by formatting the current
                // user's uid into the template.
                if (!NetworkUtils.isConnected(this)) {
                    ToastUtils.showToast(PaymentActivity.this, StringUtils.getString(R.string.uo));
                    return;
                }
                String url = String.format(H5UrlConstants.NBILL_URL, UserUtilsLite.getUid());
                JumpUtils.H5Inner.fromUrl(url).setShareEnabled(false).build();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void setChargeTip(String str) {
        if (!TextUtils.isEmpty(str)) {
            // Rewrites a fixed phrase into the link text, then looks for that text. Its end is
            // start plus 6 because the replacement text is six characters long; for example, text
            // starting at index 12 gets spans over 12 to 18.
            String newStr=str.replace("添加小美的QQ号【10000】","联系在线客服");
            int start=newStr.indexOf("联系在线客服");
            int end=start+6;
            SpannableStringBuilder builder=new SpannableStringBuilder(newStr);
            // When the link text is absent, start is -1 and the tip is set as plain text with no
            // spans.
            if (start >= 0) {
                ClickableSpan clickableSpan=new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        JumpUtils.H5Inner.fromUrl(H5UrlConstants.CUSTOMER_SERVICE_URL).setShareEnabled(false).build();
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // Overrides only the color, so the link keeps no default underline from
                        // here; the separate UnderlineSpan adds it.
                        ds.setColor(getResources().getColor(R.color.L6));
                    }
                };
                builder.setSpan(clickableSpan,start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                UnderlineSpan underlineSpan=new UnderlineSpan();
                builder.setSpan(underlineSpan,start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            charge_tip_view.setText(builder);
            // LinkMovementMethod is needed for the ClickableSpan to receive taps. The transparent
            // highlight color hides the press highlight.
            charge_tip_view.setMovementMethod(LinkMovementMethod.getInstance());
            charge_tip_view.setHighlightColor(BaseApplication.getContext().getResources().getColor(android.R.color.transparent));
        }
    }

    @Override
    protected void setTotalWallet(float totalWallet) {
        if (!isDestroy && walletView != null) {
            walletView.setText(String.valueOf(WalletManager.getBalance(UserUtilsLite.getUid())));
        }
        // The second balance view is only updated for the "voice_bean" type, matching the setup in
        // initView.
        if(!isDestroy&& mBalanceTv!=null&&mReChargeType.equals("voice_bean")){
            mBalanceTv.setText(String.valueOf(WalletManager.getBalance(UserUtilsLite.getUid())));
        }
    }


    private boolean mPayForBi = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag first, so the reload runs once per time it is set. It resets
        // mLoadPayInfoSuccess before fetching the wallet again.
        if (mPayForBi) {
            mPayForBi = false;
            mLoadPayInfoSuccess.set(false);
            getWallet();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onGetChargePackSuccess(ChargePackBean bean) {
        if (bean != null && bean.pack_list != null) {
            int size = bean.pack_list.size();
            // Six or more packs fill all six views. Fewer fill the first views and make the rest
            // INVISIBLE, which keeps their space in the layout; for example, 4 packs fill views 0
            // to 3 and hide views 4 and 5.
            if (size > 5) {
                for (int i = 0; i < 6; i++) {
                    chargePackViews[i].setValue(bean.pack_list.get(i),mReChargeType);
                }
            } else if (size < 6) {
                for (int i = 0; i < size; i++) {
                    chargePackViews[i].setValue(bean.pack_list.get(i),mReChargeType);
                }
                for (int i = size; i < 6; i++) {
                    chargePackViews[i].setVisibility(View.INVISIBLE);
                }
            }
        }
        if (null != mRechargeInputView && null != bean) {
            // Passes the server's custom-amount limits and conversion ratio to the input view. Its
            // minimum is what onClickChargeSubmitBtn checks against.
            mRechargeInputView.setMinAndMaxValue(bean.custom_min, bean.custom_max,bean.rmb_to_bean_ratio);
        }
        // Reselects the default pack unless the last payment used a custom amount and has a
        // non-empty id.
        if (currPayMode != 2 || TextUtils.isEmpty(currPayId)) {
            selectDefaultItem(bean);
        }
        hideProgress();
    }


    @Override
    public void onGetChargePackFailed() {
        // On failure the selection is dropped, so a submit then falls back to the custom amount.
        if (selectChargePackView != null) {
            selectChargePackView.setChecked(false);
            selectChargePackView = null;
        }
        hideProgress();
    }

    private void selectDefaultItem(ChargePackBean bean) {
        // The first pack is checked by default, even when no mAmount or pack list is available.
        chargePackViews[0].setChecked(true);
        selectChargePackView = chargePackViews[0];

        if (TextUtils.isEmpty(mAmount)) {
            return;
        }

        if (bean == null) {
            return;
        }

        if (bean.pack_list == null) {
            return;
        }

        // Caps the search at the six views that exist. A list with fewer than six items is
        // searched up to its own size.
        int size = bean.pack_list.size();
        if (size > 5) {
            size = 6;
        } else {
            size = bean.pack_list.size();
        }

        for (int i = 0; i < size; i++) {
            ChargePackItem item = bean.pack_list.get(i);
            // Matching is exact string equality on rmb. For example, mAmount "30" with the pack at
            // index 2 having rmb "30" unchecks view 0 and checks view 2, while "30.0" would not
            // match.
            if (mAmount.equals(item.rmb)) {
                chargePackViews[0].setChecked(false);
                chargePackViews[i].setChecked(true);
                selectChargePackView = chargePackViews[i];
                break;
            }
        }
    }

    @Override
    public void onValueChangedState(float value) {
        // Re-applies only the agreement state to the buttons; the typed value does not affect
        // whether they are enabled.
        chargeTypeWX.setEnabled(agreementSelected);
        chargeTypeAli.setEnabled(agreementSelected);
    }

    @Override
    public void onValueChanged() {
        // Typing a custom amount unchecks the selected pack, so the next submit takes the
        // custom-amount path.
        if (selectChargePackView != null) {
            selectChargePackView.setChecked(false);
            selectChargePackView = null;
        }
    }

    @Override
    public void onPackChecked(boolean isChecked, View v, int position, ChargePackItem payPackItem) {
        // Checking a pack unchecks the previous one, marks the amount input as not selected, and
        // hides the cursor and keyboard. Unchecking clears the selection.
        if (isChecked) {
            if (selectChargePackView != null) {
                selectChargePackView.setChecked(false);
            }
            selectChargePackView = (ChargePackView) v;
            if (null != mRechargeInputView) {
                mRechargeInputView.setSelectState(false);
            }

            if (chargeView != null) {
                chargeView.showCursor(false);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(chargeView.getWindowToken(), 0);
            }
        } else {
            selectChargePackView = null;
        }
        chargeTypeWX.setEnabled(agreementSelected);
        chargeTypeAli.setEnabled(agreementSelected);
    }

    /**
     * Used only by the agreement toggle. It sets both pay-type buttons together, so they never
     * differ.
     */
    private void setChargeEnabled(boolean enabled) {
        chargeTypeWX.setEnabled(enabled);
        chargeTypeAli.setEnabled(enabled);
    }
}
