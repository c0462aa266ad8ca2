/*
 * Shows a second permission dialog after the first request was refused, and sends the user to the
 * app settings screen. The provider is its own popup view: button clicks go to
 * PermAgainConfirmDialogOperation, which calls back into showHandleTaskUi or showCloseTaskUi.
 * While the dialog is open, the provider listens on the default event bus for LifeCycleEventBean
 * events. On "onStart", which comes after returning from settings, it checks the permissions again
 * and closes the dialog. Unregistering from the bus happens only in hidePopupView, so every close
 * path must go through it.
 */
package com.bralefen.dialog.popup.permission

import android.view.View
import android.widget.TextView

import com.bralefen.R
import com.bralefen.base.permission.PermissionManager
import com.bralefen.dialog.popup.core.AbsPopupProvider
import com.bralefen.dialog.popup.core.PopupOperation
import com.bralefen.env.AppEnvLite
import com.bralefen.main.MainActivity
import com.bralefen.manager.EventBusManager
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.rx.permission.Permission
import com.bralefen.utils.rx.permission.RxPermissions

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import selnetor.com.permission.util.PermissionValue

class PermAgainConfirmDialogProvider : AbsPopupProvider<Array<String>>(), PopupOperation.PopupView<Array<String>> {
    private lateinit var grant: TextView
    private lateinit var close: TextView
    private lateinit var operation: PermAgainConfirmDialogOperation

    override fun onCreateView(): View {
        return inflate(activity, R.layout.dialog_permission_again_confirm_layout);
    }

    override fun initOperation() {
        operation = PermAgainConfirmDialogOperation()
        operation.setPopupView(this)
    }

    override fun initView(rootView: View) {
        grant = rootView.findViewById<TextView>(R.id.permission_apply)
        grant.setOnClickListener {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_authority_second_agree")
            // Passes the phone-state permission set, not the popup's data; showHandleTaskUi
            // ignores its argument and only opens settings.
            operation.handleTask(PermissionValue.phoneStatePermissions)
        }

        close = rootView.findViewById<TextView>(R.id.permission_cancel)
        // Registration happens once per view creation and is undone only by the hidePopupView
        // override below.
        EventBusManager.getInstance().defaultBus.register(this)

    }

    override fun updateView(data: Array<String>) {
        // The close listener is attached here because it needs the data array, which initView does
        // not receive.
        close.setOnClickListener {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "pelmevio_authority_second_refuse")
            operation.closeTask(data)
        }
    }

    override fun showHandleTaskUi(values: Array<String>) {
        PermissionManager.openAppSettings(activity)
    }

    override fun showCloseTaskUi(data: Array<String>) {
        hidePopupView()
    }

    override fun hidePopupView() {
        super.hidePopupView()
        // Unregistering after the base hide keeps lifecycle events from reaching a closed dialog.
        EventBusManager.getInstance().defaultBus.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(bean: LifeCycleEventBean) {
        when (bean.event) {
            "onStart" -> {
                // Events that arrive while the dialog is not showing are ignored, so a stale
                // subscriber does nothing.
                if (isShowing) {
                    // If PermissionManager now reports no missing permissions, the dialog closes.
                    // Otherwise the phone-state permissions are requested again, and the dialog
                    // closes on the first result whether or not it was granted. Errors are
                    // dropped.
                    if (PermMgr.create().checkPermissionFull(activity)) {
                        hidePopupView()
                    } else {
                        // The cast requires the host activity to be MainActivity.
                        RxPermissions((activity as MainActivity))
                            .requestEachCombined(PermissionValue.phoneStatePermissions)
                            .subscribe({ permission: Permission? ->
                                hidePopupView()
                            }, {

                            })
                    }
                }
            }
            "onStop" -> {
                // Leaving the screen only makes the view invisible; the dialog stays open, and
                // "onStart" decides later whether to close it.
                rootView!!.setVisibility(View.INVISIBLE)
            }
        }
    }
}
