/*
 * Wraps a single country code string as an immutable request value.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class CityListRequest(
    val country_code: String
)
