/*
 * Parcelable carrier of a single Int type, which defaults to TYPE_MY_TASK. writeToParcel writes
 * that Int, and the CREATOR companion reads it back through the Parcel constructor, so both sides
 * must keep the same order.
 */
package com.bralefen.detail.refactor.livefeature.actionbar

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmStatic

class TaskEventBean() : Parcelable {
    var type = TYPE_MY_TASK

    constructor(parcel: Parcel) : this() {
        type = parcel.readInt()
    }

    constructor(type: Int) : this() {
        this.type = type
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR and implements Parcelable.Creator, which is how Android finds
     * the factory that rebuilds this class from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<TaskEventBean> {
        /**
         * The type constants are 1, 2 and 3; only the raw Int is parcelled, so any other value is
         * read back unchanged.
         */
        @JvmStatic
        val TYPE_MY_TASK = 1

        @JvmStatic
        val TYPE_MY_TASK_INDICATOR = 2

        @JvmStatic
        val TYPE_MY_TASK_FINISH = 3


        override fun createFromParcel(parcel: Parcel): TaskEventBean {
            return TaskEventBean(parcel)
        }

        override fun newArray(size: Int): Array<TaskEventBean?> {
            return arrayOfNulls(size)
        }
    }
}
