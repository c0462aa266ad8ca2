/*
 * Stateless Runnable singleton whose run shows a fixed debug toast through the application
 * context.
 */
package com.bralefen.main.anchorlevel

import com.bralefen.base.BaseApplication
import com.bralefen.utils.ToastUtils

internal object CheckDialogMessageTask : Runnable {
    override fun run() {
        ToastUtils.showToast(BaseApplication.getContext(), "DEBUG包:解析ActiveDialog结构体失败")
    }
}
