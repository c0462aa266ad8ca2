/*
 * Holds a Lottie animation widget's resource path and loop flag read from layout JSON. create
 * builds the instance and runs parseJson on it. loadProps lets the superclass read its part first,
 * then reads loop (default true) and url (default empty).
 */
package com.bralefen.proom.virtualview.props

import org.json.JSONObject

/**
 * Lottie属性
 *   url：Lottie 资源路径
 *   loop：循环播放
 */
class ProomDyLottieAnimProps private constructor(
    widgetJson: JSONObject
) : ProomDyBaseViewProps(widgetJson) {

    ////////////////////////////// 自定义lottie动画属性定义 开始 //////////////////////////////

    ///////////////// json key 开始 /////////////////
    companion object {

        const val LOOP = "loop"
        const val URL = "url"
        const val TYPE = "lottie"

        fun create(widgetJson: JSONObject) = ProomDyLottieAnimProps(widgetJson).apply {
            parseJson(widgetJson)
        }
    }
    ///////////////// json key 结束 /////////////////

    ////////////////////////////// 自定义lottie动画属性定义 结束 //////////////////////////////

    // 资源路径
    var url = ""

    // 循环播放
    var loop = true

    /**
     * Only url is written back here, after the superclass keys. loop has no branch, so asking for
     * it writes only what the superclass writes.
     */
    override fun putProp(prop: String, jsonObj: JSONObject) {
        super.putProp(prop, jsonObj)
        when (prop) {
            URL -> {
                jsonObj.put(URL, url)
            }
        }
    }

    /**
     * 解析自定义属性
     */
    override fun loadProps(propJson: JSONObject) {
        super.loadProps(propJson)
        loop = propJson.optBoolean(LOOP, true)
        url = propJson.optString(URL, "")
    }
}
