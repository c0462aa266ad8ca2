/*
 * Holds the common properties of a dynamically described widget, read from a JSON object with the
 * keys name, id, data and prop. parseJson fills the shared fields from the top level and from the
 * prop object, then calls loadProps so a subclass reads its own keys from that same prop object.
 * The reverse direction runs through toJsonObject, which asks putProp for each requested key, and
 * subclasses extend putProp to answer for their own keys. The constructor here only stores
 * widgetJson; nothing is read until parseJson runs.
 */
package com.bralefen.proom.virtualview.props

import android.text.TextUtils
import android.view.View
import com.bralefen.proom.ProomLayoutUtils
import com.bralefen.proom.virtualview.bean.ProomDyColorBean
import com.bralefen.proom.virtualview.bean.ProomDyGradientBean
import com.bralefen.proom.virtualview.bean.ProomDyLayoutBean
import com.bralefen.proom.virtualview.bean.ProomDyRoundBean
import org.json.JSONArray
import org.json.JSONObject

/**
 * 动态 View 属性基类
 *   name：组件类型
 *   id：组件 id
 *   data：属性与数据表达式的绑定
 *   prop：layout、round、bgColor、gradient、visible、isDispatchOnClickEvent 及子类的自定义属性
 */
open class ProomDyBaseViewProps protected constructor(val widgetJson: JSONObject) {

    var name: String = ""
    var id: String = ""
    var data: JSONObject? = null
    /**
     * Stays VISIBLE when prop carries no non-empty "visible" string.
     */
    var visibility: Int = View.VISIBLE
    var isDispatchOnClickEvent: Boolean = false
    var layoutBean: ProomDyLayoutBean? = null
    var roundBean: ProomDyRoundBean? = null
    var colorBean: ProomDyColorBean? = null
    var gradientBean: ProomDyGradientBean? = null

    /**
     * 先解析公共属性，再交给子类解析 prop 中的自定义属性
     */
    open fun parseJson(jsonObj: JSONObject) {
        name = jsonObj.optString(NAME_KEY, "")
        id = jsonObj.optString(ID_KEY, "")
        data = jsonObj.optJSONObject(DATA_KEY)
        // A missing prop object becomes an empty one, so loadProps always receives a non-null
        // object and the shared props keep their defaults.
        val propJson = jsonObj.optJSONObject(PROP_KEY) ?: JSONObject()
        propJson.optJSONObject(LAYOUT_KEY)?.let { layoutBean = ProomDyLayoutBean(it) }
        val roundJson = propJson.optJSONObject(ROUND_KEY)
        // Only a block that passes isValid replaces roundBean, and nothing resets it, so a second
        // parseJson without a valid round keeps the earlier bean.
        if (ProomDyRoundBean.isValid(roundJson)) {
            roundBean = ProomDyRoundBean(roundJson!!)
        }
        val colorJson = propJson.optJSONObject(BG_COLOR_KEY)
        if (ProomDyColorBean.isValid(colorJson)) {
            colorBean = ProomDyColorBean(colorJson!!)
        }
        propJson.optJSONObject(GRADIENT_KEY)?.let { gradientBean = ProomDyGradientBean(it) }
        // "visible" is read as a string; an absent or empty value leaves visibility alone, while
        // any other value goes through ProomLayoutUtils.parseBoolean with true as its second
        // argument, and its result maps to VISIBLE or GONE, never INVISIBLE.
        val visible = propJson.optString(VISIBLE_KEY, "")
        if (!TextUtils.isEmpty(visible)) {
            visibility = if (ProomLayoutUtils.parseBoolean(visible, true)) View.VISIBLE else View.GONE
        }
        isDispatchOnClickEvent = propJson.optBoolean(CLICK_KEY, false)
        // Runs last, so subclasses see the shared fields already set.
        loadProps(propJson)
    }

    /**
     * 解析子类的自定义属性
     */
    open fun loadProps(propJson: JSONObject) {
    }

    /**
     * 把名为 prop 的属性当前值写入 jsonObj，子类写自己的属性
     */
    open fun putProp(prop: String, jsonObj: JSONObject) {
        // Keys not listed here (data, layout, round or unknown ones) add nothing; visible is
        // written as a boolean, so GONE reads back as false, and bgColor or gradient appear only
        // when their bean and its JSON exist.
        when (prop) {
            NAME_KEY -> jsonObj.put(NAME_KEY, name)
            ID_KEY -> jsonObj.put(ID_KEY, id)
            VISIBLE_KEY -> jsonObj.put(VISIBLE_KEY, visibility == View.VISIBLE)
            CLICK_KEY -> jsonObj.put(CLICK_KEY, isDispatchOnClickEvent)
            BG_COLOR_KEY -> colorBean?.colorJson?.let { jsonObj.put(BG_COLOR_KEY, it) }
            GRADIENT_KEY -> gradientBean?.gradientJson?.let { jsonObj.put(GRADIENT_KEY, it) }
        }
    }

    /**
     * getter：按 jKeys 中的属性名取当前值
     */
    fun toJsonObject(jKeys: JSONArray): JSONObject {
        val result = JSONObject()
        // Empty names are skipped: jKeys ["id", "", "visible"] gives {"id": id, "visible": true}
        // for a visible widget.
        for (i in 0 until jKeys.length()) {
            val prop = jKeys.optString(i)
            if (!TextUtils.isEmpty(prop)) {
                putProp(prop, result)
            }
        }
        return result
    }

    fun describe(): String {
        return "$name id:$id visibility:$visibility"
    }

    companion object {
        const val NAME_KEY = "name"
        const val ID_KEY = "id"
        const val DATA_KEY = "data"
        const val PROP_KEY = "prop"
        const val LAYOUT_KEY = "layout"
        const val ROUND_KEY = "round"
        const val BG_COLOR_KEY = "bgColor"
        const val GRADIENT_KEY = "gradient"
        const val VISIBLE_KEY = "visible"
        const val CLICK_KEY = "isDispatchOnClickEvent"
    }
}
