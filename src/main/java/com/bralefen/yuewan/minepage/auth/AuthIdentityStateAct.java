/*
 * Shows a masked name and ID number, runs an Alipay face verification when the start button is
 * tapped, and then asks the server for the verdict. The name, ID and verify token come from the
 * launching Intent. The SDK callback passes its result code to getVerifyResultNew, which queries
 * the server and hands the outcome to showVerifyResultView. That method swaps between three
 * layouts: start, success and failure. The isVerifySuccess field carries the verdict, and
 * finishAct returns it to the caller as an activity result.
 */
package com.bralefen.yuewan.minepage.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.face.api.ZIMCallback;
import com.alipay.face.api.ZIMFacade;
import com.alipay.face.api.ZIMFacadeBuilder;
import com.alipay.face.api.ZIMResponse;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.base.BaseActivityNew;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.ToastUtils;
import com.bralefen.yuewan.net.HttpNetHelper;
import com.lidroid.xutils.BaseBean;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证
 */
public class AuthIdentityStateAct extends BaseActivityNew {
    private String mName;
    private String mID; //证件号码
    private TextView mInfo;
    private LinearLayout mVerifyStartLl;
    private LinearLayout mmVerifySuccessLl;
    private LinearLayout mmVerifyFailLl;
    /**
     * Starts false and only onResponse can change it. The failure paths pass the current value on,
     * so after one success a later failed query still shows the success layout.
     */
    private boolean isVerifySuccess = false;
    /**
     * The same token goes to the face SDK and to the server query, which is how the server links
     * the verdict to this verification.
     */
    private String mVerifyToken;//验证token


    @Override
    public int getLayoutId() {
        return R.layout.g0;
    }

    @Override
    public void initView() {
        // initData dereferences mName and masks mID, so the launching Intent must supply the
        // "name" extra, and initView must run before initData.
        mName = getIntent().getStringExtra("name");
        mID = getIntent().getStringExtra("ID");
        mVerifyToken = getIntent().getStringExtra("verifyToken");
        mInfo = findViewById(R.id.i2);
        mVerifyStartLl = findViewById(R.id.q2);
        mmVerifySuccessLl = findViewById(R.id.s2);
        mmVerifyFailLl = findViewById(R.id.h2);
        // Only r2 gets a click listener, and onClick reacts only to r2, so tapping it is the
        // single way to start verification.
        findViewById(R.id.r2).setOnClickListener(this);
    }

    @Override
    public void initData() {
        mTitleTv.setText(getString(R.string.F1));
        // Keeps the first and last character, e.g. "110101199001011234" becomes "1" followed by 16
        // asterisks and "4". A null or empty ID yields null, and concatenation then shows the text
        // "null".
        String idInfo = idMask(mID, 1, 1);
        if (mName.length() > 1) {
            // The match starts at the first CJK ideograph, which is kept; everything after it
            // becomes length-1 asterisks, e.g. "张三丰" becomes "张**". A name with no CJK character
            // is shown unchanged.
            String regex = "([\\u4e00-\\u9fa5]{1})(.*)";
            String nameInfo = mName.replaceAll(regex, "$1" + createAsterisk(mName.length() - 1));
            mInfo.setText(nameInfo + "   " + idInfo);
        } else {
            mInfo.setText(mName + "   " + idInfo);
        }
    }

    @Override
    public void finishAct() {
        Intent intent = new Intent();
        // The caller reads the result under AuthIdentityAct.IS_VERIFY_SUCCESS. RESULT_OK is sent
        // even when verification failed or never ran.
        intent.putExtra(AuthIdentityAct.IS_VERIFY_SUCCESS, isVerifySuccess);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.r2) {
            startVerifyNew();
        }
    }

    private void startVerifyNew() {
        ZIMFacade zimFacade = ZIMFacadeBuilder.create(this);
        HashMap<String, String> paramsMap = new HashMap<>();
        // 设置竖屏参数
        paramsMap.put("ext_params_key_screen_orientation", "ext_params_val_screen_port");
        zimFacade.verify(mVerifyToken, true, paramsMap, new ZIMCallback() {//true弹结果,false不弹结果
            @Override
            public boolean response(ZIMResponse response) {
                HLog.d("aliyun_auth", "ali--auth--result--code：" + response.code + "--verifyToken--" + mVerifyToken);
                // Every SDK result code, success or not, is sent to the server as a string. The
                // server's verify_status, not the SDK code, decides what is shown.
                getVerifyResultNew(String.valueOf(response.code));
                return true;
            }
        });
    }

    /**
     * 查询认证结果
     */
    private void getVerifyResultNew(String ret_code) {
        // Each exit path of the request calls dismissLoading, so the indicator is cleared on
        // success, error and parse failure.
        showLoading();
        HttpNetHelper.authResultQuery(mVerifyToken, ret_code, new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String message, BaseBean baseBean) {
                dismissLoading();
                // A null bean means no server body, so only the toast appears and the start layout
                // stays visible for another try.
                if (baseBean != null){
                    showVerifyResultView(isVerifySuccess, baseBean.errmsg);
                }
                ToastUtils.showShortToast(AuthIdentityStateAct.this, message);

            }

            @Override
            public void onResponse(BaseBean baseBean) {
                dismissLoading();
                try {
                    if (baseBean.errno == 0){
                        // data must be a JSON object string. A missing verify_status gives
                        // optInt's default 0, which counts as failure.
                        JSONObject json = new JSONObject(baseBean.data);
                        isVerifySuccess = json.optInt("verify_status") == 1;
                        showVerifyResultView(isVerifySuccess, baseBean.errmsg);
                    }else {
                        // errno is non-zero, so the verdict is not updated. The failure view's own
                        // toast and the next line both show errmsg.
                        showVerifyResultView(isVerifySuccess, baseBean.errmsg);
                        ToastUtils.showShortToast(AuthIdentityStateAct.this, baseBean.errmsg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparseable data is treated as a failed verification with a fixed message,
                    // and the raw data is logged.
                    showVerifyResultView(isVerifySuccess, "认证失败");
                    HLog.d("aliyun_auth", "server--auth--json_erro"+baseBean.data);
                }
            }

            @Override
            public void onAsyncResponse(BaseBean baseBean) {

            }
        });
    }


    /**
     * 展示认证结果
     */
    private void showVerifyResultView(boolean isVerifySuccess, String errorMsg) {
        dismissLoading();

        // Exactly one of the three layouts is left visible, and the start layout is always hidden
        // once a verdict arrives.
        if (isVerifySuccess) {
            // This statistics event is sent only for a success; failures raise no event here.
            EventAgentWrapper.onEvent(this, "pelmevio_realCheck_reSucc");
            mVerifyStartLl.setVisibility(View.GONE);
            mmVerifySuccessLl.setVisibility(View.VISIBLE);
            mmVerifyFailLl.setVisibility(View.GONE);
        } else {
            mVerifyStartLl.setVisibility(View.GONE);
            mmVerifySuccessLl.setVisibility(View.GONE);
            mmVerifyFailLl.setVisibility(View.VISIBLE);
            ToastUtils.showShortToast(this, errorMsg);
        }
    }


    /**
     * 隐藏证件号码除前startLen位和后endLen位外的字符
     */
    public static String idMask(String id, int startLen, int endLen) {
        // Returns null when the ID is empty, shorter than startLen+endLen, or either length is
        // negative.
        if (TextUtils.isEmpty(id)) {
            return null;
        } else {
            // 证件号码长度不够
            if ((startLen + endLen) > id.length()) {
                return null;
            }

            if (startLen < 0 || endLen < 0) {
                return null;
            }

            StringBuffer stars = new StringBuffer();
            // count is the number of middle characters replaced, e.g. 18-1-1 = 16.
            int count = id.length() - startLen - endLen;
            for (int i = 0; i < count; i++) {
                stars.append("*");
            }

            // \w+ needs at least one middle character, so an ID exactly startLen+endLen long is
            // returned unchanged. Any character outside \w also breaks the single whole-string
            // match.
            String regex = "(\\w{" + String.valueOf(startLen) + "})(\\w+)(\\w{" + String.valueOf(endLen) + "})";
            return id.replaceAll(regex, "$1" + stars + "$3");
        }
    }

    /**
     * Returns a run of length asterisks; zero or a negative length gives an empty string.
     */
    public String createAsterisk(int length) {
        StringBuffer stars = new StringBuffer();
        for (int i = 0; i < length; i++) {
            stars.append("*");
        }
        return stars.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The ActivityAgent.onTrace calls bracket super.onCreate with start (true) and end (false)
        // markers so that monitoring can time it; the other lifecycle overrides use the same
        // pattern.
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.auth.AuthIdentityStateAct", "onCreate", true);
        super.onCreate(savedInstanceState);
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.auth.AuthIdentityStateAct", "onCreate", false);
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.auth.AuthIdentityStateAct", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.auth.AuthIdentityStateAct", "onResume", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public Object loadingPagerHostView() {
        return null;
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.auth.AuthIdentityStateAct", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.auth.AuthIdentityStateAct", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.auth.AuthIdentityStateAct", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.auth.AuthIdentityStateAct", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.yuewan.minepage.auth.AuthIdentityStateAct", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
