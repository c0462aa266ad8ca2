/*
 * Creates a selection-background view group and, when its parent implements ISelectBgContainer,
 * hands it to that parent before binding its data.
 */
package com.bralefen.proom.virtualview

import android.content.Context
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps

class ProomSelectBgView private constructor(layoutManager: ProomLayoutManager) :
    ProomCommonViewGroup<ProomDyViewGroupProps>(layoutManager) {

    companion object {
        const val VIEW_NAME = "selectBgView"

        fun create(
            context: Context,
            layoutManager: ProomLayoutManager,
            props: ProomDyViewGroupProps,
            parent: ProomCommonViewGroup<out ProomDyViewGroupProps>?
        ): ProomSelectBgView {
            return ProomSelectBgView(layoutManager).apply {
                setup(context, props, parent)

                // Under any other parent, no binding happens, though the view is still set up.
                if (parent is ISelectBgContainer) {
                    parent.bindSelectBg(this)
                }

                bindData(props.data)
            }
        }
    }
}
