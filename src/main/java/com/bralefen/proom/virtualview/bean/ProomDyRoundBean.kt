/*
 * Turns the round json into pixel values in the constructor and on each update, and applyTo or
 * createDrawable copies them onto a GradientDrawable.
 */
package com.bralefen.proom.virtualview.bean

import android.graphics.drawable.GradientDrawable
import com.bralefen.proom.ProomLayoutUtils
import org.json.JSONObject

/**
 * 圆角与描边，radius、borderWidth 为设计图 dp，borderColor 为颜色 json
 */
class ProomDyRoundBean(private val roundJson: JSONObject) {

    var radius: Float? = null
    var borderWidth: Float? = null
    var borderColor: ProomDyColorBean? = null

    init {
        update()
    }

    /**
     * 按当前缩放重新计算像素值
     */
    fun update() {
        // A key that is present but not a number gives 0 dp, not null, so only a missing key skips
        // the radius.
        radius = if (roundJson.has(RADIUS_KEY)) ProomLayoutUtils.dpToPx(roundJson.optDouble(RADIUS_KEY, 0.0)) else null
        borderWidth = if (roundJson.has(BORDER_WIDTH_KEY)) ProomLayoutUtils.dpToPx(roundJson.optDouble(BORDER_WIDTH_KEY, 0.0)) else null
        val colorJson = roundJson.optJSONObject(BORDER_COLOR_KEY)
        borderColor = if (ProomDyColorBean.isValid(colorJson)) ProomDyColorBean(colorJson!!) else null
    }

    fun applyTo(drawable: GradientDrawable) {
        radius?.let { drawable.cornerRadius = it }
        val width = borderWidth
        val color = borderColor
        // A stroke needs both a width and a valid colour, and the width is truncated, so 1.8 px
        // draws 1.
        if (width != null && color != null) {
            drawable.setStroke(width.toInt(), color.color)
        }
    }

    fun createDrawable(): GradientDrawable {
        val drawable = GradientDrawable()
        applyTo(drawable)
        return drawable
    }

    companion object {
        const val RADIUS_KEY = "radius"
        const val BORDER_WIDTH_KEY = "borderWidth"
        const val BORDER_COLOR_KEY = "borderColor"

        /**
         * A colour on its own does not make the json usable.
         */
        fun isValid(json: JSONObject?): Boolean {
            return json != null && (json.has(RADIUS_KEY) || json.has(BORDER_WIDTH_KEY))
        }
    }
}
