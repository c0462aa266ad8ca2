/*
 * Holds the image source of the follow button widget, read from JSON by loadProps and written back
 * by putProp under the same key. Instances come only from create, which parses the widget JSON
 * right after construction.
 */
package com.bralefen.proom.virtualview.props

import org.json.JSONException
import org.json.JSONObject

/**
 * 关注按钮组件属性类
 */
class ProomDyFollowButtonProps private constructor(widgetJson: JSONObject) : ProomDyBaseViewProps(widgetJson) {

    /**
     * 图片 src
     */
    var src: String = ""

    @Throws(JSONException::class)
    override fun putProp(prop: String, jsonObj: JSONObject) {
        super.putProp(prop, jsonObj)
        when (prop) {
            // Written on every call with this key, so an empty src still appears in the output.
            SRC_KEY -> jsonObj.put(SRC_KEY, src)
        }
    }

    override fun loadProps(propJson: JSONObject) {
        super.loadProps(propJson)
        src = propJson.optString(SRC_KEY, "")
    }

    companion object {

        /**
         * 关注按钮组件键名
         */
        const val FOLLOW_BUTTON_KEY = "followButton"

        /**
         * 图片 src
         */
        const val SRC_KEY = "src"

        /**
         * 创建关注组件属性类
         *
         * @param widgetJson 关注组件的 JSON 数据
         */
        fun create(widgetJson: JSONObject): ProomDyFollowButtonProps =
            ProomDyFollowButtonProps(widgetJson).also { it.parseJson(widgetJson) }

    }
}
