/*
 * Wraps one Android view built from a props object and keeps it in step with shared room data
 * through string expressions. setup creates the view and registers it with the layout manager. It
 * then applies layout params and background, and subclasses supply createView, initView and
 * applyProperty. bindData or bindExpressions parse expressions and register this object as a data
 * observer. onKeyChanged and onDataChanged only re-resolve and set dirtyFlag, and
 * applyPendingExpressions later pushes the results onto the view; applyJsonProps patches layout,
 * background, visibility and click handling from a partial JSON update.
 */
package com.bralefen.proom.virtualview

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import com.bytedance.applog.tracker.Tracker
import com.bralefen.proom.ProomDataObserver
import com.bralefen.proom.ProomExpression
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.ProomLayoutUtils
import com.bralefen.proom.virtualview.bean.ProomDyColorBean
import com.bralefen.proom.virtualview.bean.ProomDyLayoutBean
import com.bralefen.proom.virtualview.bean.ProomDyRoundBean
import com.bralefen.proom.virtualview.props.ProomDyBaseViewProps
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps
import com.bralefen.thread.ThreadUtils
import com.prinono.zego.MultiSyncPull
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 动态 View 抽象基类
 */
abstract class ProomBaseView<L : ProomDyBaseViewProps>(protected val layoutManager: ProomLayoutManager) : ProomDataObserver {
    /**
     * Null until setup runs createView, and stays null if createView returns null; every view
     * access below checks for that.
     */
    var view: View? = null
        protected set
    protected var parentGroup: ProomCommonViewGroup<out ProomDyViewGroupProps>? = null
    lateinit var layoutProps: L
    /**
     * Maps a property name to its parsed expression, one entry per property, so a repeated name
     * replaces the older expression.
     */
    protected var expressions: MutableMap<String, ProomExpression> = HashMap()
    /**
     * Set when an expression result has been recomputed but not yet applied; cleared atomically by
     * applyPendingExpressions so each batch of changes is applied once.
     */
    protected var dirtyFlag = AtomicBoolean(false)
    /**
     * Generated once per instance and assigned to the view in applyProps, so child views can
     * constrain themselves to it through parentView.viewId.
     */
    protected var viewId = ViewCompat.generateViewId()
    protected var ready = false

    /**
     * 创建具体 view,需要子类实现
     */
    abstract fun createView(context: Context): View?

    /**
     * 给 view 赋值属性
     */
    abstract fun initView(context: Context, props: L, parentView: ProomViewGroup<*>?)
    /**
     * Zero is View.VISIBLE; INVISIBLE and GONE both count as not visible.
     */
    fun isVisible(): Boolean = layoutProps!!.visibility == 0

    /**
     * Must run before any other method, since most of them read layoutProps, which is lateinit and
     * throws until assigned here.
     */
    fun setup(context: Context, props: L, parentView: ProomCommonViewGroup<out ProomDyViewGroupProps>?) {
        layoutProps = props
        // layoutProps is assigned first because createView and updateClickListener may read it;
        // the click listener is attached right after the view exists.
        view = createView(context)
        // 进行 click 的监听
        updateClickListener()
        parentGroup = parentView
        // 所有的 view 都保存着
        layoutManager.putView(props.id, this)
        // Layout and background go on before initView, and props.visibility is applied last.
        applyProps(context, props, parentView)
        initView(context, props, parentView)
        view?.visibility = props.visibility
    }

    open fun markInitialized() {
        ready = true
    }

    /**
     * 数据过来之后绑定相应的表达式
     */
    fun bindData(dataObject: JSONObject?) {
        // Each entry whose string value is non-empty becomes an expression keyed by its property
        // name; empty values are skipped.
        if (dataObject != null) {
            val iterator = dataObject.keys()
            // A null room id falls back to an empty string, so every key in the map still gets a
            // value.
            val currentKey = layoutManager.dataCenter.proomId ?: ""
            val dataJson = layoutManager.dataCenter.getSyncRootData()
            while (iterator.hasNext()) {
                val prop = iterator.next()
                val src = dataObject.optString(prop)
                if (!TextUtils.isEmpty(src)) {
                    val expression = ProomExpression(prop, src).collectKeys()
                    expressions[prop] = expression
                    // Resolved at once against the current root data, so the first value is
                    // applied without waiting for a change notification.
                    expression.resolve(dataJson)
                    val keyMap = HashMap<String, String>()
                    // Example: expression keys a and b with room id r1 give the map {a=r1, b=r1}.
                    for (key in expression.keys) {
                        keyMap[key] = currentKey
                    }
                    // The key map and the view are only touched inside this block posted to the
                    // main thread.
                    ThreadUtils.runOnMainThread {
                        MultiSyncPull.getInstance().applyKeyMap(keyMap)
                        applyProperty(expression.prop, expression.result)
                    }
                }
            }
        }
        // Checks the whole map, so expressions kept from an earlier call also register the
        // observer even when dataObject is null.
        if (expressions.isNotEmpty()) {
            layoutManager.dataCenter.addObserver(this)
        }
    }

    /**
     * Resets the layout bean and updates the round bean, then re-applies id, layout params and
     * background; initView and expressions are not run again, and with no view only the beans
     * change.
     */
    open fun refresh() {
        if (layoutProps != null) {
            val layoutBean = layoutProps!!.layoutBean
            layoutBean?.reset()
            val roundBean = layoutProps!!.roundBean
            roundBean?.update()
        }
        if (view != null) {
            val context = view!!.context
            applyProps(context, layoutProps, parentGroup)
        }
    }

    /**
     * Removes the Android view from its parent, drops this object from a ProomViewGroup parent and
     * stops data notifications.
     */
    fun detach() {
        if (view != null && view!!.parent != null) {
            val parent = view!!.parent
            val viewGroup = parent as ViewGroup
            viewGroup.removeView(view)
        }

        if (parentGroup != null && parentGroup is ProomViewGroup<*>) {
            (parentGroup as ProomViewGroup<*>?)!!.removeChild(this)
        }
        layoutManager.dataCenter.removeObserver(this)
    }

    /**
     * Writes go to both the props and the view, so refresh and toJson see the same value as the
     * screen.
     */
    open var visibility: Int
        get() = layoutProps.visibility
        set(value) {
        layoutProps!!.visibility = value
        try {
            if (view != null) {
                view!!.visibility = value
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    open fun updateClickListener() {
        if (layoutProps!!.isDispatchOnClickEvent) {
            // Each click is first reported to Tracker, then forwarded to the layout manager with
            // this view's props id.
            view?.setOnClickListener { v ->
                Tracker.onClick(v)
                layoutManager.notifyViewClick(layoutProps!!.id)
            }
        } else {
            if (view != null) {
                view!!.setOnClickListener(null)
            }
            // setOnClickListener marks a view clickable even when given null, so clickable is
            // reset explicitly here.
            view?.isClickable = false
        }
    }

    /**
     * Called on the main thread by bindExpressions; observer callbacks only set the flag, so
     * values reach the view only when this runs.
     */
    fun applyPendingExpressions() {
        if (dirtyFlag.getAndSet(false)) {
            // Iterates a copy so changes to expressions made during applyProperty or by observer
            // callbacks do not disturb the loop.
            for (expression in ArrayList(expressions.values)) {
                applyProperty(expression.prop, expression.result)
            }
        }
    }

    /**
     * Unlike bindData, this replaces existing expressions and defers applying them; returns true
     * only when at least one non-empty expression was added.
     */
    fun bindExpressions(dataObject: JSONObject?): Boolean {
        var result = false
        if (dataObject != null) {
            val iterator = dataObject.keys()
            // Old expressions are cleared only when dataObject has at least one key; a null or
            // empty object keeps them.
            if (iterator.hasNext()) {
                expressions.clear()
            }
            while (iterator.hasNext()) {
                val prop = iterator.next()
                val src = dataObject.optString(prop)
                if (!TextUtils.isEmpty(src)) {
                    val expression = ProomExpression(prop, src).collectKeys()
                    expressions.put(prop, expression)
                    result = true
                }
            }
        }
        // Registers as an observer even when no expression was added.
        layoutManager.dataCenter.addObserver(this)
        if (result) {
            val dataJson = layoutManager.dataCenter.getSyncRootData()
            for (expression in expressions.values) {
                expression.resolve(dataJson)
                // The flag is set so the posted applyPendingExpressions actually applies the fresh
                // results.
                dirtyFlag.set(true)
            }
            ThreadUtils.runOnMainThread {
                applyPendingExpressions()
            }
        }
        return result
    }

    /**
     * Only keys present in pObj change anything; for example {"visible":"false"} hides the view
     * and leaves layout, background and click handling as they were.
     */
    open fun applyJsonProps(rootView: ProomRootView, pObj: JSONObject) {
        var dirty = false
        val layoutObj = pObj.optJSONObject("layout")
        if (layoutObj != null) {
            layoutProps!!.layoutBean = ProomDyLayoutBean(layoutObj)
            // Layout params are rebuilt from the new layout object alone, replacing the previous
            // bean as a whole.
            applyLayoutParams(layoutProps!!.layoutBean!!, parentGroup)
        }
        val roundObj = pObj.optJSONObject("round")
        if (ProomDyRoundBean.isValid(roundObj)) {
            dirty = true
            layoutProps!!.roundBean = ProomDyRoundBean(roundObj)
        }
        val cObj = pObj.optJSONObject("bgColor")
        if (ProomDyColorBean.isValid(cObj)) {
            dirty = true
            layoutProps!!.colorBean = ProomDyColorBean(cObj)
        }
        // The background is redrawn once even when both round and bgColor changed; invalid objects
        // leave the old beans in place.
        if (dirty) {
            applyBackground(layoutProps)
        }
        val visible = pObj.optString("visible", "")
        if (!TextUtils.isEmpty(visible)) {
            // Hidden means GONE, so the view takes no layout space; the setter updates both props
            // and view.
            visibility = if (ProomLayoutUtils.parseBoolean(visible, true)) View.VISIBLE else View.GONE
            onUpdated()
        }
        // Checked with has so a missing key leaves the click setting unchanged instead of turning
        // it off.
        if (pObj.has("isDispatchOnClickEvent")) {
            layoutProps!!.isDispatchOnClickEvent = pObj.optBoolean("isDispatchOnClickEvent", false)
            updateClickListener()
        }
    }

    /**
     * Base handling covers only the visible property and ignores an empty value; subclasses
     * override this for their own properties.
     */
    open fun applyProperty(prop: String, value: String?) {
        if (TextUtils.equals(prop, "visible") && !TextUtils.isEmpty(value)) {
            layoutProps!!.visibility = if (ProomLayoutUtils.parseFlag(value!!)) View.VISIBLE else View.GONE
            if (view != null) {
                view!!.visibility = layoutProps!!.visibility
            }
            onUpdated()
        }
    }

    /**
     * Re-resolves only the expressions that reference the changed key and marks them for the next
     * applyPendingExpressions; the view is not touched here.
     */
    override fun onKeyChanged(key: String) {
        if (expressions.isEmpty()) {
            return
        }
        val dataJson = layoutManager.dataCenter.getSyncRootData()
        for (expression in expressions.values) {
            if (expression.containsKey(key)) {
                expression.resolve(dataJson)
                dirtyFlag.set(true)
            }
        }
    }

    protected val viewRef: View?
        get() = view

    /**
     * 数据都已更新的回调方法
     */
    open fun onUpdated() {
    }

    /**
     * Re-resolves every expression against the new root data; the dirty flag is set even when no
     * result changed.
     */
    override fun onDataChanged() {
        if (expressions.isEmpty()) {
            return
        }
        val dataJson = layoutManager.dataCenter.getSyncRootData()
        for (expression in expressions.values) {
            expression.resolve(dataJson)
        }
        dirtyFlag.set(true)
    }

    @Throws(JSONException::class)
    fun toJson(jKeys: JSONArray): JSONObject {
        // Serialises the props, not the view, so it reflects values written through the props.
        return layoutProps!!.toJsonObject(jKeys)
    }

    /**
     * 根据渐变、颜色和圆角属性设置背景
     */
    protected open fun applyBackground(props: L) {
        // Precedence is gradient, then bgColor, then round alone: a gradient ignores bgColor.
        var bg: GradientDrawable? = null
        if (props.gradientBean != null) {
            bg = props.gradientBean?.createDrawable()
            if (bg == null) {
                // A null drawable returns without changing the existing background.
                return
            }
            // The round bean, when present, shapes the gradient drawable.
            props.roundBean?.applyTo(bg)
            view?.setBackgroundDrawable(bg)
        } else if (props.colorBean != null) {
            // With a round bean the color fills its drawable so the corners apply; without one a
            // plain color is set.
            if (props.roundBean != null) {
                bg = props.roundBean?.createDrawable()
                if (bg == null) {
                    return
                }
                bg.setColor(props.colorBean!!.color)
                view?.setBackgroundDrawable(bg)
            } else if (view != null) {
                view!!.setBackgroundColor(props.colorBean!!.color)
            }
        } else {
            // With no gradient, color or round bean the existing background is left as it is.
            if (props.roundBean == null) {
                return
            }
            bg = props.roundBean?.createDrawable()
            if (bg == null) {
                return
            }
            view?.setBackgroundDrawable(bg)
        }
    }

    /**
     * Builds ConstraintLayout params; a size or margin of Int.MIN_VALUE counts as unset, and an
     * unset margin adds no constraint on that side.
     */
    protected open fun applyLayoutParams(layoutBean: ProomDyLayoutBean, parentView: ProomViewGroup<*>?) {
        var width = layoutBean!!.width
        var height = layoutBean.height
        if (layoutBean!!.isWrapWidth) {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        if (layoutBean!!.isWrapHeight) {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // Unset width with both left and right margins set becomes 0, which ConstraintLayout
        // treats as match-constraint; e.g. left 8 and right 16 stretch it between them, otherwise
        // it wraps content.
        if (width == Int.MIN_VALUE) {
            width = if (layoutBean.leftMargin > Int.MIN_VALUE && layoutBean.rightMargin > Int.MIN_VALUE) {
                // 水平拉伸
                0
            } else {
                ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
        if (height == Int.MIN_VALUE) {
            height = if (layoutBean!!.topMargin > Int.MIN_VALUE && layoutBean!!.bottomMargin > Int.MIN_VALUE) {
                0
            } else {
                ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
        // Checks the bean's own width, so an explicit 0 yields -10 whatever the wrap flags or
        // margins.
        if (layoutBean!!.width == 0) {
            width = -10
        }
        if (layoutBean!!.height == 0) {
            height = -10
        }
        val params = ConstraintLayout.LayoutParams(width, height)
        // Without a parent only the size is applied and no constraints are set.
        if (parentView != null) {
            val parentId = parentView.viewId
            // A horizontal stretch pins left and right to the parent without margins; the top and
            // bottom follow the vertical stretch flag or their margins.
            if (layoutBean!!.isStretchHorizontal) {
                // 水平拉伸
                params.leftToLeft = parentId
                params.rightToRight = parentId
                if (layoutBean!!.isStretchVertical) {
                    params.topToTop = parentId
                    params.bottomToBottom = parentId
                } else {
                    if (layoutBean!!.bottomMargin > Int.MIN_VALUE) {
                        params.bottomToBottom = parentId
                        params.bottomMargin = layoutBean!!.bottomMargin
                    }
                    if (layoutBean!!.topMargin > Int.MIN_VALUE) {
                        params.topToTop = parentId
                        params.topMargin = layoutBean!!.topMargin
                    }
                }
            } else if (layoutBean!!.isStretchVertical) {
                params.topToTop = parentId
                params.bottomToBottom = parentId
                if (layoutBean!!.isStretchHorizontal) {
                    params.leftToLeft = parentId
                    params.rightToRight = parentId
                } else {
                    if (layoutBean!!.rightMargin > Int.MIN_VALUE) {
                        params.rightToRight = parentId
                        params.rightMargin = layoutBean!!.rightMargin
                    }
                    if (layoutBean!!.leftMargin > Int.MIN_VALUE) {
                        params.leftToLeft = parentId
                        params.leftMargin = layoutBean!!.leftMargin
                    }
                }
            } else {
                // 普通状态
                if (layoutBean!!.rightMargin > Int.MIN_VALUE) {
                    params.rightToRight = parentId
                    params.rightMargin = layoutBean!!.rightMargin
                }
                if (layoutBean!!.leftMargin > Int.MIN_VALUE) {
                    params.leftToLeft = parentId
                    params.leftMargin = layoutBean!!.leftMargin
                }
                if (layoutBean!!.bottomMargin > Int.MIN_VALUE) {
                    params.bottomToBottom = parentId
                    params.bottomMargin = layoutBean!!.bottomMargin
                }
                if (layoutBean!!.topMargin > Int.MIN_VALUE) {
                    params.topToTop = parentId
                    params.topMargin = layoutBean!!.topMargin
                }
            }
        }
        try {
            if (view != null) {
                view!!.layoutParams = params
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs from setup and refresh; the id is set first so constraints built from viewId match the
     * actual view.
     */
    private fun applyProps(context: Context, props: L, parentView: ProomViewGroup<*>?) {
        if (view != null) {
            view!!.id = viewId
        }
        if (props.layoutBean != null) {
            applyLayoutParams(props.layoutBean!!, parentView)
        }
        applyBackground(props)
    }

    companion object {
        const val VIEW_TAG: String = "proom-view"
    }
}
