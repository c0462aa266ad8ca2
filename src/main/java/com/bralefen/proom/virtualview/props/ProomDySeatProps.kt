/*
 * Parses a seat widget into a view group whose children are its state views followed by its
 * ordinary children. loadProps reads the seat number, the host and guest flags, the video mode,
 * the zoom flags and an optional stream. parseChildren builds the empty, audio, sleep and video
 * state props from prop.states and passes each one the seat number. putProp writes four of the
 * fields back to JSON, and create is the only way to build an instance.
 */
package com.bralefen.proom.virtualview.props

import com.bralefen.proom.ProomLayoutUtils
import com.bralefen.proom.virtualview.bean.ProomDyStreamBean
import org.json.JSONObject

class ProomDySeatProps private constructor(widgetJson: JSONObject) :
    ProomDyViewGroupProps(widgetJson) {

    var seat: Int = DEFAULT_SEAT
    var asHost: Boolean = DEFAULT_AS_HOST
    var asGuest: Boolean = DEFAULT_AS_GUEST
    var video: Int = DEFAULT_VIDEO
    var zoomable: Boolean = DEFAULT_ZOOMABLE
    var bigger: Boolean = DEFAULT_BIGGER
    var stream: ProomDyStreamBean? = null

    /**
     * A state property stays uninitialized when its key is missing from states, and reading it
     * then throws, so check isInitialized first.
     */
    lateinit var emptyProps: ProomDySeatEmptyProps
    lateinit var audioProps: ProomDySeatAudioProps
    lateinit var sleepProps: ProomDySeatSleepProps
    lateinit var videoProps: ProomDySeatVideoProps

    /**
     * Builds the state props in a fixed order (empty, audio, sleep, video) and appends each one
     * that exists, so they sit ahead of the ordinary children.
     */
    private fun parseStates(statesJson: JSONObject) {
        statesJson.optJSONObject(ProomDySeatEmptyProps.emptyKey)?.let {
            emptyProps = ProomDySeatEmptyProps.create(it, seat, asHost, asGuest)
        }

        if (::emptyProps.isInitialized) {
            children.add(emptyProps)
        }

        statesJson.optJSONObject("audio")?.let {
            audioProps = ProomDySeatAudioProps.create(it, seat)
        }
        if (::audioProps.isInitialized) {
            children.add(audioProps)
        }

        statesJson.optJSONObject(ProomDySeatSleepProps.sleepKey)?.let {
            sleepProps = ProomDySeatSleepProps.create(it, seat)
        }
        if (::sleepProps.isInitialized) {
            children.add(sleepProps)
        }

        statesJson.optJSONObject(ProomDySeatVideoProps.videoKey)?.let {
            videoProps = ProomDySeatVideoProps.create(it, seat)
        }
        if (::videoProps.isInitialized) {
            children.add(videoProps)
        }
    }

    /**
     * Ordinary children from the top-level child array are parsed only when prop.states is an
     * object, so a seat without states gets no children at all.
     */
    override fun parseChildren(jsonObj: JSONObject) {
        jsonObj.optJSONObject("prop")?.also {
            it.optJSONObject(statesKey)?.also { statesJson ->
                //先解析各状态视图，再解析普通子视图
                parseStates(statesJson)
                super.parseChildren(jsonObj)
            }
        }
    }

    /**
     * Only seat, asHost, asGuest and video are written here, after the base class has handled the
     * key. For example, prop "seat" with seat 3 adds "seat": 3, while any other key gets only the
     * base behaviour.
     */
    override fun putProp(prop: String, jsonObj: JSONObject) {
        super.putProp(prop, jsonObj)
        when (prop) {
            asHostKey -> {
                jsonObj.put(asHostKey, asHost)
            }
            asGuestKey -> {
                jsonObj.put(asGuestKey, asGuest)
            }
            seatKey -> {
                jsonObj.put(seatKey, seat)
            }
            videoKey -> {
                jsonObj.put(videoKey, video)
            }
        }
    }

    /**
     * Each value falls back to its default when missing. Missing boolean keys are passed to
     * ProomLayoutUtils.parseBoolean as the string "0" (for asGuest, "1") along with the default.
     */
    override fun loadProps(propJson: JSONObject) {
        //用户座位位置
        seat = propJson.optInt(seatKey, DEFAULT_SEAT)
        //是否可以作为主播上座位
        asHost = ProomLayoutUtils.parseBoolean(propJson.optString(asHostKey, "0"), DEFAULT_AS_HOST)
        //是否可以作为观众上座位
        asGuest = ProomLayoutUtils.parseBoolean(propJson.optString(asGuestKey, "1"), DEFAULT_AS_GUEST)
        //是否显示视频
        video = propJson.optInt(videoKey, DEFAULT_VIDEO)
        //是否能放大或缩小
        zoomable = ProomLayoutUtils.parseBoolean(propJson.optString(zoomableKey, "0"), DEFAULT_ZOOMABLE)
        //是否放到最大值
        bigger = ProomLayoutUtils.parseBoolean(propJson.optString(biggerKey, "0"), DEFAULT_BIGGER)
        // stream is replaced only when the key holds an object; otherwise any earlier value is
        // kept.
        propJson.optJSONObject(ProomDySeatProps.streamKey)?.let {
            stream = ProomDyStreamBean(it)
        }
    }

    companion object {
        const val seatViewKey = "seatView"
        const val seatKey = "seat"
        const val asHostKey = "asHost"
        const val asGuestKey = "asGuest"
        const val seatInfoKey = "seatInfo"
        const val videoKey = "video"
        const val statesKey = "states"
        const val zoomableKey = "zoomable"
        const val biggerKey = "bigger"
        const val streamKey = "stream"
        const val DEFAULT_SEAT = -1
        const val DEFAULT_AS_HOST = false
        const val DEFAULT_AS_GUEST = true
        const val DEFAULT_VIDEO = 0
        const val DEFAULT_ZOOMABLE = false
        const val DEFAULT_BIGGER = false

        fun create(jsonObj: JSONObject): ProomDySeatProps {
            val props = ProomDySeatProps(jsonObj)
            props.parseJson(jsonObj)
            return props
        }
    }
}
