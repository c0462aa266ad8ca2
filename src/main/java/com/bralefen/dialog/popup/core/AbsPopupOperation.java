package com.bralefen.dialog.popup.core;

/**
 * Base of a popup's operations; popupView is the view side they report to.
 */
public abstract class AbsPopupOperation<T> implements PopupOperation<T> {

    protected PopupOperation.PopupView<T> popupView;

    public void setPopupView(PopupOperation.PopupView<T> popupView) {
        this.popupView = popupView;
    }
}
