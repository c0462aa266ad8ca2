/*
 * Drives the OK and cancel buttons of a CustomDialogNew shown for a failed login. OK resends the
 * login with check set to "0", and cancel posts a type 51 UserBean with the stored errno and
 * message.
 */
package com.bralefen.user.net

import com.bralefen.dialog.CustomDialogNew
import com.bralefen.manager.EventBusManager
import com.bralefen.user.bean.UserBean

class LoginDismissListener constructor(
    private val params: UserRequestLoginParams,
    private val dialog: CustomDialogNew,
    private val errno: Int,
    private val msg: String
) : CustomDialogNew.DismissListener() {
    /** Set by OK and cancel, so the dialog's own dismiss listener posts nothing more. */
    var handled = false

    override fun Trigger(o: Any?) {
    }

    override fun onCLickOk() {
        // The same params object is mutated and resent, so check stays "0" afterwards.
        params.check = "0"
        //再来一份
        UserNetHelper.login(params, null)
        handled = true
        dialog.dismiss()
    }

    override fun onClickCancel() {
        handled = true
        dialog.dismiss()
        val bus = UserBean(51)
        bus.errno = errno
        bus.errmsg = msg
        EventBusManager.getInstance().mainBus.post(bus)
    }
}
