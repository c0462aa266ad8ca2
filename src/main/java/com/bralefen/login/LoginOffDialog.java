/*
 * Wraps a CenterDialog that ignores outside touches, shows a phone number formatted into a string
 * resource, and closes when its one clickable view is tapped. A caller builds it with a
 * FragmentManager, calls setPhone, then showDialog; dismissDialog closes it from outside.
 */
package com.bralefen.login;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;
import com.bralefen.yuewan.view.dialog.CenterDialog;

public class LoginOffDialog implements View.OnClickListener {

    private Context context;
    private CenterDialog dialog;
    /**
     * Read only inside bindView, so it must be set before the dialog binds its view, or the text
     * is formatted with the earlier value, which is null at first.
     */
    private String phone;
    private TextView phoneText;


    public LoginOffDialog(final FragmentActivity activity, FragmentManager manager){
        this.context = activity;

        if (this.dialog == null) {
            this.dialog = CenterDialog.create(manager);
            this.dialog.setCancelOutside(false);
            this.dialog.setLayoutRes(R.layout.k3);
            this.dialog.setViewListener(new CenterDialog.ViewListener() {
                @Override
                public void bindView(View view) {

                    phoneText = view.findViewById(R.id.Za);
                    phoneText.setText(String.format(activity.getString(R.string.Ga),phone));
                    view.findViewById(R.id.Va).setOnClickListener(LoginOffDialog.this);
                }
            });
        }
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void showDialog() {
        if (dialog != null){
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Reports the click to the analytics tracker before closing the dialog.
        Tracker.onClick(v);
        dismissDialog();
    }
}
