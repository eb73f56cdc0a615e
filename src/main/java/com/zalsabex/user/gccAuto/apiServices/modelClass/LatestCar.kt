/*
 * Holds one car summary as fourteen immutable Strings, so price, year and mileage must be parsed
 * before any arithmetic or numeric sorting.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class LatestCar(
    val conditions: String,
    val currency: String,
    val featured: String,
    val id: String,
    val image: String,
    val price: String,
    val make: String,
    val model: String,
    val year: String,
    val status: String,
    val exterior: String,
    val interior: String,
    val mileage: String,
    val title: String
)
