/*
 * Shows the first permission dialog. Grant starts the system permission request, and refuse may
 * lead to PermAgainConfirmDialogProvider. The provider is its own popup view. Clicks go through
 * PermApplyDialogOperation back into showHandleTaskUi or showCloseTaskUi. Both methods first make
 * the dialog invisible, but they close it only after a result. The refuse and result paths read
 * BuildUtils.needAgainConfirm to choose between closing at once and waiting for the again-confirm
 * popup to be dismissed.
 */
package com.bralefen.dialog.popup.permission

import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.bralefen.R
import com.bralefen.dialog.popup.core.AbsPopupProvider
import com.bralefen.dialog.popup.core.Popup
import com.bralefen.dialog.popup.core.PopupOperation
import com.bralefen.env.AppEnvLite
import com.bralefen.statistics.EventAgentWrapper
import com.prinono.zego.uitl.PlayViewUtil

import selnetor.com.permission.util.BuildUtils
import selnetor.com.permission.util.PermissionValue

class PermApplyDialogProvider : AbsPopupProvider<Array<String>>(), PopupOperation.PopupView<Array<String>> {
    private lateinit var grant: TextView
    private lateinit var close: TextView
    private lateinit var operation: PermApplyDialogOperation

    override fun onCreateView(): View {
        return inflate(activity, R.layout.dialog_permission_apply_layout);
    }

    override fun initOperation() {
        operation = PermApplyDialogOperation()
        operation.setPopupView(this)
    }

    override fun initView(rootView: View) {
        grant = rootView.findViewById<TextView>(R.id.permission_apply)
        grant.setOnClickListener {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_authority_agree")
            // The grant button always requests the phone-state set, not the data passed in.
            operation.handleTask(PermissionValue.phoneStatePermissions)
        }

        close = rootView.findViewById<TextView>(R.id.permission_cancel)
    }

    override fun updateView(data: Array<String>) {
        close.setOnClickListener {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_authority_refuse")
            operation.closeTask(data)
            // The refused flag is set after closeTask, so showCloseTaskUi runs before the flag
            // changes.
            BuildUtils.setPermissionRefused(true)
        }
    }

    override fun showHandleTaskUi(values: Array<String>) {
        // The dialog is hidden, not closed, while the system prompt is up; it closes only through
        // the callbacks below.
        rootView!!.setVisibility(View.INVISIBLE)
        var hide: PermissionTop? = null
        // PermissionTop appears only on the first request. Later, hide stays null and each
        // hide?.hide() call does nothing.
        if (!BuildUtils.hasRequestedPermission()) {
            hide = PermissionTop()
            hide.show(activity)
        }
        PermMgr.create().requestStartPermission(activity as FragmentActivity, values, object : PermMgr.Result {
            override fun permission(result: Boolean) {
                // Granted, or refused with no again-confirm: the dialog closes now. Refused with
                // needAgainConfirm: requestStartPermission opens the again-confirm popup, and the
                // lambda below closes this dialog when that popup is dismissed.
                if (result || !BuildUtils.needAgainConfirm) {
                    hidePopupView()
                    hide?.hide()
                    BuildUtils.setRequestedPermission(true)
                }
            }
        }, {
            hidePopupView()
            hide?.hide()
            BuildUtils.setRequestedPermission(true)
        })
    }

    override fun showCloseTaskUi(data: Array<String>) {
        rootView!!.setVisibility(View.INVISIBLE)
        // With needAgainConfirm, a 266×332 dp again-confirm popup opens, and this dialog closes
        // only when that popup's dismiss listener runs.
        if (BuildUtils.needAgainConfirm) {
            Popup.with(activity)
                .windowWidth(PlayViewUtil.dp2px(266.0f))
                .windowHeight(PlayViewUtil.dp2px(332.0f))
                .data(data)
                .clz(PermAgainConfirmDialogProvider::class.java)
                .asDialog()
                .apply()
                .showPopupView { hidePopupView() }
        } else {
            hidePopupView()
        }
    }
}
