package com.bralefen.proom.virtualview.props

import org.json.JSONException
import org.json.JSONObject

/**
 * 性别组件属性类
 */
class ProomDyGenderProps private constructor(widgetJson: JSONObject) : ProomDyBaseViewProps(widgetJson) {

    /**
     * 性别
     * M - 男
     * F - 女
     * N - 未知
     */
    var gender: String = "N"

    /**
     * 女生图片
     */
    var femaleUrl: String = ""

    /**
     * 男生图片
     */
    var maleUrl: String = ""

    /**
     * 未知性别图片
     */
    var notKnownUrl: String = ""

    /**
     * 性别图片配置，不为空时原样写出
     */
    var genderUrlObject: JSONObject? = null

    @Throws(JSONException::class)
    override fun putProp(prop: String, jsonObj: JSONObject) {
        super.putProp(prop, jsonObj)
        when (prop) {
            // gender is always written, so the default "N" is written when the input had no
            // gender.
            GENDER_KEY -> jsonObj.put(GENDER_KEY, gender)
            GENDER_URL_KEY -> {
                val obj = genderUrlObject
                if (obj != null) {
                    // The object kept from loadProps is written as it was read. femaleUrl, maleUrl
                    // and notKnownUrl are not put into it.
                    jsonObj.put(GENDER_URL_KEY, obj)
                }
            }
        }
    }

    override fun loadProps(propJson: JSONObject) {
        super.loadProps(propJson)
        // A missing gender falls back to "N", the same as the field's initial value.
        gender = propJson.optString(GENDER_KEY, "N")
        // This is null when "genderUrl" is absent or not an object. In that case the URL fields
        // and genderUrlObject keep their earlier values.
        val obj = propJson.optJSONObject(GENDER_URL_KEY)
        if (obj != null) {
            // Missing "F", "M" or "N" entries read as "".
            femaleUrl = obj.optString(FEMALE_KEY)
            maleUrl = obj.optString(MALE_KEY)
            notKnownUrl = obj.optString(NOT_KNOWN_KEY)
            genderUrlObject = obj
        }
    }

    companion object {

        /**
         * 性别视图
         */
        const val GENDER_VIEW_KEY = "genderView"

        /**
         * 性别键
         */
        const val GENDER_KEY = "gender"

        /**
         * 性别图片
         */
        const val GENDER_URL_KEY = "genderUrl"

        /**
         * 男性
         */
        const val MALE_KEY = "M"

        /**
         * 女性
         */
        const val FEMALE_KEY = "F"

        /**
         * 未知性别
         */
        const val NOT_KNOWN_KEY = "N"

        /**
         * 创建性别组件属性类
         *
         * @param widgetJson 基础 JSON 数据
         */
        fun create(widgetJson: JSONObject): ProomDyGenderProps =
            ProomDyGenderProps(widgetJson).also { it.parseJson(widgetJson) }

    }
}
