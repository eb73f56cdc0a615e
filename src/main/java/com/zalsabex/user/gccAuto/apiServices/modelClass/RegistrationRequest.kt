/*
 * Gathers every value needed for a new account, including device type, system info and uuid, into
 * one immutable request.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class RegistrationRequest(
    val country_code: String,
    val device_type: String,
    val email_id: String,
    val full_name: String,
    val mobile_number: String,
    val password: String,
    val registerd_from: String,
    val system_info: String,
    val profile_image: String,
    val uuid: String
)
