/*
 * Holds one vehicle listing as eighteen string fields, so values such as price, mileage and year
 * stay text and need parsing before any arithmetic.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class ResponseX(
    val conditions: String,
    val currency: String,
    val description: String,
    val exterior: String,
    val featured: String,
    val id: String,
    val interior: String,
    val image: String,
    val price: String,
    val mileage: String,
    val status: String,
    val registration_month: String,
    val registration_year: String,
    val title: String,
    val make: String,
    val model: String,
    val year: String,
    val wishlist: String
)
