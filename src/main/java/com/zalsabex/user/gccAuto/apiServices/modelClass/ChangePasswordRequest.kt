/*
 * Holds a mobile number with the old and new passwords as one value.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class ChangePasswordRequest(
    val mobile_number: String,
    val old_password: String,
    val password: String
)
