/*
 * Immutable wrapper whose only field is a list of ResponseXX entries.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class FavouritesResponse(
val response: List<ResponseXX>
)
