/*
 * Wraps a single mobile number string as an immutable request value.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class CheckMobileRequest(
    val mobile_number: String
)
