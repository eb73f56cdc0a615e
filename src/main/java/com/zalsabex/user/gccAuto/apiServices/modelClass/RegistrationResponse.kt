/*
 * Holds a registration result: the account fields, a token, a status flag and message, and an
 * integer view_all.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

/**
 * extra is the only nullable property, and it is typed Any? so it can hold a value of any type.
 */
data class RegistrationResponse(
    val password: String,
    val customer_id: String,
    val email_id: String,
    val full_name: String,
    val is_dealer: Int,
    val mobile_number: String,
    val profile_image: String,
    val token: String,
    val status: Boolean,
    val message: String,
    val extra: Any?,
    val view_all: Int
)
