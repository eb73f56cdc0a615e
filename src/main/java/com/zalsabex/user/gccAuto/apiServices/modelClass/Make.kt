/*
 * Carries an id, image, title and a list of Model entries across Android parcels, writing and
 * reading fields in one fixed order: id, image, model count, each Model, then title.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

import android.os.Parcel
import android.os.Parcelable

data class Make(
    val id: String,
    val image: String,
    val model: ArrayList<Model>,
    val title: String
):Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(image)
        // The count written here tells createFromParcel how many Model records follow, so an empty
        // list writes 0 and reads back none.
        parcel.writeInt(model.size)
        for (item in model) {
            item.writeToParcel(parcel,flags)
        }
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Make> {
        override fun createFromParcel(parcel: Parcel): Make {
            val id = parcel.readString()!!
            val image = parcel.readString()!!
            val modelCount = parcel.readInt()
            val models = ArrayList<Model>(modelCount)
            repeat(modelCount) {
                models.add(Model.createFromParcel(parcel))
            }
            val title = parcel.readString()!!

            return Make(id,image,models,title)
        }

        override fun newArray(size: Int): Array<Make?> {
            return arrayOfNulls(size)
        }
    }
}
