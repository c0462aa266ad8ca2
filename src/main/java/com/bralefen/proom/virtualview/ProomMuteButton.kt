/*
 * Shows an image button for a seat's mic state and forwards clicks as a link-control request.
 * updateSeat builds a LinkControlBean from the seat's ProomUser and chooses a state from the
 * bean's mic and speaker flags and the viewer's permissions. For that state it loads either the
 * remote onSrc/offSrc image or a bundled drawable, and it installs the matching click handler.
 * applyJsonProps reloads the image for the stored state after the props change. Every click
 * handler passes the latest LinkControlBean to layoutManager.notifyLinkControl.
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
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.ProomStateUtils
import com.bralefen.proom.bean.ProomUser
import com.bralefen.proom.virtualview.props.ProomDyMuteButtonProps
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps
import org.json.JSONObject

class ProomMuteButton private constructor(layoutManager: ProomLayoutManager) : ProomBaseView<ProomDyMuteButtonProps>(layoutManager), ISeatInfoChange {
    private var imageView: SimpleDraweeView? = null
    private var linkControl: LinkControlBean? = null

    /**
     * Holds one of STATE_EMPTY, STATE_ON or STATE_OFF; it starts at 0, which is STATE_EMPTY.
     */
    var state:Int = 0

    override fun createView(context: Context): View {
        imageView = SimpleDraweeView(context)
        return imageView as SimpleDraweeView
    }

    /**
     * Left empty because click handling is set in initView and replaced in updateSeat.
     */
    override fun updateClickListener() {
    }

    override fun applyJsonProps(rootView: ProomRootView,pObj: JSONObject) {
        super.applyJsonProps(rootView,pObj)
        layoutProps.loadProps(pObj)
        // Redraws the image for the state chosen by the last updateSeat, using the newly loaded
        // sources.
        when (state) {
            STATE_EMPTY -> {
                imageView?.setImageResource(0)
            }
            STATE_ON -> {
                if (TextUtils.isEmpty(layoutProps.onSrc)) {
                    FrescoImageLoader.getInstance()
                        .loadResourceId(imageView, R.drawable.Wc)
                } else {
                    setPlaceholderRes(R.drawable.Wc)
                    FrescoImageLoader.getInstance().loadWithDefaults(imageView, layoutProps.onSrc)
                }
            }
            STATE_OFF -> {
                if (TextUtils.isEmpty(layoutProps.offSrc)) {
                    FrescoImageLoader.getInstance()
                        .loadResourceId(imageView, R.drawable.Ff)
                } else {
                    setPlaceholderRes(R.drawable.Ff)
                    FrescoImageLoader.getInstance().loadWithDefaults(imageView, layoutProps.offSrc)
                }
            }
        }
    }

    override fun applyProperty(prop:String,value:String?) {
        super.applyProperty(prop, value)
    }

    /**
     * Sets the bundled drawable as both placeholder and failure image, so it shows while the
     * remote image loads and if that load fails; does nothing when the hierarchy is not a
     * GenericDraweeHierarchy.
     */
    private fun setPlaceholderRes(redId: Int) {
        if (imageView?.hierarchy is GenericDraweeHierarchy) {
            val hierarchy = imageView?.hierarchy as GenericDraweeHierarchy
            hierarchy.setFailureImage(redId)
            hierarchy.setPlaceholderImage(redId)
        }
    }

    override fun updateSeat(video: Int,zoom: Boolean,bigger: Boolean,puser: ProomUser) {

        // With no user, linkControl becomes null and the block below is skipped, so state, image
        // and listener keep their previous values while clicks do nothing.
        linkControl = if (puser.user!=null) {
            buildLinkControl(video, zoom, bigger, puser, layoutManager.dataCenter?.liveId, layoutManager.dataCenter?.proomId)
        } else {
            null
        }

        // Users without mic permissions only see the state and cannot toggle it
        var readOnlyMode = !puser.isMe && !PRoomPermission.hasLinkInvite(layoutManager.permission) && !PRoomPermission.hasSwitchMic(layoutManager.permission)

        linkControl?.let { control ->

            val controlMic = control.isMicOn
            val controlSpeaker = control.isSpeakerOn
            val props = layoutProps

            // Both mic and speaker must be on for STATE_ON; any other combination gives STATE_OFF.
            if(controlMic&&controlSpeaker) {
                if (readOnlyMode) {
                    state = STATE_EMPTY
                    // Read-only viewers see no image at all when both are on, and the button
                    // cannot be clicked.
                    imageView?.setImageResource(0)
                    imageView?.setOnClickListener(null)
                    imageView?.isClickable = false
                    return
                } else {
                    state = STATE_ON
                    if (TextUtils.isEmpty(props.onSrc)) {
                        FrescoImageLoader.getInstance()
                            .loadResourceId(imageView, R.drawable.Wc)
                    } else {
                        setPlaceholderRes(R.drawable.Wc)
                        FrescoImageLoader.getInstance().loadWithDefaults(imageView, props.onSrc)
                    }
                    imageView?.setOnClickListener {
                        handleClickOn(it)
                    }
                }
            } else {
                state = STATE_OFF
                if (TextUtils.isEmpty(props.offSrc)) {
                    FrescoImageLoader.getInstance()
                        .loadResourceId(imageView, R.drawable.Ff)
                } else {
                    setPlaceholderRes(R.drawable.Ff)
                    FrescoImageLoader.getInstance().loadWithDefaults(imageView, props.offSrc)
                }
                // Read-only viewers still see the off image but cannot click it.
                if (readOnlyMode) {
                    imageView?.setOnClickListener(null)
                    imageView?.isClickable = false
                    return
                } else {
                    imageView?.setOnClickListener {
                        handleClickOff(it)
                    }
                }
            }
        }
    }

    /**
     * Rounds the corners only when roundBean gives both a radius and a border width; the border
     * colour is optional.
     */
    protected override fun applyBackground(props: ProomDyMuteButtonProps) {
        val bean = props.roundBean
        val radius = bean?.radius
        if (radius==null) {
            return
        }
        val borderWidth = bean?.borderWidth?:return
        val borderColorBean = bean?.borderColor
        // Returns early when the hierarchy is not a GenericDraweeHierarchy.
        val params = if (imageView?.hierarchy is GenericDraweeHierarchy) imageView?.hierarchy as GenericDraweeHierarchy else null ?: return
        val roundRadius = RoundingParams.fromCornersRadius(radius)
        if (borderColorBean!=null) {
            roundRadius.setBorder(borderColorBean!!.color,borderWidth)
        }
        params.setRoundingParams(roundRadius)
    }

    override fun initView(context: Context, props: ProomDyMuteButtonProps, parentView: ProomViewGroup<*>?) {
        // This default handler stays in place until updateSeat replaces it or clears it.
        imageView?.setOnClickListener {
            handleClickDefault(it)
        }
    }

    /**
     * All three click handlers report the click to Tracker and do nothing further when no
     * LinkControlBean has been built yet.
     */
    private fun handleClickDefault(view: View?) {
        Tracker.onClick(view)
        val control = linkControl ?: return

        layoutManager.notifyLinkControl(control)
    }

    private fun handleClickOn(view: View?) {
        Tracker.onClick(view)
        val control = linkControl ?: return

        layoutManager.notifyLinkControl(control)
    }

    private fun handleClickOff(view: View?) {
        Tracker.onClick(view)
        val control = linkControl ?: return

        layoutManager.notifyLinkControl(control)
    }

    companion object {
        const val TYPE_NAME = "muteButton"

        const val STATE_EMPTY = 0
        const val STATE_ON = 1
        const val STATE_OFF = 2

        fun create(context: Context, layoutManager: ProomLayoutManager, props: ProomDyMuteButtonProps, parentView: ProomCommonViewGroup<out ProomDyViewGroupProps>?): ProomMuteButton {
            val view = ProomMuteButton(layoutManager)
            view.setup(context, props, parentView)
            view.bindData(props.data)
            return view
        }

        /**
         * Fills the bean from the user's av_flags, link_id and uid and from the live id; isLocked
         * is true when ProomStateUtils.hasHighVideo returns false for the video value.
         */
        fun buildLinkControl(video: Int,zoom: Boolean,bigger: Boolean,pUser: ProomUser,liveId:String?,proomId: String?):LinkControlBean {
            val control = LinkControlBean()
            control.flags = pUser.av_flags
            control.avatar = pUser.link_id
            // Defaults to an empty string when the user or its uid is null.
            control.uid = pUser.user?.uid?:""
            control.nickname = liveId
            control.isLocked = !ProomStateUtils.hasHighVideo(video)
            return control
        }
    }
}
