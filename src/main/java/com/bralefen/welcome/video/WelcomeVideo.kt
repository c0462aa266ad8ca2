package com.bralefen.welcome.video

import android.os.Parcel
import android.os.Parcelable
import com.bralefen.kotlin.KParcelable

data class WelcomeVideo(
        val authorId: String?,
        val authorName: String?,
        val authorAvatar: String?,
        val videoDesc: String?,
        val videoTag: String?,
        val videoUrl: String?,
        val videoBg: String?,
        val uid: String?) : KParcelable {

    /**
     * Fields are read in exactly the order writeToParcel writes them. Reordering either side
     * silently swaps values between fields.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
    )

    /**
     * Any new field must be written here and read in the Parcel constructor at the same position.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(authorId)
        writeString(authorName)
        writeString(authorAvatar)
        writeString(videoDesc)
        writeString(videoTag)
        writeString(videoUrl)
        writeString(videoBg)
        writeString(uid)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WelcomeVideo> = object : Parcelable.Creator<WelcomeVideo> {
            override fun createFromParcel(source: Parcel): WelcomeVideo = WelcomeVideo(source)
            override fun newArray(size: Int): Array<WelcomeVideo?> = arrayOfNulls(size)
        }
    }
}
