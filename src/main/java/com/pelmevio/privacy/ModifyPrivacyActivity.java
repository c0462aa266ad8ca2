/*
 * Shows a privacy-agreement update screen built from a ModifyPrivacyBean passed in the intent
 * extra "params". Tapping agree stores the bean's version under a per-user preference key and
 * closes the screen without posting anything. Closing by button or back instead marks the same
 * bean finished and posts it on the default EventBus. While alive, the activity is also registered
 * on that bus and shows a RebateCardDialog for each CardBeanDialog event. Lifecycle methods are
 * bracketed by paired ActivityAgent.onTrace start and end calls.
 */
package com.pelmevio.privacy;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.engine.logfile.HLog;
import com.bralefen.R;
import com.bralefen.dialog.RebateCardDialog;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.messagebean.CardBeanDialog;
import com.bralefen.user.AgreementTextUtils;
import com.bralefen.user.UserUtilsLite;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModifyPrivacyActivity extends Activity {

    /**
     * Read once in onCreate; both click handlers and the link setup dereference it, so the
     * activity relies on the "params" extra being present.
     */
    private ModifyPrivacyBean privacyBean;

    private TextView agreementText;
    private TextView agreeButton;
    private TextView closeButton;
    public RebateCardDialog cardDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.pelmevio.privacy.ModifyPrivacyActivity", "onCreate", true);
        super.onCreate(savedInstanceState);

        // greenrobot EventBus throws if the same subscriber registers twice, so registration is
        // guarded; onDestroy undoes it.
        if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().register(this);
        }

        setContentView(R.layout.E0);
        privacyBean = getIntent().getParcelableExtra("params");

        agreementText = findViewById(R.id.ps);
        agreeButton = findViewById(R.id.y1);
        closeButton = findViewById(R.id.Qa);

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                // Appending the uid keeps one accepted version per user, e.g. uid "123" gives the
                // key "key_privacy_version123".
                String preferenceKey = "key_privacy_version" + UserUtilsLite.getUid();
                PreferenceManagerLite.setStringPreference(preferenceKey, privacyBean.version);
                finish();
                // The same animation is used for enter and exit, replacing the default transition
                // right after finish().
                overridePendingTransition(R.anim.W, R.anim.W);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                finishAndPost();
            }
        });

        // Labels and urls are parallel arrays: the label at index i is made clickable and linked
        // to the url at the same index.
        String[] linkLabels = {"《用户隐私协议》"};
        String[] urls = {privacyBean.url};
        String content = getResources().getString(R.string.Zg);

        AgreementTextUtils.setFormattedClickableText(
                agreementText,
                content,
                linkLabels,
                urls,
                getResources().getColor(R.color.L6)
        );
        ActivityAgent.onTrace("com.pelmevio.privacy.ModifyPrivacyActivity", "onCreate", false);
    }

    /**
     * Unlike the agree path, this posts the bean with isFinish set, so subscribers can tell the
     * screen was closed rather than accepted.
     */
    private void finishAndPost() {
        finish();
        overridePendingTransition(R.anim.W, R.anim.W);
        privacyBean.isFinish = true;
        EventBusManager.getInstance().getDefaultBus().post(privacyBean);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishAndPost();
    }

    /**
     * Unregistering here balances the registration in onCreate, so a destroyed activity no longer
     * receives card events.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
            EventBusManager.getInstance().getDefaultBus().unregister(this);
        }
    }


    /**
     * MAIN delivery runs this on the UI thread, which creating and showing a Dialog requires.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CardBeanDialog cardBean) {
        if (cardBean != null) {
            // Only one card dialog is kept: a showing one is dismissed before the field is
            // replaced.
            if (cardDialog != null && cardDialog.isShowing()) {
                cardDialog.dismiss();
            }
            cardDialog = new RebateCardDialog(this, cardBean.type);
            cardDialog.showCard(cardBean);

            // Type 0 cards can be dismissed only through the dialog itself; any other type also
            // closes on an outside touch.
            if (cardBean.type == 0) {
                cardDialog.setCanceledOnTouchOutside(false);
            } else {
                cardDialog.setCanceledOnTouchOutside(true);
            }
            HLog.write2File("SnackBarBaseAppCompatActivity", "bean:: " + cardBean.toString());
            cardDialog.show();
        }
    }

    /**
     * Every touch is reported to Tracker before normal dispatch, and the default result is
     * returned unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Tracker.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.pelmevio.privacy.ModifyPrivacyActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.pelmevio.privacy.ModifyPrivacyActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.pelmevio.privacy.ModifyPrivacyActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.pelmevio.privacy.ModifyPrivacyActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.pelmevio.privacy.ModifyPrivacyActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.pelmevio.privacy.ModifyPrivacyActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.pelmevio.privacy.ModifyPrivacyActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
