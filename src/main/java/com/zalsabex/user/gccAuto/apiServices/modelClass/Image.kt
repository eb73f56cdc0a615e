/*
 * Holds four strings for an image record and compares instances by value.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class Image(
    val file: String,
    val id: String,
    val image: String,
    val type: String
)
