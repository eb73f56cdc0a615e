/*
 * Holds the option lists and ranges used to filter car listings and moves them between Android
 * components as a Parcelable. writeToParcel writes each list as its size followed by its elements,
 * and price and year as tagged values. CREATOR.createFromParcel reads them back in exactly the
 * same sequence: country, exterior, interior, make, model, price, version, year. Changing the
 * order on one side without the other misreads every later field.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class FilterListCarResponse(
        val country: ArrayList<Country>,
        val exterior: ArrayList<OptionXX>,
        val interior: ArrayList<OptionXX>,
        val make: ArrayList<Make>,
        val model: ArrayList<Model>,
        val price: Price,
        val version: ArrayList<Version>,
        val year: YearX
):Parcelable {
    /**
     * Zero means the parcel carries no file descriptors or other special objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // Each list is written as its size and then each element, so the reader knows how many
            // elements to read. For example, two countries write 2 followed by two Country
            // entries.
            writeInt(country.size)
            country.forEach {
                it.writeToParcel(this,flags)
            }

            writeInt(exterior.size)
            exterior.forEach {
                it.writeToParcel(this,flags)
            }

            writeInt(this@FilterListCarResponse.interior.size)
            this@FilterListCarResponse.interior.forEach {
                it.writeToParcel(this,flags)
            }

            writeInt(this@FilterListCarResponse.make.size)
            this@FilterListCarResponse.make.forEach {
                it.writeToParcel(this,flags)
            }
            writeInt(model.size)
            model.forEach {
                it.writeToParcel(this,flags)
            }
            // writeValue writes a type tag before the object, which lets readValue rebuild it
            // later with a class loader.
            writeValue(price)
            writeInt(version.size)
            version.forEach {
                it.writeToParcel(this,flags)
            }
            writeValue(year)
        }
    }

    /**
     * Android finds this static CREATOR when it turns parcel data back into FilterListCarResponse
     * instances.
     */
    companion object CREATOR : Parcelable.Creator<FilterListCarResponse> {
        override fun createFromParcel(parcel: Parcel): FilterListCarResponse {
            return parcel.run {
               val co= readInt().let { n -> ArrayList<Country>(n).apply {
                    repeat(n) {
                        // Looks up the Country creator through reflection on its static CREATOR
                        // field, then casts each result to Country.
                        add((Country::class.java.getField("CREATOR").get(null) as Parcelable.Creator<*>).createFromParcel(this@run) as Country)
                    }
                } }
                val ex= readInt().let { n -> ArrayList<OptionXX>(n).apply {
                    repeat(n){
                        add(OptionXX.createFromParcel(this@run))
                    }
                } }
                val inter=readInt().let { n -> ArrayList<OptionXX>(n).apply {
                    repeat(n){
                        add(OptionXX.createFromParcel(this@run))
                    }
                } }
                val mk=readInt().let { n -> ArrayList<Make>(n).apply {
                    repeat(n){
                        add(Make.createFromParcel(this@run))
                    }
                } }
                val mo=readInt().let { n -> ArrayList<Model>(n).apply {
                    repeat(n){
                        add(Model.createFromParcel(this@run))
                    }
                } }

                // Kotlin evaluates arguments left to right, so price is read before the version
                // count and year is read last, matching the write order.
                FilterListCarResponse(
                        co,ex,inter,mk,mo,readValue(FilterListCarResponse::class.java.classLoader) as Price,
                        readInt().let { n -> ArrayList<Version>(n).apply {
                            repeat(n){
                                add(Version.createFromParcel(this@run))
                            }
                        } },
                readValue(FilterListCarResponse::class.java.classLoader) as YearX
                )
            }
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<FilterListCarResponse?> {
            return arrayOfNulls(size)
        }

    }
}
