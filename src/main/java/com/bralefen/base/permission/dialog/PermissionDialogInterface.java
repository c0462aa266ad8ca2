/*
 * Declares the two calls any permission dialog implementation must provide: show and dismiss.
 */
package com.bralefen.base.permission.dialog;

public interface PermissionDialogInterface {
    void dismiss();
    void show();
}
