/*
 * Wraps a list of Country values under the single response field.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class CountryResponse(
    val response: List<Country>
)
