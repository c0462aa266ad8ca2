package com.bralefen.proom.virtualview.bean

import com.bralefen.proom.ProomLayoutUtils
import org.json.JSONObject

/**
 * Where a virtual view sits in its parent, read from the view's "layout" json: size and the four
 * margins in design dp (turned into px by ProomLayoutUtils), Int.MIN_VALUE for a value not given;
 * "wrap" as a size wraps the content; flags for centering and for filling the parent or the
 * screen.
 */
class ProomDyLayoutBean(private val layoutJson: JSONObject) {

    var width: Int = Int.MIN_VALUE
    var height: Int = Int.MIN_VALUE
    var leftMargin: Int = Int.MIN_VALUE
    var rightMargin: Int = Int.MIN_VALUE
    var topMargin: Int = Int.MIN_VALUE
    var bottomMargin: Int = Int.MIN_VALUE
    var isWrapWidth: Boolean = false
    var isWrapHeight: Boolean = false
    var centerHorizontal: Boolean = false
    var centerVertical: Boolean = false
    var fullScreen: Boolean = false
    var fillParent: Boolean = false

    /** Spans its parent edge to edge: filling the parent or the screen. */
    val isStretchHorizontal: Boolean
        get() = fullScreen || fillParent

    val isStretchVertical: Boolean
        get() = fullScreen || fillParent

    init {
        reset()
    }

    /**
     * Reads the json again, so px values follow a changed design scale.
     */
    fun reset() {
        isWrapWidth = WRAP == layoutJson.optString(WIDTH_KEY)
        isWrapHeight = WRAP == layoutJson.optString(HEIGHT_KEY)
        width = if (isWrapWidth) Int.MIN_VALUE else size(WIDTH_KEY)
        height = if (isWrapHeight) Int.MIN_VALUE else size(HEIGHT_KEY)
        leftMargin = size(LEFT_KEY)
        rightMargin = size(RIGHT_KEY)
        topMargin = size(TOP_KEY)
        bottomMargin = size(BOTTOM_KEY)
        centerHorizontal = ProomLayoutUtils.parseBoolean(layoutJson.optString(CENTER_HORIZONTAL_KEY), false)
        centerVertical = ProomLayoutUtils.parseBoolean(layoutJson.optString(CENTER_VERTICAL_KEY), false)
        fullScreen = ProomLayoutUtils.parseBoolean(layoutJson.optString(FULL_SCREEN_KEY), false)
        fillParent = ProomLayoutUtils.parseBoolean(layoutJson.optString(FILL_PARENT_KEY), false)
        // Filling the parent or the screen holds the view at all four edges.
        if (fullScreen || fillParent) {
            width = Int.MIN_VALUE
            height = Int.MIN_VALUE
            leftMargin = 0
            rightMargin = 0
            topMargin = 0
            bottomMargin = 0
        }
    }

    private fun size(key: String): Int {
        // A missing or non-numeric value is NaN, which ProomLayoutUtils turns into Int.MIN_VALUE.
        return ProomLayoutUtils.dpToPxInt(layoutJson.optDouble(key))
    }

    companion object {
        const val WIDTH_KEY = "width"
        const val HEIGHT_KEY = "height"
        const val LEFT_KEY = "left"
        const val RIGHT_KEY = "right"
        const val TOP_KEY = "top"
        const val BOTTOM_KEY = "bottom"
        const val CENTER_HORIZONTAL_KEY = "centerHorizontal"
        const val CENTER_VERTICAL_KEY = "centerVertical"
        const val FULL_SCREEN_KEY = "fullScreen"
        const val FILL_PARENT_KEY = "fillParent"
        const val WRAP = "wrap"
    }
}
