/*
 * An account settings screen that shows the bound phone number, whether an invitation code is set,
 * and the password state, and offers an auto-launch toggle plus entries to the blacklist and
 * account deletion. onCreate registers with the main event bus, builds the views, adds a hidden
 * error placeholder, then starts two requests. The cap code request answers through a listener.
 * The bind request answers as a UserBean event handled in onEventMainThread. That handler, the
 * click listeners and onActivityResult share mobileBind, mobileNumber and realMobileNumber. Child
 * screens report back through request codes 100, 101 and 1001, and each one refreshes its matching
 * row.
 */
package com.bralefen.user.bind;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.api.utils.JCollectionAuth;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.blacklist.ActivityBlackList;
import com.bralefen.detail.refactor.livefeature.proom.ProomNetUtils;
import com.bralefen.env.AppEnvLite;
import com.bralefen.invitationcode.SetInvitationCodeActivity;
import com.bralefen.logoff.LogoffNoticeActivity;
import com.bralefen.main.square.view.PlaceHolderView;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.ModifyPwdActivity;
import com.bralefen.user.SetPwdActivity;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.bean.BindBean;
import com.bralefen.user.bean.CapCodeBean;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.TopBarView;
import com.bralefen.welcome.video.AppLaunchInfoManage;
import com.bralefen.yuewan.bean.UserDestroyCheckBean;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.bralefen.yuewan.view.dialog.CenterDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetMobileActivity extends BaseFragmentActivity {
    private TopBarView topBarView;

    private TextView mobileText;

    private RelativeLayout blacklistItem;

    private RelativeLayout passwordItem;

    private TextView passwordText;

    private ImageView autoLaunchSwitch;
    /**
     * Stays null until a cap code response arrives with errno 0. While it is null or empty, the
     * invitation label is blank and result 1001 triggers a new request.
     */
    private String cpaCode;
    private TextView invitationText;
    private PlaceHolderView placeHolderView;
    private FrameLayout contentContainer;
    private View progressView;
    private LinearLayout bindContainer;
    /**
     * Starts empty and is replaced as a whole by the server list on each successful type 21 event.
     */
    private List<BindBean> bindList = new ArrayList<>();
    /**
     * The entry whose source is "mobile"; null means no phone is bound. onActivityResult may
     * create it locally before the server list arrives.
     */
    private BindBean mobileBind;
    /**
     * Display form of the number, with the area code prefix removed when present. It starts as an
     * empty string.
     */
    private String mobileNumber = "";

    /**
     * Built once and reused on later calls; the close button sets it back to null so the next
     * check builds a fresh dialog from the new response.
     */
    private CenterDialog destroyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These trace calls bracket the lifecycle body with a start and end marker.
        ActivityAgent.onTrace("com.bralefen.user.bind.SetMobileActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b0);
        // greenrobot EventBus throws if the same subscriber registers twice, so the check guards
        // against a repeated onCreate path.
        if (!EventBusManager.getInstance().getMainBus().isRegistered(this)) {
            EventBusManager.getInstance().getMainBus().register(this);
        }
        initTopBarView();
        initViews();
        // Must run after initViews, which assigns contentContainer; the placeholder is added into
        // that container.
        showPlaceHolder();
        requestCapCode();
        // The result comes back as a UserBean event of type 21, not as a return value.
        requestBindInfo();
        ActivityAgent.onTrace("com.bralefen.user.bind.SetMobileActivity", "onCreate", false);
    }

    private void refreshPasswordText() {
        // Picks one of two labels depending on whether the user already has a password.
        passwordText.setText(getString(UserUtils.isHasPass() ? R.string.Jl : R.string.Kl));
    }

    private void showPlaceHolder() {
        // The retry button reissues only the bind request, not the cap code request.
        placeHolderView = PlaceHolderView.createErrorView(this);
        placeHolderView.getRetry().setVisibility(View.VISIBLE);
        placeHolderView.getRetry().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                requestBindInfo();
            }
        });
        // Inserted at index 0 and hidden at once; it becomes visible only when a type 21 event
        // reports a failure.
        contentContainer.addView(placeHolderView, 0);
        ViewUtils.setGone(placeHolderView);
    }

    private void refreshInvitationText() {
        // TextUtils.isEmpty treats null and "" alike, so both give a blank label.
        if (TextUtils.isEmpty(cpaCode)) {
            invitationText.setText("");
        } else {
            invitationText.setText("已填写");
        }
    }

    private void requestCapCode() {
        // With no connection, this shows a toast and sends nothing, leaving cpaCode as it was.
        if (!HttpUtilsLite.isNetworkConnected(SetMobileActivity.this)) {
            ToastUtils.showShortToast(this, BaseApplication.getContext().getString(R.string.Td));
            return;
        }
        ProomNetUtils.getCapCode(new ModelRequestListener<CapCodeBean>() {
            @Override
            public void onFailure(HttpError httpError, int i, String s, CapCodeBean capCodeBean) {
                ToastUtils.showShortToast(SetMobileActivity.this, s);
            }

            @Override
            public void onResponse(CapCodeBean capCodeBean) {
                // A response with a nonzero errno is dropped silently and the label stays
                // unchanged.
                if (capCodeBean != null && capCodeBean.errno == 0) {
                    cpaCode = capCodeBean.getCpaCode();
                    refreshInvitationText();
                }
            }

            @Override
            public void onAsyncResponse(CapCodeBean capCodeBean) {

            }
        });
    }

    private void requestBindInfo() {
        // Only the type 21 event handler hides this progress view again.
        ViewUtils.setVisible(progressView);
        UserHttpManager.getInstance().getBinds(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean user) {
        // Events that arrive after finish() has been called are ignored, so views being torn down
        // are left alone.
        if (isFinishing()) {
            return;
        }
        // The main bus is shared, so every UserBean type other than 21 falls through with no
        // effect.
        switch (user.type) {
            case 21:
                // Progress and placeholder are hidden before errno is checked; the failure branch
                // then reverses the container and placeholder visibility.
                ViewUtils.setVisible(bindContainer);
                ViewUtils.setGone(progressView);
                ViewUtils.setGone(placeHolderView);
                if (user.errno == 0) {
                    if (user.binds != null) {
                        // If the list holds several mobile entries, the last one wins. If it holds
                        // none, mobileBind and mobileNumber keep their earlier values.
                        bindList = user.binds;
                        for (BindBean bind : user.binds) {
                            if ("mobile".equals(bind.source)) {
                                mobileBind = bind;
                                mobileNumber = bind.rid;
                                if (!TextUtils.isEmpty(mobileNumber)) {
                                    UserUtils.setPhoneNumber(mobileNumber);
                                }
                                // Holds the rid exactly as received, prefix included; it is what
                                // the change flow receives.
                                realMobileNumber = bind.rid;
                                if (!TextUtils.isEmpty(mobileNumber)) {
                                    //如果返回的手机号包含国家区号，删除国家区号
                                    if (mobileNumber.startsWith(UserUtils.getInstance().getMbCode())) {
                                        mobileNumber = mobileNumber.substring(UserUtils.getInstance().getMbCode().length());
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // isStop comes from the base class. When it is set, the method returns before
                    // the placeholder, the toast and refreshMobileText run, and the progress view
                    // is already hidden.
                    if (isStop) {
                        return;
                    }
                    ViewUtils.setVisible(placeHolderView);
                    ViewUtils.setGone(bindContainer);
                    ToastUtils.showShortToast(this, getString(R.string.Ud));
                }
                // Runs after a success and after a visible failure, so the row reflects whatever
                // bind state is held.
                refreshMobileText();
                break;

        }
    }

    private void refreshMobileText() {
        // Both checks are needed, because a mobile entry with an empty rid still counts as
        // unbound.
        if (mobileBind == null || TextUtils.isEmpty(mobileNumber)) {
            mobileText.setEnabled(true);
            // The unbound label uses a grey color; the bound branch shows the formatted number in
            // a darker color.
            mobileText.setText("\u672a\u7ed1\u5b9a");
            mobileText.setTextColor(Color.parseColor("#6D6D6D"));
        } else {
            mobileText.setEnabled(true);
            mobileText.setText(Utils.formatPhoneNumber(mobileNumber));
            mobileText.setTextColor(Color.parseColor("#333333"));
        }
    }

    private void initTopBarView() {
        topBarView = findViewById(R.id.d1);
        topBarView.mCenter.setText(getResources().getString(R.string.om));
    }

    private void initViews() {
        contentContainer = findViewById(R.id.SD);
        autoLaunchSwitch = findViewById(R.id.dB);
        autoLaunchSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // Reads the stored flag, flips it, swaps the icon (zk for on, yk for off) and
                // passes the same flag to JCollectionAuth.setAuth, then shows a toast.
                if (AppLaunchInfoManage.INSTANCE.isPushSwitch()) {
                    AppLaunchInfoManage.INSTANCE.setPushSwitch(false);
                    SetMobileActivity.this.autoLaunchSwitch.setImageResource(R.drawable.yk);
                    JCollectionAuth.setAuth(SetMobileActivity.this, false);
                    ToastUtils.showShortToast(AppEnvLite.getContext(), "自启动/关联启动已关闭，重启app生效");
                } else {
                    AppLaunchInfoManage.INSTANCE.setPushSwitch(true);
                    SetMobileActivity.this.autoLaunchSwitch.setImageResource(R.drawable.zk);
                    JCollectionAuth.setAuth(SetMobileActivity.this, true);
                    ToastUtils.showShortToast(AppEnvLite.getContext(), "自启动/关联启动已开启，重启app生效");
                }
            }
        });
        // The initial icon mirrors the stored flag so the toggle matches the saved state on entry.
        if (AppLaunchInfoManage.INSTANCE.isPushSwitch()) {
            autoLaunchSwitch.setImageResource(R.drawable.zk);
        } else {
            autoLaunchSwitch.setImageResource(R.drawable.yk);
        }
        bindContainer = findViewById(R.id.D8);
        progressView = findViewById(R.id.Pp);
        mobileText = findViewById(R.id.N3);
        invitationText = findViewById(R.id.SO);
        invitationText.setTextColor(getResources().getColor(R.color.a3));
        findViewById(R.id.nD).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                Intent intent = new Intent(SetMobileActivity.this, SetInvitationCodeActivity.class);
                // Passes the current code, which may be null. Result 1001 is handled whatever the
                // result code is.
                intent.putExtra("cpa_code", cpaCode);
                startActivityForResult(intent, 1001);
            }
        });
        findViewById(R.id.O3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // An unbound phone opens the plain bind flow. A bound phone opens the change flow
                // carrying the full number with its prefix.
                if (mobileBind == null || TextUtils.isEmpty(mobileNumber)) {
                    Intent intent = new Intent(SetMobileActivity.this, BindMobileActivity.class);
                    intent.putExtra("hide", "true");
                    startActivityForResult(intent, 100);
                } else {
                    if (!TextUtils.isEmpty(mobileNumber)) {
                        Intent intent = new Intent(SetMobileActivity.this, BindMobileActivity.class);
                        intent.putExtra("hide", "true");
                        intent.putExtra("bind_mobile_from_change", true);
                        intent.putExtra("bind_mobile_real_num", realMobileNumber);
                        startActivityForResult(intent, 100);
                    }
                }
            }
        });
        blacklistItem = findViewById(R.id.pC);
        blacklistItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                startActivity(new Intent(SetMobileActivity.this, ActivityBlackList.class));
            }
        });
        passwordItem = findViewById(R.id.wC);
        passwordItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // Changing an existing password needs no result. Setting a first password uses
                // request 101 so the label can switch afterwards.
                if (UserUtils.isHasPass()) {
                    startActivity(new Intent(SetMobileActivity.this, ModifyPwdActivity.class));
                } else {
                    Intent intent = new Intent(SetMobileActivity.this, SetPwdActivity.class);
                    startActivityForResult(intent, 101);
                }
            }
        });
        passwordText = findViewById(R.id.os);
        findViewById(R.id.t0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                // The outcome of the deletion check decides between a notice screen, a dialog or a
                // toast.
                checkUserDestroy();
            }
        });
        refreshPasswordText();

    }

    /**
     * The bean is captured when the dialog is first built, so a later call while the dialog still
     * exists shows the old content again. In this class the dialog is only shown for errno 1190 or
     * 1191.
     */
    private void showDestroyDialog(UserDestroyCheckBean bean) {
        if (destroyDialog == null) {
            destroyDialog = CenterDialog.create(getSupportFragmentManager());
            // Tapping outside does not close the dialog; only the i0 button dismisses it and
            // clears the field.
            destroyDialog.setCancelOutside(false);
            if (bean.errno == 1191) {
                destroyDialog.setLayoutRes(R.layout.h3);
            } else if (bean.errno == 1190) {
                destroyDialog.setLayoutRes(R.layout.g3);
            }
            destroyDialog.setViewListener(new CenterDialog.ViewListener() {
                @Override
                public void bindView(View v) {
                    // Errno 1190 shows the footnote. Errno 1191 shows the title, or hides that
                    // view when the title is empty.
                    if (bean.errno == 1190) {
                        TextView mCanNotDestroyTipTv = v.findViewById(R.id.g0);
                        mCanNotDestroyTipTv.setVisibility(View.VISIBLE);
                        mCanNotDestroyTipTv.setText(bean.footnote);
                    } else if (bean.errno == 1191) {
                        TextView mDidCancellationTipTv = v.findViewById(R.id.r0);
                        if (TextUtils.isEmpty(bean.title)) {
                            mDidCancellationTipTv.setVisibility(View.GONE);
                        } else {
                            mDidCancellationTipTv.setVisibility(View.VISIBLE);
                            mDidCancellationTipTv.setText(bean.title);
                        }
                    }
                    // Both layouts are expected to contain f0 and i0, since these lookups run for
                    // either errno.
                    TextView mCancelContentTv = v.findViewById(R.id.f0);
                    mCancelContentTv.setText(bean.content);
                    v.findViewById(R.id.i0).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Tracker.onClick(view);
                            destroyDialog.dismiss();
                            destroyDialog = null;
                        }
                    });
                }
            });
        }
        destroyDialog.show();
    }

    public void checkUserDestroy() {
        // Errno 1190 and 1191 arrive through onFailure with a bean and open the dialog. Errno 0 in
        // onResponse opens the logoff notice. Anything else ends in a toast.
        HttpNetHelper.userDestroyCheck(new ModelRequestListener<UserDestroyCheckBean>() {
            @Override
            public void onFailure(HttpError httpError, int i, String s, UserDestroyCheckBean bean) {
                if (bean != null) {
                    if (bean.errno == 1190) {
                        showDestroyDialog(bean);
                    } else if (bean.errno == 1191) {
                        showDestroyDialog(bean);
                    } else {
                        ToastUtils.showToastOrNot(SetMobileActivity.this, s, false);
                    }
                } else {
                    ToastUtils.showToastOrNot(SetMobileActivity.this, s, false);
                }
            }

            @Override
            public void onResponse(UserDestroyCheckBean bean) {
                // A null bean in onResponse produces no feedback at all.
                if (bean != null) {
                    if (bean.errno == 0) {
                        startActivity(new Intent(SetMobileActivity.this, LogoffNoticeActivity.class));
                    } else {
                        ToastUtils.showToastOrNot(SetMobileActivity.this, bean.errmsg, false);
                    }
                }
            }

            @Override
            public void onAsyncResponse(UserDestroyCheckBean userBean) {
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; after this the activity receives no more
        // UserBean events.
        if (EventBusManager.getInstance().getMainBus().isRegistered(this)) {
            EventBusManager.getInstance().getMainBus().unregister(this);
        }
    }

    /**
     * Holds the full number as received from the server or from the bind screen, unlike
     * mobileNumber, which may have its prefix stripped.
     */
    private String realMobileNumber = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 100 is acted on only for RESULT_OK with non-null data.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK && data != null) {
                if (data.hasExtra("mobile")) {
                    // The number returned by the bind screen is stored without prefix stripping,
                    // so both number fields end up equal here.
                    mobileNumber = data.getStringExtra("mobile");
                    realMobileNumber = mobileNumber;
                    // bindList starts empty and is replaced by a successful type-21 response, so
                    // appending here works whether or not that response has arrived.
                    if (mobileBind == null) {
                        mobileBind = new BindBean();
                        bindList.add(mobileBind);
                    }
                    mobileBind.rid = mobileNumber;
                    mobileBind.source = "mobile";
                    if (!TextUtils.isEmpty(mobileNumber)) {
                        UserUtils.setPhoneNumber(mobileNumber);
                    }
                }
                // Runs even when the "mobile" extra is absent, redrawing the row from the state
                // already held.
                refreshMobileText();
            }
        } else if (requestCode == 101) {
            // After a first password is set, both the mobile row and the password label are
            // redrawn.
            if (resultCode == RESULT_OK) {
                refreshMobileText();
                refreshPasswordText();
            }
        } else if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                refreshPasswordText();
            }
        } else if (requestCode == 1001) {
            if (TextUtils.isEmpty(cpaCode)) {
                requestCapCode();
            }
        }
    }

    @Override
    protected void onResume() {
        // Brackets super.onResume with start and end trace markers, as in the other lifecycle
        // methods.
        ActivityAgent.onTrace("com.bralefen.user.bind.SetMobileActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.user.bind.SetMobileActivity", "onResume", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.user.bind.SetMobileActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.user.bind.SetMobileActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.user.bind.SetMobileActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.user.bind.SetMobileActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.user.bind.SetMobileActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
