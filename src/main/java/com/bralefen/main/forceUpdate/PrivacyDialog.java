/*
 * Shows a fixed-width agreement dialog and reports the user's choice through MyListener. The mode
 * given to the constructor decides which linked agreement text it shows. onCreate binds the
 * buttons and the text view before building the text, because initAgreement writes into
 * agreementText. onStart makes the dialog non-cancelable, sizes and centers its window, and
 * installs a key listener that passes every key on. Clicks only call the listener and never
 * dismiss the dialog themselves.
 */
package com.bralefen.main.forceUpdate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.user.AgreementTextUtils;
import com.bralefen.utils.DisplayUtils;

public class PrivacyDialog extends Dialog implements View.OnClickListener{

    private TextView agreementText;

    private MyListener listener;

    private final Context context;

    /**
     * A value of 1 selects the app's own agreement text, which needs the context to be an
     * Activity. Any other value builds the three-part text from showOperatorAgreement.
     */
    private final int mode;

    public PrivacyDialog(@NonNull Context context, int mode) {
        super(context, R.style.q3);
        this.context = context;
        this.mode = mode;
    }

    private void initAgreement(){
        if (mode == 1){
            AgreementTextUtils.applyAgreementTextWithColor((Activity) context, agreementText, context.getResources().getColor(R.color.M6));
        }
        else {
            showOperatorAgreement();
        }
    }

    private void bindViews() {
        findViewById(R.id.FP).setOnClickListener(this);
        agreementText = findViewById(R.id.A1);
        findViewById(R.id.gk).setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void showOperatorAgreement(){
        // The third agreement's title and link come from the phone operator code. When that code
        // matches none of the three checked codes, they keep these initial values.
        String operatorName = "";
        String operatorLink = "";
        if (TextUtils.equals(BaseApplication.PHONE_OPERATOR,"CU")){
            operatorName = "《中国联通服务条款及隐私协议》";
            operatorLink = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";
        }
        if (TextUtils.equals(BaseApplication.PHONE_OPERATOR,"CM")){
            operatorName = "《中国移动认证服务协议及隐私政策》";
            operatorLink = "https://wap.cmpassport.com/resources/html/contract.html";
        }
        if (TextUtils.equals(BaseApplication.PHONE_OPERATOR,"CT")){
            operatorName = "《天翼账号服务协议及隐私政策》";
            operatorLink = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";
        }
        String agreementsStr[] = {"《用户注册协议》", "《用户隐私协议》", operatorName};
        String[] agreementUrl = {H5UrlConstants.REGISTER_URL, H5UrlConstants.PRIVACY_URL, operatorLink};

        // Each %s is filled in order from agreementsStr, and agreementUrl gives the link for the
        // same index: registration, privacy, then operator terms.
        String text = "登录代表你已同意%s%s和%s";

        int color = context.getResources().getColor(R.color.M6);
        AgreementTextUtils.setFormattedClickableText(agreementText, text, agreementsStr, agreementUrl, color);
    }

    public interface MyListener {

        void onRefuse();
        void onAgree();

    }

    public void setListener(MyListener l) {
        listener = l;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        // Refuse and agree only notify the listener, if one is set; neither branch closes the
        // dialog.
        switch (v.getId()){
            case R.id.gk:
                if (listener != null){
                    listener.onRefuse();
                }
                break;
            case R.id.FP:
                if (listener != null){
                    listener.onAgree();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.L3);
        bindViews();
        initAgreement();
    }

    @Override
    public void onStart() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Fixed width of 291 dp, converted to pixels for the device's density; the height
            // wraps the content.
            lp.width = DisplayUtils.dpToPx(291.0f);
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
            // Set without FLAG_NOT_FOCUSABLE, this flag keeps the window from interacting with the
            // soft keyboard.
            window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        setOnKeyListener((dialog, keyCode, event) -> {
            return consumeKey(dialog, keyCode, event);
        });
        super.onStart();
    }

    /**
     * Always returns false, so no key is consumed here; because the dialog is non-cancelable, back
     * does not close it.
     */
    private static boolean consumeKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void show() {
        super.show();
    }
}
