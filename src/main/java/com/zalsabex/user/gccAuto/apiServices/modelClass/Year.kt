/*
 * Holds one year entry (id and title) that Android can pass between components as a Parcel.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

import android.os.Parcel
import android.os.Parcelable

data class Year(
    val id: String,
    val title: String
):Parcelable {
    companion object CREATOR : Parcelable.Creator<Year> {
        override fun createFromParcel(parcel: Parcel): Year {
            return Year(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Year?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    /**
     * The order must match createFromParcel, which reads id first and then title; swapping either
     * side would exchange the two values.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(title)
    }
}
