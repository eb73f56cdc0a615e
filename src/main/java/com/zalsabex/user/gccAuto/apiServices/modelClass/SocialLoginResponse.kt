/*
 * Holds a social login reply: a Boolean status and an Int extra beside read-only, non-null String
 * fields such as token and message.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class SocialLoginResponse(val city_id: String,
                                val city_name: String,
                                val customer_id: String,
                                val extra: Int,
                                val full_name: String,
                                val message: String,
                                val status: Boolean,
                                val token: String)
