/*
 * Collects a name and an ID number and enables submit only when both are non-empty and the ID is
 * 15 or 18 characters long. Submitting asks the server for a certify id, passing ZIMFacade meta
 * infos. On errno 0 it reads certify_id from the response data and starts AuthIdentityStateAct for
 * a result with the name, ID and token. The page finishes when that activity returns RESULT_OK
 * with IS_VERIFY_SUCCESS true. Text watchers keep mName and mID in step with the fields. initData
 * uses the views that initView binds, so it relies on being called after initView.
 */
package com.bralefen.yuewan.minepage.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alipay.face.api.ZIMFacade;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.BaseActivityNew;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.ToastUtils;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.lidroid.xutils.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/activity/auth_identity")
public class AuthIdentityAct extends BaseActivityNew implements View.OnFocusChangeListener {
    /**
     * The trimmed name text, rewritten on every edit. It is null until the field is first edited.
     */
    private String mName;

    /**
     * The trimmed ID text, kept the same way as mName.
     */
    private String mID;

    private EditText mInputNameEt;
    private EditText mIdNumberEt;
    private TextView mSureSubmitTv;
    private TextView mErroTipTv;
    private LinearLayout mInputInfoLl;
    private ConstraintLayout mShowTipCl;

    /**
     * Key of the boolean extra that onActivityResult reads from the result intent.
     */
    public static String IS_VERIFY_SUCCESS = "isVerifySuccess";


    /**
     * For example, a non-empty name with a 17-character ID disables the button, and the same name
     * with an 18-character ID enables it. isEmpty is checked before length, so a null mID never
     * reaches length().
     */
    private void changeNextBtnEnabled() {
        if (TextUtils.isEmpty(mName) || TextUtils.isEmpty(mID) || (mID.length() != 15 && mID.length() != 18)) {
            mSureSubmitTv.setEnabled(false);
        }else{
            mSureSubmitTv.setEnabled(true);
        }
    }
    /**
     * 获取凭证
     */
    private void getCertifyId() {
        // Both callbacks dismiss this loading indicator before doing anything else.
        showLoading();
        HttpNetHelper.getCertifyId(mName, mID, ZIMFacade.getMetaInfos(this), new ModelRequestListener<BaseBean>() {
            @Override
            public void onResponse(BaseBean response) {
                dismissLoading();
                try {
                    // The data field is parsed as a JSON object. A missing certify_id throws a
                    // JSONException, which is only printed, so the user sees no message.
                    if(response.errno == 0){
                        JSONObject jsonObject = new JSONObject(response.data);
                        String certifyId = jsonObject.getString("certify_id");
                        goAliYunAuth(certifyId);
                    }else{
                        ToastUtils.showShortToast(AuthIdentityAct.this, response.errmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean errObj) {
                dismissLoading();
                ToastUtils.showShortToast(AuthIdentityAct.this, msg);
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }
        });
    }

    //去阿里云验证
    private void goAliYunAuth(String certifyId){
        // If the name, the ID or the certify id is empty, nothing is started and the user gets no
        // feedback.
        if (!TextUtils.isEmpty(mName) && !TextUtils.isEmpty(mID) && !TextUtils.isEmpty(certifyId)) {
            Intent intent = new Intent(this, AuthIdentityStateAct.class);
            intent.putExtra("name", mName);
            intent.putExtra("ID", mID);
            intent.putExtra("verifyToken", certifyId);
            // Request code 1 is the one onActivityResult matches.
            startActivityForResult(intent, 1);
        }
    }

    public static void startToActivity() {
        // Navigates by the same path as this class's @Route, so ARouter opens this activity.
        ARouter.getInstance().build("/activity/auth_identity").navigation();
    }

    @Override
    public int getLayoutId() {
        return R.layout.f0;
    }

    @Override
    public Object loadingPagerHostView() {
        return null;
    }

    @Override
    public void initData() {
        // Installs ZIMFacade here, before getCertifyId later calls ZIMFacade.getMetaInfos.
        ZIMFacade.install(this);
        mTitleTv.setText(getString(R.string.F1));
        mInputNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming means leading and trailing spaces never count toward the 15 or 18
                // character length.
                mName = s.toString().trim();
                changeNextBtnEnabled();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mIdNumberEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mID = s.toString().trim();
                changeNextBtnEnabled();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // This activity is the click listener, and onClick picks the action by view id.
        mSureSubmitTv.setOnClickListener(this);
        mInputNameEt.setOnFocusChangeListener(this);
        mIdNumberEt.setOnFocusChangeListener(this);
    }

    @Override
    public void initView() {
        mInputNameEt = findViewById(R.id.k2);
        mIdNumberEt = findViewById(R.id.l2);
        mSureSubmitTv = findViewById(R.id.t2);
        mErroTipTv = findViewById(R.id.g2);
        mInputInfoLl = findViewById(R.id.j2);
        mShowTipCl = findViewById(R.id.o2);
        findViewById(R.id.p2).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // Only a true IS_VERIFY_SUCCESS closes the page. Any other result leaves the form open
            // so the user can try again.
            if (data.getBooleanExtra(IS_VERIFY_SUCCESS, false)) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Validation runs in order: an empty name shows a toast, a wrong ID length shows the error
        // tip, and only a valid pair hides the tip and requests a certify id.
        if (id == R.id.t2) {
            if (TextUtils.isEmpty(mName)) {
                ToastUtils.showShortToastRes(this, R.string.E1);
                return;
            }else if(mID.length() != 15 && mID.length() != 18){
                mErroTipTv.setVisibility(View.VISIBLE);
            }else{
                mErroTipTv.setVisibility(View.INVISIBLE);
                getCertifyId();
            }
        } else if (id == R.id.p2) {
            // Hides the tip panel and shows the input form.
            mShowTipCl.setVisibility(View.INVISIBLE);
            mInputInfoLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.auth.AuthIdentityAct", "onCreate", true);
        super.onCreate(savedInstanceState);
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.auth.AuthIdentityAct", "onCreate", false);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Tracker.onFocusChange(v,hasFocus);
        // Hides the soft keyboard when either field loses focus. HIDE_NOT_ALWAYS leaves a keyboard
        // open if the user opened it explicitly.
        if (!hasFocus) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.auth.AuthIdentityAct", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.auth.AuthIdentityAct", "onResume", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.auth.AuthIdentityAct", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.auth.AuthIdentityAct", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.auth.AuthIdentityAct", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.auth.AuthIdentityAct", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.auth.AuthIdentityAct", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
