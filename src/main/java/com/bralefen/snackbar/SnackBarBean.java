package com.bralefen.snackbar;

import com.bralefen.push.bean.PushLiveBean;

import java.util.ArrayList;

/**
 * Posted on the default bus by SnackBarHelper: the live pushes collected since its last tick, shown
 * as one top snackbar; or, with none, the focus dialog to show instead.
 */
public class SnackBarBean {
    public ArrayList<PushLiveBean> snackbar;
    public FocusDialogBean focusDialogBean;

    public static class FocusDialogBean {
        public String msgTitle;
        public String msg;
    }
}
