/*
 * Bundles six String login fields into one immutable value whose data-class equality compares all
 * six.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class LoginRequest(


    val country_code: String,
    val mobile_number: String,
    val device_type: String,
    val password: String,
    val system_info: String,
    val uuid: String,
)
