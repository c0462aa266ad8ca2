/*
 * Holds the users shown in a follow-recommendation row and carries them through JSON and parcels.
 * fromJSON reads feed.users. The parcel form puts the base feed fields first and the typed user
 * list after them.
 */
package com.bralefen.bean

import android.os.Parcel
import com.bralefen.bean.feed.BaseFeed
import org.json.JSONObject

/**
 * A row of users recommended to follow, shown among the feeds.
 */
class RecommendFollowFeed : BaseFeed {

    var users: List<AuchorBean> = ArrayList()

    init {
        type = TYPE_RECOMMEND_FOLLOW
    }

    constructor() : super()

    constructor(parcel: Parcel, type: Int) : super(parcel) {
        // The caller supplies the type; this overwrites the TYPE_RECOMMEND_FOLLOW that the init
        // block set before this body runs.
        this.type = type
        // A null list read back becomes an empty list, so users is not null after this
        // constructor.
        users = parcel.createTypedArrayList(AuchorBean.CREATOR) ?: ArrayList()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeTypedList(users)
    }

    companion object {
        /**
         * Users that do not parse are left out.
         */
        fun fromJSON(json: JSONObject): RecommendFollowFeed {
            val feed = RecommendFollowFeed()
            val list = ArrayList<AuchorBean>()
            val array = json.optJSONObject("feed")?.optJSONArray("users")
            if (array != null) {
                for (i in 0 until array.length()) {
                    val user = array.optJSONObject(i)?.let { com.bralefen.bean.chat.ChatJsonUtils.parseAuchorBean(it) }
                    if (user != null) {
                        list.add(user)
                    }
                }
            }
            feed.users = list
            return feed
        }
    }
}
