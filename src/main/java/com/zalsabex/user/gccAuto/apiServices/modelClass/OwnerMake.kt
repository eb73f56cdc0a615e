/*
 * Plain immutable value holding id, image and title strings, without Parcelable support.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class OwnerMake(
    val id: String,
    val image: String,
    val title: String
)
