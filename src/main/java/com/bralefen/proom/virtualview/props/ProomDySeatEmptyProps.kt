/*
 * Describes a seat's empty state as a view group. create copies the parent seat's number and its
 * host and guest flags into it, then parses the JSON.
 */
package com.bralefen.proom.virtualview.props

import org.json.JSONObject

class ProomDySeatEmptyProps private constructor(widgetJson: JSONObject) :
    ProomDyViewGroupProps(widgetJson) {

    var seat: Int = ProomDySeatProps.DEFAULT_SEAT
    var asHost: Boolean = ProomDySeatProps.DEFAULT_AS_HOST
    var asGuest: Boolean = ProomDySeatProps.DEFAULT_AS_GUEST

    companion object {
        const val emptyKey = "empty"
        fun create(
            jsonObj: JSONObject,
            seat: Int,
            asHost: Boolean,
            asGuest: Boolean
        ): ProomDySeatEmptyProps {
            // The fields are set before parseJson, so they already hold the parent's values while
            // parsing runs.
            val props = ProomDySeatEmptyProps(jsonObj)
            props.seat = seat
            props.asHost = asHost
            props.asGuest = asGuest
            props.parseJson(jsonObj)
            return props
        }
    }
}
