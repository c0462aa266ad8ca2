/*
 * Shows a non-cancelable centered dialog for a third-party login rejected because the account is
 * being destroyed. The uid and destroy time fill a formatted message, and one button leads to
 * AccountRestoreAct. Every button closes the dialog.
 */
package com.bralefen.login;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.yuewan.view.dialog.CenterDialog;

public class LoginFailDialog implements View.OnClickListener {

    private CenterDialog dialog;
    private Context context;
    private TextView messageView;
    private String uid;
    private String destroyTime;

    public LoginFailDialog(final FragmentActivity activity, FragmentManager fragmentManager) {
        context = activity;
        if (dialog == null) {
            dialog = CenterDialog.create(fragmentManager);
            dialog.setCancelOutside(false);
            dialog.setLayoutRes(R.layout.F2);
            // bindView formats the message from uid and destroyTime when the view is bound, so
            // setUidAndDestroyTime must be called before showDialog. Fields that were never set
            // are formatted as null.
            dialog.setViewListener(new CenterDialog.ViewListener() {
                @Override
                public void bindView(View v) {
                    messageView = v.findViewById(R.id.Za);
                    messageView.setText(String.format(activity.getString(R.string.R1), uid, destroyTime));
                    v.findViewById(R.id.Va).setOnClickListener(LoginFailDialog.this);
                    v.findViewById(R.id.Ta).setOnClickListener(LoginFailDialog.this);
                }
            });
        }
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setUidAndDestroyTime(String uid, String destroyTime) {
        this.uid = uid;
        this.destroyTime = destroyTime;
    }

    public void showDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        // Only the Va button opens account restoration; Ta and Va both fall through to
        // dismissDialog.
        if (v.getId() == R.id.Va) {
            Intent intent = new Intent(context, AccountRestoreAct.class);
            context.startActivity(intent);
        }
        dismissDialog();
    }
}
