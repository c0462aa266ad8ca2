/*
 * Lets the user toggle a student option by tapping an icon whose image reflects the flag stored
 * through UserUtils. Turning the option off takes effect at once. Turning it on needs a
 * confirmation dialog, and on OK the activity closes with RESULT_OK. Each time the activity stops,
 * it sends the current flag and the device's standard UTC offset in hours to the server through
 * UserNetHelper.updateSettings.
 */
package com.bralefen.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.user.UserUtils;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.StringUtils;
import com.bralefen.views.TopBarView;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class StudentSettingActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TopBarView topBarView;
    private ImageView studentIcon;

    /**
     * Built on the first call to showConfirmDialog and reused. Tapping outside the dialog does not
     * close it.
     */
    private CustomDialogNew confirmDialog;

    private void initView() {
        topBarView = findViewById(R.id.d1);
        topBarView.mCenter.setText(StringUtils.getString(R.string.yc));
        studentIcon = findViewById(R.id.mM);
        if (UserUtils.isOptionStudent()) {
            studentIcon.setImageResource(R.drawable.zk);
        } else {
            studentIcon.setImageResource(R.drawable.yk);
        }
        studentIcon.setOnClickListener(this);
    }

    private void showConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new CustomDialogNew(this);
            confirmDialog.setConfirmText(StringUtils.getString(R.string.n5));
            confirmDialog.setCancelText(StringUtils.getString(R.string.G2));
            confirmDialog.setTitleText(StringUtils.getString(R.string.zc));
            confirmDialog.setCanceledOnTouchOutside(false);
        }
        confirmDialog.show();
        // The listener is set again after each show. Only OK changes the flag; cancel leaves it
        // off.
        confirmDialog.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void onCLickOk() {
                // The icon is not swapped here because the activity closes right after.
                UserUtils.setOptionStudent(true);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onClickCancel() {
            }

            @Override
            public void Trigger(Object objcet) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.me.StudentSettingActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a1);
        initView();
        ActivityAgent.onTrace("com.bralefen.me.StudentSettingActivity", "onCreate", false);
    }

    /**
     * Sends the flag on every stop, whether or not it changed, and sends it before super.onStop
     * runs.
     */
    @Override
    public void onStop() {
        Map<String,String> params = new HashMap<>();
        if (UserUtils.isOptionStudent()) {
            params.put("option_student", "Y");
        } else {
            params.put("option_student", "N");
        }
        // Converts the raw offset from milliseconds to whole hours with integer division, and %+d
        // always adds a sign. For example, 19800000 ms (+5:30) becomes "+5", -18000000 becomes
        // "-5", and 0 becomes "+0". The raw offset ignores daylight saving time.
        params.put("timezone", String.format("%+d",TimeZone.getDefault().getRawOffset()/1000/60/60));
        UserNetHelper.updateSettings(params);
        super.onStop();
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.bralefen.me.StudentSettingActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.me.StudentSettingActivity", "onResume", false);
    }

    @Override
    public void onClick(View v) {
		Tracker.onClick(v);
		int resId = v.getId();
		if(resId == R.id.mM) {
			if (UserUtils.isOptionStudent()) {
				// Turning the option off needs no confirmation. The flag and the icon change at
				// once.
				UserUtils.setOptionStudent(false);
				studentIcon.setImageResource(R.drawable.yk);
			} else {
				showConfirmDialog();
			}
		}
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.me.StudentSettingActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.me.StudentSettingActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.me.StudentSettingActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.me.StudentSettingActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.me.StudentSettingActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
