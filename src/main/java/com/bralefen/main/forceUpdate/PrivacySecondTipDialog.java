/*
 * Shows a full-screen second privacy prompt whose behavior depends on a policy version. That
 * version is read from PrivacyConfirmShowManager in onCreate and read again whenever a
 * PrivacyRefreshEvent arrives on the main thread. show() registers the dialog on the main event
 * bus and dismiss() unregisters it, so refresh events reach it only while it is showing.
 * updateState switches between a locked mode with a visible skip button and a cancelable mode with
 * a close control. The buttons log analytics events, record confirmation on agreement and call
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
import com.bralefen.welcome.video.PrivacyConfirmShowManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrivacySecondTipDialog extends Dialog implements View.OnClickListener{

    private TextView agreementText;

    private MyListener listener;

    private Context context;

    private boolean skipAllowed;
    private TextView skipButton;
    private String policyVersion;
    private TextView tipText;
    private ConstraintLayout mainContainer;
    private ConstraintLayout alternateContainer;

    public PrivacySecondTipDialog(@NonNull Context context, boolean skip) {
        super(context, R.style.q3);
        this.context = context;
        skipAllowed = skip;
    }

    public PrivacySecondTipDialog(@NonNull Context context) {
        super(context, R.style.q3);
        this.context = context;
    }

    private void initViews(){
        agreementText = findViewById(R.id.ga);
        tipText = findViewById(R.id.wa);
        mainContainer = findViewById(R.id.ia);
        alternateContainer = findViewById(R.id.ka);
        skipButton = findViewById(R.id.ha);
        skipButton.setText("随便看看");
        String simpleAgreementStr = "和";
        String privacyAgreementStr = "，点击同意即表示您已阅读并同意全部条款。";

        String agreementsStr = "小可爱可以再考虑一下么，就这样与您擦肩而过会使我难过的~" +
                "为了我们能够进一步了解彼此，奶糖再次恳切地请求您认真阅读并了解";

        // The lead text, the joining word and the trailing text go as separate parts to
        // applyAgreementSpansWithParts; the cast requires the context to be an Activity.
        AgreementTextUtils.applyAgreementSpansWithParts((Activity) context, agreementText, agreementsStr, simpleAgreementStr, privacyAgreementStr, getContext().getResources().getColor(R.color.L6));

        // The close control ja is not wired here; updateState attaches or removes its listener
        // depending on the version.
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
     * An empty version or "a" locks the dialog: skip is shown, outside touch and back can't
     * cancel, and the close control is unwired. "b" unlocks it: the dialog is cancelable, close is
     * wired and skip is hidden. Any other non-empty value, such as "c", leaves the current state
     * unchanged.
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
        // Unregistering here pairs with the registration in show(), so a dismissed dialog stops
        // receiving refresh events.
        super.dismiss();
        if (EventBusManager.getInstance().getMainBus().isRegistered(this)){
            EventBusManager.getInstance().getMainBus().unregister(this);
        }
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        switch (v.getId()){
            // Skip only notifies the listener; the dialog stays open.
            case R.id.ha:
                if (listener != null){
                    listener.onRefuse();
                }
                break;
            case R.id.ea:
                // Any version other than "b", including none, is logged as "a". The dialog is
                // dismissed and the confirmation recorded before the listener runs.
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_privacy_agree","version","b".equals(policyVersion) ? "b" : "a");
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
            case R.id.ja:
                // Reachable only after updateState wired it for version "b"; it dismisses without
                // calling the listener.
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_privacy_close");
                dismiss();
                break;
            case R.id.xa:
                // Logs the second-refusal event, dismisses, then logs the general refusal event
                // before notifying the listener.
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
        setContentView(R.layout.M3);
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
        // These locked defaults come first so the updateState call below can override them for
        // version "b". Calling updateState before them would leave the dialog non-cancelable.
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
                // Returns false for every key, leaving back to default handling, which cancels
                // only when updateState made the dialog cancelable.
                return false;
            }
        });
        updateState(policyVersion);
        super.onStart();
    }

    @Override
    public void show() {
        super.show();
        // Registered after super.show(), and only once even if show() is called again while still
        // registered.
        if (!EventBusManager.getInstance().getMainBus().isRegistered(this)){
            EventBusManager.getInstance().getMainBus().register(this);
        }
    }

    /**
     * Empty marker type. Because it is nested here, it is a different class from the
     * PrivacyTipDialog event with the same simple name, so each dialog receives only events posted
     * with its own type.
     */
    public static class PrivacyRefreshEvent {

    }
}
