package com.bralefen.main.activedialog;

/**
 * Posted when a live ends; the H5 dialogs and payment screens opened to close with the live
 * finish on it when finish is set.
 */
public class FinishDialogBean {

    public boolean finish;

    public FinishDialogBean() {
    }

    public FinishDialogBean(boolean finish) {
        this.finish = finish;
    }
}
