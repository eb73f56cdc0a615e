/*
 * Holds a shorter listing of nine string fields, all also in ResponseX, without description,
 * mileage or make.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class ResponseXX(
    val id: String,
    val title: String,
    val featured: String,
    val status: String,
    val image: String,
    val conditions: String,
    val price: String,
    val wishlist: String,
    val currency: String
)
