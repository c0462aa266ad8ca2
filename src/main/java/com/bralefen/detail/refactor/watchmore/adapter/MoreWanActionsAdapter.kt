/*
 * RecyclerView adapter that shows each WebAppWatchLiveItemBean as an icon-and-name cell and
 * forwards taps to itemClickListener. Each view holder keeps the bean it was last bound to, so a
 * tap reports that row's model. Taps are dropped when no bean is bound, no listener is set or
 * UserUtilsLite.hasToken() is false.
 */
package com.bralefen.detail.refactor.watchmore.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.applog.tracker.Tracker
import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.R
import com.bralefen.base.BaseRVAdapter
import com.bralefen.h5plugin.bean.WebAppWatchLiveItemBean
import com.bralefen.user.UserUtilsLite

class MoreWanActionsAdapter : BaseRVAdapter<WebAppWatchLiveItemBean>() {
    /**
     * Read at tap time, so it can be set or replaced after view holders already exist.
     */
    var itemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MoreActionViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.Jd, parent, false)
        )
    }

    private inner class MoreActionViewHolder(itemView: View?) :
        BaseViewHolder<WebAppWatchLiveItemBean?>(itemView), View.OnClickListener {
        private var iconView: SimpleDraweeView? = null
        private var nameView: TextView? = null
        private var bean: WebAppWatchLiveItemBean? = null

        init {
            iconView = findView(R.id.Xi) as SimpleDraweeView?
            nameView = findView(R.id.lO) as TextView?
            itemView?.setOnClickListener(this)
        }

        override fun bind(model: WebAppWatchLiveItemBean?, position: Int) {
            // The bean is stored before the null check, so binding a null model also clears the
            // holder's bean and later taps on it are ignored.
            bean = model
            if (bean == null) return

            // Local items load the drawable resource id in iconRes; other items load icon_2 with
            // the loader's defaults.
            if (bean!!.isLocal) {
                FrescoImageLoader.getInstance().loadLocalResource(iconView, bean!!.iconRes)
            } else {
                FrescoImageLoader.getInstance().loadWithDefaults(iconView, bean!!.icon_2)
            }
            nameView?.setText(bean!!.name)
        }

        override fun onClick(v: View?) {
            // Tracker.onClick runs first, so the tap is reported even when it is then ignored.
            Tracker.onClick(v)
            if (bean == null || itemClickListener == null || !UserUtilsLite.hasToken()) return

            itemClickListener?.onItemClick(v, bean)
        }
    }

    interface OnItemClickListener {
        fun onItemClick(view: View?, bean: WebAppWatchLiveItemBean?)
    }
}
