/*
 * Wraps a mutable list of ResponseXXXX items under the field response.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class MyAdsResponse(
    val response: ArrayList<ResponseXXXX>
)
