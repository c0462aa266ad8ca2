package com.bralefen.dialog.user;

import androidx.annotation.NonNull;

import com.lidroid.xutils.BaseBean;

/**
 * Reply of the mini profile request made when a profile card opens; the card keeps it and logs
 * it, reading the reply's "data" text as given.
 */
public class MiniProfileBean extends BaseBean {

    @NonNull
    @Override
    public String toString() {
        return "MiniProfileBean{errno=" + errno + ", data=" + data + "}";
    }
}
