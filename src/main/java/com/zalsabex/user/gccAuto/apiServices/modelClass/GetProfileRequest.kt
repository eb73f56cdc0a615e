/*
 * Holds a profile's email, full name and image as three strings.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class GetProfileRequest(val email_id: String,
                             val full_name: String,
                             val profile_image: String)
