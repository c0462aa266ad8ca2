/*
 * Shows a full-screen first privacy prompt with linked agreement titles. On a first refusal in
 * locked mode, the refuse button switches to a second confirmation panel inside the same dialog
 * instead of closing it. The policy version is read from PrivacyConfirmShowManager in onCreate and
 * again on each PrivacyRefreshEvent. Those events arrive on the main thread only while the dialog
 * is registered, between show() and dismiss(). updateState applies the version to cancelability,
 * the skip button and the close control. The agree paths record confirmation before notifying
 * MyListener.
 */
package com.bralefen.main.forceUpdate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.env.AppEnvLite;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.manager.EventBusManager;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.AgreementTextUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.welcome.video.PrivacyConfirmShowManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrivacyTipDialog extends Dialog implements View.OnClickListener{

    private TextView agreementText;

    private MyListener listener;

    private Context context;

    /**
     * When true, the refuse button closes the dialog at once instead of showing the second panel;
     * only the two-argument constructor sets it.
     */
    private boolean skipAllowed;
    private TextView skipButton;
    private String policyVersion;
    private TextView tipText;
    private ConstraintLayout mainContainer;
    private ConstraintLayout alternateContainer;

    public PrivacyTipDialog(@NonNull Context context, boolean skip) {
        super(context, R.style.q3);
        this.context = context;
        skipAllowed = skip;
    }

    public PrivacyTipDialog(@NonNull Context context) {
        super(context, R.style.q3);
        this.context = context;
    }

    private void initViews(){
        agreementText = findViewById(R.id.ga);
        tipText = findViewById(R.id.wa);
        mainContainer = findViewById(R.id.ia);
        alternateContainer = findViewById(R.id.ka);
        skipButton = findViewById(R.id.ha);
        String userRegisterStr = "《用户注册协议》";
        String userPrivacyStr = "《用户隐私协议》";
        String limitApplicationStr = "《奶糖权限申请与使用情况说明》";
        String agreementsStr = context.getString(R.string.Yg);
        // The resource text is formatted with the three titles in order, and each title links to
        // the URL at the same index.
        AgreementTextUtils.setFormattedClickableText(agreementText, agreementsStr, new String[]{userRegisterStr,userPrivacyStr,limitApplicationStr}, new String[]{H5UrlConstants.REGISTER_URL,H5UrlConstants.PRIVACY_URL,H5UrlConstants.PARTNER_LIMIT_URL},getContext().getResources().getColor(R.color.L6));

        findViewById(R.id.fa).setOnClickListener(this);
        findViewById(R.id.ea).setOnClickListener(this);
        findViewById(R.id.ha).setOnClickListener(this);
        findViewById(R.id.xa).setOnClickListener(this);
        findViewById(R.id.va).setOnClickListener(this);
    }

    public interface MyListener {

        void onRefuse();
        void onAgree();

    }

    /**
     * An empty version or "a": skip is shown, the dialog is not cancelable and close is unwired.
     * "b": the dialog is cancelable, close is wired and skip is hidden. Other non-empty values
     * change nothing.
     */
    private void updateState(String policyVersion){
        if (!TextUtils.isEmpty(policyVersion) && !policyVersion.equals("a")){
            if (policyVersion.equals("b")){
                setCanceledOnTouchOutside(true);
                setCancelable(true);
                findViewById(R.id.ja).setOnClickListener(this);
                skipButton.setVisibility(View.GONE);
            }
        }
        else {
            skipButton.setVisibility(View.VISIBLE);
            setCanceledOnTouchOutside(false);
            setCancelable(false);
            findViewById(R.id.ja).setOnClickListener(null);
        }
    }

    public void setListener(MyListener l) {
        listener = l;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (EventBusManager.getInstance().getMainBus().isRegistered(this)){
            EventBusManager.getInstance().getMainBus().unregister(this);
        }
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        switch (v.getId()){
            case R.id.ha:
                // The version label is "b" only for version "b"; anything else, including none, is
                // logged as "a".
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_privacy_refuse","version","b".equals(policyVersion) ? "b" : "a");
                // Closes only when skipping is allowed, or when the version is non-empty and not
                // "a". Example: with skipAllowed false and version "a" the dialog switches to the
                // second panel; with version "c" it closes and the listener is told of the
                // refusal.
                if (skipAllowed || (!TextUtils.isEmpty(policyVersion) && !policyVersion.equals("a"))){
                    dismiss();
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_refuse_privacypolicy");
                    if (listener != null){
                        listener.onRefuse();
                    }
                }
                else {
                    // First refusal: switch to the second confirmation panel instead of closing
                    AgreementTextUtils.applyAgreementSpansWithParts((Activity) context, tipText, StringUtils.getString(R.string.ah), "和", StringUtils.getString(R.string.bh), getContext().getResources().getColor(R.color.L6));
                    // INVISIBLE keeps the main panel's layout space, and the alternate panel's
                    // agree (va) and refuse (xa) buttons take over.
                    mainContainer.setVisibility(View.INVISIBLE);
                    alternateContainer.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ea:
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_privacy_agree","version","b".equals(policyVersion) ? "b" : "a");
                // Dismissing first also unregisters from the event bus before the listener runs;
                // markConfirmed records the agreement.
                dismiss();
                PrivacyConfirmShowManager.INSTANCE.markConfirmed();
                if (listener != null){
                    listener.onAgree();
                }
                break;
            case R.id.va:
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_privacy_second_agree");
                dismiss();
                PrivacyConfirmShowManager.INSTANCE.markConfirmed();
                if (listener != null){
                    listener.onAgree();
                }
                break;
            case R.id.fa:
                JumpUtils.H5Inner.fromUrl(H5UrlConstants.PRIVACY_URL).setShareEnabled(false).build();
                break;
            // Wired only by updateState for version "b"; it closes without notifying the listener.
            case R.id.ja:
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_privacy_close");
                dismiss();
                break;
            case R.id.xa:
                // Refusing from the second panel always closes the dialog and logs both refusal
                // events.
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_privacy_second_refuse");
                dismiss();
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_refuse_privacypolicy");
                if (listener != null){
                    listener.onRefuse();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.N3);
        // Read here so that onStart's updateState call and the click handlers see the current
        // version.
        policyVersion = PrivacyConfirmShowManager.INSTANCE.getPolicyVersion();
        initViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PrivacyRefreshEvent event){
        if (event != null){
            policyVersion = PrivacyConfirmShowManager.INSTANCE.getPolicyVersion();
            updateState(policyVersion);
        }
    }

    @Override
    public void onStart() {
        // Locked defaults first; updateState below may then make the dialog cancelable for version
        // "b".
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;

            window.setAttributes(lp);
        }
        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // No key is consumed, so back follows the cancelable state that updateState set.
                return false;
            }
        });
        updateState(policyVersion);
        super.onStart();
    }

    @Override
    public void show() {
        super.show();
        // Registration lasts until dismiss(); the isRegistered check avoids registering twice.
        if (!EventBusManager.getInstance().getMainBus().isRegistered(this)){
            EventBusManager.getInstance().getMainBus().register(this);
        }
    }

    /**
     * A marker with no payload; only its type matters to the subscriber.
     */
    public static class PrivacyRefreshEvent {

    }
}
