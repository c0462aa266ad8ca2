/*
 * Acts as the top of a dynamic layout tree: a ConstraintLayout that holds the child views and,
 * when the props give one, a separate background layout. create runs setup and then bindData. It
 * positions itself with FrameLayout params whose top margin adds the layout manager's root offset.
 * refresh is passed down to every child, and matchesId lets callers find the root whose props
 * carry a given id.
 */
package com.bralefen.proom.virtualview

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.virtualview.bean.ProomDyLayoutBean
import com.bralefen.proom.virtualview.props.ProomDyRootProps

class ProomRootView private constructor(layoutManager: ProomLayoutManager) :
        ProomCommonViewGroup<ProomDyRootProps>(layoutManager) {
    companion object {
        const val TYPE_NAME = "root"

        fun create(context: Context, layoutManager: ProomLayoutManager, props: ProomDyRootProps): ProomRootView {
            val root = ProomRootView(layoutManager)
            root.setup(context, props, null)
            root.bindData(props.data)
            return root
        }
    }

    var backgroundView: ProomBgLayoutView? = null
        private set

    /**
     * Empties the child list right after the base class marks the view initialized.
     */
    override fun markInitialized() {
        super.markInitialized()
        children.clear()
    }

    /**
     * The background view is built only when bgLayout is set, and it creates its own child views
     * right away. Otherwise backgroundView stays null.
     */
    override fun initView(context: Context, props: ProomDyRootProps, parentView: ProomViewGroup<*>?) {
        val bgLayout = props.bgLayout
        if (bgLayout != null) {
            backgroundView = ProomBgLayoutView.create(context, layoutManager, bgLayout)
            backgroundView?.addChildViews(context)
        }
    }

    override fun createView(context: Context): View? {
        return ConstraintLayout(context)
    }

    /**
     * Reads 0 when there are no props or no layout bean.
     */
    val layoutHeight: Int
        get() = layoutProps?.layoutBean?.height ?: 0

    /**
     * TextUtils.equals treats two nulls as equal, so a null id matches a root whose props id is
     * null.
     */
    fun matchesId(id: String): Boolean {
        return TextUtils.equals(layoutProps.id, id)
    }

    override fun refresh() {
        for (child in children) {
            child?.refresh()
        }
    }

    /**
     * The top margin adds ProomLayoutManager.getRootTopMargin(), e.g. a top of 100 with an offset of 50
     * gives a margin of 150.
     */
    override fun applyLayoutParams(layoutBean: ProomDyLayoutBean, parentView: ProomViewGroup<*>?) {
        val params = FrameLayout.LayoutParams(layoutBean.width, layoutBean.height)
        params.leftMargin = layoutBean.leftMargin
        params.topMargin = layoutBean.topMargin + ProomLayoutManager.getRootTopMargin()
        viewRef?.layoutParams = params
    }

    /**
     * Calls reset on the layout bean first, then rebuilds the params the same way
     * applyLayoutParams does. The bean comes from this view's own props, and the method does
     * nothing when there is none.
     */
    fun updateLayoutParams() {
        val layout = layoutProps?.layoutBean ?: return
        layout.reset()
        val params = FrameLayout.LayoutParams(layout.width, layout.height)
        params.leftMargin = layout.leftMargin
        params.topMargin = layout.topMargin + ProomLayoutManager.getRootTopMargin()
        viewRef?.layoutParams = params
    }
}
