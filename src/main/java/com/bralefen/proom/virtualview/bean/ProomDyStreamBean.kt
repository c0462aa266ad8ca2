/*
 * Reads the encoder output size, frame rate and bitrate from JSON, and any missing or non-numeric
 * field becomes 0. isValid needs all four to be positive, so width 720, height 1280, fps 15 and
 * rate 0 is rejected.
 */
package com.bralefen.proom.virtualview.bean

import org.json.JSONObject

class ProomDyStreamBean(settingJson: JSONObject) {



    var width: Int = 0
    var height: Int = 0

    var fps: Int = 0

    var rate: Int = 0

    init {
        width = settingJson.optInt(WIDTH_KEY,0)
        height = settingJson.optInt(HEIGHT_KEY,0)

        fps = settingJson.optInt(FPS_KEY,0)
        rate = settingJson.optInt(RATE_KEY,0)

    }


    fun isValid(): Boolean {
        return width > 0 && height > 0 && fps > 0 && rate > 0
    }

    companion object {
        const val WIDTH_KEY = "width"
        /**
         * 视频编码输出高度
         */
        const val HEIGHT_KEY = "height"
        /**
         * 帧率
         */
        const val FPS_KEY = "fps"
        /**
         * 视频编码输出码率
         */
        const val RATE_KEY = "rate"

    }

}
