/*
 * Hooks a manager dialog gives its view items; these views read isDismissed to gate responses and
 * call onDataLoaded.
 */
package com.bralefen.detail.refactor.livefeature.proom.dialog.viewitem;

public interface ProomDialogManagerCallBack {
    public boolean isDismissed();

    public void onLoading(boolean loading);

    public void onAttached();

    public void onDetached();

    public void onReset();

    public void onDataLoaded();

    public void onMuteChanged(boolean Mute);
}
