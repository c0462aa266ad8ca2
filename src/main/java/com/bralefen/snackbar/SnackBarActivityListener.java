package com.bralefen.snackbar;

import android.content.Context;

import com.bralefen.push.bean.PushLiveBean;

/**
 * Supplied through SnackBarBaseActivity.setListener and read with no null check.
 * The application implements the abstract members; the snackbar activities call the others,
 * which lead to them.
 */
public interface SnackBarActivityListener {
    void onClickLive(Context context, PushLiveBean bean);

    boolean isBlocked();

    Context getContext();

    void onShow(Context context);

    void onHide(Context context);

    default void onPushLiveClick(Context context, PushLiveBean bean) {
        onClickLive(context, bean);
    }

    default void openLive(Context context, PushLiveBean bean) {
        onClickLive(context, bean);
    }

    default void onSingleSnackbarClick(Context context, PushLiveBean bean) {
        onClickLive(context, bean);
    }

    default boolean isSnackBarBlocked() {
        return isBlocked();
    }

    default boolean isSnackbarBlocked() {
        return isBlocked();
    }

    /** The several-lives form: the application opens nothing for it. */
    default void onPushListClick(Context context) {
    }

    default void openLiveList(Context context) {
        onPushListClick(context);
    }

    default void onMultiSnackbarClick(Context context) {
        onPushListClick(context);
    }

    /** Confirm on the focus dialog: the application does nothing more for it. */
    default void onFocusDialogConfirm(Context context) {
    }
}
