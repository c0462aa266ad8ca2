/*
 * Shows the user's wallet: recharge, exchange and withdraw buttons, bill and withdrawal entries,
 * and a menu list filled from the server. onCreate inflates the layout, and initView wires each
 * button to the payment screen or an in-app web page, then requests the menu items. loadMyPocket
 * fetches balances on every onResume. It caches them per uid in WalletManager, then updates the
 * numbers and the button visibility, and finally starts a profile reload. The lifecycle overrides
 * wrap their super calls in paired trace marks.
 */
package com.bralefen.yuewan.minepage;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.engine.utils.JSONUtils;
import com.bralefen.R;
import com.bralefen.base.BaseActivity;
import com.bralefen.bean.AuchorMeBean;
import com.bralefen.bean.wallet.PocketBean;
import com.bralefen.bean.wallet.WalletBean;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.payment.PaymentActivity;
import com.bralefen.profile.loader.WalletBeanParser;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.TopBarView;
import com.bralefen.wallet.MyWalletCache;
import com.bralefen.wallet.WalletManager;
import com.bralefen.yuewan.adapter.WalletAdapter;
import com.bralefen.yuewan.bean.WalletSateBean;
import com.bralefen.yuewan.minepage.auth.AuthIdentityAct;
import com.bralefen.yuewan.net.HttpNetHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountBalanceActivityNew extends BaseActivity {
    /**
     * View fields are bound once in initView and are used by the click handlers and the response
     * callbacks.
     */
    private ConstraintLayout root;
    private TopBarView topBarView;
    private TextView voiceBeanNum;
    private Button voiceBeanRechargeBtn;

    private LinearLayout user_receive_container;
    private TextView userVoiceCoinNum;
    private Button userVoiceCoinReplaceBtn;
    private Button userVoiceCoinDrawBtn;

    private TextView billTitle;
    private FrameLayout billContainer;

    private LinearLayout withdrawContainer;
    private FrameLayout clanContainer;
    private FrameLayout anchorContainer;

    /**
     * Adapter for the wallet menu list; a successful menu request replaces its data as a whole.
     */
    private WalletAdapter mWalletAdapter;

    private RecyclerView mMineWalletRv;

    /**
     * Builds a model request for the pocket URL with the same first argument loadMyPocket uses,
     * but with no parser or listener attached.
     */
    private ModelRequest getMyPocketRequest() {
        return new ModelRequest(1, HttpConstant.WALLET.myPocketUrl);
    }

    private void initView() {
        mMineWalletRv = findViewById(R.id.as);
        mMineWalletRv.setLayoutManager(new LinearLayoutManager(this));
        root = findViewById(R.id.SD);

        topBarView = findViewById(R.id.tM);
        topBarView.mCenter.setText("我的钱包");

        voiceBeanNum = findViewById(R.id.MS);
        voiceBeanRechargeBtn = findViewById(R.id.NS);

        user_receive_container = findViewById(R.id.iR);
        userVoiceCoinNum = findViewById(R.id.pR);
        userVoiceCoinReplaceBtn = findViewById(R.id.qR);
        userVoiceCoinDrawBtn = findViewById(R.id.mR);

        billTitle = findViewById(R.id.Rs);
        billContainer = findViewById(R.id.Ps);

        withdrawContainer = findViewById(R.id.Vs);
        clanContainer = findViewById(R.id.Ss);
        anchorContainer = findViewById(R.id.Ls);

        voiceBeanRechargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                // Recharge opens the payment screen with the "voice_bean" tag.
                PaymentActivity.startToActivity(AccountBalanceActivityNew.this, "voice_bean");
            }
        });

        userVoiceCoinReplaceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                // Every web-page jump in this screen disables sharing on the opened page.
                JumpUtils.H5Inner.fromUrl(H5UrlConstants.EXCHANGE_URL).setShareEnabled(false).build();
            }
        });
        userVoiceCoinDrawBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                // Withdrawal requires real-name status. Without it, the user is sent to identity
                // verification instead of the withdraw page.
                if (UserUtils.isRealnameStatus()) {
                    JumpUtils.H5Inner.fromUrl(H5UrlConstants.WITHDRAW_TYPE_URL).setShareEnabled(false).build();
                } else {
                    AuthIdentityAct.startToActivity();
                }
            }
        });

        billContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                // The bill page URL is a format template filled with the current user's uid.
                JumpUtils.H5Inner.fromUrl(String.format(H5UrlConstants.NBILL_URL, UserUtilsLite.getUid())).setShareEnabled(false).build();
            }
        });

        clanContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                JumpUtils.H5Inner.fromUrl(H5UrlConstants.FAMILY_WITHDRAW_URL).setShareEnabled(false).build();
            }
        });
        anchorContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                JumpUtils.H5Inner.fromUrl(H5UrlConstants.WITHDRAW_URL).setShareEnabled(false).build();
            }
        });
        mWalletAdapter = new WalletAdapter();
        mMineWalletRv.setAdapter(mWalletAdapter);
        // Menu items come from a separate request. Its "data" field is read as a string holding a
        // JSON array, which is parsed into WalletSateBean items.
        HttpNetHelper.WalletMenus(new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    List<WalletSateBean> list= JSONUtils.parseArray(WalletSateBean[].class,response.getString("data"));
                    mWalletAdapter.setNewData(list);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpError error, int errorno, String msg, JSONObject response) {

            }
        });

    }


    /**
     * Fetches the current wallet. On success it caches every balance, then refreshes the screen
     * and the button visibility, and starts a profile reload. Failures and async responses are
     * ignored, so the screen keeps the last values it showed.
     */
    private void loadMyPocket() {
        ModelAdapterRequest modelR = new ModelAdapterRequest(1, HttpConstant.WALLET.myPocketUrl);
        modelR.setParser(new WalletBeanParser());
        modelR.setListener(new ModelRequestListener<WalletBean>() {
            @Override
            public void onResponse(WalletBean walletBean) {
                // The response can arrive after the activity is destroyed; in that case it is
                // dropped without touching views or caches.
                if (isDestroy) return;
                // A null body or a missing account changes nothing, not even the cached balances.
                if (walletBean != null && walletBean.account != null) {
                    long balance = walletBean.account.balance;
                    long balanceP = walletBean.account.balance_p;
                    long voucher = walletBean.account.voucher_balance;
                    // The play-bean balance is a float, while the other amounts are longs.
                    float balance_play_bean = walletBean.account.balance_play_bean;

                    // Each amount is stored in WalletManager under the account's uid, which comes
                    // from the response rather than the logged-in user.
                    WalletManager.setBalancePlay(walletBean.account.uid, balance_play_bean);
                    WalletManager.setBalance(walletBean.account.uid, balance);
                    WalletManager.setBalanceP(walletBean.account.uid, balanceP);
                    WalletManager.setIncome(walletBean.account.uid, walletBean.account.income);
                    WalletManager.setSunBalance(walletBean.account.uid, walletBean.account.sun_balance);
                    WalletManager.setSunIncome(walletBean.account.uid, walletBean.account.sun_income);
                    WalletManager.setVoucher(walletBean.account.uid, voucher);

                    // Pets data is optional. When it is absent, the previously stored pets URL,
                    // picture, icon and balance stay as they were.
                    if (walletBean.pets != null) {
                        WalletManager.petsUrl = walletBean.pets.url;
                        WalletManager.petsPic = walletBean.pets.pic;
                        WalletManager.petsIcon = walletBean.pets.icon;
                        // The pets balance is written to both MyWalletCache and WalletManager.
                        MyWalletCache.setPetsBalance(walletBean.pets.balance);
                        WalletManager.setPetsBalance(walletBean.account.uid, walletBean.pets.balance);
                    }
                    // The caches are written before the UI update, so the numbers shown match what
                    // WalletManager holds once this callback returns.
                    updateData(walletBean.account);

                    updateBtnVisible(walletBean);

                    updataMyBraleFenVoucher(voucher, walletBean.account.frozen);
                }
            }

            @Override
            public void onAsyncResponse(WalletBean data) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, WalletBean response) {
            }
        });
        HttpClient.execute(modelR);
    }

    /**
     * Reloads the current user's profile and stores it through both UserHttpManager and UserUtils.
     */
    private void updataMyBraleFenVoucher(final long voucher, final long frozenVoucher) {

        UserHttpManager mUserHttpManager = new UserHttpManager();
        mUserHttpManager.getUser(new ModelRequestListener<AuchorMeBean>() {

            @Override
            public void onResponse(AuchorMeBean bean) {
                // Skips saving once the activity is finishing. loadMyPocket uses isDestroy for the
                // same kind of check.
                if (isFinishing()) {
                    return;
                }
                UserHttpManager.saveUser(bean);
                UserUtils.saveUserInfo(bean);
            }

            @Override
            public void onAsyncResponse(AuchorMeBean data) {

            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, AuchorMeBean response) {
            }
        });
    }

    /**
     * Each of the four flags controls one view, and every call sets all four. A flag that turns
     * off on a later load therefore hides its view again.
     */
    private void updateBtnVisible(WalletBean walletBean) {
        if (walletBean.enable_exchange) {
            ViewUtils.show(userVoiceCoinReplaceBtn);
        } else {
            ViewUtils.hide(userVoiceCoinReplaceBtn);
        }

        if (walletBean.enable_voice_withdraw) {
            ViewUtils.show(userVoiceCoinDrawBtn);
        } else {
            ViewUtils.hide(userVoiceCoinDrawBtn);
        }

        if (walletBean.enable_family_withdraw) {
            ViewUtils.show(clanContainer);
        } else {
            ViewUtils.hide(clanContainer);
        }

        if (walletBean.enable_anchor_withdraw) {
            ViewUtils.show(anchorContainer);
        } else {
            ViewUtils.hide(anchorContainer);
        }
    }

    /**
     * Amounts are shown as raw integers with no unit or separators; for example, 1500 becomes
     * "1500".
     */
    private void updateData(PocketBean accountBean) {
        voiceBeanNum.setText(String.valueOf(accountBean.balance));
        userVoiceCoinNum.setText(String.valueOf(accountBean.balance_voice_coin));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Trace marks bracket each lifecycle method: true on entry, false on exit.
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.AccountBalanceActivityNew", "onCreate", true);
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, whose findViewById calls need the inflated
        // views.
        setContentView(R.layout.n9);
        initView();
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.AccountBalanceActivityNew", "onCreate", false);
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.AccountBalanceActivityNew", "onResume", true);
        super.onResume();
        // Loading here rather than in onCreate re-fetches the balances each time the activity
        // resumes, such as after coming back from the payment screen or a web page.
        loadMyPocket();
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.AccountBalanceActivityNew", "onResume", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.AccountBalanceActivityNew", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.AccountBalanceActivityNew", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.AccountBalanceActivityNew", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.AccountBalanceActivityNew", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.AccountBalanceActivityNew", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

}
