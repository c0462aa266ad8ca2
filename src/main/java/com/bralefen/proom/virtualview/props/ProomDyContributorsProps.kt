/*
 * Holds the sizes for laying out fan avatars in a contributor list widget: image width, spacing
 * and border width. loadProps reads each size in dp and stores it in px. putProp converts a size
 * back to dp and writes it only if that key's own check passes, so each key can be left out on its
 * own. Instances come only from create, which parses the widget JSON right after construction.
 */
package com.bralefen.proom.virtualview.props

import com.bralefen.proom.ProomLayoutUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * 贡献者列表组件的自定义属性类
 *
 * 用于定义和解析贡献者列表的样式属性，包括粉丝头像的尺寸、间距及边框宽度。
 */
class ProomDyContributorsProps private constructor(widgetJson: JSONObject) : ProomDyBaseViewProps(widgetJson) {

    /**
     * 粉丝图片的宽度，大于 0 时才写出
     */
    var fansWidth: Float = 0f

    /**
     * 头像之间的间距
     */
    var fansMargin: Float = 0f

    /**
     * 粉丝头像边框宽度，大于 -1 时才写出
     */
    var fansBorderWidth: Float = 0f

    @Throws(JSONException::class)
    override fun putProp(prop: String, jsonObj: JSONObject) {
        // super.putProp runs first for every key; the when below adds an entry only when prop is
        // one of this widget's three keys.
        super.putProp(prop, jsonObj)
        when (prop) {
            FANS_WIDTH_KEY -> {
                if (fansWidth > 0) {
                    // Values are held in px after loadProps and turned back into dp here, so
                    // written JSON uses the same unit as the input.
                    jsonObj.put(FANS_WIDTH_KEY, ProomLayoutUtils.pxToDpFloat(fansWidth))
                }
            }

            FANS_MARGIN_KEY -> {
                // Skipped only when the margin equals ProomLayoutUtils.invalidFloat, so a margin
                // of 0 is still written.
                if (fansMargin != ProomLayoutUtils.invalidFloat) {
                    jsonObj.put(FANS_MARGIN_KEY, ProomLayoutUtils.pxToDpFloat(fansMargin))
                }
            }

            FANS_BORDER_WIDTH_KEY -> {
                // Unlike the width check, a border of 0 passes and is written; only -1 or below is
                // left out.
                if (fansBorderWidth > -1) {
                    jsonObj.put(FANS_BORDER_WIDTH_KEY, ProomLayoutUtils.pxToDpFloat(fansBorderWidth))
                }
            }
        }
    }

    override fun loadProps(propJson: JSONObject) {
        super.loadProps(propJson)
        // optDouble falls back to NaN when the key is absent or not numeric, and dpToPx receives
        // that value as is.
        fansWidth = ProomLayoutUtils.dpToPx(propJson.optDouble(FANS_WIDTH_KEY, Double.NaN))
        fansMargin = ProomLayoutUtils.dpToPx(propJson.optDouble(FANS_MARGIN_KEY, Double.NaN))
        fansBorderWidth = ProomLayoutUtils.dpToPx(propJson.optDouble(FANS_BORDER_WIDTH_KEY, Double.NaN))
    }

    companion object {

        /**
         * 贡献者列表组件键名
         */
        const val CONTRIBUTE_VIEW_KEY = "contributeView"

        /**
         * 粉丝图片的宽度属性键名
         */
        const val FANS_WIDTH_KEY = "fansWidth"

        /**
         * 头像之间的间距属性键名
         */
        const val FANS_MARGIN_KEY = "fansMargin"

        /**
         * 边框宽度属性键名
         */
        const val FANS_BORDER_WIDTH_KEY = "fansBorderWidth"

        /**
         * 创建贡献者列表组件的属性类
         *
         * @param widgetJson 组件的 JSON 数据
         */
        fun create(widgetJson: JSONObject): ProomDyContributorsProps =
            ProomDyContributorsProps(widgetJson).also { it.parseJson(widgetJson) }

    }
}
