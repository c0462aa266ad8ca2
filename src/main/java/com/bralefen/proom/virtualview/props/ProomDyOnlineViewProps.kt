/*
 * Holds the on-state and off-state image paths for the seat's queue indicator, which a seat audio
 * widget creates for its child named onlineView. create builds the instance and runs parseJson on
 * it. loadProps reads both paths and leaves an empty string for a missing key. putProp adds either
 * path under its key after the superclass has written its own.
 */
package com.bralefen.proom.virtualview.props

import org.json.JSONObject

/**
 * 排麦标识属性
 *   onSrc：开启状态图片路径
 *   offSrc：关闭状态图片路径
 */
class ProomDyOnlineViewProps private constructor(widgetJson: JSONObject) : ProomDyBaseViewProps(widgetJson) {

    ////////////////////////////// 自定义排麦标识属性定义 开始 //////////////////////////////

    ///////////////// json key 开始 /////////////////
    companion object {
        const val ON_SRC = "onSrc"
        const val OFF_SRC = "offSrc"

        const val TYPE = "onlineView"

        fun create(widgetJson: JSONObject) = ProomDyOnlineViewProps(widgetJson).apply {
            parseJson(widgetJson)
        }
    }
    ///////////////// json key 结束 /////////////////

    ////////////////////////////// 自定义排麦标识属性定义 结束 //////////////////////////////


    // 开启状态图标
    var onSrc: String = ""
    // 关闭状态图标
    var offSrc: String = ""

    override fun putProp(prop: String, jsonObj: JSONObject) {
        super.putProp(prop, jsonObj)
        when(prop) {
            ON_SRC -> {
                jsonObj.put(ON_SRC, onSrc)
            }
            OFF_SRC -> {
                jsonObj.put(OFF_SRC, offSrc)
            }
        }
    }

    /**
     * 解析自定义属性
     */
    override fun loadProps(propJson: JSONObject) {
        onSrc = propJson.optString(ON_SRC, "")
        offSrc = propJson.optString(OFF_SRC, "")
    }
}
