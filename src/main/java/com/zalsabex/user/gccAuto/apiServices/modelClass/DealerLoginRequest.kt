/*
 * Pairs a phone number with a password as one immutable value.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class DealerLoginRequest(
    val `password`: String,
    val `phone_number`: String
)
