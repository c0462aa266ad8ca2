/*
 * Shows a round, bordered avatar image for one seat and switches it between an online and an
 * offline picture each time seat data arrives. Instances are made only through create, which runs
 * setup and then bindData on the new view. createView supplies the SimpleDraweeView that the other
 * methods work on. applyBackground rounds its corners and adds a border, and updateSeat picks and
 * loads the image. The image is loaded only when the seat has a user.
 */
package com.bralefen.proom.virtualview

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.bytedance.applog.tracker.Tracker
import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.R
import com.bralefen.detail.refactor.livefeature.proom.bean.LinkControlBean
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.ProomStateUtils
import com.bralefen.proom.bean.ProomUser
import com.bralefen.proom.virtualview.props.ProomDyOnlineViewProps
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps
import org.json.JSONObject

class ProomOnlineView private constructor(layoutManager: ProomLayoutManager) :
        ProomBaseView<ProomDyOnlineViewProps>(layoutManager), ISeatInfoChange {
    companion object {
        const val TYPE_NAME = "onlineView"
        const val STATE_OFFLINE = 0
        const val STATE_ONLINE = 1
        const val STATE_LINKED = 2

        fun create(
                context: Context, layoutManager: ProomLayoutManager,
                props: ProomDyOnlineViewProps,
                parentView: ProomCommonViewGroup<out ProomDyViewGroupProps>?
        ): ProomOnlineView {
            val view = ProomOnlineView(layoutManager)
            view.setup(context, props, parentView)
            view.bindData(props.data)
            return view
        }

        /**
         * Copies av_flags into flags and link_id into avatar, puts liveId in nickname, and uses an
         * empty uid when the user has none. Video levels without high video give isLocked = true.
         */
        fun buildLinkControl(
                video: Int, zoom: Boolean, bigger: Boolean,
                puser: ProomUser, liveId: String?, proomId: String?
        ): LinkControlBean {
            val bean = LinkControlBean()
            bean.flags = puser.av_flags
            bean.avatar = puser.link_id
            bean.uid = puser.user?.uid ?: ""
            bean.nickname = liveId
            bean.isLocked = !ProomStateUtils.hasHighVideo(video)
            return bean
        }
    }

    private var avatarView: SimpleDraweeView? = null
    private var state: Int = 0

    private var linkControl: LinkControlBean? = null

    /**
     * Sets both the placeholder and the failure image, so the bundled drawable shows while a
     * remote source loads and stays if that load fails. Does nothing unless the avatar uses a
     * GenericDraweeHierarchy.
     */
    private fun applyPlaceholderImage(res: Int) {
        val hierarchy = avatarView?.hierarchy ?: return
        if (hierarchy is GenericDraweeHierarchy) {
            hierarchy.setFailureImage(res)
            hierarchy.setPlaceholderImage(res)
        }
    }

    override fun applyJsonProps(rootView: ProomRootView, pObj: JSONObject) {
        super.applyJsonProps(rootView, pObj)
    }

    override fun applyProperty(prop: String, value: String?) {
        super.applyProperty(prop, value)
    }

    /**
     * Needs roundBean, radius and borderWidth all present, and returns without rounding if any is
     * missing. The border color is optional: without it the corners are still rounded but no
     * stroke is drawn.
     */
    override fun applyBackground(props: ProomDyOnlineViewProps) {
        val roundBean = props.roundBean ?: return
        val radius = roundBean.radius ?: return
        val borderWidth = roundBean.borderWidth ?: return
        val strokeColor = roundBean.borderColor
        val avatarHierarchy = avatarView?.hierarchy

        if (avatarHierarchy !is GenericDraweeHierarchy) {
            return
        }
        val roundingParams = RoundingParams.fromCornersRadius(radius)
        strokeColor?.let {
            roundingParams.setBorder(it.color, borderWidth)
        }
        avatarHierarchy.roundingParams = roundingParams
    }

    /**
     * avatarView is set only by createView, so the listener is attached only if that view already
     * exists.
     */
    override fun initView(context: Context, props: ProomDyOnlineViewProps, parentView: ProomViewGroup<*>?) {
        avatarView?.setOnClickListener {
            Tracker.onClick(it)
        }
    }

    override fun updateClickListener() {}

    override fun createView(context: Context): View? {
        avatarView = SimpleDraweeView(context)
        return avatarView
    }

    /**
     * linkControl is rebuilt on every call and set to null when puser.user is null. In that case
     * the image branch below is skipped and the avatar keeps whatever it showed before.
     */
    override fun updateSeat(video: Int, zoom: Boolean, bigger: Boolean, puser: ProomUser) {
        linkControl = if (puser.user != null) {
            buildLinkControl(
                    video, zoom, bigger, puser,
                    layoutManager.dataCenter.liveId,
                    layoutManager.dataCenter.proomId
            )
        } else {
            null
        }

        if (linkControl != null) {
            val props = layoutProps
            // Only is_online() == 1 counts as online, so 0 or any other value shows the offline
            // picture. For example, 1 with an empty onSrc loads the bundled yn drawable, while 1
            // with a URL loads that URL over a yn placeholder.
            if (puser.is_online() == 1) {
                if (TextUtils.isEmpty(props.onSrc)) {
                    FrescoImageLoader.getInstance().loadResourceId(avatarView, R.drawable.yn)
                } else {
                    applyPlaceholderImage(R.drawable.yn)
                    FrescoImageLoader.getInstance().loadWithDefaults(avatarView, props.onSrc)
                }
            } else {
                if (TextUtils.isEmpty(props.offSrc)) {
                    FrescoImageLoader.getInstance().loadResourceId(avatarView, R.drawable.xn)
                } else {
                    applyPlaceholderImage(R.drawable.xn)
                    FrescoImageLoader.getInstance().loadWithDefaults(avatarView, props.offSrc)
                }
            }
        }
    }
}
