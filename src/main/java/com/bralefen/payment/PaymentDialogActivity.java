/*
 * Shows a bottom-sheet style recharge dialog where the user picks one of up to six charge packs or
 * types a custom amount, then taps a WeChat or Alipay type to pay at once. Views are bound in
 * initView, pack data arrives through onGetChargePackSuccess/onGetChargePackFailed, and banners
 * load through getBanners. selectChargePackView is the single piece of selection state: pack taps
 * set it, custom-amount edits clear it, and onClickChargeSubmitBtn reads it to choose between a
 * pack payment and a free-amount payment. An agreement toggle gates both payment types, and an
 * input-mode event is posted on create and again on destroy.
 */
package com.bralefen.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.env.AppEnvLite;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.imchat.ui.bean.ChangeInputMode;
import com.bralefen.main.explore.activity.ActivityView;
import com.bralefen.main.home.bean.CardInfo;
import com.bralefen.main.square.question.bean.BannerBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.payment.bean.ChargePackBean;
import com.bralefen.payment.bean.ChargePackItem;
import com.bralefen.payment.view.BannerView;
import com.bralefen.payment.view.ChargePackView;
import com.bralefen.payment.view.ChargeTypeView;
import com.bralefen.payment.view.ChargeView;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.wallet.WalletManager;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.lidroid.xutils.util.NetworkUtils;
import com.prinono.zego.WatchAuthorInfoCache;

import java.text.DecimalFormat;
import java.util.List;

public class PaymentDialogActivity extends BasePaymentActivity implements View.OnClickListener {
    private final static String TAG = "hj-dialog-payment";
    private View rootview;
    private View loadingView;
    private TextView loadingTextView;
    private TextView mTitleTv;
    private TextView walletView;
    private BannerView paymentBannerView;
    /**
     * Fixed six slots matching the six pack views in the layout; pack lists are mapped onto these
     * by index and anything past index 5 is never shown.
     */
    private ChargePackView[] chargePackViews = new ChargePackView[6];
    /**
     * Currently checked pack, or null when none is checked or a custom amount is being typed; null
     * makes a payment use the custom amount instead.
     */
    private ChargePackView selectChargePackView;
    private ChargeView chargeView;
    private ChargeTypeView chargeTypeWX;
    private ChargeTypeView chargeTypeAli;
    private ImageView zhibubaoYouhuiImage;
    private RelativeLayout agreementTv;
    /**
     * Starts true, so both payment types are enabled until the user unticks the agreement.
     */
    private boolean agreementSelected = true;
    private ActivityView bannerView;

    /**
     * Posts a ChangeInputMode event on the default bus; mode 1 is sent when the dialog is created
     * and mode 2 when it is destroyed, so listeners see the pair bracket the dialog's lifetime.
     */
    private void notifyInputMode(int mode){
        ChangeInputMode changeInputMode = new ChangeInputMode();
        changeInputMode.mode = mode;
        EventBusManager.getInstance().getDefaultBus().post(changeInputMode);
    };

    /**
     * Opens the dialog with the "voice_bean" recharge type; NEW_TASK lets a non-activity context
     * such as the application start it.
     */
    public static void start(Context con) {
        if (con == null)
            return;
        Intent intent = new Intent(con, PaymentDialogActivity.class);
        intent.putExtra("payment_act_recharge_type", "voice_bean");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        con.startActivity(intent);
    }

    public static void start(Context con, String mReChargeType) {
        if (con == null)
            return;
        Intent intent = new Intent(con, PaymentDialogActivity.class);
        intent.putExtra("payment_act_recharge_type", mReChargeType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        con.startActivity(intent);
    }

    /**
     * Puts the amount into "payment_act_amount_type"; selectDefaultItem later compares that string
     * with each pack's rmb to preselect it. The recharge type extra is always "voice_bean" here,
     * whatever mReChargeType is passed.
     */
    public static void start(Context con, String mReChargeType, String amount) {
        if (con == null)
            return;
        Intent intent = new Intent(con, PaymentDialogActivity.class);
        intent.putExtra("payment_act_recharge_type", "voice_bean");
        intent.putExtra("payment_act_amount_type", amount);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        con.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * The input-mode event and window sizing run before super.onCreate, so the window already
     * spans the screen width when the base class continues creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.payment.PaymentDialogActivity", "onCreate", true);
        notifyInputMode(1);
        setDialogStyle();
        super.onCreate(savedInstanceState);
        ActivityAgent.onTrace("com.bralefen.payment.PaymentDialogActivity", "onCreate", false);
    }

    /**
     * Widens the window to the full screen width so the dialog stretches edge to edge instead of
     * using the theme's default dialog width.
     */
    private void setDialogStyle() {
        showSnakBar(false);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DisplayUtils.getScreenWidth();
        window.setAttributes(params);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.P0);
    }

    @Override
    protected void initView() {
        rootview = findViewById(R.id.UD);
        rootview.setOnClickListener(this);

        loadingView = findViewById(R.id.Cp);
        loadingTextView = loadingView.findViewById(R.id.R3);
        mTitleTv = findViewById(R.id.QL);
        // The title is only replaced for "voice_bean"; other types keep the layout's default text.
        if(mReChargeType.equals("voice_bean")) {
            mTitleTv.setText(getString(R.string.Se));
        }
        ImageView closeIv = findViewById(R.id.WL);
        closeIv.setOnClickListener(this);
        walletView = findViewById(R.id.nw);
        // The wallet line with its icon appears for "voice_bean" or an empty type, the same
        // condition setTotalWallet applies before writing text.
        if (mReChargeType.equals("voice_bean") || TextUtils.isEmpty(mReChargeType)) {
            walletView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.Dc, 0, 0, 0);
            this.setTotalWallet(WalletManager.getBalance(UserUtilsLite.getUid()));
        }
        chargePackViews[0] = (ChargePackView) findViewById(R.id.p6);
        chargePackViews[1] = (ChargePackView) findViewById(R.id.q6);
        chargePackViews[2] = (ChargePackView) findViewById(R.id.r6);
        chargePackViews[3] = (ChargePackView) findViewById(R.id.s6);
        chargePackViews[4] = (ChargePackView) findViewById(R.id.t6);
        chargePackViews[5] = (ChargePackView) findViewById(R.id.u6);
        // Every pack view reports checks back to onPackChecked on this activity.
        for (int i = 0; i < 6; i++) {
            chargePackViews[i].setOnCheckListener(this);
        }
        chargeView = findViewById(R.id.g9);
        chargeView.setValueChangeListener(this);

        zhibubaoYouhuiImage = findViewById(R.id.J6);
        if (PreferenceManager.isAlipayFavourable()) {
            zhibubaoYouhuiImage.setVisibility(View.VISIBLE);
        } else {
            zhibubaoYouhuiImage.setVisibility(View.GONE);
        }
        chargeTypeWX = findViewById(R.id.H6);
        chargeTypeAli = findViewById(R.id.C6);
        chargeTypeWX.setOnCheckListener(this);
        // Type codes 28 and 58 come back through onChargeTypeCheck and are compared against them
        // in onClickChargeSubmitBtn to pick the WeChat or Alipay limit.
        chargeTypeWX.setType(28);
        chargeTypeAli.setOnCheckListener(this);
        chargeTypeAli.setType(58);

        // The limit is formatted with the locale's grouping, e.g. 50000 becomes "50,000" in a US
        // locale, before being placed in the tip text.
        String str1 = "" + formatMoney(PreferenceManager.getWeixinMaxValue());
        String toastWeixin = StringUtils.getString(R.string.qf, str1);
        this.chargeTypeWX.setMaxValueTips(toastWeixin);

        String str2 = "" + formatMoney(PreferenceManager.getAlipayMaxValue());
        String toastAli = StringUtils.getString(R.string.qf, str2);
        this.chargeTypeAli.setMaxValueTips(toastAli);
        // Initial enabled state follows the agreement flag, which starts as true.
        chargeTypeWX.setEnabled(agreementSelected);
        chargeTypeAli.setEnabled(agreementSelected);
        paymentBannerView = findViewById(R.id.gw);
        int screenWidth = DisplayUtils.getScreenWidth();
        int screenheight = DisplayUtils.getScreenHeight();
        // Using the shorter screen side keeps the banner sized for portrait even in landscape.
        if (screenWidth > screenheight) {
            screenWidth = screenheight;
        }
        int marginPx = getResources().getDimensionPixelOffset(R.dimen.O5);
        // Width is the short side minus a margin on each side, and height keeps a 343:52 ratio;
        // e.g. 1080 px and a 48 px margin give 984 wide and 984*52/343 = 149 high after integer
        // division.
        int paymentBannerWidth = screenWidth - marginPx * 2;
        int paymentBannerHeight = paymentBannerWidth * 52 / 343;
        LinearLayout.LayoutParams bannerParams = (LinearLayout.LayoutParams) paymentBannerView.getLayoutParams();
        // With no existing params, new ones are built with side and bottom margins; existing
        // params keep their own margins and only get the new size.
        if (bannerParams == null) {
            bannerParams = new LinearLayout.LayoutParams(paymentBannerWidth, paymentBannerHeight);
            bannerParams.setMargins(marginPx, 0, marginPx, marginPx);
        } else {
            bannerParams.width = paymentBannerWidth;
            bannerParams.height = paymentBannerHeight;
        }
        paymentBannerView.setLayoutParams(bannerParams);
        paymentBannerView.setAuthorInfo(WatchAuthorInfoCache.getInstance().getAuthorId(), WatchAuthorInfoCache.getInstance().getLiveId());
        agreementTv = findViewById(R.id.fw);
        agreementTv.setSelected(agreementSelected);
        TextView agreementTitleTv = findViewById(R.id.dw);
        findViewById(R.id.ew).setOnClickListener(this);
        agreementTv.setOnClickListener(this);
        agreementTitleTv.setOnClickListener(this);
        bannerView = findViewById(R.id.hw);
        // Only banner clicks are counted as an analytics event; banner impressions are ignored.
        ActivityView.Listener mListener = new ActivityView.Listener() {
            @Override
            public void onBannerClick(CardInfo cardInfo, int position) {
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_half_charge_click_banner");
            }

            @Override
            public void onBannerShow(CardInfo cardInfo, int position) {

            }
        };
        bannerView.setListener(mListener);
        bannerView.setRandomBackground(false);
        bannerView.setLayoutRatio(0, 0, 49f,  343f);
    }

    /**
     * Uses the default locale's number format, so the grouping separator depends on the device
     * language.
     */
    private String formatMoney(int v) {
        String str1 = DecimalFormat.getNumberInstance().format(v);
        return str1;
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.payment.PaymentDialogActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.payment.PaymentDialogActivity", "onResume", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onGetChargePackSuccess(ChargePackBean bean) {
        // A null bean or a null pack_list leaves every pack view untouched, but the default
        // selection and hideProgress still run.
        List<ChargePackItem> packs = bean == null ? null : bean.pack_list;
        if (packs != null) {
            int size = packs.size();
            // Six or more packs fill all six views from the first six entries; fewer packs fill
            // views 0..size-1 and hide the rest, e.g. 4 packs fill views 0-3 and make views 4 and
            // 5 INVISIBLE so the grid keeps its layout.
            if (size > 5) {
                for(int i = 0; i < 6;i++) {
                    ChargePackView v = chargePackViews[i];
                    v.setValue(packs.get(i),mReChargeType);
                }

            } else if (size < 6) {
                for(int i = 0; i < size;i++) {
                    ChargePackView v = chargePackViews[i];
                    v.setValue(packs.get(i),mReChargeType);
                }
                for(int i = size; i < 6;i++) {
                    ChargePackView v = chargePackViews[i];
                    v.setVisibility(View.INVISIBLE);
                }
            }
        }
        // The default pack is reselected unless the last payment was a custom amount (mode 2) with
        // a non-empty pay id.
        if (currPayMode != 2 || TextUtils.isEmpty(currPayId)) {
            selectDefaultItem(bean);
        }
        hideProgress();
    }


    @Override
    public void finish() {
        // The soft keyboard is hidden using the custom-amount field's window token before the
        // window goes away.
        if (chargeView != null && chargeView.mRMBEt != null) {
            Utils.hideSoftInput(this, chargeView.mRMBEt.getWindowToken());
        }
        super.finish();
        // Zero animations remove the close transition so the dialog disappears at once.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onGetChargePackFailed() {
        // On failure the current pack selection is dropped, so a later payment falls back to the
        // custom amount.
        if (this.selectChargePackView != null) {
            selectChargePackView.setChecked(false);
            selectChargePackView = null;
        }
        hideProgress();
    }


    @Override
    protected void getBanners() {
        // Loads banners for the "halfcharge" position; the banner strip is hidden on a request
        // failure, a non-zero errno or an empty or null list, and shown with rotation only when
        // there is at least one banner.
        HttpNetHelper.getBannerList("halfcharge", new ModelRequestListener<BannerBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String message, BannerBean response) {
                bannerView.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(BannerBean response) {

                if (response.errno == 0) {
                    if (response.getList() == null || response.getList().isEmpty()) {
                        bannerView.setVisibility(View.GONE);
                        return;
                    }
                    bannerView.setVisibility(View.VISIBLE);
                    bannerView.setBannersWithDelay(response.getList(), response.getRotation_time());

                } else {
                    bannerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAsyncResponse(BannerBean response) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        switch (v.getId()) {
            // Tapping the close icon or the dimmed root area both dismiss the dialog.
            case R.id.WL:
            case R.id.UD:
                finish();
                EventAgentWrapper.onClickEvent(this, TAG, "payment_dialog_cancel");
                break;
            // Either agreement control flips the flag and enables or disables both payment types
            // to match.
            case R.id.fw:
           case R.id.ew:
                agreementSelected = !agreementSelected;
                agreementTv.setSelected(agreementSelected);
                setChargeEnabled(agreementSelected);
                break;
            case R.id.dw:
                gotoRechargeAgreement();
                break;
        }
    }



    private void setChargeEnabled(boolean enable){
        chargeTypeWX.setEnabled(enable);
        chargeTypeAli.setEnabled(enable);
    }

    /**
     * The text uses a fresh WalletManager lookup for the current uid rather than the balance
     * argument, and is skipped once the activity is destroyed or for recharge types other than
     * "voice_bean" or empty.
     */
    @Override
    protected void setTotalWallet(float balance) {
        if (isDestroy) {
            return;
        }
        if (walletView != null && (mReChargeType.equals("voice_bean") || TextUtils.isEmpty(mReChargeType))) {
            walletView.setText(Html.fromHtml(StringUtils.getString(R.string.cf,String.valueOf(WalletManager.getBalance(UserUtilsLite.getUid())))));
        }
    }

    /**
     * Keeps at most one pack checked: checking a pack unchecks the previous one and stores the new
     * view, while unchecking clears the selection. The custom-amount field loses its cursor and
     * keyboard so the pack, not the typed value, is what gets paid.
     */
    @Override
    public void onPackChecked(boolean check, View v, int position, ChargePackItem item) {
        if (check) {
            if (this.selectChargePackView != null) {
                selectChargePackView.setChecked(false);
            }
            this.selectChargePackView = (ChargePackView) v;
            if (chargeView != null) {
                chargeView.showCursor(false);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(chargeView.getWindowToken(), 0); //强制隐藏键盘
            }
        } else {
            this.selectChargePackView = null;
        }
        chargeTypeWX.setEnabled(agreementSelected);
        chargeTypeAli.setEnabled(agreementSelected);
    }

    /**
     * Typing a custom amount clears any checked pack so onClickChargeSubmitBtn takes the
     * free-amount branch.
     */
    @Override
    public void onValueChanged() {
        if (this.selectChargePackView != null) {
            selectChargePackView.setChecked(false);
            selectChargePackView = null;
        }
    }

    @Override
    public void onValueChangedState(float value) {
        chargeTypeWX.setEnabled(agreementSelected);
        chargeTypeAli.setEnabled(agreementSelected);
    }

    @Override
    protected void onDestroy() {
        // Sends mode 2 to pair with the mode 1 sent in onCreate, and stops the banner's loop.
        super.onDestroy();
        notifyInputMode(2);
        if (paymentBannerView != null) {
            paymentBannerView.stopLoop();
        }

    }

    /**
     * Tapping a payment type starts payment immediately; there is no separate submit button.
     * Analytics records "wx" for type 28 and "ali" for anything else.
     */
    @Override
    public void onChargeTypeCheck(View v, int type) {
        this.chargeType = type;
        onClickChargeSubmitBtn();
        EventAgentWrapper.onReChargeClick(this, chargeType == 28 ? "wx" : "ali", UserUtilsLite.getUid());
    }

    /**
     * A pack payment takes precedence; with no pack the typed value must be above zero and within
     * the chosen type's limit. For example, with a WeChat limit of 3000 an entry of 5000 shows a
     * toast and returns, while 200 shows the progress view and calls payCharge.
     */
    private void onClickChargeSubmitBtn() {
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.showShortToast(this, StringUtils.getString(R.string.uo));
            return;
        }
        if (selectChargePackView == null || selectChargePackView.getValue() == null) {
            if (chargeView.getChargeValue() > 0) {
                float mPostMoney = chargeView.getChargeValue();
                if (chargeType == 28) {

                    if (mPostMoney > PreferenceManager.getWeixinMaxValue()) {
                        ToastUtils.showShortToast(BaseApplication.getContext(), StringUtils.getString(R.string.Ef));
                        return;
                    }
                } else if (chargeType == 58) {
                    if (mPostMoney > PreferenceManager.getAlipayMaxValue()) {
                        ToastUtils.showShortToast(BaseApplication.getContext(), StringUtils.getString(R.string.Df));
                        return;
                    }
                }
                if (paymentHelper != null) {
                    showProgress(StringUtils.getString(R.string.xl));
                    paymentHelper.payCharge(chargeView.getChargeValue(), chargeType,true,mReChargeType);
                    // Mode 2 with an empty id marks a free-amount payment; mode 1 with the pack id
                    // marks a pack payment. onGetChargePackSuccess reads both values.
                    currPayMode = 2;
                    currPayId = "";
                }
            } else {
                ToastUtils.showShortToast(this, StringUtils.getString(R.string.of));
            }
        } else {
            if (paymentHelper != null) {
                showProgress(StringUtils.getString(R.string.xl));
                paymentHelper.payChargePack(selectChargePackView.getValue(), chargeType,true,mReChargeType);
                currPayMode = 1;
                currPayId = selectChargePackView.getValue().pack_id;
            }
        }
    }

    /**
     * Always checks the first pack, then moves the check to the first pack whose rmb string equals
     * the requested amount exactly. With an amount of "30" and packs priced "6","30","68", view 1
     * ends up checked and view 0 unchecked; "30.0" would match nothing and leave view 0 checked.
     */
    private void selectDefaultItem(ChargePackBean bean) {
        chargePackViews[0].setChecked(true);
        selectChargePackView = chargePackViews[0];
        if (TextUtils.isEmpty(mAmount) || bean == null || bean.pack_list == null) {
            return;
        }
        int size = bean.pack_list.size();
        // Only the first six packs have views, so the search is capped at six to keep indexes
        // inside chargePackViews.
        if (size > 6) {
            size = 6;
        }
        for (int i = 0; i < size; i++) {
            String amounts = bean.pack_list.get(i).rmb;
            if (mAmount.equals(amounts)) {
                chargePackViews[0].setChecked(false);
                chargePackViews[i].setChecked(true);
                selectChargePackView = chargePackViews[i];
                return;
            }
        }
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.payment.PaymentDialogActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.payment.PaymentDialogActivity", "onStart", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.payment.PaymentDialogActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.payment.PaymentDialogActivity", "onRestart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.payment.PaymentDialogActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Both progress methods do nothing after destruction, since a network callback may arrive once
     * the dialog has closed.
     */
    @Override
    protected void hideProgress() {
        if (isDestroy) {
            return;
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void showProgress(String str) {
        if (isDestroy) {
            return;
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            if (loadingTextView != null) {
                loadingTextView.setText(str);
            }
        }

    }

    private void gotoPaymentActivity(){
        Intent intent = new Intent(this,PaymentActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the recharge agreement page in the in-app web view with sharing turned off.
     */
    private void gotoRechargeAgreement() {
        JumpUtils.H5Inner.fromUrl(H5UrlConstants.RECHARGE_AGREEMENT_URL)
                .setShareEnabled(false)
                .build();
    }

    /**
     * Overridden as a no-op, so this dialog never makes a first-charge request.
     */
    @Override
    protected void getFirstCharge() {
        return;
    }

    @Override
    protected int getPageType() {
        return 3;
    }
}
