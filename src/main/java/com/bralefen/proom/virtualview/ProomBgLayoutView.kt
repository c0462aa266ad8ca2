/*
 * Builds a view group whose view always fills its parent and carries the background, with children
 * built from its props. create sets it up with no parent and binds its data. addChildViews must
 * then be called separately to build each child with this group as parent.
 */
package com.bralefen.proom.virtualview

import android.content.Context
import android.widget.FrameLayout
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.virtualview.bean.ProomDyLayoutBean
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps

/**
 * 这里用于解析带有背景色的布局
 */
class ProomBgLayoutView private constructor(layoutManager: ProomLayoutManager) : ProomCommonViewGroup<ProomDyViewGroupProps>(layoutManager) {
    fun addChildViews(context: Context) {
        for (child in layoutProps.children) {
            ProomLayoutManager.createView(true, context, layoutManager, child, this)
        }
    }

    /**
     * Ignores the bean and parent, so sizes, margins and constraints from the layout JSON have no
     * effect here.
     */
    override fun applyLayoutParams(layoutBean: ProomDyLayoutBean, parentView: ProomViewGroup<*>?) {
        //不需要设置边距的判断
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        val v = viewRef
        v?.layoutParams = params
    }

    companion object {
        const val TYPE_NAME: String = "bgLayout"
        fun create(context: Context, layoutManager: ProomLayoutManager, props: ProomDyViewGroupProps): ProomBgLayoutView {
            val view = ProomBgLayoutView(layoutManager)
            // A null parent means no parent-based constraints apply.
            view.setup(context, props, null)
            view.bindData(props.data)
            return view
        }
    }
}
