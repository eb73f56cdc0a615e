/*
 * Holds one vehicle listing as an immutable value. Only category and image are lists; every other
 * field, including ids, price and coordinates, is a String.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class InsertVehicleRequest(
    val category: List<CategoryX>,
    val city_id: String,
    val conditions: String,
    val country_id: String,
    val description: String,
    val address:String,
    val image: List<Image>,
    val latitude: String,
    val longitude: String,
    val make_id: String,
    val mileage: String,
    val model_id: String,
    val phone_number:String,
    val price: String,
    val registration_month:String,
    val registration_year: String,
    val version_id: String,
    val year_id:String,
    val zipcode: String,
    val id: String
)
