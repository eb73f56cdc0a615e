/*
 * Id and title pair; @Parcelize generates its Parcelable code and @Keep shields it from shrinking.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class City(
    val id: String,
    val title: String
) : Parcelable
