/*
 * Parcelable value of three nullable strings (title, requestTag, bannerTag), written by
 * writeToParcel and read back in the same order through the Parcel constructor, which CREATOR
 * calls.
 */
package com.bralefen.yuewan.chatpager

import android.os.Parcel
import android.os.Parcelable

import com.bralefen.kotlin.KParcelable

data class FeedCategory(
    val title:String?,
    val requestTag:String?,
    val bannerTag:String?
): KParcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Write order must match the read order in the Parcel constructor, or fields come back
        // swapped.
        dest.writeString(title)
        dest.writeString(requestTag)
        dest.writeString(bannerTag)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FeedCategory> {
            override fun createFromParcel(source: Parcel): FeedCategory {
                return FeedCategory(source)
            }

            override fun newArray(size: Int): Array<FeedCategory?> {
                return arrayOfNulls(size)
            }
        }
    }
}
