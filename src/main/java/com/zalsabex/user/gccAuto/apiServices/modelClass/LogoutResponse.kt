/*
 * Holds a message string and a boolean status flag as one immutable value.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class LogoutResponse(
    val message: String,
    val status: Boolean
)
