/*
 * Carries a device token together with its device type, system info and uuid.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class PushMessageRequest(
    val device_type: String,
    val system_info: String,
    val token: String,
    val uuid: String
)
