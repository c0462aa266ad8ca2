package com.bralefen.dialog.popup.core;

/**
 * The actions a popup offers on its data: close, or handle (the popup's main action).
 */
public interface PopupOperation<T> {

    /** The popup's view side, told how each action ended. */
    interface PopupView<T> {
        void showCloseTaskUi(T t);

        void showHandleTaskUi(T t);
    }

    void closeTask(T t);

    void handleTask(T t);
}
