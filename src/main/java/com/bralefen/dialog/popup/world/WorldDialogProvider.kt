/*
 * Builds the dialog for one popup entry. It inflates the layout, finds the image and close button,
 * and links a WorldDialogOperation back to itself. It then loads the image and sets the click
 * handlers. Both clicks go through the operation's closeTask, which calls back into
 * showCloseTaskUi to hide the popup. An image click first follows the entry's jump target.
 */
package com.bralefen.dialog.popup.world

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.bytedance.applog.tracker.Tracker
import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.R
import com.bralefen.dialog.popup.core.AbsPopupProvider
import com.bralefen.dialog.popup.core.PopupOperation
import com.bralefen.main.home.bean.CommonJumpUtils

class WorldDialogProvider : AbsPopupProvider<WorldDialogBean>(), PopupOperation.PopupView<WorldDialogBean> {
    /**
     * Set in initView; reading either view before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var img: SimpleDraweeView
    private lateinit var close: ImageView

    /**
     * Null until initOperation runs, and a click before then neither closes nor reports anything.
     */
    private var operation: WorldDialogOperation? = null

    override fun onCreateView(): View {
        return inflate(activity, R.layout.world_dialog_layout)
    }

    override fun initView(rootView: View) {
        img = rootView.findViewById(R.id.img)
        close = rootView.findViewById(R.id.close)
    }

    override fun initOperation() {
        operation = WorldDialogOperation().also {
            it.setPopupView(this)
        }
    }

    override fun updateView(data: WorldDialogBean) {
        FrescoImageLoader.getInstance().displayImage(img, data.image)
        img.setOnClickListener {
            Tracker.onClick(it)
            CommonJumpUtils.getInstance().jump(activity, data.jump_data)
            // The jump starts first, and the popup closes after it.
            operation?.closeTask(data)
        }
        close.setOnClickListener {
            Tracker.onClick(it)
            operation?.closeTask(data)
        }
    }

    override fun showCloseTaskUi(bean: WorldDialogBean) {
        hidePopupView()
    }

    /**
     * Handle actions leave the dialog as it is.
     */
    override fun showHandleTaskUi(bean: WorldDialogBean) {
    }

    fun adjustImgParams(image: SimpleDraweeView, width: Int?, height: Int?) {
        if (width != null && height != null) {
            // This assumes the image sits in a FrameLayout, and sizes change only when both width
            // and height are non-null.
            val params = image.layoutParams as FrameLayout.LayoutParams
            params.width = width
            params.height = height
            image.layoutParams = params
        }
    }
}
