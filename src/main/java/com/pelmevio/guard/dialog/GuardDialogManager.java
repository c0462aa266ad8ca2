/*
 * Manages two full-screen guard dialogs, an info dialog and an open dialog, and builds each with a
 * new view for the given receiver, room and live ids every time it is shown. A renew in the info
 * view opens the open dialog in renew mode. After a create in the open view, the manager's
 * listener is notified, the open dialog closes and, when renewing, the info dialog is shown again.
 * Both show methods stop with a toast when there is no network.
 */
package com.pelmevio.guard.dialog;

import android.app.Dialog;
import android.content.Context;

import com.bralefen.R;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.pelmevio.guard.view.GuardInfoView;
import com.pelmevio.guard.view.GuardOpenView;

public class GuardDialogManager {
    private Context context;
    public Dialog openDialog;
    private OnGuardDialogManagerListener listener = null;
    public Dialog infoDialog;

    /**
     * This context is used for every dialog and view that is created later.
     */
    public GuardDialogManager(Context context) {
        this.context = context;
    }

    public void dismissAll() {
        dismissOpenDialog();
        dismissInfoDialog();
    }

    public void dismissInfoDialog() {
        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.dismiss();
        }
    }

    public void dismissOpenDialog() {

        if (openDialog != null && openDialog.isShowing()) {
            openDialog.dismiss();
        }

    }

    /**
     * Dismisses both dialogs and then clears every reference, so the show methods must not be
     * called after release because the context is null.
     */
    public void release() {
        this.dismissAll();
        context = null;
        openDialog = null;
        infoDialog = null;
    }

    public void setListener(OnGuardDialogManagerListener listener) {
        this.listener = listener;
    }

    /**
     * A dialog that is already showing is dismissed and replaced, never reused.
     */
    public void showInfoDialog(String receiver, String roomId, String liveId) {
        if (!HttpUtilsLite.isNetworkConnected(AppEnvLite.getContext())) {
            ToastUtils.showResToast(AppEnvLite.getContext(),
                    R.string.Td);
            return;
        }
        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.dismiss();
        }
        infoDialog = new Dialog(context, R.style.u7);
        infoDialog.setCanceledOnTouchOutside(true);
        GuardInfoView view = new GuardInfoView(context);
        view.loadGuardInfo(receiver, roomId, liveId);
        view.setListener(new GuardInfoView.OnGuardInfoListener() {
            @Override
            public void onRenew(String receiver, String roomId, String liveId) {
                showOpenDialog(receiver, roomId, liveId, true);
            }

            @Override
            public void onClose() {
                dismissInfoDialog();
            }

            // Closes the info dialog first and then forwards onDestroy to the manager's listener.
            @Override
            public void onDestroy() {
                dismissInfoDialog();
                if (listener != null) {
                    listener.onDestroy();
                }
            }
        });
        infoDialog.setContentView(view);
        infoDialog.show();
        // -1 is MATCH_PARENT, so the window fills the screen in both directions; it is set after
        // show().
        if (infoDialog.getWindow() != null) {
            infoDialog.getWindow().setLayout(-1, -1);
        }
    }

    public void showOpenDialog(String receiver, String roomId, String liveId, boolean isRenew) {
        if (!HttpUtilsLite.isNetworkConnected(AppEnvLite.getContext())) {
            ToastUtils.showResToast(AppEnvLite.getContext(),
                    R.string.Td);
            return;
        }
        if (openDialog != null && openDialog.isShowing()) {
            openDialog.dismiss();
        }
        openDialog = new Dialog(context, R.style.u7);
        openDialog.setCanceledOnTouchOutside(true);
        GuardOpenView view = new GuardOpenView(context);
        view.loadGuard(receiver, roomId, liveId, isRenew);
        view.setListener(new GuardOpenView.OnGuardOpenListener() {
            @Override
            public void onClose() {
                dismissOpenDialog();
            }

            // The listener is notified before the dialog closes; with isRenew, a new info dialog
            // is built so it reflects the renewal.
            @Override
            public void onCreate() {
                if (listener != null) {
                    listener.onCreate();
                }
                dismissOpenDialog();
                if (isRenew) {
                    showInfoDialog(receiver, roomId, liveId);
                }
            }
        });
        openDialog.setContentView(view);
        openDialog.show();
        if (openDialog.getWindow() != null) {
            openDialog.getWindow().setLayout(-1, -1);
        }
    }

    /**
     * Callbacks fired when the open view creates a guard and when the info view reports a destroy.
     */
    public static interface OnGuardDialogManagerListener {
        void onCreate();

        void onDestroy();
    }

}
