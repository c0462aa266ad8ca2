/*
 * Carries a lifecycle event name; PermAgainConfirmDialogProvider reacts to "onStart" and "onStop".
 */
package com.bralefen.dialog.popup.permission

data class LifeCycleEventBean(
    var event: String
)
