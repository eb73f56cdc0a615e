/*
 * Holds three strings that travel through an Android Parcel, written and read back in one fixed
 * order.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

import android.os.Parcel
import android.os.Parcelable

data class Response(
    val extra: String,
    val id: String,
    val title: String
):Parcelable {

    /**
     * The write order must match the reads in createFromParcel: extra, then id, then title.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(extra)
        parcel.writeString(id)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Response> {
        /**
         * Each read is forced non-null, so a null string in the parcel throws.
         */
        override fun createFromParcel(parcel: Parcel): Response {
            return Response(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Response?> {
            return arrayOfNulls(size)
        }
    }
}
