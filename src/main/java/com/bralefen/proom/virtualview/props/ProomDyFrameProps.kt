/*
 * Holds the URL of a frame animation widget, read by loadProps and written back by putProp under
 * the same key. The constructor is private, so create is the only way in, and it parses the given
 * JSON before returning the instance.
 */
package com.bralefen.proom.virtualview.props

import org.json.JSONException
import org.json.JSONObject

/**
 * 帧动画属性类
 */
class ProomDyFrameProps private constructor(widgetJson: JSONObject) : ProomDyBaseViewProps(widgetJson) {

    /**
     * URL 地址
     */
    var url: String = ""

    @Throws(JSONException::class)
    override fun putProp(prop: String, jsonObj: JSONObject) {
        super.putProp(prop, jsonObj)
        when (prop) {
            URL_KEY -> jsonObj.put(URL_KEY, url)
        }
    }

    override fun loadProps(propJson: JSONObject) {
        super.loadProps(propJson)
        // A missing url becomes "", which putProp still writes out.
        url = propJson.optString(URL_KEY, "")
    }

    companion object {

        /**
         * 帧动画组件键名
         */
        const val KEYFRAME_KEY = "keyframe"

        /**
         * URL 地址
         */
        const val URL_KEY = "url"

        /**
         * 创建帧动画属性类
         *
         * @param widgetJson 基础 JSON 数据
         */
        fun create(widgetJson: JSONObject): ProomDyFrameProps =
            ProomDyFrameProps(widgetJson).also { it.parseJson(widgetJson) }

    }
}
