/*
 * Collects title, message, button labels and a dismiss listener through chained setters, then
 * build() copies them onto a new CustomDialogNew made from the stored context. Each build() makes
 * a fresh dialog, so one builder can produce several dialogs with the same settings. Reassigning a
 * field after build() does not change a dialog already built.
 */
package com.bralefen.dialog.builder;

import android.content.Context;

import com.bralefen.R;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.utils.StringUtils;

public class TipDialogBuilder {
    private Context context;
    private String title;
    private String message;
    private String negativeText;
    private String positiveText;
    private CustomDialogNew.DismissListener dismissListener;

    private TipDialogBuilder(Context context) {
        this.context = context;
        // The buttons start with the confirm and cancel labels, so a caller who sets neither text
        // still gets two distinct buttons.
        positiveText = StringUtils.getString(R.string.Dl);
        negativeText = StringUtils.getString(R.string.Cl);
    }

    /**
     * The constructor is private, so this factory is the only way to get a builder with the
     * default button labels in place.
     */
    public static TipDialogBuilder create(Context context) {
        return new TipDialogBuilder(context);
    }

    /**
     * Title and message are passed as they stand, so a caller who never set them hands null to the
     * dialog.
     */
    public CustomDialogNew build(){
        CustomDialogNew customDialogNew =new CustomDialogNew(context);
        customDialogNew.setTitleText(title);
        customDialogNew.setMessageText(message);
        customDialogNew.setDismissListener(dismissListener);
        customDialogNew.setConfirmText(positiveText);
        customDialogNew.setCancelText(negativeText);
        return customDialogNew;
    }

    public TipDialogBuilder setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public TipDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Replaces the context that build() uses for the dialog it creates, and for every dialog built
     * after this call.
     */
    public TipDialogBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public TipDialogBuilder setDismissListener(CustomDialogNew.DismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    public TipDialogBuilder setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public TipDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }
}
