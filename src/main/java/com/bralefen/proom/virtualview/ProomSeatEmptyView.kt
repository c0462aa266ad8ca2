/*
 * Shows a free seat that reacts to a tap by asking the layout manager to take that seat. create
 * registers it as the emptyView of a ProomSeatView parent and then binds its data. The tap sends
 * the seat, asHost and asGuest values from the props object that initView received. joinAsGuest
 * and joinAsHost write those flags on layoutProps.
 */
package com.bralefen.proom.virtualview

import android.content.Context
import android.view.View
import com.bytedance.applog.tracker.Tracker
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.virtualview.props.ProomDySeatEmptyProps
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps

class ProomSeatEmptyView private constructor(layoutManager: ProomLayoutManager) :
        ProomCommonViewGroup<ProomDySeatEmptyProps>(layoutManager) {
    companion object {
        const val TYPE_NAME = "emptyView"

        /**
         * The flags are read when the tap happens, not when the listener is attached.
         */
        private fun onEmptyClick(view: ProomSeatEmptyView, props: ProomDySeatEmptyProps, clicked: View) {
            Tracker.onClick(clicked)
            view.layoutManager.notifySeatRole(props.seat, props.asHost, props.asGuest)
        }

        fun create(
                context: Context, layoutManager: ProomLayoutManager,
                props: ProomDySeatEmptyProps,
                parentView: ProomCommonViewGroup<out ProomDyViewGroupProps>?
        ): ProomSeatEmptyView {
            val view = ProomSeatEmptyView(layoutManager)
            view.setup(context, props, parentView)
            if (parentView is ProomSeatView) {
                parentView.emptyView = view
            }
            view.bindData(props.data)
            return view
        }
    }

    override fun initView(context: Context, props: ProomDySeatEmptyProps, parentView: ProomViewGroup<*>?) {
        super.initView(context, props, parentView)
        viewRef?.setOnClickListener { onEmptyClick(this@ProomSeatEmptyView, props, it) }
    }

    /**
     * Changes only the props and does not redraw or notify anything.
     */
    fun joinAsGuest(asGuest: Boolean) {
        layoutProps.asGuest = asGuest
    }

    fun joinAsHost(asHost: Boolean) {
        layoutProps.asHost = asHost
    }
}
