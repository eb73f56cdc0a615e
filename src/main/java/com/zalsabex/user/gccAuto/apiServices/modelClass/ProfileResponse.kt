/*
 * Holds a user profile result as read-only values, with a Boolean status and a message beside the
 * account fields.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

/**
 * is_dealer is a String here, while RegistrationResponse types it as an Int.
 */
data class ProfileResponse(
    val country_code: String,
    val customer_id: String,
    val email_id: String,
    val extra: Int,
    val full_name: String,
    val is_dealer: String,
    val message: String,
    val mobile_number: String,
    val news_letter: String,
    val password: String,
    val profile_image: String,
    val status: Boolean
)
