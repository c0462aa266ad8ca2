/*
 * Checks the old password and the new one entered twice, then sends both as MD5 hashes through
 * UserNetHelper.modPassword. The answer is taken from a UserBean of type 19 on the event bus. That
 * answer re-enables the submit button and then either closes the screen or shows the error. The
 * activity registers on the bus in onCreate and unregisters in onDestroy, so it hears answers only
 * while it exists.
 */
package com.bralefen.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.MD5Util;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ValidateUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Changes the password: the old one and the new one twice. A forgotten old password goes to
 * ForgetPwdActivity (from "modpass"); a reset there closes this screen too.
 */
public class ModifyPwdActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Request code matched in onActivityResult for the ForgetPwdActivity round trip.
     */
    private static final int REQUEST_FORGET_PWD = 103;
    private EditText oldEdit;
    private EditText newEdit;
    private EditText confirmEdit;
    private View submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard avoids a second registration, which EventBus rejects with an exception.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }
        setContentView(R.layout.activity_modify_pwd);
        ((TextView) findViewById(R.id.pwd_title)).setText(getString(R.string.Jl));
        findViewById(R.id.pwd_back).setOnClickListener(this);
        findViewById(R.id.pwd_forget).setOnClickListener(this);
        oldEdit = findViewById(R.id.pwd_old);
        newEdit = findViewById(R.id.pwd_new);
        confirmEdit = findViewById(R.id.pwd_confirm);
        submitButton = findViewById(R.id.pwd_submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the bus would keep the destroyed activity and still deliver answers to it.
        EventBusManager.getInstance().getEventBus().unregister(this);
    }

    private void submit() {
        String oldPassword = oldEdit.getText().toString();
        String password = newEdit.getText().toString();
        // The checks run in order: network, then a non-empty old password and a valid new one,
        // then the confirmation. The first failure shows its toast, and nothing is sent.
        if (!HttpUtilsLite.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, getString(R.string.pwd_no_network));
            return;
        }
        if (TextUtils.isEmpty(oldPassword) || !ValidateUtils.isValidPassword(password)) {
            ToastUtils.showToast(this, getString(R.string.pwd_invalid));
            return;
        }
        if (!TextUtils.equals(password, confirmEdit.getText().toString())) {
            ToastUtils.showToast(this, getString(R.string.pwd_not_same));
            return;
        }
        // Off until the type 19 answer arrives, so repeated taps do not send extra change
        // requests.
        submitButton.setEnabled(false);
        // "Y" marks a password that passes isValidPassword but not isComplexPassword.
        String weak = ValidateUtils.isComplexPassword(password) ? "N" : "Y";
        // Only hashes are sent. No callback is passed, so this screen reacts only through
        // onEventMainThread.
        UserNetHelper.modPassword(MD5Util.md5(oldPassword), MD5Util.md5(password), weak, null);
    }

    @Override
    public void onClick(View v) {
        // Reports the click to the analytics tracker before handling it.
        Tracker.onClick(v);
        int id = v.getId();
        if (id == R.id.pwd_back) {
            onBackPressed();
        } else if (id == R.id.pwd_forget) {
            Intent intent = new Intent(this, ForgetPwdActivity.class);
            intent.putExtra("from", "modpass");
            startActivityForResult(intent, REQUEST_FORGET_PWD);
        } else if (id == R.id.pwd_submit) {
            submit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the forget flow closes this screen; backing out returns here with
        // the fields as they were.
        if (requestCode == REQUEST_FORGET_PWD && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean data) {
        // Only type 19 is this screen's answer; other UserBean posts, and any answer that arrives
        // while finishing, are ignored.
        if (isFinishing() || data.type != 19) {
            return;
        }
        // Re-enabled for both outcomes, so a failed change can be tried again.
        submitButton.setEnabled(true);
        if (data.errno == 0) {
            ToastUtils.showToast(this, getString(R.string.pwd_modify_success));
            finish();
        } else {
            // Falls back to the generic failure text when the server gave no message.
            ToastUtils.showToast(this, TextUtils.isEmpty(data.errmsg) ? getString(R.string.pwd_failed) : data.errmsg);
        }
    }
}
