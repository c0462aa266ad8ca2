/*
 * Turns a JSON object holding a color string and an optional alpha into a packed ARGB int, or
 * wraps an int given directly. When colorJson.isEmpty() reports true the color is
 * Color.TRANSPARENT. isValid only checks that the color key is present, and the gradient bean
 * calls it before building each color.
 */
package com.bralefen.proom.virtualview.bean

import android.graphics.Color
import com.bralefen.proom.ProomLayoutUtils
import com.bralefen.proom.virtualview.isEmpty
import org.json.JSONObject

class ProomDyColorBean {

    var color: Int = 0
    var colorJson: JSONObject? = null

    /**
     * Leaves color at 0, which equals Color.TRANSPARENT, and colorJson null.
     */
    constructor()

    constructor(colorJson: JSONObject) {
        this.color = if (colorJson.isEmpty()) {
            Color.TRANSPARENT
        } else {
            val colorStr = colorJson.optString(COLOR_KEY)
            // A missing alpha falls back to DEFAULT_ALPHA, so the color is parsed at full opacity.
            val alpha = colorJson.optDouble(ALPHA_KEY, DEFAULT_ALPHA)
            ProomLayoutUtils.parseColor(colorStr, alpha)
        }
        this.colorJson = colorJson
    }

    /**
     * colorJson stays null on this path.
     */
    constructor(color: Int) {
        this.color = color
    }

    fun isTransparent(): Boolean {
        return color == Color.TRANSPARENT
    }

    companion object {

        const val COLOR_KEY = "color"
        const val ALPHA_KEY = "alpha"


        /**
         * 默认透明度
         */
        const val DEFAULT_ALPHA = 1.0

        val empty: ProomDyColorBean = ProomDyColorBean(JSONObject())

        val black: ProomDyColorBean = ProomDyColorBean(Color.BLACK)



        /**
         * Returns false for a null object or a missing color key, but never checks whether the
         * value parses.
         */
        fun isValid(json: JSONObject?): Boolean {
            if (json == null) {
                return false
            }
            if (!json.has(COLOR_KEY)) {
                return false
            }
            return true
        }
    }
}
