/*
 * Packs id, make_id and title into a Parcel and reads them back in the same order, which lets Make
 * nest Model records inside its own parcel.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

import android.os.Parcel
import android.os.Parcelable

data class Model(
    val id: String,
    val make_id: String,
    val title: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(make_id)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Model> {
        override fun createFromParcel(parcel: Parcel): Model {
            // Each `!!` throws if a null string is read, so the parcel must hold these three
            // strings in write order.
            val id = parcel.readString()!!
            val make_id = parcel.readString()!!

            val title = parcel.readString()!!

            return Model(id,make_id,title)
        }

        override fun newArray(size: Int): Array<Model?> {
            return arrayOfNulls(size)
        }
    }
}
