/*
 * Holds the eleven values of a social login request as read-only, non-null String properties, so
 * every field must be supplied whenever an instance is built.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class SocialLoginRequest(val country_code: String,
                              val device_type: String,
                              val email_id: String,
                              val full_name: String,
                              val mobile_number: String,
                              val password: String,
                              val registerd_from: String,
                              val social_token: String,
                              val stype: String,
                              val system_info: String,
                              val uuid: String)
