/*
 * Reads three sizes from a settings JSON and keeps a pixel value next to each. A pixel field stays
 * 0 unless its source passes a threshold. recalculatePixels repeats the same conversion, so it can
 * be run again after the source fields are changed.
 */
package com.bralefen.proom.virtualview.bean

import com.bralefen.proom.ProomLayoutUtils
import org.json.JSONObject

class ProomDySettingBean(settingJson: JSONObject) {



    var contentHeight: Double = 0.0
    var contentHeightPx: Int = 0

    var minMsgsViewHeight: Double = 0.0
    var minMsgsViewHeightPx: Int = 0

    var seatGapDp: Double = 0.0
    var seatGap: Int = 0



    init {
        contentHeight = settingJson.optDouble(CONTENT_HEIGHT_KEY,0.0)
        // Heights must exceed 1.0, so a height of 1.0 or less leaves the pixel value at 0.
        if(contentHeight > 1.0){
            contentHeightPx = ProomLayoutUtils.dpToPxInt(contentHeight)
        }
        minMsgsViewHeight = settingJson.optDouble(MIN_MSGS_VIEW_HEIGHT_KEY,0.0)
        if(minMsgsViewHeight > 1.0){
            // Takes the whole-number part of the value as is, without dpToPxInt, so 120.7 becomes
            // 120.
            minMsgsViewHeightPx = minMsgsViewHeight.toInt()
        }
        seatGapDp = settingJson.optDouble(SEAT_GAP_KEY, 0.0)
        // Any positive gap is converted, unlike the heights, which need more than 1.0.
        if (seatGapDp > 0.0) {
            seatGap = ProomLayoutUtils.dpToPxInt(seatGapDp)
        }
    }



    companion object{
        const val CONTENT_HEIGHT_KEY = "contentHeight"

        const val MIN_MSGS_VIEW_HEIGHT_KEY = "minMsgsViewHeight"

        const val SEAT_GAP_KEY = "seatGap"

    }

    /**
     * A value that no longer passes its threshold keeps its old pixel result, since nothing resets
     * it to 0.
     */
    fun recalculatePixels() {
        if(contentHeight > 1.0){
            contentHeightPx = ProomLayoutUtils.dpToPxInt(contentHeight)
        }
        if(minMsgsViewHeight > 1.0){
            minMsgsViewHeightPx = minMsgsViewHeight.toInt()
        }
        if (seatGapDp > 0.0) {
            seatGap = ProomLayoutUtils.dpToPxInt(seatGapDp)
        }
    }

}
