/*
 * Groups the permission helpers used by the dialogs: a completeness check, the runtime request,
 * and the launcher for the first dialog. showPermissionApplyDialog opens PermApplyDialogProvider.
 * Its grant path calls requestStartPermission, which reports each result through Result. On
 * refusal, it may also open PermAgainConfirmDialogProvider with the caller's dismiss listener.
 * Instances hold no state, so create() just builds a new one each time.
 */
package com.bralefen.dialog.popup.permission

import android.Manifest
import android.app.Activity
import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.bralefen.base.permission.PermissionManager
import com.bralefen.dialog.popup.core.Generator
import com.bralefen.dialog.popup.core.Popup
import com.bralefen.utils.rx.permission.Permission
import com.bralefen.utils.rx.permission.RxPermissions
import com.prinono.zego.uitl.PlayViewUtil

import kotlin.jvm.JvmStatic

import selnetor.com.permission.util.BuildUtils

class PermMgr {
    companion object {
        /**
         * Storage read/write and phone state; requestStartPermission uses the array its caller
         * passes, not this one.
         */
        val permissions = arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        )

        @JvmStatic
        fun create(): PermMgr {
            return PermMgr()
        }
    }

    /**
     * A null context counts as fully granted. Otherwise the result is true only for an empty,
     * non-null missing list: a null list gives null == 0, which is false.
     */
    fun checkPermissionFull(context: Context?): Boolean {
        if (context == null) {
            return true
        }
        val missingPermission = PermissionManager().getMissingPermissions(context)
        return missingPermission?.size == 0
    }

    fun requestStartPermission(activity: FragmentActivity, permissions: Array<String>, listener: Result, dismissListener: Generator.OnPopupDismissListener) {
        // An empty array returns at once, and neither the listener nor the dismiss listener is
        // ever called.
        if (permissions.size == 0) return
        RxPermissions(activity).requestEachCombined(permissions)
                .subscribe({ permission: Permission ->
                    if (!permission.granted) {
                        //都拒绝了,给用户显示自动进入权限设置的弹框
                        BuildUtils.setPermissionRefused(true)
                        // The refused flag is set even when no again-confirm popup follows.
                        if (BuildUtils.needAgainConfirm) {
                            Popup.with(activity)
                                    .windowWidth(PlayViewUtil.dp2px(266.0f))
                                    .windowHeight(PlayViewUtil.dp2px(332.0f))
                                    .data(permissions)
                                    .clz(PermAgainConfirmDialogProvider::class.java)
                                    .asDialog()
                                    .apply()
                                    .showPopupView(dismissListener)
                        }
                    }
                    // The listener runs after any popup is shown. Because the error handler is
                    // empty, a failed request calls no listener at all.
                    listener.permission(permission.granted)
                }, { throwable: Throwable? -> })
    }

    /**
     * Opens the 308×352 dp apply dialog with the permissions as its data; the listener fires when
     * that dialog is dismissed.
     */
    fun showPermissionApplyDialog(activity: Activity, permissions: Array<String>, listener: Generator.OnPopupDismissListener) {
        Popup.with(activity)
                .windowWidth(PlayViewUtil.dp2px(308.0f))
                .windowHeight(PlayViewUtil.dp2px(352.0f))
                .data(permissions)
                .clz(PermApplyDialogProvider::class.java)
                .asDialog()
                .apply()
                .showPopupView(listener)
    }

    /**
     * Receives the granted flag for each result emitted by requestStartPermission.
     */
    interface Result {
        fun permission(result: Boolean)
    }
}
