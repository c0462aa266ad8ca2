package com.bralefen.snackbar;

import android.content.Context;

import com.bralefen.push.bean.PushLiveBean;

/**
 * Supplied through SnackBarBaseActivity.setListener and read with no null check.
 */
public interface SnackBarActivityListener {
    void onPushLiveClick(Context context, PushLiveBean bean);

    boolean isSnackBarBlocked();

    void onPushListClick(Context context);

    void onFocusDialogConfirm(Context context);

    Context getContext();
}
