/*
 * Carries one nullable toast string through a Parcel, on top of whatever BaseBean reads and
 * writes, and CREATOR rebuilds instances from that parcel.
 */
package com.bralefen.logoff

import android.os.Parcel
import android.os.Parcelable

import com.lidroid.xutils.BaseBean

class LogoffAccount: BaseBean {

    var `in`: Parcel
    val toast: String?

    constructor(`in`: Parcel) : super(`in`) {
        this.`in` = `in`
        toast = `in`.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        // Written after the superclass fields because the constructor reads the string only after
        // super(in) has consumed its part.
        dest.writeString(toast)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object{
        @JvmField
        val CREATOR = object : Parcelable.Creator<LogoffAccount> {
            override fun createFromParcel(source: Parcel): LogoffAccount? {
                return LogoffAccount(source)
            }

            override fun newArray(size: Int): Array<LogoffAccount?> {
                return arrayOfNulls(size)
            }
        }
    }
}
