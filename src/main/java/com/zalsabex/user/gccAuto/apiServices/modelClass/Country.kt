/*
 * Parcelable country whose City list is also Parcelable, so the whole tree can travel in a Bundle.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class Country(
    val city: ArrayList<City>,
    val country_code: String,
    val cureancy_title: String,
    val id: String,
    val image: String,
    val title: String
):Parcelable
