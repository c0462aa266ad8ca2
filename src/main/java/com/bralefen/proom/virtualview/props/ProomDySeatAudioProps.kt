/*
 * Parses one audio seat, a view group whose named children are turned into specific props types.
 * create stores the seat index before calling parseJson, so any step run during parsing sees that
 * index instead of the default -1. parseChild lets the superclass handle each child first, then
 * adds a typed child for the known names.
 */
package com.bralefen.proom.virtualview.props

import org.json.JSONObject

/**
 * 麦位属性
 *   onlineView：排麦标识
 *   audioAnim：音频动画
 *   muteButton：静音按钮
 *   selectBgView：背景框
 *   stampView：印章
 */
class ProomDySeatAudioProps private constructor(
    widgetJson: JSONObject
) : ProomDyViewGroupProps(widgetJson) {

    ////////////////////////////// 自定义麦位属性定义 开始 //////////////////////////////

    ///////////////// json key 开始 /////////////////
    companion object {
        const val TYPE = "audio"

        fun create(jsonObj: JSONObject, seat: Int) = ProomDySeatAudioProps(jsonObj).apply {
            this.seat = seat
            parseJson(jsonObj)
        }
    }
    ///////////////// json key 结束 /////////////////

    ////////////////////////////// 自定义麦位属性定义 结束 //////////////////////////////

    var seat = -1

    override fun parseChild(
        childName: String,
        childJson: JSONObject,
        childList: MutableList<ProomDyBaseViewProps>
    ) {
        super.parseChild(childName, childJson, childList)
        // onlineView and muteButton get their own props types, audioAnim becomes a Lottie
        // animation, selectBgView a plain view group and stampView an image. Any other name adds
        // nothing here.
        val child = when (childName) {
            ProomDyOnlineViewProps.TYPE -> { ProomDyOnlineViewProps.create(childJson) }
            "audioAnim" -> { ProomDyLottieAnimProps.create(childJson) }
            ProomDyMuteButtonProps.TYPE -> { ProomDyMuteButtonProps.create(childJson) }
            "selectBgView" -> { ProomDyViewGroupProps.create(childJson) }
            "stampView" -> { ProomDyImageProps.create(childJson) }
            else -> null
        }
        if (child != null) {
            childList.add(child)
        }
    }
}
