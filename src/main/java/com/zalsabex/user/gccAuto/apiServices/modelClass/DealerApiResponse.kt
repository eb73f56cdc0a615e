/*
 * Wraps a list of ResponseXXXXX values under the single response field.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class DealerApiResponse(
    val response: List<ResponseXXXXX>
)
