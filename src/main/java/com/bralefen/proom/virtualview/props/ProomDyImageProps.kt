/*
 * Holds the image widget's settings read from layout JSON: a source path, a fallback path, a
 * numeric scale mode and a blur flag. The companion's create builds the instance through the
 * private constructor and then runs parseJson on the same JSON, so the fields keep their defaults
 * until that call. loadProps fills the fields from JSON. putProp writes one of them back by key
 * after the superclass has written its own. The two getScaleType methods turn the stored mode into
 * a scale type for either a Fresco drawee or a plain ImageView.
 */
package com.bralefen.proom.virtualview.props

import android.widget.ImageView
import com.facebook.drawee.drawable.ScalingUtils
import com.bralefen.proom.ProomLayoutUtils
import org.json.JSONObject

/**
 * 图片属性
 *   src：图片路径
 *   blur：是否模糊
 */
class ProomDyImageProps private constructor(widgetJson: JSONObject) : ProomDyBaseViewProps(widgetJson) {

    ////////////////////////////// 自定义图片属性定义 开始 //////////////////////////////

    ///////////////// json key 开始 /////////////////
    companion object {
        const val TYPE = "image"

        const val SRC = "src"

        const val DEFAULT_SRC = "defaultSrc"

        const val MODE = "mode"

        const val BLUR = "blur"

        /**
         * Construction and parsing happen together here. The constructor is private, so outside
         * code gets instances only through this method.
         */
        fun create(widgetJson: JSONObject) = ProomDyImageProps(widgetJson).apply {
            parseJson(widgetJson)
        }
        ///////////////// json key 结束 /////////////////

    }
    ////////////////////////////// 自定义图片属性定义 结束 //////////////////////////////


    // 图片路径
    var src = ""
    // 默认图片路径
    var defaultSrc = ""
    // 缩放类型
    var scaleMode = 0
    // 是否模糊
    var blur = false

    /**
     * 图片缩放类型
     */
    fun getScaleType(): ScalingUtils.ScaleType {
        // Mode 0 and any unlisted value, such as 7 or -1, both give CENTER_CROP. Mode 1 gives
        // FIT_CENTER and mode 2 gives FIT_XY.
        return when (scaleMode) {
            0 -> ScalingUtils.ScaleType.CENTER_CROP
            1 -> ScalingUtils.ScaleType.FIT_CENTER
            2 -> ScalingUtils.ScaleType.FIT_XY
            else -> ScalingUtils.ScaleType.CENTER_CROP
        }
    }

    fun getScaleType2(): ImageView.ScaleType {
        // Uses the same mapping as getScaleType, but to the framework ImageView enum, so a given
        // mode renders alike in both view kinds.
        return when (scaleMode) {
            0 -> ImageView.ScaleType.CENTER_CROP
            1 -> ImageView.ScaleType.FIT_CENTER
            2 -> ImageView.ScaleType.FIT_XY
            else -> ImageView.ScaleType.CENTER_CROP
        }
    }

    override fun putProp(prop: String, jsonObj: JSONObject) {
        super.putProp(prop, jsonObj)
        when(prop) {
            SRC -> {
                jsonObj.put(SRC, src)
            }
            DEFAULT_SRC -> {
                jsonObj.put(DEFAULT_SRC, defaultSrc)
            }
            // The JSON key is "mode" while the field is scaleMode; the stored int is written as
            // is.
            MODE -> {
                jsonObj.put(MODE, scaleMode)
            }
            BLUR -> {
                jsonObj.put(BLUR, blur)
            }
        }
    }

    /**
     * 解析自定义属性
     */
    override fun loadProps(propJson: JSONObject) {
        src = propJson.optString(SRC, "")
        defaultSrc = propJson.optString(DEFAULT_SRC, "")
        scaleMode = propJson.optInt(MODE, 0)
        // Blur is read as a string, with "0" when the key is absent, and handed to parseBoolean
        // with false as the fallback. A JSON boolean therefore arrives in its text form, "true" or
        // "false".
        blur = ProomLayoutUtils.parseBoolean(propJson.optString(BLUR, "0"), false)
    }

}
