/*
 * Describes a seat's sleep state as a view group that carries its seat's number. Through
 * parseChild it turns audioAnim, muteButton, selectBgView and stampView children, which the base
 * class does not recognise, into their own prop types.
 */
package com.bralefen.proom.virtualview.props

import org.json.JSONObject

class ProomDySeatSleepProps private constructor(widgetJson: JSONObject) :
    ProomDyViewGroupProps(widgetJson) {

    var seat: Int = -1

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
        const val sleepKey = "sleep"
        /**
         * seat is set before parseJson, so it already holds the parent's seat number while the
         * children are parsed.
         */
        fun create(jsonObj: JSONObject, seat: Int): ProomDySeatSleepProps {
            val props = ProomDySeatSleepProps(jsonObj)
            props.seat = seat
            props.parseJson(jsonObj)
            return props
        }
    }
}
