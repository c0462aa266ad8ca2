/*
 * Holds the text widget's settings read from layout JSON. Size and width are kept both as the dp
 * numbers from the JSON and as pixel values derived from them. create builds the instance and runs
 * parseJson on it. loadProps fills every field and converts the dp numbers, updateSizes repeats
 * only that conversion, and putProp writes a chosen field back after the superclass has written
 * its own. getTypeface and getAndroidGravity turn the stored font name and alignment code into
 * values a TextView can use.
 */
package com.bralefen.proom.virtualview.props

import android.graphics.Typeface
import android.view.Gravity
import com.bralefen.GlobalFunctions
import com.bralefen.GlobalFunctionsLite
import com.bralefen.proom.ProomLayoutUtils
import com.bralefen.proom.virtualview.bean.ProomDyColorBean
import org.json.JSONObject

/**
 * 文本属性
 *   text：文本
 *   textSize：字体大小
 *   textColor：字体颜色
 *   maxWidth：最大宽度
 *   ellipsize：缩略模式
 *   maxLines：行数限制
 *   gravity：水平对齐
 *   fontName：字体样式
 *   format：文本格式化方式
 */
class ProomDyLabelProps private constructor(
    widgetJson: JSONObject,
) : ProomDyBaseViewProps(widgetJson) {

    ////////////////////////////// 自定义文本属性定义 开始 //////////////////////////////

    ///////////////// json key 开始 /////////////////
    companion object {
        const val TYPE = "label"
        const val TEXT = "text"
        const val TEXT_SIZE = "textSize"
        const val TEXT_COLOR = "textColor"
        const val MAX_WIDTH = "maxWidth"
        const val ELLIPSIZE = "ellipsize"
        const val MAX_LINES = "maxLines"
        const val GRAVITY = "gravity"
        const val FORMAT = "format"
        const val FONT_NAME = "fontName"

        const val ELLIPSIZE_NONE = 0
        const val ELLIPSIZE_END = 1

        /**
         * GRAVITY_LEFT, FORMAT_PLAIN and MAX_LINES_ONE are the fallbacks loadProps passes to
         * optInt when those keys are missing.
         */
        const val GRAVITY_LEFT = 0

        const val FORMAT_PLAIN = 0

        const val MAX_LINES_ONE = 1

        fun create(widgetJson: JSONObject) = ProomDyLabelProps(widgetJson).apply {
            parseJson(widgetJson)
        }
        ///////////////// json key 结束 /////////////////

    }
    ////////////////////////////// 自定义文本属性定义 结束 //////////////////////////////


    // 文本
    var text: String = ""

    // 字体大小
    var textSize = ProomLayoutUtils.invalidFloat

    // 字体颜色
    var textColor = ProomDyColorBean.black

    // 最大宽度
    var maxWidth = 0

    // 缩略模式
    var ellipsize = 0

    // 行数限制
    var maxLines = 1

    // 水平对齐
    var gravity = 0

    // 格式化方式
    var format = 0

    // 字体样式
    var fontName = ""

    // 原始字体大小值
    var rawTextSize = Double.NaN

    // 原始最大宽度
    var rawMaxWidth = Double.NaN

    /**
     * 更新字体大小和最大宽度
     */
    fun updateSizes() {
        // Recomputes the pixel values from rawTextSize and rawMaxWidth with the same conversions
        // loadProps uses, so pixel sizes can be rebuilt without the JSON. The raw fields stay NaN
        // if their keys were absent, and NaN is passed to the converters as is.
        textSize = ProomLayoutUtils.dpToPx(rawTextSize)
        maxWidth = ProomLayoutUtils.dpToPxInt(rawMaxWidth)
    }

    /**
     * 字体类型
     */
    fun getTypeface(): Typeface? {
        // Only these four exact names pick a custom font. An empty or unknown fontName gives
        // Typeface.DEFAULT.
        return when (fontName) {
            "italic" -> GlobalFunctionsLite.getRobotoFont()
            "archive" -> GlobalFunctions.getFontDinBlackItalic()
            "cyrillic" -> GlobalFunctions.getFontCyrillic()
            "bold" -> GlobalFunctionsLite.getLevelNumFont()
            else -> Typeface.DEFAULT
        }
    }

    /**
     * 水平对齐方式（垂直方向始终居中）
     */
    fun getAndroidGravity(): Int {
        return when (gravity) {
            // Code 1 aligns right and code 2 centres on both axes. Code 0 or any other value
            // aligns left.
            1 -> Gravity.RIGHT or Gravity.CENTER_VERTICAL
            2 -> Gravity.CENTER
            else -> Gravity.LEFT or Gravity.CENTER_VERTICAL
        }
    }

    override fun putProp(prop: String, jsonObj: JSONObject) {
        super.putProp(prop, jsonObj)
        // textSize and fontName have no branch, so asking for those keys writes only what the
        // superclass writes.
        when (prop) {
            TEXT -> {
                jsonObj.put(TEXT, text)
            }
            TEXT_COLOR -> {
                val color = textColor.colorJson
                // The colour key is written only when colorJson is non-null.
                if (color != null) {
                    jsonObj.put(TEXT_COLOR, color)
                }
            }
            MAX_WIDTH -> {
                // A width of zero or less is left out. Otherwise the pixel width is converted back
                // to dp and stored as a float.
                if (maxWidth > 0) {
                    jsonObj.put(MAX_WIDTH, ProomLayoutUtils.pxToDp(maxWidth).toFloat())
                }
            }
            ELLIPSIZE -> {
                jsonObj.put(ELLIPSIZE, ellipsize)
            }
            MAX_LINES -> {
                jsonObj.put(MAX_LINES, maxLines)
            }
            GRAVITY -> {
                jsonObj.put(GRAVITY, gravity)
            }
            FORMAT -> {
                jsonObj.put(FORMAT, format)
            }
        }
    }

    /**
     * 解析自定义属性
     */
    override fun loadProps(propJson: JSONObject) {
        text = propJson.optString(TEXT, "")

        // The dp value is kept in rawTextSize before conversion so that updateSizes can redo it. A
        // missing key leaves it NaN.
        rawTextSize = propJson.optDouble(TEXT_SIZE, Double.NaN)
        textSize = ProomLayoutUtils.dpToPx(rawTextSize)

        // A missing textColor, or one that is not a JSON object, falls back to the shared black
        // colour bean.
        textColor = propJson.optJSONObject(TEXT_COLOR)?.let {
            ProomDyColorBean(it)
        } ?: ProomDyColorBean.black

        rawMaxWidth = propJson.optDouble(MAX_WIDTH, Double.NaN)
        maxWidth = ProomLayoutUtils.dpToPxInt(rawMaxWidth)

        ellipsize = propJson.optInt(ELLIPSIZE, 0)
        // Without explicit keys the label is one line, left aligned and plainly formatted.
        maxLines = propJson.optInt(MAX_LINES, MAX_LINES_ONE)
        gravity = propJson.optInt(GRAVITY, GRAVITY_LEFT)
        format = propJson.optInt(FORMAT, FORMAT_PLAIN)
        fontName = propJson.optString(FONT_NAME, "")
    }

}
