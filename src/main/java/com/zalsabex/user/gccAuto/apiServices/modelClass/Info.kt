/*
 * Holds a place's title, description, phone, address and city, with latitude and longitude kept as
 * strings.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class Info(
    val address: String,
    val city: String,
    val description: String,
    val id: String,
    val image: String,
    val latitude: String,
    val longitude: String,
    val phone_number: String,
    val title: String
)
