/*
 * Parcelable that reports zero content flags by default, leaving implementers only writeToParcel.
 */
package com.bralefen.kotlin

import android.os.Parcel
import android.os.Parcelable

interface KParcelable : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int)
}
