/*
 * Holds one version entry (id, the id of its model, and a title) and lets Android pass it between
 * components as a Parcel.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

import android.os.Parcel
import android.os.Parcelable

data class Version(
    val id: String,
    val model_id: String,
    val title: String
):Parcelable {
    companion object CREATOR : Parcelable.Creator<Version> {
        override fun createFromParcel(parcel: Parcel): Version {
            // Fields are read back in the order writeToParcel writes them; a null string in the
            // parcel throws here because of the non-null assertions.
            return Version(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Version?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(model_id)
        writeString(title)
    }
}
