/*
 * Holds the account details shown before logoff. uid, nickname and avatar travel through a Parcel
 * after BaseBean's fields. balance_hint is neither read from nor written to the parcel, so it is
 * null after a parcel round trip.
 */
package com.bralefen.logoff

import android.os.Parcel
import android.os.Parcelable

import com.lidroid.xutils.BaseBean

// The parcel is transient so that Gson, which maps the server reply, leaves it out.
data class LogoffUserInfo(@Transient var `in`: Parcel) : BaseBean(`in`) {
    var uid:Int
    var nickname:String?
    var avatar:String?
    var balance_hint:List<String>?=null

    /**
     * Read order uid, nickname, avatar must match writeToParcel below. By this point super(in) has
     * already consumed BaseBean's part.
     */
    init{
        uid=`in`.readInt()
        nickname=`in`.readString()
        avatar=`in`.readString()
    }
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeInt(uid)
        dest.writeString(nickname)
        dest.writeString(avatar)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object{
        @JvmField
        val CREATOR = object : Parcelable.Creator<LogoffUserInfo> {
            override fun createFromParcel(source: Parcel): LogoffUserInfo? {
                return LogoffUserInfo(source)
            }

            override fun newArray(size: Int): Array<LogoffUserInfo?> {
                return arrayOfNulls(size)
            }
        }
    }


}
