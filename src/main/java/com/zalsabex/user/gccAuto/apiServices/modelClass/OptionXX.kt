/*
 * Stores extra, id and title strings and round-trips them through a Parcel in that exact order.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

import android.os.Parcel
import android.os.Parcelable

data class OptionXX(
    val extra: String,
    val id: String,
    val title: String
):Parcelable {

    /**
     * Write order must match createFromParcel, because all three fields are strings and swapping
     * two writes would silently swap their values on read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(extra)
        parcel.writeString(id)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OptionXX> {
        override fun createFromParcel(parcel: Parcel): OptionXX {
            //for strings
            val extra = parcel.readString()!!
            val id = parcel.readString()!!
            val title = parcel.readString()!!

            return OptionXX(extra,id,title)
        }

        override fun newArray(size: Int): Array<OptionXX?> {
            return arrayOfNulls(size)
        }
    }
}
