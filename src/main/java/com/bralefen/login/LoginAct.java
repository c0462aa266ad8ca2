/*
 * Hosts two login pages, SMS login and password login, by swapping a new fragment into the R.id.Vp
 * container each time. Both pages get the same arguments: the phone number, country code, region
 * code and an optional push bean. The SMS fragment reports back through OnLoginListener;
 * onPhoneChanged keeps phoneNum current, so the typed number survives each swap. currentPage
 * decides whether back returns from the password page to SMS or finishes with the phone number as
 * the result.
 */
package com.bralefen.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.R;
import com.bralefen.base.BaseActivityNew;
import com.bralefen.login.fragment.LoginPswFra;
import com.bralefen.login.fragment.LoginSmsFra;
import com.bralefen.manager.EventBusManager;
import com.bralefen.push.notification.PushBeanNew;
import com.bralefen.utils.StringUtilsLite;

public class LoginAct extends BaseActivityNew implements LoginSmsFra.OnLoginListener {
    private String countryCode = StringUtilsLite.getDefaultCountryCode();
    private String regionCode = StringUtilsLite.getDefaultText();
    private String phoneNum;
    private PushBeanNew pushBean;
    /**
     * 0 while the SMS page is shown, 1 while the password page is shown; set only by showSmsLogin
     * and showPasswordLogin.
     */
    private int currentPage = 0;
    public static final String KEY_PHONE_NUM = "phonenum";
    public static final String KEY_MBCODE = "mbcode";
    public static final String KEY_MBREGION = "mbregion";
    public static final String KEY_ERROR_NO = "errorno";
    public static final String KEY_ERROR_MSG = "errorMsg";

    /**
     * The push bean is read only when the extras contain the "push" key.
     */
    private void readPushBean() {
        if (getIntent() != null) {
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("push")) {
                pushBean = (PushBeanNew) getIntent().getExtras().getSerializable("push");
            }
        }
    }

    /**
     * Starts the screen for a result with request code 100; the push bean is added only when
     * non-null, so readPushBean finds no key otherwise.
     */
    public static void start(Activity activity, String phoneNum, String mbcode, String mbregion, PushBeanNew pushBean) {
        Intent intent = new Intent(activity, LoginAct.class);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PHONE_NUM, phoneNum);
        bundle.putString(KEY_MBCODE, mbcode);
        bundle.putString(KEY_MBREGION, mbregion);
        if (pushBean != null) {
            bundle.putSerializable("push", pushBean);
        }
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 100);
    }

    @Override
    public void initData() {
        // showSmsLogin at the end forwards pushBean, so the bean reaches the first fragment only
        // if readPushBean in initView has already run.
        this.phoneNum = getIntent().getStringExtra(KEY_PHONE_NUM);
        // start always puts both keys, so hasExtra is true even when a null was passed, and that
        // null then replaces the default.
        if (getIntent().hasExtra(KEY_MBCODE)) {
            countryCode = getIntent().getStringExtra(KEY_MBCODE);
        }
        if (getIntent().hasExtra(KEY_MBREGION)) {
            regionCode = getIntent().getStringExtra(KEY_MBREGION);
        }
        showSmsLogin();
    }

    @Override
    public void initView() {
        if (!EventBusManager.getInstance().getMainBus().isRegistered(this)) {
            EventBusManager.getInstance().getMainBus().register(this);
        }
        readPushBean();
    }

    @Override
    public int getLayoutId() {
        return R.layout.L;
    }

    @Override
    public Object loadingPagerHostView() {
        return null;
    }

    @Override
    public void onPhoneChanged(String phone) {
        this.phoneNum = phone;
    }

    @Override
    public void onLoginDone() {
        showSmsLogin();
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onOtherLoginClick() {
        showPasswordLogin();
    }

    @Override
    public void onBackPressed() {
        if (currentPage == 0) {
            Intent result = new Intent();
            result.putExtra(KEY_PHONE_NUM, phoneNum);
            setResult(RESULT_OK, result);
            finish();
        } else {
            showSmsLogin();
        }
    }

    /**
     * Each call builds a fresh fragment from the stored fields, so state not kept in those fields
     * is lost on every switch.
     */
    public void showSmsLogin() {
        currentPage = 0;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new LoginSmsFra();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PHONE_NUM, phoneNum);
        bundle.putString(KEY_MBCODE, countryCode);
        bundle.putString(KEY_MBREGION, regionCode);
        if (pushBean != null) {
            bundle.putSerializable("push", pushBean);
        }
        fragment.setArguments(bundle);
        // replace removes whichever page was in the container, and no back-stack entry is added,
        // so back is handled by onBackPressed above.
        transaction.replace(R.id.Vp, fragment);
        transaction.commit();
    }

    public void showPasswordLogin() {
        // Mirrors showSmsLogin with the password fragment and page index 1.
        currentPage = 1;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new LoginPswFra();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PHONE_NUM, phoneNum);
        bundle.putString(KEY_MBCODE, countryCode);
        bundle.putString(KEY_MBREGION, regionCode);
        if (pushBean != null) {
            bundle.putSerializable("push", pushBean);
        }
        fragment.setArguments(bundle);
        transaction.replace(R.id.Vp, fragment);
        transaction.commit();
    }

    @Override
    public void onCreate(Bundle bundle) {
        ActivityAgent.onTrace("com.bralefen.login.LoginAct", "onCreate", true);
        super.onCreate(bundle);
        ActivityAgent.onTrace("com.bralefen.login.LoginAct", "onCreate", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.login.LoginAct", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.login.LoginAct", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.login.LoginAct", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.login.LoginAct", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.login.LoginAct", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.login.LoginAct", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.login.LoginAct", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
