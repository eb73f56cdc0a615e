/*
 * Gathers nine required, non-null strings, including city, license, password and both title and
 * ar_title.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class DealerRegistrationRequest(
    val `ar_title`: String,
    val `city_id`: String,
    val `country_code`: String,
    val `email_id`: String,
    val `image`: String,
    val `license_number`: String,
    val `password`: String,
    val `phone_number`: String,
    val `title`: String
)
