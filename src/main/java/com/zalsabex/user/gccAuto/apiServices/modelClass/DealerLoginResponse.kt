/*
 * Holds a dealer's profile, token, status and message; every field is read-only and non-null
 * except extra, typed Any.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class DealerLoginResponse(
    val `customer_id`: String,
    val `email_id`: String,
    val `full_name`: String,
    val `is_dealer`: Int,
    val `mobile_number`: String,
    val `profile_image`: String,
    val `token`: String,
    val `status`: Boolean,
    val `message`: String,
    val `extra`: Any?,
    val `view_all`: Int
)
