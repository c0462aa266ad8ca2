/*
 * Reads an orientation code and a JSON array of color objects, and builds a GradientDrawable from
 * them. Each array entry goes through ProomDyColorBean to become an int. Entries that are not
 * objects, or that lack the color key, are skipped without error, so colors can be shorter than
 * the array. Callers can use hasMultipleColors before createDrawable.
 */
package com.bralefen.proom.virtualview.bean

import android.graphics.drawable.GradientDrawable
import org.json.JSONObject

class ProomDyGradientBean(gradientJson: JSONObject) {


    var orientation: Int = DEFAULT_ORIENTATION
    var colors: ArrayList<Int> = ArrayList()

    var gradientJson: JSONObject? = null

    init {
        // A missing or non-integer orientation gives 0.
        orientation = gradientJson.optInt(ORIENTATION_KEY, DEFAULT_ORIENTATION)
        colors = ArrayList()
        val colorsArray = gradientJson.optJSONArray(COLORS_KEY)
        // A missing array, or a value of another type, leaves colors empty.
        colorsArray?.let {
            val size = it.length()
            if (size > 0) {
                var i = 0
                while (i < size) {
                    val colorJson = it.optJSONObject(i)
                    if (colorJson != null) {
                        // For example, [{"color":...},{"alpha":0.5},5] yields one color: the
                        // second entry lacks the color key and the third is not an object.
                        if (ProomDyColorBean.isValid(colorJson)) {
                            val colorBean = ProomDyColorBean(colorJson)
                            colors.add(colorBean.color)
                        }
                    }
                    i++
                }
            }
        }
        this.gradientJson = gradientJson
    }

    private fun toOrientation(): GradientDrawable.Orientation {
        // Only 0 and 1 are mapped, and any other code falls back to LEFT_RIGHT, the same as 0.
        return when (orientation) {
            0 -> GradientDrawable.Orientation.LEFT_RIGHT
            1 -> GradientDrawable.Orientation.TOP_BOTTOM
            else -> GradientDrawable.Orientation.LEFT_RIGHT
        }
    }

    fun hasMultipleColors(): Boolean {
        return colors.size > 1;
    }

    fun createDrawable(): GradientDrawable {
        val drawable = GradientDrawable()
        // toIntArray copies the list, so later edits to colors do not reach this drawable.
        drawable.colors = colors.toIntArray()
        drawable.orientation = toOrientation()
        return drawable
    }

    companion object {
        const val ORIENTATION_KEY = "orientation"
        const val COLORS_KEY = "colors"

        const val DEFAULT_ORIENTATION = 0

    }
}
