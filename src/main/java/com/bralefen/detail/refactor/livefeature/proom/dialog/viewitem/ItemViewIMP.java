package com.bralefen.detail.refactor.livefeature.proom.dialog.viewitem;

import android.view.View;

/**
 * A page of the link manager dialog: the view it puts in the dialog's pager.
 */
public interface ItemViewIMP {

    View getView();
}
