/*
 * Keeps one virtual view tree built from JSON layout descriptions, together with the state that
 * commands against it need. buildRoot empties the registries, parses the root props and works out
 * the layout rect and seat area; createView then walks the props tree, builds a view type chosen
 * by each name and records the root. Later JSON commands (invokeMethods, layoutView, bindData,
 * queryViewData) look up views by id in viewsById, and most of them do nothing until a root is
 * set. Seat calls use views filed by seat key, follow state lives in dataCenter, and each notify
 * method forwards an event to the listener.
 */
package com.bralefen.proom

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import com.engine.logfile.HLog
import com.bralefen.R
import com.bralefen.detail.refactor.livefeature.proom.bean.LinkControlBean
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission
import com.bralefen.env.AppEnvLite
import com.bralefen.proom.bean.ProomUser
import com.bralefen.proom.virtualview.ProomAudioAnimView
import com.bralefen.proom.virtualview.ProomAvatarFrameView
import com.bralefen.proom.virtualview.ProomBaseView
import com.bralefen.proom.virtualview.ProomCommonViewGroup
import com.bralefen.proom.virtualview.ProomFollowButton
import com.bralefen.proom.virtualview.ProomGenderView
import com.bralefen.proom.virtualview.ProomImageView
import com.bralefen.proom.virtualview.ProomKeyFrameView
import com.bralefen.proom.virtualview.ProomLabelView
import com.bralefen.proom.virtualview.ProomLottieAnimView
import com.bralefen.proom.virtualview.ProomMuteButton
import com.bralefen.proom.virtualview.ProomOnlineView
import com.bralefen.proom.virtualview.ProomRootView
import com.bralefen.proom.virtualview.ProomSeatAudioView
import com.bralefen.proom.virtualview.ProomSeatEmptyView
import com.bralefen.proom.virtualview.ProomSeatSleepView
import com.bralefen.proom.virtualview.ProomSeatVideoView
import com.bralefen.proom.virtualview.ProomSeatView
import com.bralefen.proom.virtualview.ProomSelectBgView
import com.bralefen.proom.virtualview.bean.ProomDyStreamBean
import com.bralefen.proom.virtualview.props.ProomDyAvatarFrameProps
import com.bralefen.proom.virtualview.props.ProomDyBaseViewProps
import com.bralefen.proom.virtualview.props.ProomDyContributorsProps
import com.bralefen.proom.virtualview.props.ProomDyFollowButtonProps
import com.bralefen.proom.virtualview.props.ProomDyFrameProps
import com.bralefen.proom.virtualview.props.ProomDyGenderProps
import com.bralefen.proom.virtualview.props.ProomDyImageProps
import com.bralefen.proom.virtualview.props.ProomDyLabelProps
import com.bralefen.proom.virtualview.props.ProomDyLottieAnimProps
import com.bralefen.proom.virtualview.props.ProomDyMuteButtonProps
import com.bralefen.proom.virtualview.props.ProomDyOnlineViewProps
import com.bralefen.proom.virtualview.props.ProomDyRootProps
import com.bralefen.proom.virtualview.props.ProomDySeatAudioProps
import com.bralefen.proom.virtualview.props.ProomDySeatEmptyProps
import com.bralefen.proom.virtualview.props.ProomDySeatProps
import com.bralefen.proom.virtualview.props.ProomDySeatSleepProps
import com.bralefen.proom.virtualview.props.ProomDySeatVideoProps
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps
import com.bralefen.utils.DisplayUtils
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Instances come only from the companion's newInstance. Each one holds its own registries, while
 * rootTopMargin and waveWidth in the companion are shared by all instances.
 */
class ProomLayoutManager private constructor() {
    private var rootView: ProomRootView? = null
    private var seatAreaTop = 0
    private var seatGap = 0
    /**
     * Id-keyed registry that every JSON command looks up. putView replaces any entry with the same
     * id, removeView drops one entry, clearViews and reset empty it, and addChildren hands the map
     * itself to a group view.
     */
    private val viewsById = ConcurrentHashMap<String, ProomBaseView<out ProomDyBaseViewProps>>()
    /**
     * Holds follow state and the user-to-seat mapping read by updateFollowState and getSwitches.
     * reset clears it, and buildRoot only clears its observers.
     */
    var dataCenter = ProomDataCenter.create()
    private val seatViews = ConcurrentHashMap<String, ProomSeatView>()
    /**
     * Kept apart from seatViews and emptied only by clearSpareSeats, which buildRoot calls. reset
     * leaves it as it is.
     */
    private val spareSeatViews = ConcurrentHashMap<String, ProomSeatView>()
    var permission: PRoomPermission? = null
    private var listener: ProomLayoutListener? = null
    /**
     * Stays null until applyRootLayout finds a layout bean, so getRootBottom reports 0 before
     * then.
     */
    private var layoutRect: Rect? = null

    /**
     * Each notify method hands its arguments to the matching listener callback. When no listener
     * is set, the event is silently dropped.
     */
    fun notifyStreamUpdate(uid: String?, streamBean: ProomDyStreamBean?) {
        listener?.onStreamChanged(uid, streamBean)
    }

    fun notifyUserClick(uid: String) {
        listener?.onUidChanged(uid)
    }

    /**
     * Forwards to onUserLeft, not to a click or action callback.
     */
    fun notifyUserAction(uid: String) {
        listener?.onUserLeft(uid)
    }

    fun notifyUserPosition(puser: ProomUser, rect: Rect) {
        listener?.onUserLayout(puser, rect)
    }

    fun notifySeatRole(seat: Int, asHost: Boolean, asGuest: Boolean) {
        listener?.onSeatChanged(seat, asHost, asGuest)
    }

    fun notifyLinkControl(controlBean: LinkControlBean) {
        listener?.onLinkControl(controlBean)
    }

    fun notifyUserUpdate(pUser: ProomUser?) {
        listener?.onUserChanged(pUser)
    }

    /**
     * The data center decides the stored state, and that returned value, not the argument, goes to
     * the view of the user's seat. A user with no seat, or a seat with no view, only changes the
     * data center.
     */
    fun updateFollowState(uid: String, follow: Boolean) {
        val newState = dataCenter.updateFollowState(uid, follow)
        val seat = dataCenter.getUserSeat(uid)
        seat?.let {
            seatViews[it]?.setFollow(newState)
        }
    }

    fun notifyViewClick(id: String?) {
        listener?.onSchema(id)
    }

    /**
     * Runs only when a root exists. The shared scale is reset before the setting recalculates its
     * pixel values. applyRootLayout then runs again so that layoutRect, seatAreaTop and seatGap
     * are rebuilt from the recalculated props before the root refreshes.
     */
    fun refreshLayout() {
        rootView?.let {
            ProomLayoutUtils.resetScale()
            val props = it.layoutProps
            props?.setting?.recalculatePixels()
            it.updateLayoutParams()
            applyRootLayout(it.layoutProps)
            it.refresh()
        }
    }

    /**
     * Every registered view is marked before the registry is emptied, so the views still get that
     * call. Spare seat views, layoutRect, seatAreaTop, seatGap and permission survive a reset.
     */
    fun reset() {
        rootView = null
        listener = null
        viewsById.values.forEach {
            it.markInitialized()
        }
        clearViews()
        seatViews.clear()
        dataCenter.clear()
    }

    /**
     * The root reference is dropped only when the root has an Android view that is attached to a
     * parent. Otherwise the root is kept unchanged.
     */
    fun detachRoot() {
        if (rootView?.view != null) {
            val parent = rootView?.view?.parent
            if (parent != null) {
                rootView?.markInitialized()
                rootView = null
            }
        }
    }

    /**
     * A null seat, or a seat key with no registered view, is ignored.
     */
    fun setSeatSelected(seat: String?, select: Boolean) {
        seat?.let {
            seatViews[it]?.setSelected(select)
        }
    }

    fun setListener(listener: ProomLayoutListener?) {
        this.listener = listener
    }

    fun updatePermission(permission: PRoomPermission) {
        this.permission = permission
    }

    /**
     * Exposes the data center's followedMap, so what it holds depends on follow updates made
     * through dataCenter.
     */
    fun getSwitches(): HashMap<String, Boolean> {
        return dataCenter.followedMap
    }

    fun setLayoutRect(rect: Rect?) {
        layoutRect = rect
    }

    // Seat area top falls back to the layout bottom when the setting gives no positive height.
    fun applyRootLayout(rootProps: ProomDyRootProps) {
        // When the root props carry no layout bean, the method changes nothing and the previous
        // rect and seat values stay. The rect's vertical start is shifted by the companion's
        // rootTopMargin, but its horizontal start is not.
        rootProps.layoutBean?.let { bean ->
            val rect = Rect()
            rect.top = bean.topMargin + rootTopMargin
            rect.left = bean.leftMargin
            rect.right = rect.left + bean.width
            rect.bottom = rect.top + bean.height
            setLayoutRect(rect)
            // For example, with bean.top 100, rootTopMargin 20 and height 800, rect spans
            // 120..920. A contentHeightPx of 300 gives seatAreaTop 420; otherwise it is 920.
            seatAreaTop = if (rootProps.setting != null && rootProps.setting!!.contentHeightPx > 0) {
                rect.top + rootProps.setting!!.contentHeightPx
            } else {
                rect.bottom
            }
            // The gap is overwritten only by a positive setting. A missing or non-positive value
            // keeps the previous gap, which starts at 0.
            if (rootProps.setting != null && rootProps.setting!!.seatGap > 0) {
                seatGap = rootProps.setting!!.seatGap
            }
        }
    }

    fun setRootView(root: ProomRootView?) {
        rootView = root
    }

    fun getSeatAreaTop(): Int {
        return seatAreaTop
    }

    fun getSeatGap(): Int {
        return seatGap
    }

    fun getListener(): ProomLayoutListener? {
        return listener
    }

    /**
     * Falls back to 0 until applyRootLayout has produced a rect.
     */
    fun getRootBottom(): Int {
        return layoutRect?.bottom ?: 0
    }

    fun getLayoutRect(): Rect? {
        return layoutRect
    }

    fun getRootView(): ProomRootView? {
        return rootView
    }

    /**
     * Seat keys are strings and must match the keys given to putSeatView.
     */
    fun getSeatView(seat: String): ProomSeatView? {
        return seatViews[seat]
    }

    /**
     * The views are copied into a list first, so views added or removed while expressions are
     * applied do not disturb the loop. The first exception stops the remaining views and is only
     * printed, never thrown on.
     */
    fun updateAllViews() {
        try {
            val viewList = ArrayList(viewsById.values)
            for (view in viewList) {
                view.applyPendingExpressions()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike layoutView, this works without a root. An unknown id is ignored.
     */
    fun bindData(id: String, dataObj: JSONObject) {
        val view = viewsById[id]
        view?.bindExpressions(dataObj)
    }

    /**
     * A root is required because applyJsonProps takes the root view.
     */
    fun layoutView(id: String, pObj: JSONObject) {
        if (rootView == null) {
            return
        }
        val view = viewsById[id] ?: return
        // rootView is a mutable property that cannot be smart-cast, so it is read again with an
        // elvis return.
        view.applyJsonProps(rootView ?: return, pObj)
    }

    fun putView(id: String, childView: ProomBaseView<out ProomDyBaseViewProps>) {
        viewsById[id] = childView
    }

    fun putSeatView(seat: String, childView: ProomSeatView) {
        seatViews[seat] = childView
    }

    fun putSpareSeatView(seat: String, childView: ProomSeatView) {
        spareSeatViews[seat] = childView
    }

    fun clearViews() {
        viewsById.clear()
    }

    fun deselectAllSeats() {
        for (view in seatViews.values) {
            view.setSelected(false)
        }
    }

    /**
     * Returns the live map, so callers that change it change the manager's seat registry.
     */
    fun getSeatViews(): ConcurrentHashMap<String, ProomSeatView> {
        return seatViews
    }

    fun clearSpareSeats() {
        spareSeatViews.clear()
    }

    fun getSpareSeatViews(): ConcurrentHashMap<String, ProomSeatView> {
        return spareSeatViews
    }

    /**
     * Returns null with no root or for an unknown id. Otherwise the view builds the JSON for the
     * keys listed in jsonArray.
     */
    @Throws(JSONException::class)
    fun queryViewData(id: String, jsonArray: JSONArray): JSONObject? {
        if (rootView == null) {
            return null
        }
        val view = viewsById[id] ?: return null
        return view.toJson(jsonArray)
    }

    fun getViewsById(): ConcurrentHashMap<String, ProomBaseView<out ProomDyBaseViewProps>> {
        return viewsById
    }

    fun clearDataCenter() {
        dataCenter.createSyncData()
    }

    /**
     * Each top-level key is a view id, and its value is an object of commands. They always run in
     * this order: setter, getter, addChild, insertChildAtIdx, removeFromSuper, setChildren,
     * addChildren, bindDatas. Because the getter follows the setter, it reports values already
     * changed. For example, {"a":{"setter":{..},"getter":["x"]}} gives {"a":{"getter":{..}}}.
     */
    @Throws(JSONException::class)
    fun invokeMethods(context: Context, jsonObj: JSONObject): JSONObject? {
        if (rootView == null) {
            return null
        }
        val iterator = jsonObj.keys()
        val result = JSONObject()
        while (iterator.hasNext()) {
            val key = iterator.next()
            val item = jsonObj.optJSONObject(key)
            // A value that is not a JSON object is skipped, and its id gets no entry in the
            // result.
            if (item != null) {
                val view = viewsById[key]
                if (view != null) {
                    val childResult = JSONObject()
                    // The empty child object goes into the result first and is filled afterwards.
                    // org.json keeps the reference, so later puts still show up. A known id with
                    // no getter yields an empty object.
                    result.put(key, childResult)
                    item.optJSONObject("setter")?.let { setter ->
                        if (getRootView() != null) {
                            view.applyJsonProps(getRootView()!!, setter)
                        }
                    }
                    item.optJSONArray("getter")?.let { getter ->
                        view.toJson(getter)?.let { getterResult ->
                            childResult.put("getter", getterResult)
                        }
                    }
                    item.optJSONObject("addChild")?.let { child ->
                        insertChild(context, key, -1, child)
                    }
                    item.optJSONObject("insertChildAtIdx")?.let {
                        // A missing idx becomes -1, the same index that addChild passes to
                        // insertChild.
                        val idx = it.optInt("idx", -1)
                        it.optJSONObject("child")?.let { childObj ->
                            insertChild(context, key, idx, childObj)
                        }
                    }
                    // Any object value, even {}, removes the view. After that, setChildren and
                    // addChildren for the same key find no parent and do nothing, while bindDatas
                    // still runs on the local view reference.
                    item.optJSONObject("removeFromSuper")?.let {
                        removeView(key)
                    }
                    item.optJSONArray("setChildren")?.let {
                        setChildren(context, key, it)
                    }
                    item.optJSONArray("addChildren")?.let {
                        addChildren(context, key, it)
                    }
                    item.optJSONObject("bindDatas")?.let {
                        view.bindExpressions(it)
                    }
                } else {
                    // An unknown id is only logged and gets no entry in the result.
                    HLog.d("proom-new", "invokeMethod id:$key not found")
                }
            }
        }
        return result
    }

    /**
     * Only the registry entry for this id is removed before detach is called on it. An unknown id
     * does nothing.
     */
    private fun removeView(id: String) {
        viewsById.remove(id)?.detach()
    }

    /**
     * Only group views accept children here. A leaf view or an unknown parent id is ignored.
     */
    private fun setChildren(context: Context, parentId: String, childJson: JSONArray) {
        if (rootView == null) {
            return
        }
        val view = viewsById[parentId]
        if (view is ProomCommonViewGroup<*>) {
            view.addChildrenAsync(context, childJson)
        }
    }

    /**
     * The child must carry a non-empty id that is not yet registered. A duplicate or missing id is
     * skipped without notice, which keeps ids in viewsById unique.
     */
    private fun insertChild(context: Context, parentId: String, index: Int, jsonObject: JSONObject) {
        if (rootView == null) {
            return
        }
        val view = viewsById[parentId]
        if (view is ProomCommonViewGroup<*>) {
            val childId = jsonObject.optString("id", "")
            if (!TextUtils.isEmpty(childId) && !viewsById.containsKey(childId)) {
                view.addViewByJSON(context, index, jsonObject)
            }
        }
    }

    /**
     * The group receives the registry itself along with the JSON array. A null parent id or a
     * missing root ends the call early.
     */
    private fun addChildren(context: Context, parentId: String?, childJson: JSONArray) {
        if (rootView == null ||parentId==null) {
            return
        }
        val view = viewsById[parentId]
        if (view is ProomCommonViewGroup<*>) {
            view.addChildrenByJSON(context, childJson, viewsById)
        }
    }

    companion object {
        const val TAG = "ProomLayoutManager"
        /**
         * Read once from a dimension resource when the companion is first loaded. The value is
         * shared by every instance, and a change through setRootTopMarginValue affects only later
         * applyRootLayout calls.
         */
        private var rootTopMargin: Int = DisplayUtils.getDimensionPixelSize(AppEnvLite.getContext(), R.dimen.g6)

        /**
         * Width of the seats' sound wave animation, in px.
         */
        var waveWidth: Int = 0

        fun setRootTopMarginValue(i: Int) {
            rootTopMargin = i
        }

        fun getRootTopMargin(): Int {
            return rootTopMargin
        }

        fun newInstance(): ProomLayoutManager {
            return ProomLayoutManager()
        }

        /**
         * The observers, the view registry and the spare seats are cleared before parsing, so the
         * new tree starts from empty registries, while seatViews is left as is. The layout is
         * applied before any view is created. The result is whatever root the manager now holds,
         * which createView sets only when the props' name is root.
         */
        fun buildRoot(context: Context, json: JSONObject, layoutManager: ProomLayoutManager): ProomRootView? {
            layoutManager.dataCenter.clearObservers()
            layoutManager.clearViews()
            layoutManager.clearSpareSeats()
            val props = ProomDyRootProps.create(json)
            layoutManager.applyRootLayout(props)
            createView(false, context, layoutManager, props, null)
            return layoutManager.getRootView()
        }

        // Builds the virtual view tree for the props; created views are attached to the parent only when addView is set.
        fun createView(
            addView: Boolean,
            context: Context,
            layoutManager: ProomLayoutManager,
            props: ProomDyBaseViewProps,
            parentView: ProomCommonViewGroup<out ProomDyViewGroupProps>?
        ): ProomBaseView<out ProomDyBaseViewProps>? {
            // A view is attached only when addView is set and both the view and the parent exist.
            // The Android view, if present, is added through addView2, and the virtual child is
            // then recorded. buildRoot passes false, so the root itself is never attached here.
            val addChild: (ProomBaseView<out ProomDyBaseViewProps>?, ProomCommonViewGroup<out ProomDyViewGroupProps>?) -> Unit = { targetView, parent ->
                if (targetView != null && parent != null && addView) {
                    targetView.view?.let { parent.addView2(it) }
                    parent.addChild(targetView)
                }
            }

            // An empty group name returns null and skips the whole subtree.
            if (props is ProomDyViewGroupProps) {
                if (TextUtils.isEmpty(props.name)) {
                    return null
                }
                var targetView: ProomBaseView<out ProomDyBaseViewProps>? = null
                var targetView2: ProomCommonViewGroup<out ProomDyViewGroupProps>? = null

                // For a group name with no branch here, no view is built, but the children are
                // still created with a null parent, so none of them is attached.
                when (props.name) {
                    "view" -> {
                        targetView2 = ProomCommonViewGroup.create(context, layoutManager, props, parentView)
                        targetView = targetView2
                    }
                    "root" -> {
                        // The cast requires the props of a root node to be ProomDyRootProps, which
                        // ProomDyRootProps.create produces in buildRoot.
                        val root = ProomRootView.create(context, layoutManager, props as ProomDyRootProps)
                        targetView2 = root
                        targetView = targetView2
                        layoutManager.setRootView(root)
                    }
                    "seatView" -> {
                        targetView2 = ProomSeatView.create(context, layoutManager, props as ProomDySeatProps, parentView)
                        targetView = targetView2
                    }
                    "selectBgView" -> {
                        targetView2 = ProomSelectBgView.create(context, layoutManager, props as ProomDyViewGroupProps, parentView)
                        targetView = targetView2
                    }
                    "emptyView" -> {
                        targetView2 = ProomSeatEmptyView.create(context, layoutManager, props as ProomDySeatEmptyProps, parentView)
                        targetView = targetView2
                    }
                    "sleepView" -> {
                        targetView2 = ProomSeatSleepView.create(context, layoutManager, props as ProomDySeatSleepProps, parentView)
                        targetView = targetView2
                    }
                    "audioView" -> {
                        targetView2 = ProomSeatAudioView.create(context, layoutManager, props as ProomDySeatAudioProps, parentView)
                        targetView = targetView2
                    }
                    "videoView" -> {
                        targetView2 = ProomSeatVideoView.create(context, layoutManager, props as ProomDySeatVideoProps, parentView)
                        targetView = targetView2
                    }
                }

                targetView?.let {
                    addChild(it, parentView)
                }

                // Children always pass true and the new group as parent, so each child that is
                // built is attached to the group.
                for (child in props.children) {
                    createView(true, context, layoutManager, child, targetView2)
                }
                return targetView
            } else {
                if (TextUtils.isEmpty(props.name)) {
                    return null
                }
                val props2 = props
                var view: ProomBaseView<out ProomDyBaseViewProps>? = null
                // Each cast assumes the props class that parseProps creates for the same name, and
                // a mismatch throws ClassCastException. For example, audioAnim uses
                // ProomDyLottieAnimProps, as parseProps does. An unknown leaf name yields null.
                when (props2.name) {
                    "lottie" -> {
                        view = ProomLottieAnimView.create(context, layoutManager, props2 as ProomDyLottieAnimProps, parentView)
                    }
                    "audioAnim" -> {
                        view = ProomAudioAnimView.create(context, layoutManager, props2 as ProomDyLottieAnimProps, parentView)
                    }
                    "genderView" -> {
                        view = ProomGenderView.create(context, layoutManager, props2 as ProomDyGenderProps, parentView)
                    }
                    "onlineView" -> {
                        view = ProomOnlineView.create(context, layoutManager, props2 as ProomDyOnlineViewProps, parentView)
                    }
                    "image" -> {
                        view = ProomImageView.create(context, layoutManager, props2 as ProomDyImageProps, parentView)
                    }
                    "followButton" -> {
                        view = ProomFollowButton.create(context, layoutManager, props2 as ProomDyFollowButtonProps, parentView)
                    }
                    "label" -> {
                        view = ProomLabelView.create(context, layoutManager, props2 as ProomDyLabelProps, parentView)
                    }
                    "keyframe" -> {
                        view = ProomKeyFrameView.create(context, layoutManager, props2 as ProomDyFrameProps, parentView)
                    }
                    "keyframePro" -> {
                        view = ProomAvatarFrameView.create(context, layoutManager, props2 as ProomDyAvatarFrameProps, parentView)
                    }
                    "muteButton" -> {
                        view = ProomMuteButton.create(context, layoutManager, props2 as ProomDyMuteButtonProps, parentView)
                    }
                }
                // The apply block runs the attach step even when view is null, which the lambda
                // ignores, and the view or null is returned.
                return view.apply { addChild(view, parentView) }
            }
        }

        /**
         * A missing or unknown name yields null. contributeView and stampView parse here, but
         * createView has no branch for them, so they produce no view. Group names such as
         * emptyView, sleepView, audioView, videoView and root are not parsed here.
         */
        fun parseProps(json: JSONObject): ProomDyBaseViewProps? {
            return when (json.optString("name")) {
                "genderView" -> ProomDyGenderProps.create(json)
                "contributeView" -> ProomDyContributorsProps.create(json)
                "lottie" -> ProomDyLottieAnimProps.create(json)
                "audioAnim" -> ProomDyLottieAnimProps.create(json)
                "onlineView" -> ProomDyOnlineViewProps.create(json)
                "view" -> ProomDyViewGroupProps.create(json)
                "selectBgView" -> ProomDyViewGroupProps.create(json)
                "label" -> ProomDyLabelProps.create(json)
                "seatView" -> ProomDySeatProps.create(json)
                "image" -> ProomDyImageProps.create(json)
                "stampView" -> ProomDyImageProps.create(json)
                "followButton" -> ProomDyFollowButtonProps.create(json)
                "keyframe" -> ProomDyFrameProps.create(json)
                "keyframePro" -> ProomDyAvatarFrameProps.create(json)
                "muteButton" -> ProomDyMuteButtonProps.create(json)
                else -> null
            }
        }
    }
}
