/*
 * Describes a seat's video state as a view group carrying its seat number. parseChild maps
 * audioAnim, muteButton, selectBgView and stampView children, which the base class leaves
 * unrecognised, to their prop types.
 */
package com.bralefen.proom.virtualview.props

import android.graphics.Rect
import org.json.JSONObject

class ProomDySeatVideoProps private constructor(widgetJson: JSONObject) :
    ProomDyViewGroupProps(widgetJson) {

    var seat: Int = -1
    var rect: Rect? = null

    override fun parseChild(
        childName: String,
        childJson: JSONObject,
        childList: MutableList<ProomDyBaseViewProps>
    ) {
        // The base hook has an empty body, and names that match no branch below are dropped
        // without error.
        super.parseChild(childName, childJson, childList)
        when (childName) {
            "onlineView" -> {
                childList.add(ProomDyOnlineViewProps.create(childJson))
            }
            "audioAnim" -> {
                childList.add(ProomDyLottieAnimProps.create(childJson))
            }
            "muteButton" -> {
                childList.add(ProomDyMuteButtonProps.create(childJson))
            }
            "selectBgView" -> {
                childList.add(ProomDyViewGroupProps.create(childJson))
            }
            "stampView" -> {
                childList.add(ProomDyImageProps.create(childJson))
            }
        }
    }

    companion object {
        const val videoKey = "video"
        fun create(
            jsonObj: JSONObject,
            seat: Int
        ): ProomDySeatVideoProps {
            // seat is assigned before parseJson, because parsing happens inside create and the
            // constructor is private.
            val props = ProomDySeatVideoProps(jsonObj)
            props.seat = seat
            props.parseJson(jsonObj)
            return props
        }
    }
}
