package com.bralefen.proom.virtualview.props

import android.text.TextUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * 头像框组件属性类
 */
class ProomDyAvatarFrameProps private constructor(widgetJson: JSONObject) : ProomDyBaseViewProps(widgetJson) {

    /**
     * 资源配置 JSON 字符串，为空时不写出
     */
    var res: String = ""

    @Throws(JSONException::class)
    override fun putProp(prop: String, jsonObj: JSONObject) {
        super.putProp(prop, jsonObj)
        when (prop) {
            RES_KEY -> {
                if (!TextUtils.isEmpty(res)) {
                    try {
                        // The string is parsed back into a JSONObject so "res" is written as a
                        // nested object, not as text. Malformed text is only logged, and the key
                        // is left out.
                        jsonObj.put(RES_KEY, JSONObject(res))
                    } catch (jsonException: Exception) {
                        jsonException.printStackTrace()
                    }
                }
            }
        }
    }

    override fun loadProps(propJson: JSONObject) {
        super.loadProps(propJson)
        // A missing key gives "", which putProp then skips. A nested object is read as its JSON
        // text, so the round trip keeps its structure.
        res = propJson.optString(RES_KEY, "")
    }

    companion object {

        const val RES_KEY = "res"

        const val KEYFRAME_PRO_KEY = "keyframePro"

        /**
         * 头像框资源解析
         *
         * @param widgetJson 头像框组件的 JSON 数据
         */
        fun create(widgetJson: JSONObject): ProomDyAvatarFrameProps =
            ProomDyAvatarFrameProps(widgetJson).also { it.parseJson(widgetJson) }

    }
}
