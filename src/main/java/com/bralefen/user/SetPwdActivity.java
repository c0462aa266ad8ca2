/*
 * Validates the new password and its confirmation, then sends the MD5 hash through
 * UserNetHelper.setPassword with a weak flag. The reply comes from a UserBean of type 18 on the
 * event bus. The activity subscribes to the bus in onCreate and unsubscribes in onDestroy. Success
 * shows a toast before finishing; failure shows the server's message or a generic one, and the
 * button is re-enabled either way.
 */
package com.bralefen.user;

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
 * Sets the first password of an account that has none: the new password twice. A password set
 * returns RESULT_OK to the caller.
 */
public class SetPwdActivity extends BaseFragmentActivity implements View.OnClickListener {
    private EditText newEdit;
    private EditText confirmEdit;
    private View submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers at most once; EventBus throws on a second registration of the same subscriber.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }
        setContentView(R.layout.activity_set_pwd);
        ((TextView) findViewById(R.id.pwd_title)).setText(getString(R.string.Kl));
        findViewById(R.id.pwd_back).setOnClickListener(this);
        newEdit = findViewById(R.id.pwd_new);
        confirmEdit = findViewById(R.id.pwd_confirm);
        submitButton = findViewById(R.id.pwd_submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops answers from reaching the activity after it is gone.
        EventBusManager.getInstance().getEventBus().unregister(this);
    }

    private void submit() {
        String password = newEdit.getText().toString();
        // The network is checked first, then validity, then the confirmation; each failure shows a
        // toast and returns before any request.
        if (!HttpUtilsLite.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, getString(R.string.pwd_no_network));
            return;
        }
        if (!ValidateUtils.isValidPassword(password)) {
            ToastUtils.showToast(this, getString(R.string.pwd_invalid));
            return;
        }
        if (!TextUtils.equals(password, confirmEdit.getText().toString())) {
            ToastUtils.showToast(this, getString(R.string.pwd_not_same));
            return;
        }
        // The button stays off until the answer, so one tap sends one request.
        submitButton.setEnabled(false);
        // "N" for a complex password, "Y" for one that is only valid.
        String weak = ValidateUtils.isComplexPassword(password) ? "N" : "Y";
        // Only the hash of the password is sent, never the plain text.
        UserNetHelper.setPassword(MD5Util.md5(password), weak, null);
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        int id = v.getId();
        if (id == R.id.pwd_back) {
            onBackPressed();
        } else if (id == R.id.pwd_submit) {
            submit();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean data) {
        // Only the type 18 answer belongs to this screen; other posts, and late answers while
        // finishing, are dropped.
        if (isFinishing() || data.type != 18) {
            return;
        }
        submitButton.setEnabled(true);
        if (data.errno == 0) {
            ToastUtils.showToast(this, getString(R.string.pwd_set_success));
            // Set before finish, so the caller receives RESULT_OK.
            setResult(RESULT_OK);
            finish();
        } else {
            // Uses the generic failure text when errmsg is empty.
            ToastUtils.showToast(this, TextUtils.isEmpty(data.errmsg) ? getString(R.string.pwd_failed) : data.errmsg);
        }
    }
}
