/*
 * Shows a sign-out confirmation from dialog_logout with the d3 style and routes each button tap by
 * view id to an OnLogoutDialogListener. With a listener set, no branch dismisses the dialog, so
 * the listener must close it itself.
 */
package com.bralefen.me.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.bytedance.applog.tracker.Tracker;
import com.bralefen.R;

/**
 * Asks before signing out: the logout button confirms, the cancel button cancels and the close
 * mark only closes. What each does is up to the OnLogoutDialogListener.
 */
public class LogoutDialog extends Dialog implements View.OnClickListener {
    /**
     * Null until setOnLogoutDialogListener is called; while null, any button just dismisses the
     * dialog.
     */
    private OnLogoutDialogListener listener;

    public LogoutDialog(Context context) {
        super(context, R.style.d3);
        setContentView(R.layout.dialog_logout);
        findViewById(R.id.logout_confirm).setOnClickListener(this);
        findViewById(R.id.logout_cancel).setOnClickListener(this);
        findViewById(R.id.logout_close).setOnClickListener(this);
    }

    public void setOnLogoutDialogListener(OnLogoutDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The tap is reported to Tracker before routing, so it is recorded even when no listener
        // is set.
        Tracker.onClick(v);
        if (listener == null) {
            dismiss();
            return;
        }
        int id = v.getId();
        if (id == R.id.logout_confirm) {
            listener.onConfirm();
        } else if (id == R.id.logout_cancel) {
            listener.onCancel();
        } else {
            // Any id other than confirm or cancel lands here, which is the close mark.
            listener.onDismiss();
        }
    }

    public interface OnLogoutDialogListener {
        void onConfirm();

        void onDismiss();

        void onCancel();
    }
}
