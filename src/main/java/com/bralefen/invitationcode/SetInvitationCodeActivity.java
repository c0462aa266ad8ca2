/*
 * A screen for entering and submitting an invitation code, or for showing one that is already set
 * as read-only. onCreate reads the code from the intent extra, and initView then wires the views
 * and picks the mode. The text watcher keeps invitationCode equal to the field's text, and a click
 * submits it after empty and network checks. A successful reply re-runs updateInputState, which
 * locks the field because the code is non-empty; a failure toasts the server message. Most
 * lifecycle overrides wrap their super call in ActivityAgent trace start and end calls.
 */
package com.bralefen.invitationcode;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.detail.refactor.livefeature.proom.ProomNetUtils;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.TopBarView;
import com.lidroid.xutils.BaseBean;

public class SetInvitationCodeActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Intent extra key; a non-empty value opens the screen read-only with that code.
     */
    public static final String EXTRA_CPA_CODE = "cpa_code";
    private EditText inputEdit;
    private TextView submitButton;
    /**
     * Holds either the intent extra or the field's latest text, and is the only value checked by
     * updateInputState and sent by submitInvitationCode.
     */
    private String invitationCode;

    /**
     * Must run after setContentView, because every view is looked up by id; the watcher is added
     * before updateInputState sets the field's text.
     */
    private void initView() {
        TopBarView bar = this.findViewById(R.id.top_bar);
        submitButton = this.findViewById(R.id.submit_button);
        bar.mCenter.setText(getResources().getString(R.string.invitation_code_title));
        inputEdit = this.findViewById(R.id.invitation_code_input);
        inputEdit.addTextChangedListener(textWatcher);
        submitButton.setOnClickListener(this);
        updateInputState();
    }

    /**
     * The mode depends only on whether invitationCode is empty, and null counts as empty, so a
     * missing extra gives the editable state.
     */
    private void updateInputState() {
        if (TextUtils.isEmpty(invitationCode)) {
            //可输入
            inputEdit.setEnabled(true);
            submitButton.setVisibility(View.VISIBLE);
            inputEdit.setText("");
        } else {
            //只读
            inputEdit.setEnabled(false);
            submitButton.setVisibility(View.GONE);
            inputEdit.setText(invitationCode);
        }
    }

    private void submitInvitationCode() {
        // Without a network the method toasts and returns before any request, leaving the state
        // unchanged.
        if (!HttpUtilsLite.isNetworkAvailable(this)) {
            ToastUtils.showShortToast(this, BaseApplication.getContext().getString(R.string.network_unavailable));
            return;
        }

        ProomNetUtils.submitCpaCode(invitationCode, new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean response) {

            }

            @Override
            public void onResponse(BaseBean response) {
                // Only errno 0 counts as success. Because onClick already refused an empty code,
                // the refresh switches to read-only and hides the submit button; a null response
                // leaves the screen editable.
                if (response != null && response.errno == 0) {
                    updateInputState();
//只读
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, BaseBean baseBean) {
                // Shows the server-provided errmsg as is, and the field stays editable for another
                // try.
                ToastUtils.showShortToast(SetInvitationCodeActivity.this, errmsg);
            }
        });

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Copies the whole current text on every change, so invitationCode is up to date by
            // the time the button is clicked.
            invitationCode = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onClick(View v) {
        // The click is reported to the tracker before the id check, so clicks on any view are
        // recorded.
        Tracker.onClick(v);
        int id = v.getId();
        if (id == R.id.submit_button) {
            // An empty code gets a toast instead of a request.
            if (!TextUtils.isEmpty(invitationCode)) {
                submitInvitationCode();
            } else {
                ToastUtils.showShortToast(this, BaseApplication.getContext().getString(R.string.invitation_code_empty));
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The true and false trace calls bracket the body, so the time spent in setContentView and
        // initView is included.
        ActivityAgent.onTrace("com.bralefen.invitationcode.SetInvitationCodeActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_invitation_code);
        // May be null when the extra is absent, and updateInputState treats that as empty.
        invitationCode = getIntent().getStringExtra(EXTRA_CPA_CODE);
        initView();
        ActivityAgent.onTrace("com.bralefen.invitationcode.SetInvitationCodeActivity", "onCreate", false);
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.invitationcode.SetInvitationCodeActivity", "onResume", true);
        super.onResume();

        ActivityAgent.onTrace("com.bralefen.invitationcode.SetInvitationCodeActivity", "onResume", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.invitationcode.SetInvitationCodeActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.invitationcode.SetInvitationCodeActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.invitationcode.SetInvitationCodeActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.invitationcode.SetInvitationCodeActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.invitationcode.SetInvitationCodeActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
