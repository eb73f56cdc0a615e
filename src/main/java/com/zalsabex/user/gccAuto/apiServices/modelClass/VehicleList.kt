/*
 * Describes one vehicle entry for a list. Unlike the detail record, it has a single image String
 * instead of an Image list, adds mileage, and keeps all values as Strings.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class VehicleList(
    val conditions: String,
    val currency: String,
    val exterior: String,
    val featured: String,
    val id: String,
    val image: String,
    val interior: String,
    val make: String,
    val model: String,
    val price: String,
    val mileage: String,
    val registration_month: String,
    val registration_year: String,
    val status: String,
    val title: String,
    val wishlist: String,
    val year: String
)
